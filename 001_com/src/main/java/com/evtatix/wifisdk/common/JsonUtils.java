package com.evtatix.wifisdk.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Gson helpers. Reading never throws: text that is null, empty or not of the given type gives
 * null.
 */
public class JsonUtils {

	public static String toJson(Object o) {
		return new Gson().toJson(o);
	}

	/**
	 * Leaves out, in every object, the fields of the given names.
	 */
	public static String toJson(Object o, String[] ignoreFields) {
		return new GsonBuilder().setExclusionStrategies(new FieldExclusionStrategy(ignoreFields)).create().toJson(o);
	}

	public static <T> T fromJson(String json, Type type) {
		try {
			return new Gson().fromJson(json, type);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A flat JSON object as a map of strings; numbers and booleans come back as their text.
	 */
	public static Map<String, String> toMap(String json) {
		return fromJson(json, new TypeToken<Map<String, String>>() {}.getType());
	}

	public static String mapToJson(Map<String, ?> map) {
		return new JSONObject(map).toString();
	}
}
