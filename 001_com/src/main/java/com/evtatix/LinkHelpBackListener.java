package com.evtatix;

import android.app.Activity;
import android.view.View;

/**
 * The help page's back button: closes the help screen.
 */
public class LinkHelpBackListener implements View.OnClickListener {

	private Activity activity;

	public LinkHelpBackListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
