package com.evtatix.demo.secure;

/**
 * Standard Base64 (RFC 4648, with padding) between bytes and text.
 */
public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	/**
	 * Line breaks and other whitespace in the text are skipped.
	 */
	public static byte[] decode(String text) {
		return java.util.Base64.getMimeDecoder().decode(text);
	}
}
