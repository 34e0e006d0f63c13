/*
 * Untitled screen that shows the about layout; a tap on the about_back_btn view closes it.
 */
package com.evtatix;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public class About extends Activity implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		int vId = view.getId();
		switch (vId) {
		case R.id.about_back_btn:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
	}
}
