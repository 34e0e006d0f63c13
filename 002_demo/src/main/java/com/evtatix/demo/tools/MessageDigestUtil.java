package com.evtatix.demo.tools;

import java.security.MessageDigest;

/**
 * Digests for the portal signatures.
 */
public class MessageDigestUtil {

	/**
	 * MD5 of the text's UTF-8 bytes as 32 lower-case hex digits; null gives null.
	 */
	public static String md5Hex(String text) {
		if (text == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			Log.e("MessageDigestUtil", e.toString());
			return null;
		}
	}
}
