/*
 * Builds the parameter maps for device and login requests from DeviceInfo, SdkConstants, stored
 * preferences and native JNI calls, and stores login results in preferences for the two getters to
 * read back. buildLoginParams starts from buildDeviceParams, so every device key also goes out
 * with a login request; saveLoginInfo writes the user id and token that getUserId2 and getToken2
 * return.
 */
package com.evtatix.demo.common;

import android.content.Context;

import com.evtatix.jni.JNI;
import com.evtatix.demo.sdkEntity.SDKServiceData;
import com.evtatix.demo.tools.Log;
import com.evtatix.demo.tools.WiFiinPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Util class for building login request data and saving login response data
 */

public class LoginDataUtils {

	/**
	 * 
	 * buildDeviceParams:构建设备信息参数. <br/>
	 * 
	 * @param context
	 * @return
	 */
	public static Map<String, Object> buildDeviceParams(Context context) {
		Map<String, Object> params = new HashMap<String, Object>();
		// A failure anywhere, including a missing native library, stops filling but still returns
		// the map with every key put before that point.
		try
		{
			// deviceId and imei both come from getImei, so they always hold the same value.
			params.put("deviceId", DeviceInfo.getDeviceId2(context));
			params.put("imei", DeviceInfo.getImei(context));
			params.put("mac", DeviceInfo.getMacAddress(context));
			params.put("os", 0); // android的os为0
			params.put("osVersion", DeviceInfo.getOsVersion(context));
			params.put("manufacture", DeviceInfo.getManufacturer());
			params.put("deviceType", DeviceInfo.getModel());
			params.put("clientVersion", SdkConstants.clientVersion);
			params.put("promoPlatformCode", SdkConstants.promoPlatformCode);
			// One timestamp feeds both the time field and the verify code, so both are built from
			// the same string.
			String time = DeviceInfo.getCompactTimestamp();
			params.put("time", time);
			
			params.put("verify", JNI.getInstance().getVerifyCode(DeviceInfo.getDeviceId2(context), time));
			params.put("signature", JNI.getInstance().getKeyHash(context));
			params.put("certification", JNI.getInstance().getCertification(context));
			params.put("sdkPartnerKey", WiFiinPreferences.getPreferenceString(context, SdkConstants.sdkPartnerKey));
			params.put("packagename", context.getPackageName());
		} catch (UnsatisfiedLinkError e) {
			Log.i("LogInDataUtils", "getUserIdMap find UnsatisfiedLinkError exception");
			e.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return params;
	}

	/**
	 * 
	 * saveLoginInfo:保存登录信息. <br/>
	 * 
	 * @param context
	 * @param objServiceData
	 */
	public static void saveLoginInfo(Context context,
			SDKServiceData objServiceData, boolean isTokenNeeded) {
		if (context == null) {
			return;
		}

		if (objServiceData == null) {
			return;
		}

		// Only status 1 is saved; any other status leaves the previously stored type, id and token
		// untouched.
		if (objServiceData.getStatus() == 1) {

			// login type
			WiFiinPreferences.setPreferenceInt(context,
					SdkConstants.loginTypeKey, objServiceData.getFields()
							.getLoginType());

			// user id
			WiFiinPreferences.setPreferenceInt(context,
					SdkConstants.userIdKey, objServiceData.getFields()
							.getUserId());

			// When false, the old token stays stored and getToken2 keeps returning it.
			if (isTokenNeeded) {
				WiFiinPreferences.setPreferenceString(context,
						SdkConstants.tokenKey, objServiceData.getFields()
								.getToken());
			}
		}
	}

	/**
	 * 
	 * buildLoginParams:构建登录参数. <br/>
	 * 
	 * @param context
	 * @return
	 */
	public static Map<String, Object> buildLoginParams(Context context) {
		Map<String, Object> params = buildDeviceParams(context);
		params.put("lang", DeviceInfo.getLanguageCountry(context));
		params.put("loginType", -1);
		params.put("sdkPartnerUserId",
				WiFiinPreferences.getPreferenceString(context,
						SdkConstants.sdkPartnerUserIdKey));

		return params;
	}

	/**
	 * Returns 0 both for a null context and when no id was ever saved.
	 */
	public static int getUserId2(Context context) {
		return context != null ? WiFiinPreferences.getPreferenceInt(context,
				SdkConstants.userIdKey, 0) : 0;
	}
	
	public static String getToken2(Context context) {
		return context == null ? "" : WiFiinPreferences.getPreferenceString(context, SdkConstants.tokenKey);
	}
}
