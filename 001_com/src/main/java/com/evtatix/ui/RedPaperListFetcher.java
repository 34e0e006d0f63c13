package com.evtatix.ui;

import android.os.Message;

import com.evtatix.entity.ServiceData;
import com.evtatix.net.ServerConnect;

import java.util.Map;

/**
 * 取一页红包，结果交给getRedPaperListHandler：1 有数据（obj 为 ServiceData），0 没有数据或被拒绝，-1 网络错误
 */
class RedPaperListFetcher extends Thread {
	private final RedPaperActivity2 activity;
	private final Map<String, Object> params;

	RedPaperListFetcher(RedPaperActivity2 activity, Map<String, Object> params) {
		this.activity = activity;
		this.params = params;
	}

	@Override
	public void run() {
		Message msg = activity.getRedPaperListHandler.obtainMessage();
		try {
			ServiceData data = new ServerConnect().getRedPaperList(params);
			if (data == null) {
				msg.what = -1;
			} else if (data.getStatus() == 1) {
				msg.what = 1;
				msg.obj = data;
			} else {
				msg.what = 0;
			}
		} catch (Exception e) {
			msg.what = -1;
		}
		activity.getRedPaperListHandler.sendMessage(msg);
	}
}
