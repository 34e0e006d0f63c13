package com.evtatix.ui;

import android.view.View;

import com.evtatix.view.AppDialog;

/**
 * 输入兑换码对话框的取消
 */
class ConvertDialogCancelListener implements View.OnClickListener {
	private final AppDialog dialog;

	ConvertDialogCancelListener(RedPaperActivity2 activity, AppDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismissDialog();
	}
}
