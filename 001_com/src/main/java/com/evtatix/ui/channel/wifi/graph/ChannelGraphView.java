package com.evtatix.ui.channel.wifi.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.wifi.ScanResult;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evtatix.ui.channel.wifi.scanner.Scanner;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * 信道图: draws each access point as an arch over the 20 MHz (four channel numbers) it covers,
 * centred on its channel, as high as its signal level (-100 dBm at the bottom, -20 dBm at the
 * top). Each band that holds an access point gets a section of its own side by side (2.4 GHz
 * always). A tap on the graph selects the arches under the finger.
 */
public class ChannelGraphView extends View {

	private static final int MIN_LEVEL = -100;
	private static final int MAX_LEVEL = -20;
	private static final int[] BAND_LIMITS = { 3000, 5925, Integer.MAX_VALUE };
	private static final String[] BAND_NAMES = { "2.4 GHz", "5 GHz", "6 GHz" };
	private static final int[] COLORS = { 0xFF1E88E5, 0xFFE53935, 0xFF43A047, 0xFFFB8C00,
			0xFF8E24AA, 0xFF00ACC1, 0xFF6D4C41, 0xFFD81B60 };

	private List<ScanResult> accessPoints = new ArrayList<ScanResult>();
	/** Per band: first and last channel number of its section, or null if it is not drawn. */
	private final int[][] axes = new int[BAND_NAMES.length][];
	private int sections;
	private float touchX, touchY;
	private final float density;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	public ChannelGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		setAccessPoints(accessPoints);
	}

	public void setAccessPoints(List<ScanResult> accessPoints) {
		this.accessPoints = accessPoints;
		sections = 0;
		for (int band = 0; band < axes.length; band++) {
			int first = band == 0 ? 1 : Integer.MAX_VALUE, last = band == 0 ? 14 : Integer.MIN_VALUE;
			for (ScanResult accessPoint : accessPoints) {
				if (band(accessPoint.frequency) == band) {
					first = Math.min(first, Scanner.toChannel(accessPoint.frequency));
					last = Math.max(last, Scanner.toChannel(accessPoint.frequency));
				}
			}
			axes[band] = first > last ? null : new int[] { first - 3, last + 3 };
			if (axes[band] != null) {
				sections++;
			}
		}
		invalidate();
	}

	private static int band(int frequency) {
		int band = 0;
		while (frequency >= BAND_LIMITS[band]) {
			band++;
		}
		return band;
	}

	private float left() {
		return 36 * density;
	}

	private float right() {
		return getWidth() - 8 * density;
	}

	private float top() {
		return 32 * density;
	}

	private float bottom() {
		return getHeight() - 20 * density;
	}

	/** The x of a channel number (fractions allowed) within the section of its band. */
	private float x(int band, float channel) {
		float width = (right() - left()) / sections;
		int section = 0;
		for (int i = 0; i < band; i++) {
			if (axes[i] != null) {
				section++;
			}
		}
		int[] axis = axes[band];
		return left() + width * section + width * (channel - axis[0]) / (axis[1] - axis[0]);
	}

	/** The x of the centre of the channel that a frequency is on. */
	public float channelX(int frequency) {
		return x(band(frequency), Scanner.toChannel(frequency));
	}

	/** The y of a signal level in dBm. */
	public float levelY(int level) {
		int clamped = Math.max(MIN_LEVEL, Math.min(MAX_LEVEL, level));
		return bottom() - (bottom() - top()) * (clamped - MIN_LEVEL) / (MAX_LEVEL - MIN_LEVEL);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		return super.onTouchEvent(event);
	}

	/** The access points whose arches hold the point last touched. */
	public List<ScanResult> touchedAccessPoints() {
		List<ScanResult> touched = new ArrayList<ScanResult>();
		for (ScanResult accessPoint : accessPoints) {
			float centre = channelX(accessPoint.frequency);
			float halfBase = centre - x(band(accessPoint.frequency), Scanner.toChannel(accessPoint.frequency) - 2);
			float top = levelY(accessPoint.level);
			if (touchY < top || touchY > bottom()) {
				continue;
			}
			// The arch narrows from four channels at the bottom to two at its top.
			float half = halfBase * (1 - (bottom() - touchY) / (bottom() - top) / 2);
			if (Math.abs(touchX - centre) <= half) {
				touched.add(accessPoint);
			}
		}
		return touched;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setTextSize(10 * density);
		paint.setStrokeWidth(density);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.RIGHT);
		for (int level = MIN_LEVEL + 10; level <= MAX_LEVEL; level += 20) {
			paint.setColor(Color.LTGRAY);
			canvas.drawLine(left(), levelY(level), right(), levelY(level), paint);
			paint.setColor(Color.DKGRAY);
			canvas.drawText(String.valueOf(level), left() - 4 * density, levelY(level) + 4 * density, paint);
		}
		for (int band = 0; band < axes.length; band++) {
			if (axes[band] == null) {
				continue;
			}
			float sectionLeft = x(band, axes[band][0]);
			paint.setColor(Color.DKGRAY);
			canvas.drawLine(sectionLeft, top(), sectionLeft, bottom(), paint);
			canvas.drawLine(sectionLeft, bottom(), x(band, axes[band][1]), bottom(), paint);
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(BAND_NAMES[band], sectionLeft + 4 * density, top() - 18 * density, paint);
			TreeSet<Integer> labels = new TreeSet<Integer>();
			if (band == 0) {
				labels.add(1);
				labels.add(6);
				labels.add(11);
			}
			for (ScanResult accessPoint : accessPoints) {
				if (band(accessPoint.frequency) == band) {
					labels.add(Scanner.toChannel(accessPoint.frequency));
				}
			}
			paint.setTextAlign(Paint.Align.CENTER);
			for (int channel : labels) {
				canvas.drawText(String.valueOf(channel), x(band, channel), bottom() + 14 * density, paint);
			}
		}
		for (int i = 0; i < accessPoints.size(); i++) {
			ScanResult accessPoint = accessPoints.get(i);
			int band = band(accessPoint.frequency);
			int channel = Scanner.toChannel(accessPoint.frequency);
			float top = levelY(accessPoint.level);
			path.reset();
			path.moveTo(x(band, channel - 2), bottom());
			path.lineTo(x(band, channel - 1), top);
			path.lineTo(x(band, channel + 1), top);
			path.lineTo(x(band, channel + 2), bottom());
			paint.setColor(COLORS[i % COLORS.length]);
			paint.setAlpha(48);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawPath(path, paint);
			paint.setAlpha(255);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(path, paint);
			paint.setStyle(Paint.Style.FILL);
			// The name stays inside the view even over an arch at the edge.
			float half = paint.measureText(accessPoint.SSID) / 2;
			float textX = Math.max(half, Math.min(getWidth() - half, x(band, channel)));
			canvas.drawText(accessPoint.SSID, textX, top - 4 * density, paint);
		}
	}
}
