/*
 * Shows the phone number stored in StatusData for the current user and offers a button to change
 * it. The number is read again in every onResume, so coming back from ChangeNumberActivity shows
 * the updated value. Opening the page is also recorded as an analytics event.
 */
package com.evtatix.ui.userlogin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.evtatix.R;
import com.evtatix.common.util.EventUtils;
import com.evtatix.common.util.Log;
import com.evtatix.common.util.StatusBarCompat;
import com.evtatix.entity.StatusData;

/**
 * 显示(我关联的)手机号码Activity
 */
public class ShowChangeNumberActivity extends Activity implements View.OnClickListener
{
	private String tag = ShowChangeNumberActivity.class.getSimpleName();

	//手机号码View
	private TextView phoneNumberView = null;
	private StatusData data = null;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		super.setContentView(R.layout.layout_show_change_number_activity);
		StatusBarCompat.compat(this);

		// PushAgent 注册推送服务
		PushAgent.getInstance(this.getApplicationContext()).onAppStart();

		//初始化标题栏
		TextView title_txt = (TextView) this.findViewById(R.id.title_txt);
		title_txt.setText(R.string.str_change_bind);
		this.findViewById(R.id.back_btn).setOnClickListener(this);

		//友盟 进入"更换手机号" 统计事件
		EventUtils.saveEvent(getApplicationContext(), "EnterChangePhonePage", null);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The instance is read each time the page becomes visible rather than once in onCreate, so
		// changes made on the next page are picked up.
		data = StatusData.getInstance(this);
		initViewComponent();
		Log.i(tag, "phoneNumber:" + data.getPHONE());
	}

	/**
	 * 初始化视觉组件
	 * 
	 */
	public void initViewComponent()
	{
		this.phoneNumberView = (TextView) this.findViewById(R.id.phoneNumberView);
		this.phoneNumberView.setText(data.getPHONE());
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{

		case R.id.back_btn:
			finish();
			break;
		// Opens the page that changes the bound number; this page stays underneath it.
		case R.id.to_change_number_btn:
			this.startActivity(new Intent(this, ChangeNumberActivity.class));
			break;

		default:
			break;
		}
	}
}
