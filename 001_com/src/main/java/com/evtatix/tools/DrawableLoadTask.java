package com.evtatix.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One download of ImageLoader: fetches the image at imageUrl into savePath, then tells the callback
 * on the loader's thread. A failed download leaves no file and tells nobody.
 */
class DrawableLoadTask implements Runnable {

	private final ImageLoader loader;
	private final String imageUrl;
	private final String savePath;
	private final ImageLoader.ImageCallback callback;

	DrawableLoadTask(ImageLoader loader, String imageUrl, String savePath, ImageLoader.ImageCallback callback) {
		this.loader = loader;
		this.imageUrl = imageUrl;
		this.savePath = savePath;
		this.callback = callback;
	}

	@Override
	public void run() {
		File file = new File(savePath);
		File part = new File(savePath + ".part");
		try {
			file.getParentFile().mkdirs();
			HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return;
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			if (!part.renameTo(file)) {
				return;
			}
		} catch (Exception e) {
			part.delete();
			return;
		}
		if (callback != null) {
			loader.handler.post(new Runnable() {
				@Override
				public void run() {
					callback.imageLoadedComplete();
				}
			});
		}
	}
}
