package com.telvozo;

import android.view.View;

/**
 * The detail screen's back button.
 */
public class BackClickListener2 implements View.OnClickListener {

	private final DianleNativeDetailActivity detail;

	public BackClickListener2(DianleNativeDetailActivity detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		detail.finish();
	}
}
