package com.evtatix.demo.download;

import android.content.Context;

import com.evtatix.demo.tools.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a file bundled in the app's assets out to a folder, where a class loader can open it.
 */
public class AssetCopier {

	/**
	 * Writes the asset named name to dir/name, replacing what is there. A missing asset leaves
	 * the folder as it was and is only logged.
	 */
	public static void copyAsset(Context context, String name, String dir) {
		File target = new File(dir, name);
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open(name);
			new File(dir).mkdirs();
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} catch (Exception e) {
			Log.e("AssetCopier", "copy " + name + " failed: " + e);
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {
				Log.e("AssetCopier", e.toString());
			}
		}
	}
}
