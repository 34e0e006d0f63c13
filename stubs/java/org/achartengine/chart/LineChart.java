package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Stand-in for the chart library AChartEngine's line chart: draws each series of the data set as a
 * line over the renderer's axis ranges inside the plot area (the view less the margins), maps
 * values to screen points and finds the point a tap lands on.
 */
public class LineChart {

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private int left, top, width, height;

	public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		this.dataset = dataset;
		this.renderer = renderer;
	}

	/** The area the chart covers on the screen: the view it is drawn in. */
	public void setScreen(int left, int top, int width, int height) {
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}

	private float plotLeft() {
		return left + renderer.getMargins()[1];
	}

	private float plotTop() {
		return top + renderer.getMargins()[0];
	}

	private float plotWidth() {
		return Math.max(0, width - renderer.getMargins()[1] - renderer.getMargins()[3]);
	}

	private float plotHeight() {
		return Math.max(0, height - renderer.getMargins()[0] - renderer.getMargins()[2]);
	}

	/** Maps a value point {x, y} to its screen point. A range of zero width maps to its start. */
	public double[] toScreenPoint(double[] realPoint) {
		double xRange = renderer.getXMax() - renderer.getXMin();
		double yRange = renderer.getYMax() - renderer.getYMin();
		double x = plotLeft() + (xRange == 0 ? 0 : (realPoint[0] - renderer.getXMin()) / xRange * plotWidth());
		double y = plotTop() + plotHeight() - (yRange == 0 ? 0 : (realPoint[1] - renderer.getYMin()) / yRange * plotHeight());
		return new double[] { x, y };
	}

	/** The point nearest to the screen point (x, y) within the renderer's tap distance, or null. */
	public SeriesSelection getSeriesAndPointForScreenCoordinate(float x, float y) {
		SeriesSelection nearest = null;
		double best = renderer.getSelectableBuffer();
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int p = 0; p < series.getItemCount(); p++) {
				double[] screen = toScreenPoint(new double[] { series.getX(p), series.getY(p) });
				double distance = Math.hypot(screen[0] - x, screen[1] - y);
				if (distance <= best) {
					best = distance;
					nearest = new SeriesSelection(s, p, series.getX(p), series.getY(p));
				}
			}
		}
		return nearest;
	}

	public void draw(Canvas canvas, int left, int top, int width, int height) {
		setScreen(left, top, width, height);
		Paint paint = new Paint();
		paint.setAntiAlias(renderer.isAntialiasing());
		paint.setColor(renderer.getMarginsColor());
		canvas.drawRect(left, top, left + width, top + height, paint);
		paint.setColor(renderer.getBackgroundColor());
		canvas.drawRect(plotLeft(), plotTop(), plotLeft() + plotWidth(), plotTop() + plotHeight(), paint);
		paint.setColor(0xFF888888);
		paint.setStrokeWidth(1);
		float bottom = plotTop() + plotHeight(), right = plotLeft() + plotWidth();
		if (renderer.isShowGrid()) {
			for (int k = 1; k < 4; k++) {
				float gy = plotTop() + plotHeight() * k / 4;
				canvas.drawLine(plotLeft(), gy, right, gy, paint);
			}
		}
		if (renderer.isShowAxes() || renderer.isShowFrameX()) {
			canvas.drawLine(plotLeft(), bottom, right, bottom, paint);
		}
		if (renderer.isShowFrameX()) {
			canvas.drawLine(plotLeft(), plotTop(), right, plotTop(), paint);
		}
		if (renderer.isShowFrameY()) {
			canvas.drawLine(plotLeft(), plotTop(), plotLeft(), bottom, paint);
			canvas.drawLine(right, plotTop(), right, bottom, paint);
		}
		if (renderer.getLabelsTextSize() > 0) {
			paint.setTextSize(renderer.getLabelsTextSize());
			String yMax = String.valueOf(renderer.getYMax()), yMin = String.valueOf(renderer.getYMin());
			if (renderer.isShowYLabels()) {
				canvas.drawText(yMax, left, plotTop() + renderer.getLabelsTextSize(), paint);
				canvas.drawText(yMin, left, bottom, paint);
			}
			if (renderer.isShowRightLabels()) {
				canvas.drawText(yMax, right, plotTop() + renderer.getLabelsTextSize(), paint);
				canvas.drawText(yMin, right, bottom, paint);
			}
			if (renderer.isShowXLabels()) {
				canvas.drawText(String.valueOf(renderer.getXMin()), plotLeft(), bottom + renderer.getLabelsTextSize(), paint);
				canvas.drawText(String.valueOf(renderer.getXMax()), right, bottom + renderer.getLabelsTextSize(), paint);
			}
		}
		paint.setStyle(Paint.Style.STROKE);
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			if (s < renderer.getSeriesRendererCount()) {
				XYSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(s);
				paint.setColor(seriesRenderer.getColor());
				paint.setStrokeWidth(seriesRenderer.getLineWidth());
			}
			Path path = new Path();
			for (int p = 0; p < series.getItemCount(); p++) {
				double[] screen = toScreenPoint(new double[] { series.getX(p), series.getY(p) });
				if (p == 0) {
					path.moveTo((float) screen[0], (float) screen[1]);
				} else {
					path.lineTo((float) screen[0], (float) screen[1]);
				}
			}
			canvas.drawPath(path, paint);
			if (renderer.getLegendTextSize() > 0 && series.getTitle() != null) {
				paint.setStyle(Paint.Style.FILL);
				paint.setTextSize(renderer.getLegendTextSize());
				canvas.drawText(series.getTitle(), plotLeft(), top + height, paint);
				paint.setStyle(Paint.Style.STROKE);
			}
		}
	}
}
