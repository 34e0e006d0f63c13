package com.evtatix;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;

import com.evtatix.storage.AppDataStore;

public class DialogActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.random_rate_dialog);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Any touch release, inside or outside the dialog content, sets updateActivity before
			// closing.
			AppDataStore.getInstance(this).put("updateActivity", true);
			finish();

		}
		return super.onTouchEvent(event);
	}
}
