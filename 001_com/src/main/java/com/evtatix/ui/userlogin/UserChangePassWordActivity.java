/*
 * Lets a signed-in user change the password. The old password, the new password and its
 * confirmation are checked locally, then sent with the cached token and user id to the server on a
 * worker thread. The result map and its parsed status code come back through changePwdHandler on
 * the main thread, which shows the server message, saves the new password after success, or clears
 * the stored login after -5 or -8. The fields odlepwd, setPsw and setPsw2 hold the last submitted
 * values, and setPsw is read again in the handler when the request succeeds.
 */
package com.evtatix.ui.userlogin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.evtatix.R;
import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.common.util.EventUtils;
import com.evtatix.common.util.Log;
import com.evtatix.common.util.StatusBarCompat;
import com.evtatix.net.ServerConnect;
import com.evtatix.tools.Cache;
import com.evtatix.tools.LogInDataUtils;
import com.evtatix.tools.Utils;
import com.evtatix.view.AppMessage;
import com.evtatix.view.LoginInputLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户修改密码页面
 */
public class UserChangePassWordActivity extends Activity implements View.OnClickListener
{
	/**
	 * Three inputs in order: the current password, the new password, and the new password
	 * repeated.
	 */
	LoginInputLayout edt_userPwd1, edt_userPwd2, edt_userPwd3;
	String odlepwd;
	String setPsw;
	String setPsw2;

	Button button_login;

	AppMessage appMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_change_pwd);
		StatusBarCompat.compat(this);

		appMsg = new AppMessage();
		initView();

		// PushAgent 注册推送服务
		PushAgent.getInstance(this.getApplicationContext()).onAppStart();

		//友盟 进入"修改密码"界面 统计事件
		EventUtils.saveEvent(getApplicationContext(), "EnterChangePasswordPage", null);
	}

	private void initView()
	{
		edt_userPwd1 = (LoginInputLayout) findViewById(R.id.edt_userPwd1);
		edt_userPwd2 = (LoginInputLayout) findViewById(R.id.edt_userPwd2);
		edt_userPwd3 = (LoginInputLayout) findViewById(R.id.edt_userPwd3);
		button_login = (Button) findViewById(R.id.button_login);
		TextView title_txt = (TextView) this.findViewById(R.id.title_txt);
		title_txt.setText(R.string.str_modify);

		this.findViewById(R.id.back_btn).setOnClickListener(this);// 绑定监听器
		button_login.setOnClickListener(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back_btn:// 返回按钮
			finish();
			break;
		case R.id.button_login:// 确定按钮
			odlepwd = edt_userPwd1.getText().toString();
			setPsw = edt_userPwd2.getText().toString();
			setPsw2 = edt_userPwd3.getText().toString();

			// The checks run in this order and stop at the first failure, each with its own
			// dialog; e.g. new "abc12" fails the length rule because 5 < 6, before the
			// confirmation is compared.
			if (odlepwd.equals(""))
			{
				appMsg.createDialog(UserChangePassWordActivity.this, getString(R.string.str_pwd_notnull)).show();
				return;
			}

			if (setPsw.length() < 6)
			{
				appMsg.createDialog(UserChangePassWordActivity.this, getString(R.string.str_pwd_length)).show();
				return;
			}

			if (!setPsw.equals(setPsw2))
			{
				appMsg.createDialog(UserChangePassWordActivity.this, getString(R.string.str_pwd_again_error)).show();
				return;
			}
			// A new password equal to the old one is refused even when all earlier checks pass.
			if (setPsw.equals(odlepwd))
			{
				appMsg.createDialog(UserChangePassWordActivity.this, getString(R.string.str_pwd_odle_again_error)).show();
				return;
			}

			// The progress dialog stays up until the handler receives the reply.
			appMsg.showProgress(this, getString(R.string.str_gettModifyPwd_ing));

			final Map<String, Object> params = new HashMap<String, Object>();
			params.put("token", Cache.getInstance().getToken(this));
			params.put("userId", Cache.getInstance().getUserId(this));
			params.put("password", odlepwd);
			params.put("newPassword", setPsw);
			params.put("time", DeviceInfoUtils.getSystemTime());

			new Thread(new Runnable()
			{
				// result starts as an empty map, so the handler still gets a map to read msg from
				// when the call throws before returning.
				Map<String, String> result = new HashMap<String, String>();
				// Obtained when the Runnable is built on the click thread, and sent exactly once
				// from the finally block.
				Message message = changePwdHandler.obtainMessage();

				@Override
				public void run()
				{
					try
					{
						ServerConnect connect = new ServerConnect();
						result = connect.modifyPassword(params);
						// A missing or empty status becomes -99999. A non-numeric status makes
						// Integer.valueOf throw, which the catch also turns into -99999, so both
						// land in the handler's default case.
						if (result.get("status") != null && !result.get("status").equals(""))
						{
							message.what = Integer.valueOf(result.get("status"));
						}
						else
						{
							message.what = -99999;
						}

					}
					catch (Exception e)
					{
						message.what = -99999;
					}
					finally
					{
						message.obj = result;
						changePwdHandler.sendMessage(message);
					}

				}
			}).start();

			break;
		}
	}

	@SuppressLint("HandlerLeak")
	Handler changePwdHandler = new Handler()
	{
		@Override
		public void handleMessage(final Message msg)
		{

			appMsg.cancelProgress();

			Map<String, String> results = (Map<String, String>) msg.obj;

			switch (msg.what)
			{
			case 1:
				// Stores the new password locally under the key "password" before showing the
				// server's message; the page closes only when that dialog's button is pressed.
				Utils.saveString(UserChangePassWordActivity.this, "password", setPsw);
				appMsg.createDialog(UserChangePassWordActivity.this, results.get("msg"), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						finish();
					}
				}).show();
				break;

			case 0:
				appMsg.createDialog(UserChangePassWordActivity.this, results.get("msg")).show();
				break;

			case -8:
			case -5:
				
				LogInDataUtils.showToast(UserChangePassWordActivity.this, results.get("msg"));

				Log.e("UserChangePassWordActivity", "UserChangePassWordActivity ---> 修改密码Button ---> modifyPassword 中接口返回 -5||-8");
				//自己主动清除存储用户信息
				LogInDataUtils.clearLoginUserInfo(UserChangePassWordActivity.this);

				break;
			default:
				// The default case covers -99999 and any unlisted status; with no server message,
				// it falls back to the generic IO error text.
				if((results.get("msg") == null) || (results.get("msg").equals("")))
				{
					LogInDataUtils.showToast(UserChangePassWordActivity.this, getString(R.string.ioerror));
				}
				else
				{
					LogInDataUtils.showToast(UserChangePassWordActivity.this, results.get("msg"));
				}

				break;

			}

			super.handleMessage(msg);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// A first press of Back closes the page directly; repeated key events from holding the key
		// go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
