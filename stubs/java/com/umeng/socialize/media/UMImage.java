package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the Umeng share SDK's image (the SDK isn't served): an image by URL or by drawable
 * resource, shared by its address (the URL, or the resource's android.resource URI).
 */
public class UMImage {

	private final String address;

	public UMImage(Context context, String url) {
		address = url;
	}

	public UMImage(Context context, int drawable) {
		address = "android.resource://" + context.getPackageName() + "/" + drawable;
	}

	public String toUrl() {
		return address;
	}
}
