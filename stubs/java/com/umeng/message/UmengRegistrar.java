package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for Umeng push's device registration (a push service that can't be had here): the
 * device never registers with the push service, so it has no device token.
 */
public class UmengRegistrar {

	public static String getRegistrationId(Context context) {
		return "";
	}
}
