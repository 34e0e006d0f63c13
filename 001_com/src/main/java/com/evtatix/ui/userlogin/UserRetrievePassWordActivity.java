/*
 * Lets a user reset a forgotten password with an SMS code. Requesting a code validates the phone
 * number, then calls the server on a worker thread and passes the result to handler. A status of 1
 * there starts the shared countdown, which timerHandler reads every second to label and enable the
 * code button. Submitting validates the code and passwords, calls forgetPassword on another worker
 * thread, and handler2 opens the login screen on success.
 */
package com.evtatix.ui.userlogin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.evtatix.R;
import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.common.util.EventUtils;
import com.evtatix.common.util.Log;
import com.evtatix.common.util.StatusBarCompat;
import com.evtatix.net.ServerConnect;
import com.evtatix.timer.WiFiinCountDownTimer;
import com.evtatix.tools.LogInDataUtils;
import com.evtatix.tools.Utils;
import com.evtatix.view.AppMessage;
import com.evtatix.view.LoginInputLayout;

import java.util.HashMap;
import java.util.Map;

public class UserRetrievePassWordActivity extends Activity implements View.OnClickListener {
	String tag = "UserRetrievePassWord";
	Context mContext;
	Button  button_retrieve_pwd;//找回密码按钮
	Button get_verification_code_number;//获取验证码按钮
	/**
	 * Phone number read when a code is requested; it is also cached under "phonenumber".
	 */
	String phone_number;
	/**
	 * 验证码，密码，确认密码
	 */
	String smsCode,setPsw,setPsw_again;
	LoginInputLayout edt_user_phone,edt_user_phone_smsCode,edt_userPwd1,edt_userPwd2;
	/**
	 * Shown by each timer tick while the countdown is positive; nothing here hides it again.
	 */
	RelativeLayout register_relative2;
	AppMessage appMsg = null;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_retrieve_pwd);
		StatusBarCompat.compat(this);
		mContext = com.evtatix.ui.userlogin.UserRetrievePassWordActivity.this;
		appMsg = new AppMessage();
		initView();
		// Starts the once-per-second tick right away, so the button shows any countdown still
		// running in the shared WiFiinCountDownTimer instance.
		timerHandler.post(runnable);
		//初始化，激活应用
		PushAgent.getInstance(this.getApplicationContext()).onAppStart();
		//保存进入重置密码事件
		EventUtils.saveEvent(this.getApplicationContext(), "EnterFindPasswordPage", null);
	}

	private void initView() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		((TextView)findViewById(R.id.title_txt)).setText(R.string.str_getback);
		register_relative2= (RelativeLayout) findViewById(R.id.register_relative2);
		edt_user_phone= (LoginInputLayout) findViewById(R.id.edt_user_phone);
		edt_user_phone_smsCode= (LoginInputLayout) findViewById(R.id.edt_user_phone_smsCode);
		edt_userPwd1= (LoginInputLayout) findViewById(R.id.edt_userPwd1);
		edt_userPwd2= (LoginInputLayout) findViewById(R.id.edt_userPwd2);
		get_verification_code_number= (Button) findViewById(R.id.get_verification_code_number);
		button_retrieve_pwd= (Button) findViewById(R.id.button_retrieve_pwd);
		get_verification_code_number.setOnClickListener(this);
		button_retrieve_pwd.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	protected void onDestroy() {
		// Stops the self-reposting runnable and drops queued ticks; without this the loop keeps
		// running after the activity is gone.
		timerHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}



	@Override
	public void onClick(View v) {
        switch (v.getId()) { 
		/*返回上一界面*/
        case R.id.back_btn:
	          finish();
	         break;
	         /*获取验证码*/
        case R.id.get_verification_code_number:
        	// Disabled to block repeat taps while the request runs; every validation failure below
        	// turns it back on. The next timer tick also enables it again if no countdown is
        	// running.
        	get_verification_code_number.setClickable(false);//按钮不可点击
			phone_number = edt_user_phone.getText().toString();
	         if("".equals(phone_number)){
                 appMsg.createDialog(this, getString(R.string.str_phone_notnull)).show();
        		 get_verification_code_number.setClickable(true);
                 return;
	         }else if(phone_number.length()!=11){
	        	 appMsg.createDialog(this, getString(R.string.str_phone_length)).show();
	        	 get_verification_code_number.setClickable(true);
	        	 return;
	         }else{
                 appMsg.showProgress(this, getString(R.string.str_getSmsCode_ing));
                 final Map<String, Object> params = new HashMap<String, Object>();
                 params.put("purpose", 2);
                 params.put("openId", phone_number);
                 params.put("time", DeviceInfoUtils.getSystemTime());
                 // 将手机保存到缓存中
                 Utils.saveString(mContext, "phonenumber", phone_number);
                 appMsg.showProgress(this, getString(R.string.str_getSmsCode_ing));
                 // Network work runs off the UI thread. msg.what carries the server status and
                 // msg.obj its text, with -99999 when no status comes back or an exception occurs.
                 // A non-numeric status makes parseInt throw, so it also ends as -99999.
                 new Thread(){
                 	public void run() {
                 		Message msg=handler.obtainMessage();
                 		try {
                 			ServerConnect serverConnect = new ServerConnect();
                 			Map<String, String> map = serverConnect.getSmsCode(params);
                 			if(map!=null&&map.containsKey("status")){
                 				msg.what=Integer.parseInt(map.get("status"));
                 				if(map.containsKey("msg")){
                 					msg.obj=map.get("msg");
                 				}
                 			}else{
                 				msg.what=-99999;
                 				msg.obj=getString(R.string.str_getSmsCode_error);
                 			}
                 		}catch(Exception e){
                 			msg.what=-99999;
                 			msg.obj=getString(R.string.ioerror);
                 			Log.e(tag, e.toString());
                 		}finally{
                 			// Sent in finally, so the handler always runs and always dismisses the
                 			// progress dialog.
                 			handler.sendMessage(msg);
                 		}

                 	};
                 }.start();
	         }
	         break;
        case R.id.button_retrieve_pwd:
        	
        	EventUtils.saveEvent(this.getApplicationContext(), "ClickFindPasswordButton", null);
        	smsCode = edt_user_phone_smsCode.getText().toString();
 	        setPsw = edt_userPwd1.getText().toString();
 	        setPsw_again = edt_userPwd2.getText().toString();
 	        // Checks run in this order and stop at the first failure: code present, code exactly 6
 	        // characters, password at least 6 characters, then both passwords equal. For example,
 	        // a 5-character code "12345" shows str_smsCode_error.
 	        if("".equals(smsCode)){
                appMsg.createDialog(this, getString(R.string.str_smsCode_null)).show();
 	        	return;
 	        }else if(smsCode.length()!=6){
 	        	appMsg.createDialog(this, getString(R.string.str_smsCode_error)).show();
 	        	return;
 	        }else if(setPsw.length()<6){
 	        	appMsg.createDialog(this, getString(R.string.str_pwd_length)).show();
 	        	return;
 	        }else if(!setPsw.equals(setPsw_again)){
 	        	appMsg.createDialog(this, getString(R.string.str_pwd_again_error)).show();
 	        	return;
 	        }else{
 	        	  appMsg.showProgress(this, getString(R.string.str_gettModifyPwd_ing));
 	        	  final Map<String, Object> params = new HashMap<String, Object>();
                 // openId comes from LogInDataUtils, not from the phone field on this screen.
                 params.put("openId", LogInDataUtils.getPhoneNumber(mContext));
                 params.put("smsCode", smsCode);
                 params.put("newPassword", setPsw);
                 params.put("time", DeviceInfoUtils.getSystemTime());
 	        	  new Thread(){
 	        		  public void run() {
 	        			Message msg=handler2.obtainMessage();
 	        			// Every failure path puts a fresh map holding a "msg" entry here, so
 	        			// handler2 always gets a non-null map.
 	        			Map<String, String>map=new HashMap<String, String>();
 	        			try{
 	        				ServerConnect serverConnect = new ServerConnect();
 	        				map=serverConnect.forgetPassword(params);
 	        				if(map!=null&&map.containsKey("status")){
 	        					msg.what=Integer.parseInt(map.get("status"));
 	        				}else{
 	        					msg.what=-99999;
 	        					map=new HashMap<String, String>();
 	        					map.put("msg", getString(R.string.str_getModifyPwd_error));
 	        				}
 	        			}catch(Exception e){
 	        				map=new HashMap<String, String>();
 	        				msg.what=-99999;
 	        				map.put("msg", getString(R.string.ioerror));
 	        				Log.e(tag, e.toString());
 	        			}finally{
 	        				msg.obj=map;
 	        				handler2.sendMessage(msg);
 	        			}
 	        			
 	        		  }
 	        	  }.start();
 	        }
	    // The reset case has no break of its own and falls through to this branch, which only
	    // breaks.
	    default:
	         break; 
        } 
	}

	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			appMsg.cancelProgress();
			// For status 0 or 1, this text may be null if the server sent no "msg".
			String data = (String) msg.obj;
			// Any status other than 0, 1 or -99999 only dismisses the progress dialog; the next
			// timer tick re-enables the button if no countdown runs.
			switch(msg.what){
			case 0:
                 appMsg.createDialog(mContext,data).show();
				get_verification_code_number.setClickable(true);
				break;
			case 1:
				//发送成功，开始倒计时
                 WiFiinCountDownTimer.getInatnce().startCountDown();
                 // Removing the runnable before posting it keeps a single tick chain and updates
                 // the label at once instead of up to a second later.
                 timerHandler.removeCallbacks(runnable);
        		 timerHandler.post(runnable);
				break;
			case -99999://请求失败
				appMsg.createDialog(mContext,data).show();
				get_verification_code_number.setClickable(true);
				break;
				}
			super.handleMessage(msg);
			}
		};
		
	Handler timerHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Remaining seconds from the shared timer. For example, 45 shows "(45)秒后可以重新获取" and
			// keeps the button disabled.
			int    time=WiFiinCountDownTimer.getInatnce().getLeft();
			 if (time>0) {
				 register_relative2.setVisibility(View.VISIBLE);
				 get_verification_code_number.setClickable(false);//按钮不可点击
				 get_verification_code_number.setText("("+time+")"+"秒后可以重新获取");
			 }else{
				 get_verification_code_number.setText(R.string.str_getSmsCode);
				 get_verification_code_number.setClickable(true);//按钮可点击
			 }
		}
	};
	Runnable runnable=new Runnable() {
		@Override
		public void run() {
			// Schedules itself again before signalling the tick, so it repeats every 1000 ms until
			// onDestroy removes it.
			timerHandler.postDelayed(runnable, 1000);
			timerHandler.sendEmptyMessage(0);
		}
	};
	
	private Handler handler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			appMsg.cancelProgress();
			// The cast relies on the worker thread always putting a HashMap in msg.obj, which
			// every path does.
			Map<String, String> map=(HashMap<String, String>) msg.obj;
			Log.e(tag, "handler2接收到map"+map);
			switch (msg.what) {
			case 0:
				appMsg.createDialog(mContext,map.get("msg")).show();
				break;
			//跳转页面
			case 1:
				// On success, the server message is shown and also passed to the login screen as
				// "RetrievePasswordSuccess". finish() then removes this screen from the back
				// stack.
				Toast.makeText(mContext, map.get("msg"), Toast.LENGTH_LONG).show();
				Intent intent=new Intent(mContext,UserLogINActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("RetrievePasswordSuccess", map.get("msg"));
				intent.putExtras(bundle);
				startActivity(intent);    
				finish();
				break;
			case -99999:
             appMsg.createDialog(mContext,map.get("msg")).show();
				break;
			default:
				// Statuses that are not handled here get a generic unknown-code dialog.
				AppMessage.showUnknownStateCodeDialog(mContext);
				break;
			}
			super.handleMessage(msg);
		};
	};
    
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
  		boolean result;
  		// Only the first back press closes the screen; repeats from a held key go to the default
  		// handling.
  		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
  			finish();
  			result = true;
  		}else result = super.onKeyDown(keyCode, event);
  		return result;
  	}
}
