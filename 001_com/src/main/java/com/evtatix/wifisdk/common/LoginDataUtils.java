/*
 * Builds the parameter maps sent with the SDK's login requests, and saves and reads back the user
 * id and token from a login response in preferences. buildLoginParams adds three login fields on
 * top of the device, hardware, SIM and app fields from buildBaseParams. saveLoginData writes the
 * two values under the keys that getUserId2 and getToken2 read, so the getters return stored
 * values only after a successful response has been saved.
 */
package com.evtatix.wifisdk.common;

import android.content.Context;

import com.evtatix.wifisdk.entity.SDKServiceData;
import com.evtatix.jni.JNI;
import com.evtatix.wifisdk.tools.Log;
import com.evtatix.wifisdk.tools.WiFiinPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 关于登录后保存的用户信息的保存
 */
public class LoginDataUtils {

	/**
	 * 获取用户ID信息
	 *
	 * @return 返回用户Id，如果失败 ，返回0
	 */
	public static int getUserId2(Context context) {
		// With no context the result is 0, the same value returned when nothing has been saved
		// under KEY_USERID.
		if (context != null)
			return WiFiinPreferences.getPreferenceInt(context, "KEY_USERID", 0);
		else
			return 0;
	}


	/**
	 * Fills one map step by step, and any failure stops it at that point while still returning the
	 * keys put so far. For example, if the native library cannot be loaded, the verify line throws
	 * UnsatisfiedLinkError and the map holds only deviceId through time.
	 */
	public static Map<String, Object> buildBaseParams(Context context, String partnerKey) {
		Map<String, Object> params = new HashMap<String, Object>();
		try {
			params.put("deviceId", RequestDeviceInfo.getDeviceId(context));
			params.put("imei", RequestDeviceInfo.getImei(context));
			params.put("mac", RequestDeviceInfo.getMacAddress(context));
			params.put("os", 0);

			params.put("osVersion", RequestDeviceInfo.getOsVersion());
			params.put("manufacture", RequestDeviceInfo.getManufacture());
			params.put("deviceType", RequestDeviceInfo.getDeviceType());
			params.put("clientVersion", "2.7.12");
			params.put("promoPlatformCode", AppConstants.VERSION_CODE);
			// The one time string is both sent and fed into the verify code, so both values come
			// from a single read.
			String time = RequestDeviceInfo.getCurrentTime();
			params.put("time", time);
			params.put("verify", JNI.getInstance().getVerifyCode(RequestDeviceInfo.getDeviceId(context), time));
			params.put("signature", JNI.getInstance().getKeyHash(context));
			params.put("certification", JNI.getInstance().getCertification(context));
			params.put("sdkPartnerKey", partnerKey);
			params.put("packagename", context.getPackageName());

			params.put("appName", DeviceInfo.getAppName(context)); //应用程序名称
			params.put("appVersion", DeviceInfo.getAppVersionName(context));
			params.put("cpuabi", DeviceInfo.getCpuInfo());//处理器类型(ARMv5TE)
			params.put("cpuCoreNum", DeviceInfo.getCpuCoreCount());//处理器核心数
			params.put("cpuImplementor", DeviceInfo.getHardware());//处理器厂商(NVIDIA Tegra)
			params.put("memoryTotal", DeviceInfo.getMemTotal()); //系统运行内存总量(1460 MB)
			params.put("memoryFree", DeviceInfo.getMemFree()); //可用内存
			params.put("sdCardStorageTotal", DeviceInfo.getRomTotalSize());//机身内存容量(15.3 GB)
			params.put("sdCardStorageFree", DeviceInfo.getSdcardAvailableSize());//可用有限的存储容量

			params.put("pixelmetric", DeviceInfo.getScreenResolution(context));//像素(1920x1080)
			params.put("displametricWidth", DeviceInfo.getScreenWidth(context));//屏幕宽
			params.put("displametricHeight", DeviceInfo.getScreenHeight(context));//屏幕高
			params.put("displametricDensity", DeviceInfo.getScreenDensity(context));//屏幕像素密度
			params.put("romInfo", DeviceInfo.getScreenDensity(context));
			params.put("imsi", DeviceInfo.getSubscriberId2(context));
			params.put("simid", DeviceInfo.getSimSerialNumber2(context));
			params.put("carrier", DeviceInfo.getSimOperatorName(context));
			params.put("phoneNumber", DeviceInfo.getPhoneNumber(context));
			params.put("language", DeviceInfo.getLanguage(context));
			params.put("timezone", DeviceInfo.getTimeZoneInfo());

		} catch (UnsatisfiedLinkError e) {
			Log.i("LogInDataUtils", "getUserIdMap find UnsatisfiedLinkError exception");
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return params;
	}


	/**
	 * Works on the map from buildBaseParams, so a partly filled base map still gets these login
	 * keys; loginType is always -1.
	 */
	public static Map<String, Object> buildLoginParams(Context context, String partnerKey, String partnerUserId) {
		Map<String, Object> params = buildBaseParams(context, partnerKey);

		params.put("lang", RequestDeviceInfo.getLocale(context));
		params.put("loginType", -1);
		params.put("sdkPartnerUserId", partnerUserId);
		return params;
	}

	/**
	 * Only a status of 1 is saved; any other status, or a null context or response, leaves the
	 * stored id and token unchanged.
	 */
	public static void saveLoginData(Context context, SDKServiceData startLoginResponse) {
		if (context != null && startLoginResponse != null
				&& startLoginResponse.getStatus() == 1) {

			WiFiinPreferences.setPreferenceInt(context, "KEY_USERID", startLoginResponse.getFields().getUserId());
			WiFiinPreferences.setPreferenceString(context, "STRING_TOKEN", startLoginResponse.getFields().getToken());
		}
	}


	/**
	 * 获取登录的Token值
	 *
	 * @return 如果context为空，返回空字符串
	 */
	public static String getToken2(Context context) {
		// Otherwise reads the token that saveLoginData stored under STRING_TOKEN.
		if (context == null)
			return "";
		else
			return WiFiinPreferences.getPreferenceString(context, "STRING_TOKEN");
	}
}
