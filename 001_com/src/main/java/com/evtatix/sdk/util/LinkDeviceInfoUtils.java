/*
 * Static, stateless helpers that read device, network and runtime facts from system services,
 * Build fields, the default locale and the shell. When the platform returns nothing usable, most
 * of them substitute a fixed default or a status string instead of returning null. The only shared
 * state is the log tag, used by the network-type and ping helpers.
 */
package com.evtatix.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.evtatix.common.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkDeviceInfoUtils {
	static String tag="DeviceInfoUtils";
	
	/**
	 * 验证手机号是否正确
	 */
	public static boolean isMobileNum(String mobileno) {
		// Accepts exactly 11 digits whose first three are 13x, 15x or 18x. For example,
		// 13812345678 matches, while 14712345678 and any 12-digit string do not. A null argument
		// throws in Pattern.matcher.
		String regexStr = "^((13[0-9])|(15[0-9])|(18[0-9]))\\d{8}$";
		Pattern pattern = Pattern.compile(regexStr);
		Matcher matcher = pattern.matcher(mobileno);
		boolean match = matcher.matches();
		return match;
	}
	
	//MAC地址获取
	public static String getMac(Context context) {
		WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		String deviceId =wifiInfo.getMacAddress();
		// A null MAC is replaced by an all-zero address, so callers get a string instead of null.
		if(deviceId==null){
			deviceId="00:00:00:00:00:00";
		}
		return deviceId;
	}
	
	//IMEI
	public static String getDeviceId(Context context) {
		return getIMEI(context);
	}
	
	public static String getIMEI(Context context) {
		TelephonyManager imei = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = imei.getDeviceId();
		// Null, empty or all-zero IDs such as "000000000000000" are replaced by a fixed fallback
		// value, so the result is never empty or zeros.
		if(deviceId==null || "".equals(deviceId) || deviceId.matches("0+")){
			return "868033011509926";
		}
		return deviceId;
	}

	//生产厂家
	public  static String getManufacture(){
		// MANUFACTURER is a static field, so the instance serves only to reach it.
		Build bd=new Build();
		return bd.MANUFACTURER;
	}
	
	//获取手机型号
	public static String getDeviceType(){
		Build bd=new Build();
		return bd.MODEL;
	}
	
	// 获取系统当前时间
	@SuppressLint("SimpleDateFormat")
	public static String getSystemTime() {
		// Produces 17 digits running from year down to milliseconds in the default time zone, so
		// the strings sort in time order.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String key = sdf.format(new Date(System.currentTimeMillis()));
		return key;
	}
	
	//获取系统语言
	public static String getLanguage(Context context) {
		StringBuffer languageBuffer = new StringBuffer();
		// Joins the language and country with a hyphen, for example "zh-CN". A locale without a
		// country yields a trailing hyphen, such as "en-".
		languageBuffer.append(Locale.getDefault().getLanguage()).append("-").append(Locale.getDefault().getCountry());
		
		return languageBuffer.toString();
	}
	
	
	//获取宽
	@SuppressWarnings("deprecation")
	public static int getWidth(Context context){
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Width in pixels of the default display, read through the deprecated Display.getWidth.
		int width = wm.getDefaultDisplay().getWidth();
		@SuppressWarnings("unused")
		int	height = wm.getDefaultDisplay().getHeight();
		return width;
	}
	
	//操作系统版本
	public static String getOsVersion(Context context) {
		StringBuffer sb = new StringBuffer();
		sb.append(android.os.Build.VERSION.RELEASE);
		return sb.toString();
	}

	//获取连接类型
	public static String getCurrentNetType(Context context) {
		WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netWorkMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo netWorkWIFI = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Returns "null" when neither link is connected. A connected mobile link takes precedence
		// and returns its type name. Otherwise Wi-Fi returns its SSID, or "" when no SSID is
		// available.
		String type="null";
		if ((netWorkMobile == null || !netWorkMobile.isConnected()) && !netWorkWIFI.isConnected()){
			type= "null";
		} else{
			if (netWorkMobile != null && netWorkMobile.isConnected()) {
				type= netWorkMobile.getTypeName();
			} else if (netWorkWIFI.isConnected() && wifiInfo.getSSID()!= null) {
				// getSSID wraps UTF-8 names in double quotes, which are stripped here, so "Home"
				// becomes Home.
				type= wifiInfo.getSSID().replace("\"", "");
			}else{
				type = "";
			}
		}
		Log.e(tag, "===========getCurrentNetType=========="+type);
		return type;
	}
	/**
	 * 判断虚拟机是ART还是Dalvik?
	 */
	@SuppressWarnings("rawtypes")
	public static CharSequence getCurrentRuntimeValue() {
		try {
			// SystemProperties is not public API, so it is reached by reflection. Each failure
			// stage returns a descriptive string instead of throwing.
			Class systemProperties = Class.forName("android.os.SystemProperties");

			try {
				Method get = systemProperties.getMethod("get", new Class[]{String.class, String.class});
				if (get == null) {
					return "WTF?!";
				}

				try {
					// get is static, so the receiver argument is ignored. "Dalvik" is the default
					// when the property is unset, known library names map to labels, and any other
					// value is returned unchanged.
					final String value = (String)get.invoke(systemProperties, "persist.sys.dalvik.vm.lib", "Dalvik");
					if ("libdvm.so".equals(value)) {
						return "Dalvik";
					} else if ("libart.so".equals(value)) {
						return "ART";
					} else if ("libartd.so".equals(value)) {
						return "ART debug build";
					}

					return value;
				} catch (IllegalAccessException e) {
					return "IllegalAccessException";
				} catch (IllegalArgumentException e) {
					return "IllegalArgumentException";
				} catch (InvocationTargetException e) {
					return "InvocationTargetException";
				}
			} catch (NoSuchMethodException e) {
				return "SystemProperties.get(String key, String def) method is not found";
			}
		} catch (ClassNotFoundException e) {
			return "SystemProperties class is not found";
		}
	}
	
	
	/**
	 * ping测试
	 */
	public static int ping(String ip){
		int status;
		try {
			// -c 2 sends two echo requests and -W 1 waits one second per reply. The returned
			// status is ping's exit code, which is 0 when a reply arrived.
			String str="ping -c 2 -W 1 "+ip;
			Process p = Runtime.getRuntime().exec(str);
			status = p.waitFor();
			
			// Output is read only after the process has exited and is only logged. The return
			// value depends on the exit code alone.
			InputStream input = p.getInputStream(); 
			BufferedReader in = new BufferedReader(new InputStreamReader(input)); 
			StringBuffer buffer = new StringBuffer(); 
			String line = ""; 
			while ((line = in.readLine()) != null){ 
				buffer.append(line).append("\n"); 
			} 
			String out = buffer.toString(); 
			Log.e(tag,  "ping 返回来的数据："+out); 
			in.close();
			p.destroy();
			return status;
		} catch (Exception e) {
			Log.e(tag,  e.toString());
			// Any failure to start or wait for the process yields 2, so callers see a nonzero
			// failure status.
			return 2;
		}
	}
}
