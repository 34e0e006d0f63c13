package com.telvozo;

import android.content.Context;

import java.io.File;

/**
 * Where the offer wall keeps a downloaded image: its cache folder, under the URL's file name.
 */
public class FileUtil {

	public static String getImagePath(Context context, String url) {
		String name = url.substring(url.lastIndexOf('/') + 1);
		return new File(context.getCacheDir(), name).getPath();
	}
}
