package com.evtatix.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evtatix.R;

/**
 * 流量充值常见问题: the help page of the traffic tab.
 */
public class TrafficUserHelp extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_user_help);
		((TextView) findViewById(R.id.title_txt)).setText(R.string.traffic_user_help_title);
		findViewById(R.id.back_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			finish();
		}
	}
}
