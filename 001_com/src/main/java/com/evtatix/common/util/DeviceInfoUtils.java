package com.evtatix.common.util;

import android.content.Context;
import android.location.LocationManager;

import com.evtatix.sdk.util.LinkDeviceInfoUtils;

/**
 * 设备信息工具类: the device facts that LinkDeviceInfoUtils reads, and the GPS state.
 */
public class DeviceInfoUtils extends LinkDeviceInfoUtils {

	/**
	 * Whether the GPS provider is switched on.
	 */
	public static boolean getGPSState(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
}
