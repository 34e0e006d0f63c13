package com.selrarix.ui.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selrarix.ui.util.ScoreHelper;

/**
 * The score wall's rules.
 */
public class RouleActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String label = ScoreHelper.getInstance(this).getScoreLabel(this);
		TextView rules = new TextView(this);
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		rules.setPadding(padding, padding, padding, padding);
		rules.setText("1. 在积分墙中下载并安装应用，打开试玩后即可获得" + label + "。\n"
				+ "2. 同一应用只能获得一次" + label + "，卸载后重新安装不再获得。\n"
				+ "3. 部分应用需要再次打开体验，才能获得全部" + label + "。");
		ScrollView scroll = new ScrollView(this);
		scroll.addView(rules);
		setContentView(scroll);
	}
}
