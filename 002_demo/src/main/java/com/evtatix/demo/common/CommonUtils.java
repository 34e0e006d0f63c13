/*
 * Static helpers for the demo: great-circle distance, carrier-name codes, building and finding
 * Android Wi-Fi configurations, encryption through the JNI native bridge, and local persistence.
 * Small values go either to preferences through WiFiinPreferences (saved address, token, partner
 * keys) or to WifiDbManager, and every database helper here opens a new WifiDbManager on
 * SdkConstants.databasePathFormat for each call. saveAddress and loadSavedAddress share the
 * "bd_location_address" JSON entry. saveAddress also clears the account-refresh markers when the
 * location changes. The class keeps no state beyond its constants and log tag.
 */
package com.evtatix.demo.common;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.evtatix.demo.entity.Ap;
import com.evtatix.jni.JNI;
import com.evtatix.demo.sdkEntity.Address;
import com.evtatix.demo.sdkEntity.ClientAccount;
import com.evtatix.demo.sdkEntity.EventBean;
import com.evtatix.demo.sdkEntity.ShareWifi;
import com.evtatix.demo.tools.Log;
import com.evtatix.demo.tools.WiFiinPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CommonUtils {

	static String tag = "Utils";

	private static final double EARTH_RADIUS = 6378137; // 赤道半径(单位m)
	private static final double DEG_TO_RAD = Math.PI / 180; // 角度转化为弧度(rad)

	/**
	 * Haversine formula on a sphere of EARTH_RADIUS, in degrees in and meters out. Example: (0,0)
	 * to (1,0) gives a = sin²(0.5°), so distance = 6378137 × 2 × 0.5° in radians ≈ 111319 m.
	 */
	public static double distanceMeters(double lat1, double lng1, double lat2, double lng2) {

		// 将角度换成弧度
		double radLat1 = DEG_TO_RAD * lat1;
		double radLat2 = DEG_TO_RAD * lat2;

		double radLon1 = DEG_TO_RAD * lng1;
		double radLon2 = DEG_TO_RAD * lng2;

		double a = Math.pow(Math.sin((radLat1 - radLat2) / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin((radLon1 - radLon2) / 2), 2);
		// Math.abs keeps the result non-negative whichever point comes first.
		double distance = EARTH_RADIUS * 2 * Math.abs(Math.asin(Math.sqrt(a)));

		return distance;
	}

	/**
	 * 将运营商名称转换成编号
	 */
	public static int carrierCode(String carries) {

		// Any name not listed below, including null, keeps the code 0.
		int code = 0;
		// Matching ignores case, so "cmcc-edu" gives 4, but the whole name must match: "CMCC-EDU2"
		// gives 0.
		if ("CMCC".equalsIgnoreCase(carries)) {
			code = 1;
		} else if ("ChinaUnicom".equalsIgnoreCase(carries)) {
			code = 2;
		} else if ("ChinaNet".equalsIgnoreCase(carries)) {
			code = 3;
		} else if ("CMCC-edu".equalsIgnoreCase(carries)) {
			code = 4;
		} else if ("ChinaNet-edu".equalsIgnoreCase(carries)) {
			code = 6;
		} else if ("CMCC-WEB".equalsIgnoreCase(carries)) {
			code = 7;
		} else if ("CSL".equalsIgnoreCase(carries)) {
			code = 101;
		}

		return code;
	}

	/**
	 * Returns the first saved network whose SSID matches exactly once quotes are removed. It
	 * returns null when ssid or the manager is null, when the system list is null, or when nothing
	 * matches.
	 */
	public static WifiConfiguration findConfiguredNetwork(String ssid, WifiManager wifiManager) {

		WifiConfiguration tmpConfig = null;

		if (ssid != null && wifiManager != null) {
			List<WifiConfiguration> nets = wifiManager.getConfiguredNetworks();
			if (nets == null) {
				return null;
			}
			/*
			 * 注意下面的ssid存在"" 所以在进行比较的时候，我们要注意，否则比较不过去..
			 */
			for (WifiConfiguration curConfig : nets) {
				// The system stores SSIDs wrapped in double quotes, so "\"Home\"" becomes "Home"
				// before the comparison. Every quote character is removed, not just the outer
				// pair.
				if (ssid.equals(curConfig.SSID.replaceAll("\"", ""))) {
					tmpConfig = curConfig;
					break;
				}
			}

		}

		return tmpConfig;
	}

	public static WifiConfiguration createWifiConfiguration(String ssid, String password, String type, WifiManager mWifiManager) {

		Log.i(tag, "SSID = " + ssid + " Type = " + type);

		WifiConfiguration tempConfig = null;

		// An empty or null SSID yields null before any configuration is built.
		if (ssid == null || ssid.equals("")) {
			Log.e(tag, "创建热点配置错误......");
			return tempConfig;
		}

		tempConfig = new WifiConfiguration();
		tempConfig.allowedAuthAlgorithms.clear();
		tempConfig.allowedGroupCiphers.clear();
		tempConfig.allowedKeyManagement.clear();
		tempConfig.allowedPairwiseCiphers.clear();
		tempConfig.allowedProtocols.clear();
		// The framework expects a readable SSID in double quotes. The password below is quoted the
		// same way for WEP and PSK.
		tempConfig.SSID = "\"" + ssid + "\"";

		// type must not be null. It is matched by substring, and "WPA2-PSK" does not contain
		// "WPA-PSK", so both tests are needed; WEP is tested first.
		if (type.contains("WEP")) {

			// The WEP branch uses shared-key authentication with key slot 0 as the transmit key
			// and marks the network as hidden.
			tempConfig.hiddenSSID = true;
			tempConfig.wepKeys[0] = "\"" + password + "\"";
			tempConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			tempConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			tempConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			tempConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
			tempConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
			tempConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			tempConfig.wepTxKeyIndex = 0;
		} else if (type.contains("WPA-PSK") || type.contains("WPA2-PSK")) {

			Log.i(tag, "====================" + ssid + "=========================");
			// Both WPA and WPA2 pre-shared keys get the same setup: open auth, WPA_PSK key
			// management, and TKIP plus CCMP for both cipher sets.
			tempConfig.preSharedKey = "\"" + password + "\"";
			tempConfig.hiddenSSID = true;
			tempConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			tempConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			tempConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			tempConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
			tempConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			tempConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
			tempConfig.status = WifiConfiguration.Status.ENABLED;
		} else {
			// Any other type is set up as an open network. Key management NONE with no password is
			// what makes it connect without credentials.
			tempConfig.allowedAuthAlgorithms.clear();
			tempConfig.allowedGroupCiphers.clear();
			tempConfig.allowedKeyManagement.clear();
			tempConfig.allowedPairwiseCiphers.clear();
			tempConfig.allowedProtocols.clear();
			tempConfig.SSID = "\"" + ssid + "\"";
			tempConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}

		return tempConfig;
	}

	/**
	 * 解密
	 */
	public static String decrypt(String data, boolean isPartner) {
		String content = "";
		try {
			// On any Exception, or if the native library cannot be linked, the failure is logged
			// and the empty string is returned. Callers therefore get "" rather than an error.
			content = JNI.getInstance().getDecrypt(data, isPartner);
		} catch (Exception e) {
			Log.e("Utils", e.toString());
		} catch (UnsatisfiedLinkError e) {
			Log.e("Utils", e.toString());
		}
		return content;
	}

	/**
	 * 加密
	 */
	public static String encrypt(String data, boolean isPartner) {
		String content = "";
		try {
			// Same fallback as decrypt: "" on any Exception or UnsatisfiedLinkError.
			content = JNI.getInstance().getEncrypt(data, isPartner);
		} catch (Exception e) {
			Log.e("Utils", e.toString());
		} catch (UnsatisfiedLinkError e) {
			Log.e("Utils", e.toString());
		}
		return content;
	}

	/**
	 * 加载客户端定位地址
	 */
	public static Address loadSavedAddress(Context context) {
		String s = WiFiinPreferences.getPreferenceString(context, "bd_location_address");
		Address oldAddress = null;

		// A missing or empty entry, or JSON that Gson maps to null, falls through to the default
		// below. As a result this method never returns null.
		if (s != null && !"".equals(s)) {
			oldAddress = JsonUtils.fromJson2(s, Address.class);

			if (oldAddress != null) {
				return oldAddress;
			}
		}

		// The default address has only the nation set to 中国, and every other field is left unset.
		oldAddress = new Address();
		oldAddress.setNation("中国");

		return oldAddress;
	}

	// 获取当前的日期 yyyy-MM-dd
	public static String todayDate() {
		// The date uses the device's default time zone, so the day boundary follows local time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String today = sdf.format(new Date(System.currentTimeMillis()));
		Log.e(tag, (today));
		return today;
	}

	/**
	 * 获取db数据
	 */
	public static String loadString(Context context, String key) {

		if (key == null) {
			Log.e(tag, "KEY 为空，saveStringToDB 拒绝执行");
		}

		// The key is passed to getValue even when null, since the check above only logs.
		WifiDbManager mDbManager = new WifiDbManager(context, SdkConstants.databasePathFormat);

		return mDbManager.getValue(key);
	}

	public static List<ClientAccount> loadClientAccounts(Context context, int operator) {

		WifiDbManager mDbManager = new WifiDbManager(context, SdkConstants.databasePathFormat);

		return mDbManager.getLocalAccounts(context, operator);
	}

	/**
	 * 保存String到db
	 */
	public static void saveString(Context context, String key, String value) {
		if (key == null) {
			Log.e(tag, "KEY 为空，saveStringToDB 拒绝执行");
		}

		WifiDbManager mDbManager = new WifiDbManager(context, SdkConstants.databasePathFormat);
		mDbManager.saveOrUpdateKeyValue(key, value);
	}

	/**
	 * 保存客户端定位地址
	 */
	public static void saveAddress(Context context, String nation, String province, String district, String city, String street, String streetNumber, String lat, String lng, int type) {

		// Nothing is saved unless at least one of the six text fields is non-empty. Coordinates
		// and type alone are ignored.
		if ((nation != null && nation.length() > 0) || (province != null && province.length() > 0) || (district != null && district.length() > 0) || (city != null && city.length() > 0) || (street != null && street.length() > 0) || (streetNumber != null && streetNumber.length() > 0)) {

			// The old and new addresses are compared at the most specific level the saved one has:
			// city, otherwise province, otherwise nation. Example: saved city "A" and new city "B"
			// reset both markers. With nothing saved, the default nation 中国 is compared with the
			// raw nation argument, so a null nation also counts as a change.
			Address oldAddress = CommonUtils.loadSavedAddress(context);
			if (oldAddress != null && oldAddress.getCity() != null) {
				if (!oldAddress.getCity().equals(city)) {
					// 位置信息变更，更改客户端accounts获取时间
					WiFiinPreferences.setPreferenceLong(context, "KEY_UPDATE_LAST_TIME", 0);
					WiFiinPreferences.setPreferenceString(context, "clientAccountsVersion", "0");
				}
			} else if (oldAddress != null && oldAddress.getProvince() != null) {
				if (!oldAddress.getProvince().equals(province)) {
					// 位置信息变更，更改客户端accounts获取时间
					WiFiinPreferences.setPreferenceLong(context, "KEY_UPDATE_LAST_TIME", 0);
					WiFiinPreferences.setPreferenceString(context, "clientAccountsVersion", "0");
				}
			} else if (oldAddress != null && oldAddress.getNation() != null) {
				if (!oldAddress.getNation().equals(nation)) {
					// 位置信息变更，更改客户端accounts获取时间
					WiFiinPreferences.setPreferenceLong(context, "KEY_UPDATE_LAST_TIME", 0);
					WiFiinPreferences.setPreferenceString(context, "clientAccountsVersion", "0");
				}
			}

			// The nation defaults to 中国 only after the comparison above, so the default does not
			// take part in change detection.
			if (nation == null || nation.length() <= 0) {
				nation = "中国";
			}

			// 保存信息
			Address tempAddress = new Address();

			tempAddress.setLongitude(lng);
			tempAddress.setLatitude(lat);
			tempAddress.setNation(nation);
			tempAddress.setProvince(province);
			tempAddress.setDistrict(district);
			tempAddress.setCity(city);
			tempAddress.setStreet(street);
			tempAddress.setStreetNumber(streetNumber);
			tempAddress.setType(type);

			// Serialized with Gson under the same key that loadSavedAddress reads.
			String saveStr = JsonUtils.toJson2(tempAddress);
			WiFiinPreferences.setPreferenceString(context, "bd_location_address", saveStr);

			Log.i(tag, "保存定位信息：" + saveStr);
		}
	}

	/**
	 * 把事件保存到本地数据库
	 * 
	 * @param context
	 * @param eventName
	 *            事件名称
	 * @param eventDesc
	 *            事件描述
	 * @param time
	 *            发生事件的时间
	 */
	public static void saveEvent(Context context, String eventName, Map<String, Object> eventDesc, String time) {

		// Missing context or description aborts without saving. A null eventName or time is still
		// stored.
		if (context == null) {
			Log.e(tag, "context 为空，saveEvent 拒绝执行");
			return;
		}

		if (eventDesc == null) {
			Log.e(tag, "eventDesc 为空，saveEvent 拒绝执行");
			return;
		}

		EventBean eb = new EventBean();
		eb.setName(eventName);
		eb.setDesc(eventDesc);
		eb.setTime(time);

		WifiDbManager mDbManager = new WifiDbManager(context, SdkConstants.databasePathFormat);

		// Each event is saved with the current token, partner key, app version name and user id
		// read at call time.
		String toke = WiFiinPreferences.getPreferenceString(context, "STRING_TOKEN");
		String partnerKey = WiFiinPreferences.getPreferenceString(context, "sdkpartnerkey");
		String appKey = WiFiinPreferences.getPreferenceString(context, "appVersionName");
		int userId = Integer.valueOf(LoginDataUtils.getUserId2(context));

		mDbManager.saveEvent(userId, toke, partnerKey, appKey, eb);
	}

	/**
	 * 判断给定时间是否已过去两小时
	 */
	public static boolean isExpired(long timeMills) {
		boolean expired = false;

		try {
			// Two hours is 7,200,000 ms. Example: a time 3 hours ago gives t1 one hour in the
			// past, so the result is true. Exactly two hours counts as expired because of >=.
			long t1 = timeMills + 1000 * 60 * 60 * 2;
			long t2 = System.currentTimeMillis();
			expired = (t2 >= t1);
		} catch (Exception e) {
			Log.e(tag, e.toString());
		}
		return expired;
	}

	public static int getApId(Context context, String ssid, String bssid) {
		WifiDbManager wdm = new WifiDbManager(context, SdkConstants.databasePathFormat);
		ShareWifi sw = wdm.queryShareWifi(ssid, bssid);

		if (sw != null) {
			// 0 means no shared-Wi-Fi record exists for this SSID/BSSID pair.
			return sw.getApid();
		}
		return 0;
	}

	public static String getCityMap() {
		// A JSON object from province-level names to two-letter codes, for example 陕西 → "sn" and
		// 山西 → "sx". It can be parsed with JsonUtils.jsonToMap.
		String citys = "{\"北京\":\"bj\"," + "\"重庆\":\"cq\"," + "\"新疆\":\"xj\"," + "\"广东\":\"gd\"," + "\"天津\":\"tj\"," + "\"浙江\":\"zj\"," + "\"澳门\":\"am\"," + "\"广西\":\"gx\"," + "\"内蒙古\":\"nm\"," + "\"宁夏\":\"nx\"," + "\"江西\":\"jx\"," + "\"安徽\":\"ah\"," + "\"贵州\":\"gz\"," + "\"陕西\":\"sn\"," + "\"辽宁\":\"ln\"," + "\"山西\":\"sx\"," + "\"青海\":\"qh\"," + "\"四川\":\"sc\"," + "\"江苏\":\"js\"," + "\"河北\":\"he\"," + "\"西藏\":\"xz\"," + "\"福建\":\"fj\"," + "\"吉林\":\"jl\"," + "\"上海\":\"sh\"," + "\"海南\":\"hi\"," + "\"湖北\":\"hb\"," + "\"云南\":\"yn\"," + "\"湖南\":\"hn\"," + "\"甘肃\":\"gs\"," + "\"山东\":\"sd\"," + "\"河南\":\"ha\"," + "\"黑龙江\":\"hl\"}";

		return citys;
	}

	public static void deleteString(Context context, String key) {

		if (key == null) {
			Log.e(tag, "KEY 为空，deleteFromDB 拒绝执行");
		}

		WifiDbManager mDbManager = new WifiDbManager(context, SdkConstants.databasePathFormat);
		mDbManager.deleteKeyValue(key);

		Log.e(tag, "删除信息成功  KEY = " + key);
	}

	/**
	 * 匹配Ap
	 */
	public static Ap findApMatching(Context context, String ssid) {

		Ap tmpAp = null;

		if (ssid != null && context != null && ssid.length() > 0) {

			WifiDbManager mWm = new WifiDbManager(context, SdkConstants.databasePathFormat);
			List<Ap> aps = mWm.getAllApList();

			// Each stored SSID is used as a regular expression, and String.matches needs the whole
			// given ssid to match. Example: a stored "CMCC.*" matches "CMCC-WEB". The first match
			// in list order wins.
			for (Ap ap : aps) {

				if (ap.getSsid() != null && ap.getSsid().length() > 0) {

					if (ssid.matches(ap.getSsid())) {
						tmpAp = ap;
						break;
					}
				}
			}
		}

		return tmpAp;
	}

	public static Ap findAp(Context context, String ssid) {
		WifiDbManager mWm = new WifiDbManager(context, SdkConstants.databasePathFormat);
		// An exact lookup by SSID, unlike the pattern search in findApMatching.
		Ap ap = mWm.queryApBySsid(ssid);

		if (ap == null) {
			return null;
		} else {
			return ap;
		}
	}

	public static boolean isPartnerBound(Context context, String partnerUserId) {

		boolean bound = false;
		int u_id = 0;

		if (partnerUserId != null) {

			u_id = LoginDataUtils.getUserId2(context);
			String pKey = WiFiinPreferences.getPreferenceString(context, "sdkpartnerkey");
			String pUId = WiFiinPreferences.getPreferenceString(context, "sdkpartneruserid");
			String toke = WiFiinPreferences.getPreferenceString(context, "STRING_TOKEN");

			// Any missing piece of login or partner state counts as not bound, whatever
			// partnerUserId is passed.
			if (u_id <= 0 || pKey == null || pUId == null || toke == null || "".equals(pKey) || "".equals(pUId) || "".equals(toke)) {
				bound = false;
				Log.e(tag, "sdkpartneruserid  为空了，认为没有绑定过  sdkpartneruserid=" + pUId);
			} else {
				// Bound only when the caller's partner user id equals the stored one exactly.
				if (partnerUserId.equals(pUId)) {
					bound = true;
				} else {
					Log.e(tag, "partnerUserId 不相同认为没有绑定过    oldId=" + pUId + "   newid=" + partnerUserId);
				}
			}
		}

		return bound;
	}

	public static String getBssid(Context context, String ssid) {
		// This fixed value is returned when there are no scan results or no result has this SSID.
		String bssid = "aabbccddeeff";

		WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		List<ScanResult> results = mWifiManager.getScanResults();

		if (results != null && results.size() > 0) {

			String connectedSsid = null;
			String tmpBssid = "";

			for (ScanResult s : results) {

				connectedSsid = s.SSID;
				Log.i(tag, connectedSsid + "   " + ssid);

				// The first scan result whose SSID equals the argument exactly supplies the BSSID.
				if (connectedSsid.equals(ssid)) {
					tmpBssid = s.BSSID;
					// Colons are removed and letters lowercased, so "00:1A:2B:3C:4D:5E" becomes
					// "001a2b3c4d5e".
					bssid = tmpBssid.replace(":", "").toLowerCase();
					break;
				}
			}
		}

		return bssid;
	}
}
