package com.selrarix.ui.business.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * A button image that shows pressed while pressed.
 */
public class DrawableUtil {

	public static Drawable stateDrawable(Drawable pressed, Drawable normal) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
		drawable.addState(new int[0], normal);
		return drawable;
	}
}
