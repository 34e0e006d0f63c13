package com.selrarix.ui.util;

import android.content.Context;

/**
 * dip to pixels for the wall's views built in code.
 */
public class DimenHelper {

	private static final DimenHelper INSTANCE = new DimenHelper();

	public static DimenHelper getInstance() {
		return INSTANCE;
	}

	public int toPixels(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
