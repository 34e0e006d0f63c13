/*
 * Listens for the broadcast action com.evtatix.action.startService and starts ScanWiFiService with
 * an explicit intent that carries its own action and package. Intents with any other action are
 * ignored.
 */
package com.evtatix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evtatix.controller.ScanWiFiService;

public class StartServiceReciver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if(intent.getAction().equals("com.evtatix.action.startService")){
            // 启动Service
            Intent startIntent = new Intent(context, ScanWiFiService.class);
            startIntent.setAction("com.android.wifiin.ScanWiFiService");
            startIntent.setPackage("com.evtatix");
            context.startService(startIntent);
        }
    }

}
