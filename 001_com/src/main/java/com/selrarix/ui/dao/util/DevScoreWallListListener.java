package com.selrarix.ui.dao.util;

/**
 * Told when an app downloaded from the score wall is installed: its package, the list it was in
 * (sourceType), the list it moves to (type), and whether it was a sign-in.
 */
public interface DevScoreWallListListener {

	void onPackageInstalled(String packageName, int sourceType, int type, boolean signIn);
}
