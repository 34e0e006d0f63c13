package com.evtatix.demo.common;

/**
 * All values are in milliseconds. Each product is computed in int and fits: a day is 86,400,000.
 */
public final class TimeConstants {
	public static final long zeroMillis = 0;

	// Two hours
	public static final long twoHoursMillis = 2 * 60 * 60 * 1000;

	// One Day
	public static final long dayMillis = 24 * 60 * 60 * 1000;

	// One Day Retry
	public static final long oneDayRetryMillis = 24 * 60 * 60 * 1000;
}
