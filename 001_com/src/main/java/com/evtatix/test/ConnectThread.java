package com.evtatix.test;

/**
 * 登录线程：按所选网络（0 CMCC，1 ChinaNet，2 ChinaUnicom，3 CMCC-EDU）在后台登录portal，结果交给界面的handler
 */
class ConnectThread extends Thread {
	private final UploadActivity activity;
	private final int network;

	ConnectThread(UploadActivity activity, int network) {
		this.activity = activity;
		this.network = network;
	}

	@Override
	public void run() {
		switch (network) {
		case 0:
			activity.loginCmcc();
			break;
		case 1:
			activity.loginCect();
			break;
		case 2:
			activity.loginUnicom();
			break;
		case 3:
			activity.loginEdu();
			break;
		}
	}
}
