package com.evtatix.ui.goods;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载帮助图片，图片（失败时为null）交给页面的handler
 */
class ImageDownloadRunnable implements Runnable {
	private final UserHellpActivity activity;
	private final String url;

	ImageDownloadRunnable(UserHellpActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void run() {
		Bitmap bitmap = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			bitmap = null;
		}
		Message msg = activity.handler.obtainMessage();
		msg.obj = bitmap;
		activity.handler.sendMessage(msg);
	}
}
