package com.evtatix.net;

import com.evtatix.common.util.Log;
import com.evtatix.common.util.WifiinJsonUtils;
import com.evtatix.tools.Utils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求类: posts to the app's server. What goes out is encrypted by the native library, and so
 * is the reply, which comes back decrypted as JSON text, or "" when the request fails.
 */
public class NetWorkUtils {

	private static final String tag = "NetWorkUtils";
	private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");

	private final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(10, TimeUnit.SECONDS)
			.readTimeout(10, TimeUnit.SECONDS)
			.build();

	/**
	 * 将参数加密后 post 到 url
	 */
	public String sendDataPostWithHeader(String url, Map<String, Object> params) {
		String json = WifiinJsonUtils.paramMapToJsonString(params);
		Log.i(tag, "sendDataPostWithHeader params==" + json);
		return post(url, Utils.getEncryptor(json));
	}

	/**
	 * post 已加密的事件数据
	 */
	public String sendDataPostWithEvent(String url, String eventData) {
		return post(url, eventData);
	}

	private String post(String url, String body) {
		Log.i(tag, "send post url:" + url);
		Request request = new Request.Builder().url(url).post(RequestBody.create(TEXT, body)).build();
		try (Response response = client.newCall(request).execute()) {
			return response.body() == null ? "" : Utils.getEncryptordec(response.body().string());
		} catch (Exception e) {
			Log.e(tag, e.toString());
			return "";
		}
	}
}
