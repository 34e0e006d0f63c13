package com.evtatix.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.evtatix.R;

/**
 * 提示框与进度框
 * Each instance holds at most one progress dialog; the message dialogs are built on each call.
 */
public class AppMessage {
	private ProgressDialog progressDialog;

	/**
	 * 消息提示框，确定按钮只关闭对话框
	 */
	public AlertDialog createDialog(Context context, String msg) {
		return new AlertDialog.Builder(context).setTitle(R.string.view_dialog_title)
				.setMessage(msg).setPositiveButton(R.string.view_ok, null).create();
	}

	/**
	 * 消息提示框，确定按钮执行listener。Back cannot close it, so the listener always runs.
	 */
	public AlertDialog createDialog(Context context, String msg,
			DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(context).setTitle(R.string.view_dialog_title)
				.setMessage(msg).setPositiveButton(R.string.view_ok, listener)
				.setCancelable(false).create();
	}

	/**
	 * 列表选择框，listener收到所选条目的下标
	 */
	public AlertDialog createDialog(Context context, String[] items,
			DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(context).setItems(items, listener).create();
	}

	/**
	 * 显示进度框。While one is showing, only its message changes.
	 */
	public void showProgress(Context context, String msg) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setMessage(msg);
			return;
		}
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(msg);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * 关闭进度框
	 */
	public void cancelProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	public void hidenProgress() {
		cancelProgress();
	}

	/**
	 * 错误提示，消息后附错误码
	 */
	public void showErrorDialog(Context context, String code, String msg) {
		new AlertDialog.Builder(context).setTitle(R.string.view_error_title)
				.setMessage(context.getString(R.string.view_error_message, msg, code))
				.setPositiveButton(R.string.view_ok, null).create().show();
	}

	public void showMsgDialog(Context context, String title, String msg) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(R.string.view_ok, null).create().show();
	}

	/**
	 * 新版本提示。packet is the download address; the update button opens it.
	 */
	public void showUpdateMessage(final Context context, String version, String updatecontent,
			final String packet) {
		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.view_update_title, version))
				.setMessage(updatecontent)
				.setPositiveButton(R.string.view_update_now, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(packet));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}).setNegativeButton(R.string.view_update_later, null)
				.setCancelable(false).create().show();
	}

	/**
	 * 服务器返回了未定义的状态码
	 */
	public static void showUnknownStateCodeDialog(Context context) {
		new AppMessage().createDialog(context, context.getString(R.string.view_unknown_state))
				.show();
	}
}
