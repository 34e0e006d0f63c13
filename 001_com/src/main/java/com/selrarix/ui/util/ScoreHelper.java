package com.selrarix.ui.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The score earned on the wall, kept on the device, and the name it goes by.
 */
public class ScoreHelper {

	private static ScoreHelper instance;

	private ScoreHelper() {
	}

	public static synchronized ScoreHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ScoreHelper();
		}
		return instance;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("selrarix_score", Context.MODE_PRIVATE);
	}

	public int getScore(Context context) {
		return prefs(context).getInt("score", 0);
	}

	/** Adds points (spends them when negative); false, and no change, when that would go below 0. */
	public synchronized boolean addScore(Context context, int points) {
		int score = getScore(context) + points;
		if (score < 0) {
			return false;
		}
		prefs(context).edit().putInt("score", score).commit();
		return true;
	}

	public String getScoreLabel(Context context) {
		return prefs(context).getString("label", "积分");
	}
}
