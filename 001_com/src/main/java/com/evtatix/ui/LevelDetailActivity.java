/*
 * Shows the user's id, current level, next level and progress toward the next level. The values
 * come from stored integers (level, nextExp, currentExp, lvminexp) read through Utils.queryInt,
 * and a web page with level help fills the rest of the screen. onCreate runs initView before
 * initDate, because initDate writes into the views initView looks up.
 */
package com.evtatix.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.evtatix.R;
import com.evtatix.common.util.EventUtils;
import com.evtatix.common.util.Log;
import com.evtatix.common.util.StatusBarCompat;
import com.evtatix.tools.Cache;
import com.evtatix.tools.Utils;

public class LevelDetailActivity extends Activity implements View.OnClickListener {
	private TextView myid;
	private TextView current_lv;
	private TextView target_lv;
	private TextView lv_exp;
	private ImageView lvprogres_center;

	String tag = "LevelDetailActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_leveldetail);
        StatusBarCompat.compat(this);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		initView();
		initDate();
		EventUtils.saveEvent(this.getApplicationContext(), "EnterLevelPage", null);
	}

	/**
	 * Progress is measured within the current level. x is the experience earned since the level's
	 * minimum, and y is the experience the level spans. The bar is a fixed 130 dp track, and the
	 * inner image gets the share x/y of it.
	 */
	private void initDate() {
		int levelid = Utils.queryInt(this, "level");
		int nextexp = Utils.queryInt(this, "nextExp");
		int currentexp = Utils.queryInt(this, "currentExp");
		int lvminexp = Utils.queryInt(this, "lvminexp");

		int userid = Cache.getInstance().getUserId(this);
		if (userid > 0) {
			// A user id of 0 or below is shown as "--".
			myid.setText(userid + "");
		} else {
			myid.setText("--");
		}

		current_lv.setText("" + levelid);
		target_lv.setText("" + (levelid + 1));
		int x = currentexp - lvminexp;
		Log.e(tag, "currentexp:" + currentexp + " -  lvMinExp:" + lvminexp
				+ "  =" + x);
		int y = nextexp - lvminexp;
		Log.e(tag, "nextexp:" + nextexp + " -  lvMinExp:" + lvminexp + "  =" + y);
		lv_exp.setText(x + "/" + y);
		// The y > 0 check skips the resize when nextExp is not above lvminexp, which would
		// otherwise divide by zero.
		if (y > 0) {
			// Multiplying before dividing keeps integer precision. With currentExp 150, lvminexp
			// 100 and nextExp 300, x is 50 and y is 200. If dip2px returns 260, the width is
			// 50*260/200 = 65, whereas 50/200 alone would be 0.
			int with = (x * Utils.dip2px(this, 130)) / y;
			Log.e(tag, "进度条的宽是：" + with);
			ViewGroup.LayoutParams params = lvprogres_center.getLayoutParams();
			params.width = with;
			lvprogres_center.setLayoutParams(params);
		}
	}

	private void initView() {
		TextView title_txt = (TextView) findViewById(R.id.title_txt);
		title_txt.setText(getString(R.string.levelDetail_title));
		findViewById(R.id.back_btn).setOnClickListener(this);
		myid = (TextView) findViewById(R.id.myid);
		current_lv = (TextView) findViewById(R.id.current_lv);
		target_lv = (TextView) findViewById(R.id.target_lv);
		lv_exp = (TextView) findViewById(R.id.lv_exp);
		lvprogres_center = (ImageView) findViewById(R.id.lvprogres_center);
		WebView helpweb = (WebView) findViewById(R.id.togetpoints_wv);
		helpweb.loadUrl("http://ws.portal.example/goodsdesc/experience/grade_android/index.html");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onEvent(LevelDetailActivity.this, "EnterPointDetail");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}
}
