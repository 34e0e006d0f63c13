package com.evtatix.inesdk;

import com.evtatix.inesdk.aidl.IIneServiceCallback;
import com.evtatix.inesdk.utils.ServiceConstants;

/**
 * What the controller hears from INEService: each flow report adds to the traffic sent and
 * received so far, which goes to the caller's INECallback; so does the stop.
 */
public class INEFlowCallback extends IIneServiceCallback.Stub {

	private final INEControler controler;
	private long totalSent, totalReceived;

	public INEFlowCallback(INEControler controler) {
		this.controler = controler;
	}

	@Override
	public void onFlowReport(String id, String appName, String packageName, String time, long mobileUp, long mobileDown,
			long wifiUp, long wifiDown) {
		totalSent += mobileUp + wifiUp;
		totalReceived += mobileDown + wifiDown;
		if (controler.callback != null) {
			controler.callback.currentTotalTrafficData(totalSent, totalReceived);
		}
	}

	@Override
	public void onResult(int code, String message) {
		if (code == ServiceConstants.RESULT_STOPPED) {
			totalSent = 0;
			totalReceived = 0;
		}
		if (code == ServiceConstants.RESULT_STOPPED && controler.callback != null) {
			controler.callback.onStopSuccess();
		}
	}
}
