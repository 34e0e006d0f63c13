package com.evtatix;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * 连接步骤弹窗: the connect steps the link tab shows while the SDK joins a hotspot: 1 requesting an
 * ip, 2 authenticating, 3 connected. A step marked as an error shows its message in the error
 * colour with a close button; the link tab closes the popup itself once connected.
 */
public class StepPop {

	private static StepPop instance = null;

	private Dialog dialog = null;
	private TextView[] steps = null;
	private TextView msgView = null;
	private View closeView = null;
	private int step = 1;

	private StepPop() {
	}

	public static synchronized StepPop getInstance() {
		if (instance == null) {
			instance = new StepPop();
		}
		return instance;
	}

	/**
	 * Opens the popup over the activity at step 1; an open popup is closed first.
	 */
	public void showPop(Activity activity) {
		close();
		dialog = new Dialog(activity, R.style.customDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_step_pop);
		dialog.setCancelable(false);
		steps = new TextView[] { (TextView) dialog.findViewById(R.id.step_one),
				(TextView) dialog.findViewById(R.id.step_two),
				(TextView) dialog.findViewById(R.id.step_three) };
		msgView = (TextView) dialog.findViewById(R.id.step_msg);
		closeView = dialog.findViewById(R.id.step_close);
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		setStep(1, false, activity.getString(R.string.str_step_start));
		if (!activity.isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * Marks the steps up to this one as reached and shows the message; an error keeps the popup
	 * on that step until the user closes it.
	 */
	public void setStep(int step, boolean err, String msg) {
		this.step = step;
		if (dialog == null) {
			return;
		}
		for (int i = 0; i < steps.length; i++) {
			steps[i].setEnabled(i < step);
			steps[i].setSelected(err && i == step - 1);
		}
		msgView.setText(msg);
		msgView.setSelected(err);
		closeView.setVisibility(err ? View.VISIBLE : View.GONE);
	}

	public int getStep() {
		return step;
	}

	public void close() {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// the activity's window is gone already
			}
		}
		dialog = null;
	}

	/** Whether the popup is open. */
	public boolean getStepShowState() {
		return dialog != null && dialog.isShowing();
	}
}
