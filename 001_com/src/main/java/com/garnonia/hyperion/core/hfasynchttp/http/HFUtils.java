package com.garnonia.hyperion.core.hfasynchttp.http;

import android.net.Uri;

import java.util.Map;

public class HFUtils {

	/**
	 * Appends the parameters to the URL's query, each name and value URL-encoded: "http://h/p" with
	 * a=1 gives "http://h/p?a=1", and "http://h/p?x=0" gives "http://h/p?x=0&a=1".
	 */
	public static String getFullUrl(String url, Map<String, String> params) {
		Uri.Builder builder = Uri.parse(url).buildUpon();
		for (Map.Entry<String, String> param : params.entrySet()) {
			builder.appendQueryParameter(param.getKey(), param.getValue());
		}
		return builder.build().toString();
	}
}
