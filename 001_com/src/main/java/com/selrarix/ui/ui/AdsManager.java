package com.selrarix.ui.ui;

/**
 * How the score wall shows: whether its title bar shows the score, and the entry to the ads at all.
 */
public class AdsManager {

	public static boolean showScoreText = true;
	public static boolean showAdsEntry = true;
}
