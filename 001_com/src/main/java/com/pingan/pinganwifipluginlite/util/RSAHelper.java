/*
 * Builds RSA keys from Base64 text and encrypts text with a public key. getPublicKey decodes
 * Base64 into X.509 key bytes, and getPrivateKey decodes Base64 into PKCS#8 key bytes, each
 * through an RSA KeyFactory. encryptByPublicKey combines the public-key path with an RSA cipher
 * using PKCS#1 padding and returns the ciphertext as Base64.
 */
package com.pingan.pinganwifipluginlite.util;

import android.util.Base64;

import com.pingan.pinganwifipluginlite.service.Lg;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAHelper {
	private static String encoding = "utf-8";

	 public static PublicKey getPublicKey(String key) throws Exception {
         byte[] keyBytes;
         keyBytes = Base64.decode(key, Base64.NO_PADDING | Base64.NO_WRAP);
         // The decoded bytes must be an X.509 SubjectPublicKeyInfo structure; decoding and key
         // errors are thrown to the caller.
         X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
         KeyFactory keyFactory = KeyFactory.getInstance("RSA");
         PublicKey publicKey = keyFactory.generatePublic(keySpec);
         return publicKey;
	 }
	 
	 public static PrivateKey getPrivateKey(String key) throws Exception {
	        byte[] keyBytes;
	        keyBytes = Base64.decode(key, Base64.DEFAULT);
	        // The decoded bytes must be a PKCS#8 private key structure.
	        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
	        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
	        PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
	        return privateKey;
	 }

	/**
	 * Any failure is logged and turns into an empty string instead of an exception. With PKCS#1
	 * v1.5 padding, the UTF-8 plaintext may be at most the key size in bytes minus 11, for example
	 * 117 bytes for a 1024-bit key. Longer text fails and returns "".
	 */
	public static String encryptByPublicKey(String text, String publicKey) {
		String encryptedBase64 = "";
		try {
			final PublicKey getPublicKey = getPublicKey(publicKey);

			final Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");

			final byte[] plainTextBytes = text.getBytes(encoding);
			cipher.init(Cipher.ENCRYPT_MODE, getPublicKey);
			final byte[] encryptedByteArray = cipher.doFinal(plainTextBytes);
			// NO_WRAP keeps the Base64 output on one line with no line breaks.
			encryptedBase64 = Base64.encodeToString(
					encryptedByteArray, Base64.NO_WRAP);

		} catch (Exception e) {
			Lg.w(e);
		}
		return  encryptedBase64;

	}
}
