package com.evtatix.common.util;

import com.google.gson.Gson;
import com.evtatix.entity.Ponits;
import com.evtatix.model.SilverDetail;
import com.evtatix.sdk.util.LinkWifiinJsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Json工具类: LinkWifiinJsonUtils' conversions, and the lists the app reads from replies.
 */
public class WifiinJsonUtils extends LinkWifiinJsonUtils {

	public static <T> List<T> jsonToList(String json, Class<T[]> type) {
		T[] array = new Gson().fromJson(json, type);
		return array == null ? new ArrayList<T>() : new ArrayList<T>(Arrays.asList(array));
	}

	public static ArrayList<SilverDetail> jsonToSilverDetailList(String json) {
		return new ArrayList<SilverDetail>(jsonToList(json, SilverDetail[].class));
	}

	/**
	 * The points records of a pointsDetail reply, whose "list" comes as JSON text.
	 */
	public static List<Ponits> jsonToPonitsList(String list) {
		return jsonToList(list, Ponits[].class);
	}
}
