/*
 * Shows the about screen: a transparent status bar, a title set from a string resource and a back
 * button that closes the activity. On creation it also reports an app start to the Umeng push
 * agent and records an "EnterAboutWifiinPage" event.
 */
package com.evtatix.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.evtatix.R;
import com.evtatix.common.util.EventUtils;
import com.evtatix.common.util.StatusBarCompat;

/**
 * 关于界面
 * 
 */
public class AboutActivity extends Activity implements View.OnClickListener {
	private TextView title_txt = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// content is added.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_about);
		//设置透明状态栏
		StatusBarCompat.compat(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		this.title_txt = (TextView) this.findViewById(R.id.title_txt);
		this.title_txt.setText(getResources().getString(R.string.str_aboutwifiin));
		//友盟-统计应用启动数据
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		// 保存事件
		EventUtils.saveEvent(getApplicationContext(), "EnterAboutWifiinPage", null);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; any other view id falls through with no effect.
		switch (v.getId()) {
		case R.id.back_btn: {
			AboutActivity.this.finish();
			break;
		}	
		}
	}
	

}
