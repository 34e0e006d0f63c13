package com.evtatix.tools;

import android.content.Context;

/**
 * 用户缓存: the signed-in user's id and token, and the temporary id of a sign-in still being
 * merged, in the app's key-value store, where screens also read them as "userId" and
 * "STRING_TOKEN".
 */
public class Cache {

	private static Cache instance;

	public static synchronized Cache getInstance() {
		if (instance == null) {
			instance = new Cache();
		}
		return instance;
	}

	public int getUserId(Context context) {
		return parseInt(Utils.queryString(context, "userId"));
	}

	public void setUserId(Context context, int userId) {
		Utils.saveString(context, "userId", String.valueOf(userId));
	}

	public String getToken(Context context) {
		return Utils.queryString(context, "STRING_TOKEN");
	}

	public void setToken(Context context, String token) {
		Utils.saveString(context, "STRING_TOKEN", token);
	}

	public int getTemporaryUserId(Context context) {
		return parseInt(Utils.queryString(context, "temporaryUserId"));
	}

	public void setTemporaryUserId(Context context, int temporaryUserId) {
		Utils.saveString(context, "temporaryUserId", String.valueOf(temporaryUserId));
	}

	private static int parseInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
