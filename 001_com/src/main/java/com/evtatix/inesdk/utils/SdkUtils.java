package com.evtatix.inesdk.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SdkUtils {

	/**
	 * The SDK is ready once the user has granted the VPN and the service was started; before that
	 * there are no flow records to query.
	 */
	public static boolean isSdkReady(Context context) {
		return PrefUtils.getBoolean(context, "sdkReady", false);
	}

	/** The day after date, both "yyyy-MM-dd", e.g. "2016-06-30" gives "2016-07-01". */
	public static String stepDate(String date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(format.parse(date));
		} catch (ParseException e) {
			throw new IllegalArgumentException(date, e);
		}
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		return format.format(calendar.getTime());
	}
}
