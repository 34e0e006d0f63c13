/*
 * Second step of sign-up or password change: the user enters the SMS code and a password for the
 * phone number passed in the Intent. pageMode from the "goto" extra picks the wording and which
 * parameter string submitRegistration builds. Mode 1 is register, mode 2 is password change, and
 * any other value is treated as 1. The request runs on RegisterThread, with success and error
 * handlers and dialog listeners created as fields around this activity. Back reopens
 * RegisterIdentify with the same mode and phone.
 */
package com.evtatix;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evtatix.c.SharedPrefs;
import com.evtatix.e.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

// 注册，与验证码一起的UI
public class Register extends Activity implements View.OnClickListener {
	String logTag = "Register";
	
	TextView titleText, phoneText;
	EditText codeEdit, passwordEdit, confirmEdit;
	Button submitButton;
	
	/**
	 * 1 means register and 2 means password change; bindViews turns any other value into 1.
	 */
	int pageMode = 0;
	
	DialogHelper dialogs = null;
	String phoneNumber, smsCode, password, confirmPassword;
	/**
	 * Form-style parameter string passed to the worker threads; submitRegistration replaces it
	 * with a fresh buffer on every submit.
	 */
	StringBuffer requestParams = null;
	
	DialogInterface.OnClickListener confirmListener = new ConfirmListener(this);
	DialogInterface.OnClickListener cancelListener = new CancelListener(this);

	Handler successHandler = new SuccessHandler(this);
	Handler errorHandler = new ErrorHandler(this);
	
	private void bindViews() {
		titleText = (TextView) findViewById(R.id.txtTitle);
		
		phoneText = (TextView) findViewById(R.id.txtRegisterPhoneNum);
		phoneText.setText(phoneNumber);
		
		codeEdit = (EditText) findViewById(R.id.edtValicode);
		passwordEdit = (EditText) findViewById(R.id.edtRegisterPassword);
		confirmEdit = (EditText) findViewById(R.id.edtConfirmPassword);
		
		submitButton = (Button) findViewById(R.id.btnRegister);
		
		if(pageMode == 1) {
			titleText.setText(R.string.user_register);
			submitButton.setText(R.string.user_register);
		} else if(pageMode == 2) {
			titleText.setText(R.string.change_password);
			submitButton.setText(R.string.change_password);
		} else {
			// An unknown mode, e.g. 0 when no extra was sent, is stored back as 1 so that
			// submitRegistration also takes the register branch.
			pageMode = 1;
			titleText.setText(R.string.user_register);
			submitButton.setText(R.string.user_register);
		}
		
	}
	
	// 保存登录信息
	final void saveLoginInfo(String openId, String userId) {
		JSONObject json = new JSONObject();
		try {
			json.put("KEY_OPENID", openId);
			json.put("KEY_USERID", userId);
			json.put("KEY_NICKNAME", openId);
			json.put("KEY_LOGIN_TIME", System.currentTimeMillis());
			json.put("KEY_LOGINTYPE", 3);
			SharedPrefs.a(Register.this, "KEY_LOGININFO", json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// 提交注册
	private void submitRegistration() {
		requestParams = new StringBuffer();
		
		// Password change sends smsCode first and the password as newPassword. Registration sends
		// it as password and adds smsCode last. Only the password is encoded with Uri.encode, e.g.
		// "a&b" becomes "a%26b", so it cannot split the field list.
		if(pageMode == 2) {
			dialogs.showProgressDialog(this, getString(R.string.progress_msg_changepassword));
			requestParams.append("smsCode=" + smsCode);
			requestParams.append("&openid=" + phoneNumber);
			requestParams.append("&newPassword=" + Uri.encode(password));
			requestParams.append("&loginType=3");
			String imei = DeviceInfo.c(this);
			String mac = DeviceInfo.b(this);
			requestParams.append("&deviceId=" + DeviceInfo.a(this));
			// When null, imei and mac are left out entirely rather than sent empty.
			if(imei != null) {
				requestParams.append("&imei=" + imei);
			}
			if(mac != null) {
				requestParams.append("&mac=" + mac.replace(":", ""));
			}
			requestParams.append("");
		} else {
			dialogs.showProgressDialog(this, getString(R.string.progress_msg_register));
			requestParams.append("openid=" + phoneNumber);
			requestParams.append("&password=" + Uri.encode(password));
			requestParams.append("&loginType=3");
			String imei = DeviceInfo.c(this);
			String mac = DeviceInfo.b(this);
			requestParams.append("&deviceId=" + DeviceInfo.a(this));
			if (imei != null) {
				requestParams.append("&imei=" + imei);
			}
			if (mac != null) {
				requestParams.append("&mac=" + mac.replace(":", ""));
			}
			requestParams.append("");
			requestParams.append("&smsCode=" + smsCode);
		}
		
		// 开启post线程
		new RegisterThread(this).start();
	}
	
	// 请求验证码
	final void requestVerifyCode() {
		// Precondition: requestParams must already exist, because this method adds to the buffer
		// without creating or clearing it.
		dialogs.showProgressDialog(this, getString(R.string.progress_msg_registerVERIFY));
		
		String imei = DeviceInfo.c(this);
		String mac = DeviceInfo.b(this);
		requestParams.append("deviceId=" + DeviceInfo.a(this));
		if (imei != null) {
			requestParams.append("&imei=" + imei);
		}
		if (mac != null) {
			requestParams.append("&mac=" + mac.replace(":", ""));
		}
		requestParams.append("");
		requestParams.append("&loginType=3");
		requestParams.append("&openid=" + phoneNumber);
		new VerifyCodeThread(this).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRegister:
			smsCode = codeEdit.getText().toString();
			password = passwordEdit.getText().toString();
			confirmPassword = confirmEdit.getText().toString();
			
			// Checks run in order and stop at the first failure: the code must be exactly 6
			// characters, the password at least 6, and the confirmation identical. For example, a
			// 5-character code shows the SMS-code prompt even when the passwords also differ.
			if(smsCode.length() != 6) {
				dialogs.createMessageDialog(this, getString(R.string.prompt_msg_register_smscode)).show();
				break;
			}
			if(password.length() < 6) {
				dialogs.createMessageDialog(this, getString(R.string.prompt_msg_register_password)).show();
				break;
			}
			if(!password.equals(confirmPassword)) {
				dialogs.createMessageDialog(this, getString(R.string.prompt_msg_register_confirm)).show();
				break;
			}
			
			// 提交注册
			submitRegistration();
			break;
		case R.id.btnBack:  //返回
			// Sends mode and phone back so RegisterIdentify reopens in the same mode with the
			// number filled in.
			startActivity(new Intent(this, RegisterIdentify.class)
										.putExtra("goto", pageMode)
										.putExtra("phone_number", phoneNumber));
			finish();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		
		pageMode = getIntent().getIntExtra("goto", 0);
		phoneNumber = getIntent().getStringExtra("phone_number");
		
		bindViews();
		dialogs = new DialogHelper();
	}
}
