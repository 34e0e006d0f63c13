/*
 * Turns the online-check result broadcast into a wifiinCheckResult upload carrying the ssid and
 * wifi type. A result of realsuccess uploads 1 and realfail uploads 0, both matched ignoring case;
 * any other result uploads nothing.
 */
package com.evtatix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evtatix.tools.Utils;

public class ShareDreamCheckResultReciver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action.equals("com.evtatix.action.shareDreamCheckResult")){
			String onlineStatus = intent.getStringExtra("onlineResult");
			String ssid =  intent.getStringExtra("ssid");
			String wifitype =  intent.getStringExtra("wifitype");
			if(onlineStatus.equalsIgnoreCase("realsuccess")){       
				Utils.uploadShareDreamEvent(context, "wifiinCheckResult", ssid, wifitype, 1, null);
			}else if(onlineStatus.equalsIgnoreCase("realfail")){
				Utils.uploadShareDreamEvent(context, "wifiinCheckResult", ssid, wifitype, 0, null);
			}
		}
	}

}
