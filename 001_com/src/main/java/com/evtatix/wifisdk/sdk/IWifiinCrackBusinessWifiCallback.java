package com.evtatix.wifisdk.sdk;

/**
 * Result of joining an open business hotspot to match its portal: 4097 joined, 4098 not.
 */
public interface IWifiinCrackBusinessWifiCallback {

	void CrackBusinessCallback(int code);
}
