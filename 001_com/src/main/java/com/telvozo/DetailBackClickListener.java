package com.telvozo;

import android.view.View;

/**
 * The detail screen's back button.
 */
public class DetailBackClickListener implements View.OnClickListener {

	private final DianleNativeDetailActivity detail;

	public DetailBackClickListener(DianleNativeDetailActivity detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		detail.finish();
	}
}
