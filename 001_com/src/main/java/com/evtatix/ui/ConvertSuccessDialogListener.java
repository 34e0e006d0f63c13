package com.evtatix.ui;

import android.os.Handler;
import android.view.View;

import com.evtatix.view.AppDialog;

/**
 * 兑换成功提示的确定：关闭提示
 */
class ConvertSuccessDialogListener implements View.OnClickListener {
	private final AppDialog dialog;

	ConvertSuccessDialogListener(Handler handler, AppDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismissDialog();
	}
}
