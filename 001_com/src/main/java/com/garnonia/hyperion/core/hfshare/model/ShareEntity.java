package com.garnonia.hyperion.core.hfshare.model;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

/**
 * What is shared: title, description, link, an image (its URL, thumbnail bytes or bitmap) and the
 * message type (1 text, 2 image, 3 music, 4 web page).
 */
public class ShareEntity {
	public String mTitle;
	public String mDescription;
	public String mUrl;
	public String mImageUrl;
	public byte[] mThumbImageData;
	public Bitmap mBitmap;
	public int mMsgType = 4;

	public ShareEntity(String title, String description, String url, String imageUrl) {
		mTitle = title;
		mDescription = description;
		mUrl = url;
		mImageUrl = imageUrl;
	}

	/**
	 * Reads a page's share data: "title", "content", "url", "imageUrl", "messageType" and the
	 * Base64 thumbnail "shareThumbImage".
	 */
	public ShareEntity(Bundle data) {
		this(data.getString("title"), data.getString("content"), data.getString("url"),
				data.getString("imageUrl"));
		String type = data.getString("messageType");
		if (!TextUtils.isEmpty(type) && TextUtils.isDigitsOnly(type)) {
			mMsgType = Integer.parseInt(type);
		}
		String thumb = data.getString("shareThumbImage");
		if (!TextUtils.isEmpty(thumb)) {
			try {
				mThumbImageData = Base64.decode(thumb, Base64.DEFAULT);
			} catch (IllegalArgumentException e) {
				mThumbImageData = null;
			}
		}
	}
}
