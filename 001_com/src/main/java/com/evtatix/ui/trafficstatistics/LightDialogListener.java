package com.evtatix.ui.trafficstatistics;

import android.content.DialogInterface;

/**
 * Closes the hint dialog of the traffic statistics screen.
 */
public class LightDialogListener implements DialogInterface.OnClickListener {

	private final TrafficStatisticsActivity activity;

	public LightDialogListener(TrafficStatisticsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.lightDialog.dialogDismiss();
	}
}
