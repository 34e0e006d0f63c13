package com.evtatix.wifisdk.connect;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * The portal cookies, kept in SharedPreferences so that every HttpClient of a login flow (and a
 * later logout) sends what the portal set. Each cookie is stored under host + "|" + name as its
 * SerializableCookie bytes in hex; a newer cookie of the same name replaces the older, and
 * expired ones are dropped when read.
 */
public class PersistentCookieStore {

	private static final String PREFERENCES_NAME = "wifiin_sdk_cookies";
	private final SharedPreferences preferences;

	public PersistentCookieStore(Context context) {
		preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public List<Cookie> get(HttpUrl url) {
		List<Cookie> cookies = new ArrayList<Cookie>();
		for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
			Cookie cookie = decode(String.valueOf(entry.getValue()));
			if (cookie == null || cookie.expiresAt() < System.currentTimeMillis()) {
				preferences.edit().remove(entry.getKey()).commit();
			} else if (cookie.matches(url)) {
				cookies.add(cookie);
			}
		}
		return cookies;
	}

	public void saveCookie(HttpUrl url, Cookie cookie) {
		String key = cookie.domain() + "|" + cookie.name();
		preferences.edit().putString(key, encode(cookie)).commit();
	}

	private static String encode(Cookie cookie) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(new SerializableCookie(cookie));
			out.close();
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes.toByteArray()) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	private static Cookie decode(String hex) {
		try {
			byte[] bytes = new byte[hex.length() / 2];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
			}
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
			return ((SerializableCookie) in.readObject()).getCookie();
		} catch (Exception e) {
			return null;
		}
	}
}
