/*
 * Collects a goods remark from the user and returns it to the calling activity. The incoming
 * "hremark" extra becomes the input's hint. When that hint mentions 手机, the stored phone number is
 * pre-filled. Confirming a non-blank entry finishes with result code 2 and the text in a bundle.
 */
package com.evtatix.ui.goods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.evtatix.R;
import com.evtatix.common.util.EventUtils;
import com.evtatix.common.util.Log;
import com.evtatix.entity.StatusData;
import com.evtatix.tools.LogInDataUtils;

public class RemarkInputActivity extends Activity implements View.OnClickListener{

	private TextView title;
	private EditText remark;
	private String tag = "RemarkInputActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_convertlist_buygoods_remark);

		title = (TextView) findViewById(R.id.title_txt);
		remark = (EditText) findViewById(R.id.remark);

		title.setText(getString(R.string.str_goods_remark));
		findViewById(R.id.back_btn).setOnClickListener(this);

		//获取备注信息
		Intent intent = getIntent();
		// The caller's remark is shown only as a hint, so it is never returned unless the user
		// types it.
		String remarkInfo = intent.getStringExtra("hremark");
		remark.setHint(remarkInfo);
		// Pre-filling depends on the hint containing 手机, so hints without that word leave the
		// field empty. A null or empty stored phone also leaves it empty.
		if (remarkInfo != null && remarkInfo.contains("手机")) {
			Log.e(tag, " remarkInfo:" + remarkInfo);
			String phone = StatusData.getInstance(this).getPHONE();
			Log.i(tag, " phone2拿到手机号了吗？ " + phone);
			// 加载手机号
			if(phone != null && !"".equals(phone)){
				remark.setText(phone);
			}
		}


		// 友盟推送
		PushAgent.getInstance(this.getApplicationContext()).onAppStart();
		//友盟统计
		EventUtils.saveEvent(this.getApplicationContext(), "EnterGoodsNotesPage", null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		//返回备注
		case R.id.remark_confirm_bt:
			// The entry is trimmed before the check, so whitespace-only input counts as blank and
			// shows the toast instead of closing the page.
			if(!"".equals(remark.getText().toString().trim()) && remark.getText() != null){
				Intent remarkOut = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("remark", remark.getText().toString().trim());
				// Callers read the text from the "map" bundle extra under key "remark", with
				// result code 2.
				remarkOut.putExtra("map", bundle);
				this.setResult(2, remarkOut);
				finish();
			}else{
				LogInDataUtils.showToast(getApplicationContext(), getString(R.string.str_remarkInput_toast_1));
			}
			break;
		default:
			break;
		}
	}

}
