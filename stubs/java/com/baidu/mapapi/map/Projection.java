package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's projection between places and the map view's pixels: Web
 * Mercator with 256-pixel tiles at the map's zoom, the map's centre at the view's centre.
 */
public class Projection {

	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	private double worldSize() {
		return 256 * Math.pow(2, map.zoom);
	}

	private double x(double longitude) {
		return (longitude + 180) / 360 * worldSize();
	}

	private double y(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize();
	}

	public Point toScreenLocation(LatLng place) {
		return new Point((int) Math.round(x(place.longitude) - x(map.target.longitude) + map.view.getWidth() / 2.0),
				(int) Math.round(y(place.latitude) - y(map.target.latitude) + map.view.getHeight() / 2.0));
	}

	public LatLng fromScreenLocation(Point point) {
		double x = point.x - map.view.getWidth() / 2.0 + x(map.target.longitude);
		double y = point.y - map.view.getHeight() / 2.0 + y(map.target.latitude);
		double longitude = x / worldSize() * 360 - 180;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize()))));
		return new LatLng(latitude, longitude);
	}
}
