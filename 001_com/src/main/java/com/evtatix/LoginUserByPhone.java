/*
 * Signs a user in with an 11-digit phone number and a password. The login button validates both
 * fields, fills the params buffer with device identifiers and credentials, and starts a
 * LoginRequest thread. submitOpenIdLogin builds a similar query from the same phone value and
 * starts an OpenIdLoginRequest. saveLoginInfo writes the stored account state and clearUserState
 * resets it. onResume closes the screen once login info is stored.
 */
package com.evtatix;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.evtatix.storage.AppDataStore;
import com.evtatix.storage.SharedPrefs;
import com.evtatix.util.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUserByPhone extends Activity implements View.OnClickListener { 
	
	String TAG = LoginUserByPhone.class.getSimpleName();
	
	//手机号
	EditText phoneInput;
	
	//密码
	EditText passwordInput;
	
	//标题
	TextView titleView;
	
	//同意
	TextView agreementLink;
	
	//对话框助手类 
    DialogHelper dialogHelper = null; 
    
    //要传递的信息
    StringBuffer params = null;
    
    /**
     * Set only by submitPhoneLogin; submitOpenIdLogin reuses the last value as the openid.
     */
    String phone;
    
    String password;
    
    
    
    DialogInterface.OnClickListener positiveListener = new LoginPositiveListener(this);
    
    DialogInterface.OnClickListener negativeListener = new LoginNegativeListener(this);
    
    Handler loginHandler = new LoginHandler(this);
    
    Handler registerHandler = new RegisterHandler(this);
    
    @Override
	protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState); 
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.login_quick_phone);
        
        bindViews();
        
        dialogHelper = new DialogHelper(); 
        
        // Created once and reused by both submit paths; each one empties it with setLength(0)
        // before appending.
        params = new StringBuffer();
        
    } 
    
    @Override
    protected void onDestroy() { 
    	
    	super.onDestroy();
    	
    	// Releases the dialog helper and query buffer when the activity is destroyed.
    	dialogHelper = null;
    	
    	params = null;
    	
    }
    
    private void bindViews() {
    	
		titleView = (TextView)findViewById(R.id.title_text);
		titleView.setText(R.string.login);
		
		agreementLink = (TextView)findViewById(R.id.textView_agreement_traffic);
		agreementLink.setText(Html.fromHtml("<u>"+getString(R.string.agreement)+"</u>"));
		
		phoneInput = (EditText)findViewById(R.id.editText_phone);
		passwordInput = (EditText)findViewById(R.id.editText_password);
	}
    
    
    /**
     * 登陆保存登陆信息
     */
    final void saveLoginInfo(String openid,String userId){
		// Stores the session as JSON under KEY_LOGININFO: the openid doubles as nickname, the
		// login time is in epoch milliseconds, and the login type is 3, the same type the login
		// queries send. ModifyPwd and Orderdetail read this entry, and on a JSONException nothing
		// is written.
		JSONObject jsonObject = new JSONObject();
		try {
			
			jsonObject.put("KEY_OPENID", openid);
			jsonObject.put("KEY_USERID", userId);
			jsonObject.put("KEY_NICKNAME",openid);
			jsonObject.put("KEY_LOGIN_TIME", System.currentTimeMillis());
			jsonObject.put("KEY_LOGINTYPE",  3);
			SharedPrefs.putString(this,"KEY_LOGININFO", jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
    /**
     * 清除用户状态
     */
    final void clearUserState(){
		//清空
    	AppDataStore.getInstance(this).putString(
				"vipDailyRefresh", 
				"");
		
		//不是会员
		AppDataStore.getInstance(this).putBoolean(
				"isVIP",  
				false);
		
		//会员过期时间为空
		AppDataStore.getInstance(this).putString(
				"packageEnd", 
				"");
		
		//签到天数
		AppDataStore.getInstance(this).putString(
				"checkInDays", 
				"");
		
		//当天签到状态
		AppDataStore.getInstance(this).putString(
				"dailyCheckIn", 
				"");
		
		//本月签到完成状态
		AppDataStore.getInstance(this).putBoolean(
				"isMonthCheckInOK", 
				false);
		
    	// The AppDataStore writes above reset VIP and check-in state to false or empty strings;
    	// the recommender flag is the one value kept in SharedPrefs instead.
    	SharedPrefs.putBoolean(this, "hasRecommender", false);
	}
    
    /**
     * 手机和密码登陆
     */
    private void submitPhoneLogin() {
    	
    	// Field values are kept in members so submitOpenIdLogin can reuse phone later.
    	phone = phoneInput.getText().toString();
    	
    	password = passwordInput.getText().toString();
    	
    	// Checks run in order and stop at the first failure: empty phone, phone not exactly 11
    	// characters, empty password, then a password under 6 characters. Only input that passes
    	// all four builds a request.
    	if ("".equals(phone)) {
			
			dialogHelper.createMessageDialog(this, getString(R.string.mobile_num_empty)).show();
			
		} else if (phone.length() != 11) {
			
			dialogHelper.createMessageDialog(this, getString(R.string.mobile_num_invalid)).show();
			
		} else if ("".equals(password)){
			
			dialogHelper.createMessageDialog(this, getString(R.string.password_empty)).show();
		
		} else if (password.length() < 6) {
			
			dialogHelper.createMessageDialog(this, getString(R.string.password_invalid)).show();
			
		} else {
			
			dialogHelper.showProgress(this, getString(R.string.registering));
			
			// Emptying the buffer keeps values from an earlier attempt out of this query.
			params.setLength(0);
			
			String imei = DeviceInfo.getImei(this);
			
			String mac = DeviceInfo.getMacAddress(this);
			
			// imei and mac are appended only when available; colons are stripped from the MAC, so
			// a colon-separated address is sent as bare hex digits.
			params.append("deviceId="+DeviceInfo.getDeviceId(this));
			
			if (imei != null) {
				params.append("&imei="+imei);
			}
			
			if (mac != null) {
				params.append("&mac="+mac.replace(":", ""));
			}
			
			// Phone and password are URL-encoded, so characters such as & or = cannot split the
			// query.
			params.append("&openid="+Uri.encode(phone));
			params.append("&password="+Uri.encode(password));
			params.append("&loginType=3");
			params.append("&os=0");
			
			// LoginRequest receives only the activity; the query is left in params.
			new LoginRequest(this).start();
			
		} 
    }
    
    /**
     * openid登陆
     */
    final void submitOpenIdLogin() {
    	
    	// Builds the same device part of the query as submitPhoneLogin, but with no password, and
    	// uses the phone captured by the last submitPhoneLogin as the openid.
    	dialogHelper.showProgress(this, getString(R.string.quick_registering));
		
		params.setLength(0);
		
		String imei = DeviceInfo.getImei(this);
		
		String mac = DeviceInfo.getMacAddress(this);
		
		params.append("deviceId="+DeviceInfo.getDeviceId(this));
		
		if (imei != null) {
			params.append("&imei="+imei);
		}
		
		if (mac != null) {
			params.append("&mac="+mac.replace(":", ""));
		}
		
		params.append("&os=0");
		
		params.append("&loginType=3");
		params.append("&openid="+phone);
		
    	new OpenIdLoginRequest(this).start();
    }

	
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			break;
		
		case R.id.textView_forget_password:
			// This link and the agreement link both open RegisterIdentify and differ only in the
			// goto extra: 1 here and 2 for the agreement.
			startActivity(
					new Intent(
							this,
							RegisterIdentify.class)
					.putExtra(
							"goto", 
							1));
			break;
		
		case R.id.button_close:
			// The button with id button_close submits the phone login.
			submitPhoneLogin();
			break;
		
		case R.id.textView_agreement_traffic:
			startActivity(
					new Intent(
							this, 
							RegisterIdentify.class).putExtra(
									"goto", 
									2));
			break;
			
		default:
			break;
			
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		/**
		 * 已有登陆信息则关闭本页
		 */

		String zhanghao = SharedPrefs.getString(this, "KEY_LOGININFO");
		AppLog.d(TAG,"读取到本地zhanghao"+zhanghao);
		// Once KEY_LOGININFO holds a non-empty value, this screen finishes whenever it resumes.
		if(!"".equals(zhanghao)){
			finish();
		}
	}
}
