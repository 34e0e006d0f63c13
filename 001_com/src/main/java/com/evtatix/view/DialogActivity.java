/*
 * Shows a title-less screen built from layout_dialog; when a touch that reaches the activity is
 * lifted, it saves a true "updateActivity" flag through Utils, then closes.
 */
package com.evtatix.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;

import com.evtatix.R;
import com.evtatix.tools.Utils;

/**
 * 更新提示框
 * 
 */
public class DialogActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because Android rejects window feature requests
		// once content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 取消标题
		this.setContentView(R.layout.layout_dialog);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the lift counts, so the flag is saved and the screen closed once per touch, not on
		// every move.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Utils.saveBoolean(this, "updateActivity", true);
			finish();
		}
		return super.onTouchEvent(event);
	}
}
