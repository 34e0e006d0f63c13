package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Stand-in for the Baidu map SDK's image factory: from a drawable resource, a view (shown as it
 * is, so its text stays readable) or a bitmap.
 */
public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId, null, null);
	}

	public static BitmapDescriptor fromView(View view) {
		return new BitmapDescriptor(0, null, view);
	}

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor(0, bitmap, null);
	}
}
