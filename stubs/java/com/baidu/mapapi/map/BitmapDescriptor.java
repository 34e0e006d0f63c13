package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Stand-in for the Baidu map SDK's image of a marker, a location icon or an info window: a
 * drawable resource, a bitmap or a view, which MapView shows as a child view.
 */
public class BitmapDescriptor {

	final int resource;
	final Bitmap bitmap;
	final View view;

	BitmapDescriptor(int resource, Bitmap bitmap, View view) {
		this.resource = resource;
		this.bitmap = bitmap;
		this.view = view;
	}

	/** The view that shows this image on the given map. */
	View show(MapView map) {
		if (view != null) {
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			return view;
		}
		ImageView image = new ImageView(map.getContext());
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
		} else {
			image.setImageResource(resource);
		}
		return image;
	}
}
