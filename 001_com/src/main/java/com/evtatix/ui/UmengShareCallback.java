package com.evtatix.ui;

import android.os.Message;

import com.evtatix.net.ServerConnect;
import com.evtatix.tools.ShareUtils;

import java.util.Map;

/**
 * 红包分享成功后向服务器上报，服务器的状态交给umengShareHandler（0 为没有回应）
 */
class UmengShareCallback implements ShareUtils.UMShareCallBack {
	private final RedPaperActivity2 activity;

	UmengShareCallback(RedPaperActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void share(final Map<String, Object> params) {
		new Thread() {
			@Override
			public void run() {
				Message msg = activity.umengShareHandler.obtainMessage();
				try {
					Map<String, String> result = new ServerConnect().share(params);
					msg.what = result.containsKey("status") ? Integer.parseInt(result.get("status")) : 0;
					msg.obj = result.get("msg");
				} catch (Exception e) {
					msg.what = 0;
				}
				activity.umengShareHandler.sendMessage(msg);
			}
		}.start();
	}
}
