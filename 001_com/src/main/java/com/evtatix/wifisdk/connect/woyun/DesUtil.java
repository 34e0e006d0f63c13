package com.evtatix.wifisdk.connect.woyun;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import javax.crypto.SecretKeyFactory;

/**
 * Triple-DES (CBC, PKCS5 padding) of the password the WoYun portal takes, sent as Base64.
 */
class DesUtil {

	/**
	 * @param key 24-byte key
	 * @param text the text to encrypt, UTF-8
	 * @param iv 8-byte initial vector
	 */
	static String encrypt(String key, String text, String iv) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE,
				SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key.getBytes("UTF-8"))),
				new IvParameterSpec(iv.getBytes("UTF-8")));
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
