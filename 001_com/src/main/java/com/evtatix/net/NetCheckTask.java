package com.evtatix.net;

import android.content.Context;

/**
 * 后台检查当前wifi能否上网：结果记入NetWorkConnect的网络状态（1 能上网，3 无法上网），检查完再放行下一次检查
 */
class NetCheckTask implements Runnable {
	private final NetWorkConnect connect;
	private final Context context;

	NetCheckTask(NetWorkConnect connect, Context context) {
		this.connect = connect;
		this.context = context;
	}

	@Override
	public void run() {
		NetWorkConnect.setNetStatus(connect.isNetWorkConn() == 1 ? 1 : 3);
		NetWorkConnect.ssid = null;
	}
}
