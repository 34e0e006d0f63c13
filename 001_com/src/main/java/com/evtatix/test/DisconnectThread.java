package com.evtatix.test;

/**
 * 下线线程：按所选网络（0 CMCC，1 ChinaNet，2 ChinaUnicom，3 CMCC-EDU）在后台下线，结果交给界面的handler
 */
class DisconnectThread extends Thread {
	private final UploadActivity activity;
	private final int network;

	DisconnectThread(UploadActivity activity, int network) {
		this.activity = activity;
		this.network = network;
	}

	@Override
	public void run() {
		switch (network) {
		case 0:
			activity.logoffCmcc();
			break;
		case 1:
			activity.logoffCect();
			break;
		case 2:
			activity.logoffUnicom();
			break;
		case 3:
			activity.logoffEdu();
			break;
		}
	}
}
