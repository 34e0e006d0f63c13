/*
 * First step of sign-up or password change: checks the phone number and, in register mode, the
 * agreement checkbox, then requests an SMS code on SubmitPhoneThread. The mode from the "goto"
 * extra sets the title, whether the agreement section shows, and the purpose value sent. Mode 1 is
 * register, mode 2 is password change, and any other value becomes 1. A CheckRunnable is posted on
 * uiHandler at creation and removed in onDestroy.
 */
package com.evtatix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtatix.e.DeviceInfo;

// 验证码界面，注册、修改密码一起的UI，根据不同模式动态控制
public class RegisterIdentify extends Activity implements View.OnClickListener {
	String logTag = "RegisterIdentify";
	TextView tipText, titleText;
	EditText phoneEdit;
	Button nextButton;
	
	private LinearLayout agreementLayout;
	private TextView protocolText;
	private CheckBox agreeCheckBox;
	
	int pageMode = 0;    //页面模式：1为注册，2为修改密码，决定title文字
	
	DialogHelper dialogs = null;
	String phoneNumber;
	StringBuffer requestParams = null;
	
	Handler resultHandler = new ResultHandler(this);
	Handler uiHandler = new UiHandler(this);
	Runnable checkRunnable = new CheckRunnable(this);
	
	// 提交手机号码
	private void submitPhone() {
		// Each failing check below turns the button back on before returning; on success it stays
		// off while the request runs.
		nextButton.setClickable(false); //点下一步按钮后，再按无效果 防止两次获取验证码

		// 注册模式下，如果没有同意用户协议，就要弹出窗口提示
		if(pageMode == 1 && !agreeCheckBox.isChecked()) {
			dialogs.createMessageDialog(this, getString(R.string.prompt_msg_register_noagree)).show();
			nextButton.setClickable(true);
			return;
		}
		
		// 填写的手机号码非法，弹出窗口提示
		phoneNumber = phoneEdit.getText().toString();
		if("".equals(phoneNumber)) {
			dialogs.createMessageDialog(this, getString(R.string.prompt_msg_register_no_phone)).show();  //提示请输入手机号
			nextButton.setClickable(true); //无操作后可以继续点下一步按钮
			return;
		}
		// Only the length is checked, with no digit test: exactly 11 characters pass, and a
		// 10-character entry is rejected.
		if(phoneNumber.length() != 11) {
			dialogs.createMessageDialog(this, getString(R.string.prompt_msg_register_phone)).show(); //手机号长度不对
			nextButton.setClickable(true); //无操作后可以继续点下一步按钮
			return;
		}
		
		// 组装请求信息，以便请求验证码
		requestParams = new StringBuffer();
		String imei = DeviceInfo.c(this);
		String mac = DeviceInfo.b(this);
		requestParams.append("deviceId=" + DeviceInfo.a(this)); 
		if (imei != null) {
			requestParams.append("&imei=" + imei);
		}
		if (mac != null) {
			requestParams.append("&mac=" + mac.replace(":", ""));
		}
		requestParams.append("&loginType=3");
		requestParams.append("");
		// purpose is -1 for a password change and 1 for registration.
		requestParams.append("&purpose=" + (pageMode == 2 ? -1 : 1));
		requestParams.append("&openid=" + phoneNumber);
		dialogs.showProgressDialog(this, getString(R.string.progress_msg_smscode));
		
		// 开启请求验证码的线程
		new SubmitPhoneThread(this).start();
	}
	
	// 初始化UI界面
	private void initViews(int mode) {
		titleText = (TextView) findViewById(R.id.txtTitle);
		
		phoneEdit = (EditText) findViewById(R.id.edtRegisterPhoneNum);
		phoneEdit.setText(phoneNumber);
		
		agreementLayout = (LinearLayout) findViewById(R.id.linProtol);
		
		if(mode == 1) {
			titleText.setText(R.string.user_register);
		} else if(mode == 2) {
			titleText.setText(R.string.change_password);
		} else {
			// Also writes 1 back to pageMode, so submitPhone treats an unknown mode as
			// registration and checks the agreement box.
			mode = pageMode = 1;
			titleText.setText(R.string.user_register);  //默认标题为注册
		}
		
		// 注册模式下要显示用户协议
		if(mode == 1) {
			// 显示用户协议
			agreementLayout.setVisibility(View.VISIBLE);
			
			// 同意用户协议的复选框
			agreeCheckBox = (CheckBox) findViewById(R.id.agreeProtol);
			
			// 查看用户协议
			protocolText = (TextView) findViewById(R.id.btnProtol);
			protocolText.setOnClickListener(this);
		} else {
			agreementLayout.setVisibility(View.GONE);
		}
		
		tipText = (TextView) findViewById(R.id.txtValiCodeHint);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btnBack:   //返回
			finish();
			break;
		case R.id.btnNext:
			submitPhone(); //提交手机号码
			break;
		case R.id.btnProtol:
			// 跳转到查看用户协议
			startActivity(new Intent(this, UserProtol.class));
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_identify);
		
		pageMode = getIntent().getIntExtra("goto", 0); //获取跳转过来携带的参数
		phoneNumber = getIntent().getStringExtra("phone_number");//获取跳转过来携带的手机号
		
		initViews(pageMode);//初始化UI界面
		dialogs = new DialogHelper();
		
		nextButton = (Button)findViewById(R.id.btnNext);
		
		// Runs the check through the UI-thread handler; onDestroy removes it so it does not fire
		// after the activity is gone.
		uiHandler.post(checkRunnable);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		uiHandler.removeCallbacks(checkRunnable);
	}
}
