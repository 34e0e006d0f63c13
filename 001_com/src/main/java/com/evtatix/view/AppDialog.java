package com.evtatix.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evtatix.R;

/**
 * 自定义样式的对话框
 * Every style uses R.layout.app_dialog: a title, a message, an optional icon or input field and
 * one or two buttons. A button only runs its listener; the listeners close the dialog through
 * dismissDialog() or dialogDismiss(). Where two buttons show, the left one is the cancel side.
 */
public class AppDialog extends Dialog {
	private TextView titleView, messageView;
	private Button leftButton, rightButton;

	public AppDialog(Context context) {
		super(context, R.style.AppDialog);
		setContentView(R.layout.app_dialog);
		titleView = (TextView) findViewById(R.id.app_dialog_title);
		messageView = (TextView) findViewById(R.id.app_dialog_message);
		leftButton = (Button) findViewById(R.id.app_dialog_left);
		rightButton = (Button) findViewById(R.id.app_dialog_right);
	}

	private void setButton(Button button, CharSequence text, View.OnClickListener listener) {
		button.setVisibility(View.VISIBLE);
		button.setText(text);
		button.setOnClickListener(listener);
	}

	/**
	 * 输入框：hint提示输入内容，确定按钮在右。The listeners read the input through
	 * findViewById(R.id.app_dialog_input).
	 */
	public void showDialogStyle_0(String title, String hint, View.OnClickListener confirmListener,
			View.OnClickListener cancelListener) {
		titleView.setText(title);
		messageView.setVisibility(View.GONE);
		EditText input = (EditText) findViewById(R.id.app_dialog_input);
		input.setVisibility(View.VISIBLE);
		input.setHint(hint);
		setButton(leftButton, getContext().getString(R.string.view_cancel), cancelListener);
		setButton(rightButton, getContext().getString(R.string.view_ok), confirmListener);
		show();
	}

	/**
	 * 单按钮提示
	 */
	public void showDialogStyle_1(String title, String msg, View.OnClickListener listener) {
		titleView.setText(title);
		messageView.setText(msg);
		setButton(rightButton, getContext().getString(R.string.view_ok), listener);
		show();
	}

	/**
	 * 单按钮提示，带成功图标
	 */
	public void showDialogStyle_2(String title, String msg, View.OnClickListener listener) {
		findViewById(R.id.app_dialog_icon).setVisibility(View.VISIBLE);
		showDialogStyle_1(title, msg, listener);
	}

	/**
	 * 取消/确定
	 */
	public void showDialogStyle_3(String title, String msg, View.OnClickListener cancelListener,
			View.OnClickListener confirmListener) {
		showDialogStyle_4(title, msg, getContext().getString(R.string.view_cancel),
				getContext().getString(R.string.view_ok), cancelListener, confirmListener);
	}

	/**
	 * 两个按钮，文字由调用者给出
	 */
	public void showDialogStyle_4(String title, String msg, String leftText, String rightText,
			View.OnClickListener leftListener, View.OnClickListener rightListener) {
		titleView.setText(title);
		messageView.setText(msg);
		setButton(leftButton, leftText, leftListener);
		setButton(rightButton, rightText, rightListener);
		show();
	}

	/**
	 * 附近没有运营商WiFi：mapListener打开热点地图，closeListener关闭
	 */
	public void operatorsDialog(View.OnClickListener mapListener, View.OnClickListener closeListener) {
		showDialogStyle_4(getContext().getString(R.string.view_dialog_title),
				getContext().getString(R.string.view_operators_message),
				getContext().getString(R.string.view_operators_close),
				getContext().getString(R.string.view_operators_map), closeListener, mapListener);
	}

	/**
	 * 轻提示：一个“知道了”按钮，listener收到BUTTON_POSITIVE
	 */
	public void lightDialog(String title, String msg, final DialogInterface.OnClickListener listener) {
		titleView.setText(title);
		messageView.setText(msg);
		setButton(rightButton, getContext().getString(R.string.view_got_it), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(AppDialog.this, DialogInterface.BUTTON_POSITIVE);
			}
		});
		show();
	}

	public void dismissDialog() {
		if (isShowing()) {
			dismiss();
		}
	}

	public void dialogDismiss() {
		dismissDialog();
	}
}
