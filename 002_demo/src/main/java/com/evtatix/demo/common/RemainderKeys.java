package com.evtatix.demo.common;

/**
 * Class containing keys for remaining time data.
 *
 */

public final class RemainderKeys {
	/**
	 * This value is in seconds, unlike the millisecond values in TimeConstants.
	 */
	public final static String remainderSecondsKey = "remainderSeconds";
}
