package com.evtatix.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.evtatix.R;
import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.common.util.Log;
import com.evtatix.common.util.StatusBarCompat;
import com.evtatix.entity.WiFiinMessage;
import com.evtatix.net.ServerConnect;
import com.evtatix.tools.Cache;

import java.util.HashMap;
import java.util.Map;

/**
 * 一条消息的详情：extra WiFiinMessage 为消息，pos 为它在消息列表中的位置。
 * 未读的消息告诉服务器已读；返回时带回 pos，消息中心把这一条标为已读。
 */
public class MessageDetailActivity extends Activity {
	private final String tag = "MessageDetailActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_detail);
		StatusBarCompat.compat(this);
		((TextView) findViewById(R.id.title_txt)).setText(R.string.str_messageDetail);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WiFiinMessage message = (WiFiinMessage) getIntent().getSerializableExtra("WiFiinMessage");
		if (message != null) {
			((TextView) findViewById(R.id.message_detail_title)).setText(message.getTitle());
			((TextView) findViewById(R.id.message_detail_time)).setText(message.getCreatedTime());
			((TextView) findViewById(R.id.message_detail_content)).setText(message.getContent());
			if (message.getRead() != 1) {
				notifyRead(message.getMessageId());
			}
		}
		// Any result code but RESULT_OK marks the message read in the list.
		Intent data = new Intent();
		data.putExtra("pos", getIntent().getIntExtra("pos", -1));
		setResult(RESULT_FIRST_USER, data);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
	}

	private void notifyRead(int messageId) {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", Cache.getInstance().getUserId(this));
		params.put("token", Cache.getInstance().getToken(this));
		params.put("messageId", messageId);
		params.put("time", DeviceInfoUtils.getSystemTime());
		new Thread() {
			@Override
			public void run() {
				Log.i(tag, "消息已读：" + new ServerConnect().retriveNotify(params));
			}
		}.start();
	}
}
