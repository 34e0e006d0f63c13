package com.evtatix.ui.channel.wifi.scanner;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.evtatix.ui.channel.MainContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the access points around from the WifiManager that MainContext holds.
 */
public class Scanner {

	/**
	 * Asks Wi-Fi for a fresh scan; WifiManager.SCAN_RESULTS_AVAILABLE_ACTION tells when its
	 * results are in.
	 */
	public void startScan() {
		MainContext.INSTANCE.getWifiManager().startScan();
	}

	/**
	 * The access points of the latest scan that are on a channel; empty before any scan.
	 */
	public List<ScanResult> getScanResults() {
		List<ScanResult> accessPoints = new ArrayList<ScanResult>();
		WifiManager wifiManager = MainContext.INSTANCE.getWifiManager();
		List<ScanResult> results = wifiManager.getScanResults();
		if (results == null) {
			return accessPoints;
		}
		for (ScanResult result : results) {
			if (toChannel(result.frequency) > 0) {
				accessPoints.add(result);
			}
		}
		return accessPoints;
	}

	/**
	 * The Wi-Fi channel of a centre frequency in MHz, or 0 for a frequency on no channel.
	 * 2.4 GHz: channel 1 at 2412 MHz in steps of 5 MHz, channel 14 at 2484 MHz;
	 * 5 GHz: (f - 5000) / 5; 6 GHz: (f - 5950) / 5, channel 2 at 5935 MHz.
	 */
	public static int toChannel(int frequency) {
		if (frequency == 2484) {
			return 14;
		}
		if (frequency >= 2412 && frequency <= 2472) {
			return (frequency - 2407) / 5;
		}
		if (frequency >= 5160 && frequency <= 5885) {
			return (frequency - 5000) / 5;
		}
		if (frequency == 5935) {
			return 2;
		}
		if (frequency >= 5955 && frequency <= 7115) {
			return (frequency - 5950) / 5;
		}
		return 0;
	}
}
