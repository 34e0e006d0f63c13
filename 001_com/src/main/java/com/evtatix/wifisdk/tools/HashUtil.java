package com.evtatix.wifisdk.tools;

import java.security.MessageDigest;

/**
 * Digest helper for the portal signatures.
 */
public class HashUtil {

	/**
	 * MD5 of the UTF-8 bytes as 32 lower-case hex digits, e.g. "abc" gives
	 * "900150983cd24fb0d6963f7d28e17f72". Null input gives null.
	 */
	public static String md5(String source) {
		if (source == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			Log.e("HashUtil", e.toString());
			return null;
		}
	}
}
