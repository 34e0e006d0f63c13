package com.evtatix.ui;

import android.view.View;
import android.widget.EditText;

import com.evtatix.R;
import com.evtatix.view.AppDialog;

/**
 * 输入兑换码对话框的确定：兑换输入的码并关闭对话框
 */
class ConvertDialogConfirmListener implements View.OnClickListener {
	private final RedPaperActivity2 activity;
	private final AppDialog dialog;

	ConvertDialogConfirmListener(RedPaperActivity2 activity, AppDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String code = ((EditText) dialog.findViewById(R.id.app_dialog_input)).getText().toString().trim();
		dialog.dismissDialog();
		activity.convertRedPaper(code, -1);
	}
}
