package ecom.easou.mads.offerwall.util;

import android.content.Context;

/**
 * The screen's density (pixels a dip).
 */
public class DisplayUtils {

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
}
