package com.pingan.anydoor.common.http;

import com.garnonia.hyperion.core.hfasynchttp.http.HFBaseCallback;
import com.garnonia.hyperion.core.hfasynchttp.http.HFHttpClient;
import com.garnonia.hyperion.core.hfasynchttp.http.HFProgressCallback;
import com.garnonia.hyperion.core.hfasynchttp.http.HFRequestParam;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * SDK 的网络请求，都经由同一个 HFHttpClient 发出。
 */
public class AnydoorHttpClient {
	private static final AnydoorHttpClient INSTANCE = new AnydoorHttpClient();

	private final HFHttpClient mHttpClient = new HFHttpClient();

	private AnydoorHttpClient() {
	}

	public static AnydoorHttpClient getInstance() {
		return INSTANCE;
	}

	/**
	 * 按 param 的类型发出请求，结果在主线程回调。
	 */
	public void sendRequest(String url, HFRequestParam param, final HttpCallback callback) {
		mHttpClient.execute(url, param, new HFBaseCallback() {
			@Override
			public void onSuccess(String content, Map<String, List<String>> headers, int statusCode) {
				callback.onSuccess(content);
			}

			@Override
			public void onFail(String message, Map<String, List<String>> headers, int statusCode) {
				callback.onFailure(new IOException(message + " (" + statusCode + ")"), message);
			}
		});
	}

	/**
	 * 下载到 param 的 downloadFile，回调中有进度。
	 */
	public void download(String url, HFRequestParam param, HFProgressCallback callback) {
		param.setType(HFHttpClient.TYPE.DOWNLOD);
		mHttpClient.execute(url, param, callback);
	}
}
