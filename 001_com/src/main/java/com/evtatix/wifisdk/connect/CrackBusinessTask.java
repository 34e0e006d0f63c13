/*
 * Connects to one SSID in the background and reports the outcome through a CrackBusinessHandler on
 * the creating thread. A successful connection also stores the access point's MAC address and
 * updates the match status before the success code is sent.
 */
package com.evtatix.wifisdk.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.evtatix.wifisdk.connect.smscodeauth.BusinessWifiMatcher;
import com.evtatix.wifisdk.sdk.IWifiinCrackBusinessWifiCallback;

class CrackBusinessTask implements Runnable {
	final BusinessWifiConnector connector;
	final IWifiinCrackBusinessWifiCallback callback;  
	final Context context;
	final String ssid;
	
	private Handler handler;

	CrackBusinessTask(BusinessWifiConnector connector, IWifiinCrackBusinessWifiCallback callback, Context context, String ssid) {
		super();
		this.connector = connector;
		this.callback = callback;
		this.context = context;
		this.ssid = ssid;
		
		// The handler binds to the constructing thread's Looper, so that thread must have one.
		handler = new CrackBusinessHandler(this);
	}

	@Override
	public void run() {
		Message msg = handler.obtainMessage();
		WifiConnector wifiConnector = new WifiConnector();
		int conResult = wifiConnector.connect(context, ssid);
		// Only connect result 1007 counts as success and triggers the MAC save and match update,
		// followed by code 4097. Any other result sends 4098 with no side effects.
		if (conResult == 1007) {
			connector.saveApMacAddress(context);
			BusinessWifiMatcher wifiMatcher = new BusinessWifiMatcher();
			wifiMatcher.handleMatchStatus(context, ssid);
			msg.what = 4097;
			handler.sendMessage(msg);
		} else {
			msg.what = 4098;
			handler.sendMessage(msg);
		}
	}

}
