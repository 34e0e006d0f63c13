/*
 * Receives the SMS-login result that ConnectTask posts on this handler's thread and turns it into
 * a connector success or finish call. It also updates the stored SDK preferences.
 */
package com.evtatix.wifisdk.connect;

import android.os.Handler;
import android.os.Message;

import com.evtatix.demo.common.DebugLog;
import com.evtatix.wifisdk.tools.WiFiinPreferences;

class ConnectHandler extends Handler {
	final ConnectTask connectTask; 
	
	ConnectHandler(ConnectTask connectTask) {
		super();
		this.connectTask = connectTask;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// The only message ConnectTask sends has what 1, and its arg1 holds the code returned by
		// connectSmsAuth.
		case 1:
			int result = msg.arg1;
			DebugLog.logInfo(BusinessWifiConnector.logTag, "短信登录认证结果：" + result);
			// When the task has no callback, the result is only logged and neither connector path
			// runs.
			if (connectTask.callback != null) {
				// Only code 1005 leads to onAuthSuccess. Any other code clears "link_SDK_status"
				// and passes the code itself to finishConnect.
				if (result == 1005) {
					// For type 49999, the stored SMSAUTH_NEXTSTEP_APID value (0 if absent) is
					// copied into KEY_TESTMATCH_LOGIC before success is reported.
					if (connectTask.type == 49999) {
						WiFiinPreferences.setPreferenceInt(connectTask.context, "KEY_TESTMATCH_LOGIC",
								WiFiinPreferences.getPreferenceInt(connectTask.context, "SMSAUTH_NEXTSTEP_APID", 0));
					}
					connectTask.connector.onAuthSuccess(connectTask.sdk, connectTask.context, connectTask.ssid, connectTask.type, "", "");
				} else {
					WiFiinPreferences.setPreferenceString(connectTask.context, "link_SDK_status", "");
					connectTask.connector.finishConnect(connectTask.sdk, connectTask.context, connectTask.ssid, result, "", "");
				}
			}
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}

}
