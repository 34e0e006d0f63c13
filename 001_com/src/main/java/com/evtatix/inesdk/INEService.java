package com.evtatix.inesdk;

import android.content.Intent;
import android.net.VpnService;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.evtatix.inesdk.aidl.Config;
import com.evtatix.inesdk.aidl.IIneServiceCallback;
import com.evtatix.inesdk.utils.Logger;
import com.evtatix.inesdk.utils.ServiceConstants;

/**
 * INE流量服务, bound through IIneService: the VPN service that counts each app's traffic. It stands
 * in for the INE SDK's service: the VPN packet engine behind it (the tunnel that captures each
 * app's packets, counts them and drops a "REJECT" app's) is not built here, so this service opens
 * no tunnel, captures and blocks nothing. Flow reports reach it only through getFlowCallback(),
 * from whoever is handed that callback; it stores each for the configured user (a "REJECT" app's
 * report counts nothing) and passes it on to the registered callbacks.
 */
public class INEService extends VpnService {

	private static final String tag = "INEService";

	final RemoteCallbackList<IIneServiceCallback> callbacks = new RemoteCallbackList<IIneServiceCallback>();
	Config config = new Config();
	boolean running;
	private final INEServiceBinder binder = new INEServiceBinder(this);
	private final FlowRecorder flowRecorder = new FlowRecorder(this);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		running = true;
		Logger.debug(tag, "INE started");
		return START_STICKY;
	}

	/** The system binds the VPN itself; everyone else gets IIneService. */
	@Override
	public IBinder onBind(Intent intent) {
		if (intent != null && SERVICE_INTERFACE.equals(intent.getAction())) {
			return super.onBind(intent);
		}
		return binder;
	}

	/** Where a packet engine would report each app's traffic. */
	public IIneServiceCallback getFlowCallback() {
		return flowRecorder;
	}

	/** Passes a report on to every registered callback. */
	void broadcastFlow(String id, String appName, String packageName, String time, long mobileUp, long mobileDown,
			long wifiUp, long wifiDown) {
		int n = callbacks.beginBroadcast();
		for (int i = 0; i < n; i++) {
			try {
				callbacks.getBroadcastItem(i).onFlowReport(id, appName, packageName, time, mobileUp, mobileDown, wifiUp, wifiDown);
			} catch (RemoteException e) {
				Logger.debug(tag, "onFlowReport " + e);
			}
		}
		callbacks.finishBroadcast();
	}

	/** Passes a state change on to every registered callback. */
	void broadcastResult(int code, String message) {
		int n = callbacks.beginBroadcast();
		for (int i = 0; i < n; i++) {
			try {
				callbacks.getBroadcastItem(i).onResult(code, message);
			} catch (RemoteException e) {
				Logger.debug(tag, "onResult " + e);
			}
		}
		callbacks.finishBroadcast();
	}

	/** Stops counting, tells the callbacks and ends the service. */
	void stopINE() {
		running = false;
		broadcastResult(ServiceConstants.RESULT_STOPPED, "INE已停止");
		stopSelf();
	}

	@Override
	public void onDestroy() {
		running = false;
		callbacks.kill();
		super.onDestroy();
	}
}
