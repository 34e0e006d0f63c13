package com.evtatix.ui.integral_wall.ofmine;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.evtatix.tools.ImageLoader;

/**
 * Shows an app's picture in its view once the loader has saved it to path.
 */
class ImageLoadedCallback implements ImageLoader.ImageCallback {

	private final RecommendAppDetailActivity activity;
	private final ImageView imageView;
	private final String path;

	ImageLoadedCallback(RecommendAppDetailActivity activity, ImageView imageView, String path) {
		this.activity = activity;
		this.imageView = imageView;
		this.path = path;
	}

	@Override
	public void imageLoadedComplete() {
		if (!activity.isFinishing()) {
			imageView.setImageDrawable(Drawable.createFromPath(path));
		}
	}
}
