package com.evtatix.ui.trafficstatistics;

import android.content.DialogInterface;

/**
 * Closes the hint dialog of an app's traffic screen.
 */
public class LightDialogClickListener implements DialogInterface.OnClickListener {

	private final AppTrafficDetailsActivity activity;

	public LightDialogClickListener(AppTrafficDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.lightDialog.dialogDismiss();
	}
}
