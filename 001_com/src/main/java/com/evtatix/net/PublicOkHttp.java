package com.evtatix.net;

import android.content.Context;

import com.evtatix.common.util.Log;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * okhttp 请求类 for plain GET requests, such as click reports.
 */
public class PublicOkHttp {

	private static final String tag = "PublicOkHttp";
	private final OkHttpClient client = new OkHttpClient();

	public PublicOkHttp(Context context) {
	}

	/**
	 * GET the url; returns the reply text, or "" when the request fails.
	 */
	public String sendDataGetC(String url) {
		try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
			return response.body() == null ? "" : response.body().string();
		} catch (Exception e) {
			Log.e(tag, e.toString());
			return "";
		}
	}
}
