package com.selrarix.ui.ui;

import android.view.View;

/**
 * The score wall's back button.
 */
class BackClickListener implements View.OnClickListener {

	private final DevFuns wall;

	BackClickListener(DevFuns wall) {
		this.wall = wall;
	}

	@Override
	public void onClick(View v) {
		wall.finish();
	}
}
