package com.evtatix.tools;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 支付流程的界面帮助方法
 */
public class BaseHelper {

	/**
	 * 显示进度框并返回它，由调用者关闭
	 */
	public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}
}
