package com.evtatix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evtatix.view.AppMessage;

/**
 * 进度框与提示框，the older screens' names for what AppMessage does.
 */
public class DialogHelper extends AppMessage {

	// 进度框
	public void show(Context context, String msg) {
		showProgress(context, msg);
	}

	public void showLoading(Context context, String msg) {
		showProgress(context, msg);
	}

	public void showProgressDialog(Context context, String msg) {
		showProgress(context, msg);
	}

	public void dismissProgress() {
		cancelProgress();
	}

	// 提示框
	public AlertDialog createMessageDialog(Context context, String msg) {
		return createDialog(context, msg);
	}

	public AlertDialog createAlertDialog(Context context, String msg,
			DialogInterface.OnClickListener listener) {
		return createDialog(context, msg, listener);
	}

	// 列表选择框
	public AlertDialog showListDialog(Context context, String[] items,
			DialogInterface.OnClickListener listener) {
		return createDialog(context, items, listener);
	}
}
