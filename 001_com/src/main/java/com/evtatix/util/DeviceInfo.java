package com.evtatix.util;

import android.content.Context;

import com.evtatix.common.util.DeviceInfoUtils;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息: whether the device has a network, and the connection log (model/LogRecord).
 */
public class DeviceInfo {

	/**
	 * The connection log. Its first line is the device's "system?" line, which LogRecord writes
	 * only while this file does not exist yet. The test screen (test/UploadActivity) uploads it.
	 */
	public static final String LOG_PATH = "/data/data/com.evtatix/databases/c.db";

	/**
	 * Whether a network interface other than loopback is up.
	 */
	public static boolean isAvailable() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (ni.isUp() && !ni.isLoopback()) {
					return true;
				}
			}
		} catch (Exception e) {
			// no interface can be read: no network
		}
		return false;
	}

	/**
	 * The device line sent with the uploaded log: model, OS version, device id and MAC address.
	 */
	public static String getInfo(Context context) {
		return DeviceInfoUtils.getDeviceType() + "," + DeviceInfoUtils.getOsVersion(context) + ","
				+ DeviceInfoUtils.getDeviceId(context) + "," + DeviceInfoUtils.getMac(context);
	}

	/**
	 * Appends a line to the connection log.
	 */
	public static void log(String line) {
		FileUtils.write(LOG_PATH, line);
	}
}
