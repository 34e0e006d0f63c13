package com.evtatix.ui;

import android.os.Message;

import com.evtatix.entity.ServiceData;
import com.evtatix.net.ServerConnect;

import java.util.Map;

/**
 * 兑换一个红包，结果交给convertRedPaperHandler：what 为服务器的状态（-1 网络错误），obj 为 ServiceData，
 * arg1 为列表中红包的位置（-1 为输入的兑换码）
 */
class ConvertRedPaperTask extends Thread {
	private final RedPaperActivity2 activity;
	private final Map<String, Object> params;
	private final int index;

	ConvertRedPaperTask(RedPaperActivity2 activity, Map<String, Object> params, int index) {
		this.activity = activity;
		this.params = params;
		this.index = index;
	}

	@Override
	public void run() {
		Message msg = activity.convertRedPaperHandler.obtainMessage();
		msg.arg1 = index;
		try {
			ServiceData data = new ServerConnect().convertRedPaper(params);
			msg.what = data == null ? -1 : data.getStatus();
			msg.obj = data;
		} catch (Exception e) {
			msg.what = -1;
		}
		activity.convertRedPaperHandler.sendMessage(msg);
	}
}
