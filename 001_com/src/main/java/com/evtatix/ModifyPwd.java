/*
 * Changes the account password. submitChange reads the three fields, checks the lengths and that
 * the new password matches its confirmation, and then builds a query in the reused params buffer.
 * The query holds the stored openid, the device identifiers and both passwords, and it is sent by
 * a ModifyPwdRequest thread. The openid comes from the KEY_LOGININFO JSON that LoginUserByPhone
 * saves.
 */
package com.evtatix;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evtatix.storage.SharedPrefs;
import com.evtatix.util.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPwd extends Activity implements View.OnClickListener {
	
	String TAG = ModifyPwd.class.getSimpleName();
	
	//新老密码
	EditText oldPasswordInput;
	EditText newPasswordInput;
	EditText confirmPasswordInput;
		
	//标题
	TextView titleView;
	
	String oldPassword;
	
	String newPassword;
	
	String confirmPassword;
	
	//对话框助手类 
    DialogHelper dialogHelper = null; 
    
    StringBuffer params = null;
    
    
    
    
	Handler handler = new ModifyPwdHandler(this);
	
	DialogInterface.OnClickListener dialogListener = new ModifyPwdDialogListener(this);
	

	@Override
	protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState); 
        
        setContentView(R.layout.modification_password);
        
        bindViews();
        
        dialogHelper = new DialogHelper(); 
        
        params = new StringBuffer();
        
    } 
	
	private void bindViews() {
    	
		titleView = (TextView)findViewById(R.id.title_text);
		titleView.setText(R.string.modify_password);
		
		oldPasswordInput = (EditText)findViewById(R.id.editText_old_password);
		newPasswordInput = (EditText)findViewById(R.id.editText_new_password);
		confirmPasswordInput = (EditText)findViewById(R.id.editText_confirm_password);
	}
	
	private void submitChange() {
		
		oldPassword = oldPasswordInput.getText().toString();
		newPassword = newPasswordInput.getText().toString();
		confirmPassword = confirmPasswordInput.getText().toString();
		
		// Old and new passwords each need at least 6 characters; the confirmation is checked only
		// by equality with the new one, so new "abcdef" with confirm "abcdeg" fails the second
		// check.
		if ((oldPassword.length() < 6) || (newPassword.length() < 6)) {
			
			dialogHelper.createMessageDialog(this, getString(R.string.password_format_invalid)).show();
			
		} else if (!newPassword.equals(confirmPassword)){
			
			dialogHelper.createMessageDialog(this, getString(R.string.password_not_equal)).show();
			
		} else {
			
			dialogHelper.showProgress(this, getString(R.string.committing));
			
			// Emptying the buffer keeps an earlier attempt's values out of this query.
			params.setLength(0);
			
			// If the stored info is not valid JSON or lacks KEY_OPENID, the exception is printed
			// and the query begins at &deviceId= with no openid.
			String loginInfo = SharedPrefs.getString(this, "KEY_LOGININFO");
			
			try {
				
				JSONObject jsonObject = new JSONObject(loginInfo);
				
				String openid = jsonObject.getString("KEY_OPENID");
				
				params.append("openid="+openid);
				
			} catch (JSONException e) {
				
				e.printStackTrace();
				
			}
			
			String imei = DeviceInfo.getImei(this);
			
			String mac = DeviceInfo.getMacAddress(this);
			
			params.append("&deviceId="+DeviceInfo.getDeviceId(this));
			
			if (imei != null) {
				params.append("&imei="+imei);
			}
			
			if (mac != null) {
				params.append("&mac="+mac.replace(":", ""));
			}
			
			params.append("&os=0");
			
			// Both passwords are URL-encoded, so & or = inside them cannot break the query.
			params.append("&password="+Uri.encode(oldPassword));
			
			params.append("&newPassword="+Uri.encode(newPassword));
			
			// The request receives only the activity; the query is left in params.
			new ModifyPwdRequest(this).start();
		
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.button_return:
			finish();
			break;
		
		case R.id.btn_modification_password:
			submitChange();
			break;
			
		default:
			break;
		}
	}

}
