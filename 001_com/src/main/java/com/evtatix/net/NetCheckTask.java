package com.evtatix.net;

import android.content.Context;

/**
 * 检查当前wifi能否上网（NetWorkConnect.testNetWorkConn在后台线程里运行）：能打开检测页时状态为1（上网成功），
 * 否则为3（无法上网）；之后放开ssid，下一次检查才能开始。
 */
class NetCheckTask implements Runnable {
	private final NetWorkConnect connect;

	NetCheckTask(NetWorkConnect connect, Context context) {
		this.connect = connect;
	}

	@Override
	public void run() {
		NetWorkConnect.setNetStatus(connect.isNetWorkConn() == 1 ? 1 : 3);
		NetWorkConnect.ssid = null;
	}
}
