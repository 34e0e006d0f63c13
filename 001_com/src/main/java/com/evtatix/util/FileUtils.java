package com.evtatix.util;

import com.evtatix.common.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具类
 */
public class FileUtils {

	/**
	 * Appends the text to the file, creating the file and its folders when missing. A file that
	 * cannot be written is logged and left as it is.
	 */
	public static void write(String path, String text) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file, true);
			out.write(text.getBytes("UTF-8"));
		} catch (IOException e) {
			Log.e("FileUtils", "write " + path + ": " + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
