package com.selrarix.ui.business.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.selrarix.ui.business.AsyncImageApi;
import com.selrarix.ui.util.LogUtil;

import java.io.InputStream;

/**
 * The wall's images come with the app, as assets; a missing one is null.
 */
public class ImageApiFactory {

	public static AsyncImageApi create(final Context context) {
		return new AsyncImageApi() {
			@Override
			public Drawable loadDrawable(String name) {
				Bitmap bitmap = loadBitmap(name);
				return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
			}

			@Override
			public Bitmap loadBitmap(String name) {
				try (InputStream in = context.getAssets().open(name)) {
					return BitmapFactory.decodeStream(in);
				} catch (Exception e) {
					LogUtil.error("ImageApi", e);
					return null;
				}
			}
		};
	}
}
