package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's map view, a renderer without a base map: it shows its
 * BaiduMap's markers (child views tagged with their Marker), info window and own-location icon at
 * their places through the Projection, with a scale bar and zoom controls, and hands clicks on them
 * and on the map to the map's listeners.
 */
public class MapView extends ViewGroup {

	private static final int[] SCALES = { 5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 50000,
			100000, 200000, 500000, 1000000, 2000000, 5000000 };
	private static final int SCALE_WIDTH = 100;

	private final BaiduMap map;
	private final TextView scale;
	private final ZoomControls zoomControls;
	private View infoWindowView;
	private View myLocationView;

	/** Where a child goes: its bottom centre (or centre) at a place, or a bottom corner. */
	private static class Place extends ViewGroup.LayoutParams {
		final LatLng at;
		final boolean centred;
		final int yOffset;
		final boolean right;

		Place(LatLng at, boolean centred, int yOffset, boolean right) {
			super(WRAP_CONTENT, WRAP_CONTENT);
			this.at = at;
			this.centred = centred;
			this.yOffset = yOffset;
			this.right = right;
		}
	}

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new BaiduMap(this);
		scale = new TextView(context);
		addView(scale, new Place(null, false, 0, false));
		zoomControls = new ZoomControls(context);
		zoomControls.setOnZoomInClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.setMapStatus(MapStatusUpdateFactory.zoomTo(map.zoom + 1));
			}
		});
		zoomControls.setOnZoomOutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.setMapStatus(MapStatusUpdateFactory.zoomTo(map.zoom - 1));
			}
		});
		addView(zoomControls, new Place(null, false, 0, true));
		moved();
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
		zoomControls.setVisibility(show ? VISIBLE : GONE);
	}

	public void showScaleControl(boolean show) {
		scale.setVisibility(show ? VISIBLE : GONE);
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
		map.markerClickListener = null;
		map.mapClickListener = null;
	}

	/** The centre or zoom changed: every child moves, the scale bar shows the new scale. */
	void moved() {
		double metresPerPixel = 156543.03392 * Math.cos(Math.toRadians(map.target.latitude)) / Math.pow(2, map.zoom);
		int metres = SCALES[0];
		for (int s : SCALES) {
			if (s / metresPerPixel <= SCALE_WIDTH) {
				metres = s;
			}
		}
		scale.setText(metres >= 1000 ? metres / 1000 + "km" : metres + "m");
		scale.setWidth((int) Math.round(metres / metresPerPixel));
		requestLayout();
	}

	void showMarker(final Marker marker) {
		View icon = marker.icon.show(this);
		icon.setTag(marker);
		icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (map.markerClickListener != null) {
					map.markerClickListener.onMarkerClick(marker);
				}
			}
		});
		addView(icon, new Place(marker.position, false, 0, false));
	}

	/** Shows the map's markers and info window anew. */
	void showOverlays() {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			if (getChildAt(i).getTag() instanceof Marker) {
				removeViewAt(i);
			}
		}
		for (Marker marker : map.markers) {
			showMarker(marker);
		}
		showInfoWindow();
	}

	void showInfoWindow() {
		if (infoWindowView != null) {
			removeView(infoWindowView);
			infoWindowView = null;
		}
		final InfoWindow window = map.infoWindow;
		if (window != null) {
			infoWindowView = window.image.show(this);
			infoWindowView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (window.listener != null) {
						window.listener.onInfoWindowClick();
					}
				}
			});
			addView(infoWindowView, new Place(window.position, false, window.yOffset, false));
		}
	}

	void showMyLocation() {
		if (myLocationView != null) {
			removeView(myLocationView);
			myLocationView = null;
		}
		MyLocationData data = map.myLocationData;
		MyLocationConfiguration configuration = map.myLocationConfiguration;
		if (map.myLocationEnabled && data != null && configuration != null && configuration.icon != null) {
			myLocationView = configuration.icon.show(this);
			if (configuration.enableDirection) {
				myLocationView.setRotation(data.direction);
			}
			addView(myLocationView, new Place(new LatLng(data.latitude, data.longitude), true, 0, false));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Projection projection = map.getProjection();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			Place place = (Place) child.getLayoutParams();
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int left;
			int top;
			if (place.at == null) {
				left = place.right ? getWidth() - w : 0;
				top = getHeight() - h;
			} else {
				Point p = projection.toScreenLocation(place.at);
				left = p.x - w / 2;
				top = place.centred ? p.y - h / 2 : p.y - h - place.yOffset;
			}
			child.layout(left, top, left + w, top + h);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			performClick();
			if (map.mapClickListener != null) {
				map.mapClickListener.onMapClick(map.getProjection().fromScreenLocation(
						new Point((int) event.getX(), (int) event.getY())));
			}
		}
		return true;
	}
}
