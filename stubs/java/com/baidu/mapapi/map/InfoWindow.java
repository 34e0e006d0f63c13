package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's info window: an image shown with its bottom centre yOffset
 * pixels above a place, and what a click on it does.
 */
public class InfoWindow {

	/** A click on the info window. */
	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	final BitmapDescriptor image;
	final LatLng position;
	final int yOffset;
	final OnInfoWindowClickListener listener;

	public InfoWindow(BitmapDescriptor image, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
		this.image = image;
		this.position = position;
		this.yOffset = yOffset;
		this.listener = listener;
	}
}
