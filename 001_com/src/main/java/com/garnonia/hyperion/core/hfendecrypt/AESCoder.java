package com.garnonia.hyperion.core.hfendecrypt;

import android.util.Base64;

import com.garnonia.hyperion.core.hflog.HFLogger;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) under a 128-bit key made from the MD5 of the key text; the ciphertext
 * travels as Base64 without line breaks.
 */
public class AESCoder {
	private static final String TAG = "AESCoder";
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	/**
	 * Returns null when the text or key is null or the cipher fails.
	 */
	public static String encrypt(String text, String key) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, secretKey(key));
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			HFLogger.e(TAG, e);
			return null;
		}
	}

	/**
	 * Returns null when the text is not Base64 of a ciphertext under this key.
	 */
	public static String decrypt(String text, String key) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, secretKey(key));
			return new String(cipher.doFinal(Base64.decode(text.trim(), Base64.DEFAULT)), "UTF-8");
		} catch (Exception e) {
			HFLogger.e(TAG, e);
			return null;
		}
	}

	private static SecretKeySpec secretKey(String key) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
		return new SecretKeySpec(digest, "AES");
	}
}
