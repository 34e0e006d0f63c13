/*
 * Converts between JSON text and Java objects, building a new Gson instance for each call.
 * mapToJson uses org.json instead, and jsonToMap reads into a plain HashMap.
 */
package com.evtatix.demo.common;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsonUtils {
	public static <T> T fromJson2(String s, Class<T> c) {
		Gson gson = new Gson();
		return gson.fromJson(s, c);
	}

	public static String toJson2(Object o) {
		Gson gson = new Gson();
		return gson.toJson(o);
	}

	public static String mapToJson(Map map) {
		JSONObject json = new JSONObject(map);
		return json.toString();
	}

	public static Map<String, String> jsonToMap(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, HashMap.class);
	}
}
