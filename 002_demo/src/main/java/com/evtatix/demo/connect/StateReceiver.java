/*
 * Broadcast receiver that sets WifiConnector.isConnAp once Wi-Fi reports a CONNECTED state on the
 * target SSID. connectToHotspot registers it before enabling the network and polls that flag.
 * onReceive only ever sets the flag to true, and the flag is never reset here, so a reused
 * connector keeps it set. The receiver listens for the action that registerStateReceiver's
 * "android.net.wifi.STATE_CHANGE" string names.
 */
package com.evtatix.demo.connect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

class StateReceiver extends BroadcastReceiver {
    final WifiConnector connector;
    private Context context = null;
    private String ssid = "";

    public StateReceiver(WifiConnector outerInstance, Context context,
            String ssid) {
        super();
        this.connector = outerInstance;
        this.context = context;
        this.ssid = ssid;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            NetworkInfo ifo = (NetworkInfo) intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            NetworkInfo.State state = ifo.getState();
            // Uses the context given to the constructor, not the one passed in with the broadcast.
            WifiManager mWifiManager = (WifiManager) this.context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo winfo = mWifiManager.getConnectionInfo();
            if (state == NetworkInfo.State.CONNECTED && winfo != null
                    && winfo.getSSID() != null) {
                // getSSID can return the name wrapped in double quotes, so quotes are removed
                // before comparing with the plain ssid passed to the constructor.
                String Ssid = winfo.getSSID().replace("\"", "");
                if (Ssid.equals(ssid)) {
                    connector.isConnAp = true;
                }
            }
        }
    }
}
