package backend;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The backend stand-in's side of the native stand-in's encoding and hashes (stubs/jni/wifiin_jni.c
 * does the same for com.evtatix.jni.JNI): the text's UTF-16BE bytes XORed with a key (one for the
 * app, one for partners, the "?gzip" requests) and a position byte, then unpadded URL-safe Base64;
 * FNV-1a 64 hashes for the verify code.
 */
final class Cipher {

	private static final byte[] APP_KEY = "wifiin-app".getBytes(StandardCharsets.US_ASCII);
	private static final byte[] PARTNER_KEY = "wifiin-partner".getBytes(StandardCharsets.US_ASCII);

	private Cipher() {
	}

	static String encrypt(String text, boolean partner) {
		byte[] bytes = mix(text.getBytes(StandardCharsets.UTF_16BE), partner);
		return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
	}

	/** Null when the text is not this encoding. */
	static String decrypt(String text, boolean partner) {
		try {
			String clean = text.replaceAll("[=\\s]", "").replace('+', '-').replace('/', '_');
			byte[] bytes = Base64.getUrlDecoder().decode(clean);
			return bytes.length % 2 == 0 ? new String(mix(bytes, partner), StandardCharsets.UTF_16BE) : null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** What JNI.getVerifyCode(a, b) gives. */
	static String verifyCode(String a, String b) {
		String text = "verify|" + (a == null ? "" : a) + "|" + (b == null ? "" : b);
		long h = 0xcbf29ce484222325L;
		for (byte x : text.getBytes(StandardCharsets.UTF_16BE)) h = (h ^ (x & 0xff)) * 0x100000001b3L;
		return String.format("%016x", h);
	}

	private static byte[] mix(byte[] bytes, boolean partner) {
		byte[] key = partner ? PARTNER_KEY : APP_KEY;
		for (int i = 0; i < bytes.length; i++) bytes[i] ^= key[i % key.length] ^ (byte) (i * 31 + 7);
		return bytes;
	}
}
