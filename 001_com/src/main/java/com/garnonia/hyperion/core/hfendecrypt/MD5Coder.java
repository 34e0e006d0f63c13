package com.garnonia.hyperion.core.hfendecrypt;

import com.garnonia.hyperion.core.hflog.HFLogger;
import com.garnonia.hyperion.core.hfutils.HFIOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5Coder {
	private static final String TAG = "MD5Coder";

	/**
	 * The middle length hex digits of the file's MD5 (16 gives digits 8 to 23 of the 32), in
	 * lower case; null when the file cannot be read.
	 */
	public static String getShortMD5ByFile(File file, int length) {
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				digest.update(buffer, 0, read);
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest()) {
				hex.append(String.format("%02x", b & 0xff));
			}
			int start = (hex.length() - length) / 2;
			return hex.substring(start, start + length);
		} catch (Exception e) {
			HFLogger.e(TAG, e);
			return null;
		} finally {
			HFIOUtils.safeClose(in);
		}
	}
}
