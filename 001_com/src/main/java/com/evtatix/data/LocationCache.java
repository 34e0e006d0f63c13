package com.evtatix.data;

/**
 * The last location fix the hotspot service received, for the work that sends it on.
 */
public class LocationCache {

	/** null until the first fix. */
	public static com.baidu.location.a lastLocation = null;
}
