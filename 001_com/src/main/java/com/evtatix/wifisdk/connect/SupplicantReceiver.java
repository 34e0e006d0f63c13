/*
 * Watches supplicant and network state broadcasts for one SSID and flags the owning WifiConnector.
 * isConnAp becomes true when the device connects to that SSID and also when an authentication
 * error arrives. In the error case connectErrorCode is additionally set to -2. isConnAp on its own
 * therefore shows only that one of the two events occurred.
 */
package com.evtatix.wifisdk.connect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.evtatix.wifisdk.tools.Log;

class SupplicantReceiver extends BroadcastReceiver {
    /**
     * Kept from the constructor and used for getSystemService in place of the context passed to
     * onReceive.
     */
    private Context context = null;

    final WifiConnector owner;

    private String ssid = "";

    public SupplicantReceiver(WifiConnector owner, Context context, String ssid) {
        super();
        this.owner = owner;
        this.context = context;
        this.ssid = ssid;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            NetworkInfo info = (NetworkInfo) intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (null != info && info.getState() == NetworkInfo.State.CONNECTED) {
                WifiManager mWifiManager =
                        (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
                if (null != mWifiManager) {
                    WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
                    if (null != mWifiInfo && null != mWifiInfo.getSSID()) {
                        // Quotes that getSSID may add around the name are removed, so the
                        // comparison is against the plain SSID held in this.ssid.
                        String ssid = mWifiInfo.getSSID().replace("\"", "");
                        if (ssid.equals(this.ssid)) {
                            owner.isConnAp = true;
                        }
                    }
                }
            }
        } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
            // 判断WIFI热点密码是否错误
            int suppError = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 10);
            // 1 is WifiManager.ERROR_AUTHENTICATING. The default 10 only stops a missing extra
            // from matching.
            if (suppError == 1) {
                Log.i(WifiConnector.logTag, "========密码错误=======");
                owner.connectErrorCode = -2;
                owner.isConnAp = true;
            }

        }
    }
}
