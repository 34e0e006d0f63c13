package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's start-up (the SDK isn't served). The stand-in map has no engine
 * or key to set up; its views read their resources through their own context, and its geocoder
 * reaches Android's Geocoder through the application context kept here.
 */
public class SDKInitializer {

	public static Context context;

	public static void initialize(Context applicationContext) {
		context = applicationContext;
	}
}
