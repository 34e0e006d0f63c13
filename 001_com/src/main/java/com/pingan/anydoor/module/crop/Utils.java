package com.pingan.anydoor.module.crop;

import android.net.Uri;

import org.json.JSONObject;

import java.io.File;

public class Utils {

	/**
	 * {"error":"..."}
	 */
	public static String getErrorJson(String error) {
		return "{\"error\":" + JSONObject.quote(error) + "}";
	}

	public static Uri getImageUri(String path) {
		return Uri.fromFile(new File(path));
	}
}
