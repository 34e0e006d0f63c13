package com.evtatix.test;

import android.os.Handler;
import android.os.Message;

/**
 * 登录、下线和上传的结果：关掉进度框，用对话框显示结果。what 0 登录（arg1为认证结果，1成功，2已可上网），
 * 1 下线（arg1 0成功），2 上传日志（arg1 0成功）；obj是portal应答中的提示，可能为空串。
 */
class ResultHandler extends Handler {
	private final UploadActivity activity;

	ResultHandler(UploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.progressDialog.dismiss();
		String text;
		switch (msg.what) {
		case 0:
			text = msg.arg1 == 1 ? "登录成功" : msg.arg1 == 2 ? "已经可以上网了" : "登录失败(" + msg.arg1 + ")";
			break;
		case 1:
			text = msg.arg1 == 0 ? "下线成功" : "下线失败";
			break;
		default:
			text = msg.arg1 == 0 ? "日志上传成功" : "日志上传失败";
			break;
		}
		String hint = (String) msg.obj;
		if (hint != null && hint.length() > 0) {
			text += "\n" + hint;
		}
		activity.createDialog(text).show();
	}
}
