package com.selrarix.ui.business;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * The wall's images, by name.
 */
public interface AsyncImageApi {

	Drawable loadDrawable(String name);

	Bitmap loadBitmap(String name);
}
