package com.garnonia.hyperion.core.hfutils;

import android.content.Context;

import java.io.File;

public class HFDeviceUtils {
	private static final String PLUGIN_CACHE = "pluginCache";

	/**
	 * The app's "pluginCache" directory, which holds the plugins' manifests and cache folders;
	 * made when missing.
	 */
	public static File getPluginRootCacheDir(Context context) {
		File dir = new File(context.getFilesDir(), PLUGIN_CACHE);
		dir.mkdirs();
		return dir;
	}

	/**
	 * The folder of that name inside the plugin cache directory, e.g. pluginCache/{appId}.
	 */
	public static File getPluginCacheDir(Context context, String name) {
		return new File(getPluginRootCacheDir(context), name);
	}
}
