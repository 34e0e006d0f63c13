package com.evtatix.data;

import com.baidu.location.BDLocation;

/**
 * The last location fix the hotspot service received, for the work that sends it on.
 */
public class LocationCache {

	/** null until the first fix. */
	public static BDLocation lastLocation = null;
}
