/*
 * Static helpers that turn objects and maps into JSON text and back, using Gson for objects and
 * parsed maps and org.json's JSONObject for request parameter maps.
 */
package com.evtatix.sdk.util;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LinkWifiinJsonUtils {

	public static String ObjToJson(Object obj) {
		String str = new Gson().toJson(obj);
		return str;
	}

	public static <T> T JsonToObj(String json, Class<T> t) {
		return new Gson().fromJson(json, t);

	}

	public static String paramMapToJsonString(Map paramMap) {
		String rlt = "";
		JSONObject jsonObj = new JSONObject(paramMap);
		rlt = jsonObj.toString();
		return rlt;
	}

	/**
	 * Gson fills a raw HashMap, so JSON numbers come back as Double (e.g. 5 becomes 5.0) and
	 * nested objects come back as maps.
	 */
	public static Map<String, Object> jsonToMap(String jsonStr) {
		return new Gson().fromJson(jsonStr, HashMap.class);
	}
}
