package com.evtatix.wifisdk.connect.baimi;

import android.util.Base64;

import com.evtatix.wifisdk.tools.Log;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES encryption of the requests the Baimi portal takes: the UTF-8 text is encrypted with the
 * first 8 bytes of the key and sent as Base64. Null when the text is empty or the key unusable.
 */
class CipherUtils {

	static String encrypt(String text, String key) {
		if (text == null || text.length() <= 0) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE,
					SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			Log.e("CipherUtils", e.toString());
			return null;
		}
	}
}
