/*
 * Listens for supplicant and network state broadcasts while a WifiJoinTask runs. What it sees is
 * written into the task's resultCode and stateChanged fields, which waitForConnection polls from
 * the task's own thread.
 */
package com.evtatix.wifisdk.connect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.evtatix.wifisdk.tools.Log;

/**
 * WIFI状态监听器，根据接收到的状态变更事件进行相应处理
 * 
 */

class JoinStateReceiver extends BroadcastReceiver {
    final WifiJoinTask owner;

    JoinStateReceiver(WifiJoinTask owner) {
        super();
        this.owner = owner;
    }

    /**
     * 接收到广播时的处理方法
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
            // 判断WIFI热点密码是否错误
            int suppError = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 10);
            if (suppError == 1) {
                Log.i(WifiShareController.logTag, "========密码错误=======");
                owner.resultCode = -2;
                owner.stateChanged = true;
            }
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            NetworkInfo networkInfo = (NetworkInfo) intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) { // 已连接上指定的WIFI
                WifiInfo info = owner.wifiManager.getConnectionInfo();
                if (null != info && null != info.getSSID()) {
                    // getSSID can wrap the name in double quotes, so they are stripped before
                    // comparing with the plain ssid. A connection to any other network leaves the
                    // task's fields untouched.
                    String conSsid = info.getSSID().replace("\"", "");
                    if (owner.ssid.equals(conSsid)) {
                        owner.resultCode = 1;
                        owner.stateChanged = true;
                    }
                }
            }
        }
    }
}
