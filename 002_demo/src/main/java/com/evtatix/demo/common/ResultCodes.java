/*
 * Int result codes from 2001 to 2052 whose field names carry their own values; the numbering skips
 * 2003, 2005, 2007, 2011, 2012 and 2017 to 2019.
 */
package com.evtatix.demo.common;

/**
 * Result codes.
 */
public final class ResultCodes {

	/**
	 * The lowest code; 2052 at the end is the highest.
	 */
	public static final int code2001 = 2001;
	public static final int code2002 = 2002;

	public static final int code2004 = 2004;

	public static final int code2006 = 2006;

	public static final int code2008 = 2008;

	public static final int code2009 = 2009;

	public static final int code2010 = 2010;

	public static final int code2013 = 2013;

	public static final int code2014 = 2014;

	public static final int code2015 = 2015;

	public static final int code2016 = 2016;

	/**
	 * 2017 to 2019 are not defined here, so a code in that range matches none of these constants.
	 */
	public static final int code2020 = 2020;

	public static final int code2021 = 2021;

	public static final int code2022 = 2022;

	public static final int code2023 = 2023;

	public static final int code2024 = 2024;

	public static final int code2025 = 2025;

	public static final int code2026 = 2026;

	public static final int code2027 = 2027;

	public static final int code2028 = 2028;

	public static final int code2029 = 2029;

	public static final int code2030 = 2030;

	public static final int code2031 = 2031;

	public static final int code2032 = 2032;

	public static final int code2033 = 2033;

	public static final int code2034 = 2034;

	public static final int code2035 = 2035;

	public static final int code2036 = 2036;

	public static final int code2037 = 2037;

	public static final int code2038 = 2038;

	public static final int code2039 = 2039;
	/**
	 * Same value as code2039, so the two cannot appear as separate case labels in one switch;
	 * either name compares equal to 2039.
	 */
	public static final int code2039Alias = 2039;

	public static final int code2040 = 2040;

	public static final int code2041 = 2041;
	
	public static final int code2042 = 2042;
	
	public static final int code2043 = 2043;
	
	public static final int code2044 = 2044;
	
	public static final int code2045 = 2045;
	
	public static final int code2046 = 2046;
	
	public static final int code2047 = 2047;
	
	public static final int code2048 = 2048;
	
	public static final int code2049 = 2049;
	
	public static final int code2050 = 2050;
	
	public static final int code2051 = 2051;
	public static final int code2052 = 2052;

}
