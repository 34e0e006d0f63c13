package com.garnonia.hyperion.core.hfutils;

import java.io.File;

public class HFFileUtils {

	/**
	 * Deletes the file or the directory with all it holds; true when nothing is left at the path.
	 */
	public static boolean delete(String path) {
		return deleteFile(new File(path));
	}

	private static boolean deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		return file.delete() || !file.exists();
	}

	/**
	 * A path ending in "/" is made as a directory; any other path gets its parent directories
	 * made. Returns null when the directories cannot be made.
	 */
	public static File newFileWithPath(String path) {
		File file = new File(path);
		File dir = path.endsWith("/") ? file : file.getParentFile();
		if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
			return null;
		}
		return file;
	}
}
