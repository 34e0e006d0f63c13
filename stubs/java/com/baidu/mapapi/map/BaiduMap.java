package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's map (the SDK isn't served): the centre and zoom, the markers,
 * the info window and the own-location layer, which its MapView shows as child views, and the
 * click listeners. Changes take effect at once (no animation).
 */
public class BaiduMap {

	/** A click on a marker; true when handled. */
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	/** A click on the map, or on a base-map point of interest. */
	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	final MapView view;
	LatLng target = new LatLng(0, 0);
	float zoom = 12;
	private float minZoom = 3;
	private float maxZoom = 21;
	final List<Marker> markers = new ArrayList<Marker>();
	InfoWindow infoWindow;
	boolean myLocationEnabled;
	MyLocationData myLocationData;
	MyLocationConfiguration myLocationConfiguration;
	OnMarkerClickListener markerClickListener;
	OnMapClickListener mapClickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	/** The zoom range, given in either order. */
	public void setMaxAndMinZoomLevel(float max, float min) {
		maxZoom = Math.max(max, min);
		minZoom = Math.min(max, min);
		setMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
		zoom = Math.max(minZoom, Math.min(maxZoom, update.zoom));
		view.moved();
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return new MapStatus(target, zoom);
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public Marker addOverlay(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		view.showMarker(marker);
		return marker;
	}

	/** Removes the markers and the info window. */
	public void clear() {
		markers.clear();
		infoWindow = null;
		view.showOverlays();
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		this.infoWindow = infoWindow;
		view.showInfoWindow();
	}

	public void hideInfoWindow() {
		infoWindow = null;
		view.showInfoWindow();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.showMyLocation();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		view.showMyLocation();
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
		view.showMyLocation();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}
}
