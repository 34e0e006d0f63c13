package com.evtatix.wifisdk.sdk;

import com.evtatix.demo.entity.ShareWifiResult;

/**
 * Result of WifiinSDK.wifiShare, called on the main thread.
 */
public interface IWifiinShareCallback {

	void shareBack(ShareWifiResult result);
}
