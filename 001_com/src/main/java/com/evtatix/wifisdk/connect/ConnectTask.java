/*
 * Runs SMS-code authentication through the connector on whatever thread calls run(). It hands the
 * integer result to a ConnectHandler, which acts on it on the thread that built this task. All
 * inputs are captured in final fields, so the handler reads the same values the request used.
 */
package com.evtatix.wifisdk.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.evtatix.wifisdk.sdk.IWifiinWifiCallback;

class ConnectTask implements Runnable {
	final BusinessWifiConnector connector; 
	final IWifiinWifiCallback callback;
	final int type;
	final Context context;
	final SDK sdk;
	final String ssid;
	final String account;
	final String ticket;
	final String token; 

	private Handler handler;
	
	ConnectTask(BusinessWifiConnector connector, IWifiinWifiCallback callback, int type, Context context, SDK sdk,
			String ssid, String account, String ticket, String token) {
		super();
		this.connector = connector; 
		this.callback = callback;
		this.type = type;
		this.context = context;
		this.sdk = sdk;
		this.ssid = ssid;
		this.account = account;
		this.ticket = ticket;
		this.token = token;
		
		// The no-argument Handler constructor binds to the constructing thread's Looper. The task
		// must therefore be created on a Looper thread, while run() may execute on a worker
		// thread.
		handler = new ConnectHandler(this);
	}

	@Override
	public void run() {
		int result = connector.connectSmsAuth(context, account, type, ssid, ticket, token, callback);
		// what is set to 1 because that is the only case ConnectHandler acts on.
		Message msg = handler.obtainMessage();
		msg.what = 1;
		msg.arg1 = result;
		handler.sendMessage(msg);
	}

}
