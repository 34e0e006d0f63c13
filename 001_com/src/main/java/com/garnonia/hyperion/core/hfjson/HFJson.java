package com.garnonia.hyperion.core.hfjson;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

/**
 * JSON binding of the framework, on Gson: a bean's fields carry the JSON names.
 */
public class HFJson {
	private static final Gson GSON = new Gson();

	/**
	 * Throws IOException when the text is null, empty or not JSON of that shape.
	 */
	public static <T> T parse(String json, Class<T> type) throws IOException {
		T result;
		try {
			result = GSON.fromJson(json, type);
		} catch (JsonParseException e) {
			throw new IOException(e);
		}
		if (result == null) {
			throw new IOException("no JSON to parse");
		}
		return result;
	}

	public static String serialize(Object object) {
		return GSON.toJson(object);
	}
}
