/*
 * Untitled dialog-style screen that, when a touch is released, saves updateActivity as true
 * through Utils and closes.
 */
package com.evtatix;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;

import com.evtatix.tools.Utils;

public class DialogActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.random_rate_dialog);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP counts, so one tap saves and finishes once.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Utils.saveBoolean(this, "updateActivity", true);
			finish();

		}
		return super.onTouchEvent(event);
	}
}
