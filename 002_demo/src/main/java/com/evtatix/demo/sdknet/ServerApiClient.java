/*
 * Sends caller-built request bodies to server endpoints whose URLs come from the JNI singleton,
 * logs each raw response and parses it with JsonUtils.fromJson2 into a response entity. Most
 * request methods hand back the parsed object without looking at its status; notifyConnection and
 * updateAccounts reduce the reply to a boolean instead. updateAccounts goes further: it stores the
 * update time and account version in preferences, groups the returned accounts by a region key,
 * encrypts each group and saves the groups through WifiDbManager, then records an event. Each
 * request method builds its own HttpClientHelper, so the only state shared between calls is the
 * jni reference.
 */
package com.evtatix.demo.sdknet;

import android.content.Context;

import com.evtatix.demo.common.CommonUtils;
import com.evtatix.demo.common.DebugLog;
import com.evtatix.demo.common.DeviceInfo;
import com.evtatix.demo.common.JsonUtils;
import com.evtatix.demo.common.SdkConstants;
import com.evtatix.demo.common.WifiDbManager;
import com.evtatix.demo.entity.ServerHotPointData;
import com.evtatix.demo.entity.ShareWifiResult;
import com.evtatix.jni.JNI;
import com.evtatix.demo.sdkEntity.ApListServerData;
import com.evtatix.demo.sdkEntity.ClientAccount;
import com.evtatix.demo.sdkEntity.Fields;
import com.evtatix.demo.sdkEntity.SDKServiceData;
import com.evtatix.demo.sdkEntity.ShareWifiServerData;
import com.evtatix.demo.tools.Log;
import com.evtatix.demo.tools.WiFiinPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ServerApiClient {
	// 日志
	private String logTag = "LinkServerConnect";
	/**
	 * Set once in the constructor and read by every request method to get its endpoint URL.
	 */
	private JNI jni;
	public ServerApiClient(){
		jni = JNI.getInstance();
	}
	// 获取激活链接URL和数据
	public SDKServiceData activate(String postData) {
		// Posts, logs and parses with no status check, so callers must check both the returned
		// object and its status themselves.
		HttpClientHelper connest = new HttpClientHelper();
		String strUrl = jni.getActivateURL();
		DebugLog.logInfo(logTag, "getActivate");
		String jsinStr = connest.sendDataPost(strUrl, postData);
		DebugLog.logError(logTag, "getActivate 服务器返回来的数据 ： " + jsinStr);
		SDKServiceData data = JsonUtils.fromJson2(jsinStr, SDKServiceData.class);
		return data;
	}

	// 更新本地帐号数据
	public boolean updateAccounts(Context context, String postData) {
		// Status 1 and status 0 both count as success. The update time is saved as soon as the
		// status is accepted, even when fields is null. For example, a reply with status 0 and no
		// fields returns true and stores the time, but saves no accounts.
		boolean bRet = false;
		HttpClientHelper connest = new HttpClientHelper();
		String strUrl = jni.getAccountUpdateURL();
		DebugLog.logInfo(logTag, "getAccountUpdate");
		String jsinStr = connest.sendDataPost(strUrl, postData);
		DebugLog.logError(logTag, "getAccountUpdate 服务器返回来的数据 ： " + jsinStr);
		// A null or empty body skips parsing and leaves the result false, but the
		// UpdateLocalAccount event below is still recorded.
		if (null != jsinStr && !"".equals(jsinStr)) {
			try {
				SDKServiceData data = JsonUtils.fromJson2(jsinStr,
						SDKServiceData.class);
				if (null != data) {
					if (1 == data.getStatus() || 0 == data.getStatus()) {
						bRet = true;
						// 更新时间
						WiFiinPreferences.setPreferenceLong(context,
								"KEY_UPDATE_LAST_TIME",
								System.currentTimeMillis());
						// 保存本地帐号数据
						Fields fields = data.getFields();
						if (null != fields) {
							if (null != fields.getClientAccountList() && fields.getClientAccountList().size() > 0) {
								// If the version is null, toString throws inside the try; the
								// catch then turns the whole result into false even though the
								// time was already stored.
								Object currentAccountsVersion = fields
										.getAccountVersion();
								String version = currentAccountsVersion
										.toString().trim();
								DebugLog.logInfo(logTag, "Local account data version:"+ version+ "/" + fields.getClientAccountList().size());
								WiFiinPreferences.setPreferenceString(context,"clientAccountsVersion", version);
								// The boolean from saveClientAccounts is ignored, so the result
								// stays true whether or not the database write succeeded.
								saveClientAccounts(data, context);
								bRet = true;
							}else{
								bRet = true;
							}
						}
					}
				}
			} catch (Exception e) {
				// Any exception here, from parsing, preferences or storage, makes the method
				// report failure.
				bRet = false;
				e.printStackTrace();
			}
		}
		// The event is recorded on every path, with a compact timestamp both in the extras and as
		// the event time.
		Map<String, Object> extras = new HashMap<String, Object>();
		extras.put("UpdateLocalAccountTime", DeviceInfo.getCompactTimestamp());
		if (bRet) {
			extras.put("UpdateLocalAccount", "success");
		} else {
			extras.put("UpdateLocalAccount", "fail");
		}
		CommonUtils.saveEvent(context, "UpdateLocalAccount", extras,
				DeviceInfo.getCompactTimestamp());
		return bRet;
	}

	// 登录
	public SDKServiceData userLogin(String postData) {
		HttpClientHelper connest = new HttpClientHelper();
		String strUrl = jni.getUserLoginURL();
		DebugLog.logInfo(logTag, "getUserLogin");
		String jsinStr = connest.sendDataPost(strUrl, postData);
		DebugLog.logError(logTag, "getUserLogin 服务器返回来的数据 ： " + jsinStr);
		SDKServiceData data = JsonUtils.fromJson2(jsinStr, SDKServiceData.class);
		return data;
	}

	// 获取AP帐号
	public SDKServiceData retrieveAccount(String postData) {
		HttpClientHelper connest = new HttpClientHelper();
		String strUrl = jni.getRetriveAccountURL();
		DebugLog.logInfo(logTag, "getApAccount");
		String jsinStr = connest.sendDataPost(strUrl, postData);
		DebugLog.logError(logTag, "getApAccount 服务器返回来的数据 ： " + jsinStr);
		SDKServiceData data = JsonUtils.fromJson2(jsinStr, SDKServiceData.class);
		return data;
	}

	// 下线
	public SDKServiceData logout(String postData) {
		HttpClientHelper connest = new HttpClientHelper();
		String strUrl = jni.getOfflineURL();
		DebugLog.logInfo(logTag, "logoutClient");
		String jsinStr = connest.sendDataPost(strUrl, postData);
		DebugLog.logError(logTag, "logoutClient 服务器返回来的数据 ： " + jsinStr);
		SDKServiceData data = JsonUtils.fromJson2(jsinStr, SDKServiceData.class);
		return data;
	}
	
	//发送心跳
	public SDKServiceData sendHeart(String postData) {
		HttpClientHelper connest = new HttpClientHelper();
		String strUrl = jni.getSendHeartURL();
		DebugLog.logInfo(logTag, "sendHeart");
		String jsinStr = connest.sendDataPost(strUrl, postData);
		DebugLog.logError(logTag, "sendHeart 服务器返回来的数据 ： " + jsinStr);
		SDKServiceData data = JsonUtils.fromJson2(jsinStr, SDKServiceData.class);
		return data;
	}

	// 通知apToServerNotification
	public boolean notifyConnection(String postData) {
		boolean bRet = false;
		HttpClientHelper connest = new HttpClientHelper();
		String strUrl = jni.getNotifyConnectionURL();
		DebugLog.logInfo(logTag, "getNotifyConnectionURL");
		String jsinStr = connest.sendDataPost(strUrl, postData);
		DebugLog.logError(logTag, "getNotifyConnectionURL 服务器返回来的数据 ： "
				+ jsinStr);
		SDKServiceData data = JsonUtils.fromJson2(jsinStr, SDKServiceData.class);
		// Only status 1 is success here; unlike updateAccounts, status 0 counts as failure, and so
		// does a null parse.
		if (data != null && data.getStatus() == 1) {
			bRet = true;
		}
		return bRet;
	}

	// 上报ap信息
	public SDKServiceData uploadApInfo(String postData) {
		HttpClientHelper connest = new HttpClientHelper();
		String strUrl = jni.getUpLoadApInfoURL();
		DebugLog.logInfo(logTag, "upLoadApInfo");
		String jsinStr = connest.sendDataPost(strUrl, postData);
		DebugLog.logError(logTag, "upLoadApInfo 服务器返回来的数据 ： " + jsinStr);
		SDKServiceData data = JsonUtils.fromJson2(jsinStr, SDKServiceData.class);
		return data;
	}

	// 上报事件
	public SDKServiceData uploadEvent(String postData) {
		HttpClientHelper connest = new HttpClientHelper();
		DebugLog.logInfo(logTag, "uploadEvent");
		String strUrl = jni.getUploadEventURL();
		// Appends the gzip marker only once; the contains check keeps it from being doubled. For
		// example, a URL ending in /event becomes /event?gzip.
		if (!strUrl.contains("?gzip")) {
			strUrl = strUrl + "?gzip";
		}
		String jsinStr = connest.sendDataPost(strUrl, postData);
		DebugLog.logError(logTag, "uploadEvent 返回来的数据 ：" + jsinStr);
		SDKServiceData data = JsonUtils.fromJson2(jsinStr, SDKServiceData.class);
		return data;
	}
	
	// 共享wifi
	public ShareWifiResult shareWifi(String postData) {
		HttpClientHelper connest = new HttpClientHelper();
		String strUrl = jni.getWifiShareURL();
		DebugLog.logInfo(logTag, "shareWiFi");
		String jsinStr = connest.sendDataPost(strUrl, postData);
		DebugLog.logError(logTag, "shareWiFi 服务器返回来的数据 ： " + jsinStr);
		ShareWifiResult data = JsonUtils.fromJson2(jsinStr, ShareWifiResult.class);
		return data;
	}

	// 获取AP列表
	public ApListServerData fetchApList(String postData) {
		HttpClientHelper connest = new HttpClientHelper();
		String strUrl = jni.getApListURL();
		DebugLog.logInfo(logTag, "getApList");
		String jsinStr = connest.sendDataPost(strUrl, postData);
		DebugLog.logError(logTag, "getApList 服务器返回来的数据 ： " + jsinStr);
		ApListServerData data = JsonUtils.fromJson2(jsinStr, ApListServerData.class);
		return data;
	}
	
	// 获取附近热点详细信息列表
	public ShareWifiServerData fetchNearHotDetail(String postData) {
		// Uses the same URL as fetchNearHotMap; the two methods differ only in the type the
		// response is parsed into.
		HttpClientHelper connest = new HttpClientHelper();
		String strUrl = jni.getNearHotURL();
		DebugLog.logInfo(logTag, "getNearHotDetail");
		String jsinStr = connest.sendDataPost(strUrl, postData);
		DebugLog.logInfo(logTag, " getNearHotDetail2 返回来的数据：" + jsinStr);
		ShareWifiServerData data = JsonUtils.fromJson2(jsinStr, ShareWifiServerData.class);
		return data;
	}
	
	// 获取附近热点位置列表
	public ServerHotPointData fetchNearHotMap(String postData) {
		// Same request path as fetchNearHotDetail, but the reply is parsed as ServerHotPointData.
		HttpClientHelper connest = new HttpClientHelper();
		String strUrl = jni.getNearHotURL();
		DebugLog.logInfo(logTag, "getNearHotMap");
		String jsinStr = connest.sendDataPost(strUrl, postData);
		DebugLog.logInfo(logTag, "地图列表返回来的数据" + jsinStr);
		ServerHotPointData data = JsonUtils.fromJson2(jsinStr, ServerHotPointData.class);
		return data;
	}

	// 上报附近热点
	public SDKServiceData uploadNeighboringInfo(String postData) {
		HttpClientHelper connest = new HttpClientHelper();
		DebugLog.logInfo(logTag, "uploadNeighboringInfo");
		String strUrl = jni.getNeighboringInfoUrl();
		String jsinStr = connest.sendDataPost(strUrl, postData);
		DebugLog.logInfo(logTag, "上报附近热点返回来的数据" + jsinStr);
		SDKServiceData data = JsonUtils.fromJson2(jsinStr,SDKServiceData.class);
		return data;
	}
	
	// 构建账号key
	private String buildAccountKey(ClientAccount account) {
		// The key is "localAccount_" + apid + level + region name. For example, apid 12 with
		// region "province" and province "GD" gives "localAccount_122GD". Any region other than
		// nation or province falls to level 3 and uses the city.
		int level = regionLevel(account.getRegion());
		String accountKey = "localAccount_" + (account.getApid()) + (level);
		if (level == 1) {
			accountKey += account.getNation();
		} else if (level == 2) {
			accountKey += account.getProvince();
		} else if (level == 3) {
			accountKey += account.getCity();
		}
		return accountKey;
	}

	// 将账户信息加密后按key存入Map
	private Map<String, String> buildAccountGroups(
			Map<String, List<ClientAccount>> accountGroups) {
		Map<String, String> groups = new HashMap<String, String>();
		// Each group's list is serialized to JSON and then encrypted, so the resulting map holds
		// ciphertext strings under the same keys. The log line records how many accounts each key
		// holds.
		Iterator<String> iter = accountGroups.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			List<ClientAccount> vals = accountGroups.get(key);
			// 加密
			String jsonVal = JsonUtils.toJson2(vals);
			String val = CommonUtils.encrypt(jsonVal, false);
			groups.put(key, val);
			Log.e(logTag, key + "=" + vals.size());
		}
		return groups;
	}

	// 保存本地账户信息
	private boolean saveClientAccounts(SDKServiceData serviceData,
			Context context) {
		// Assumes getFields() is non-null; updateAccounts checks this before calling. A null
		// service object or a null or empty account list returns false.
		if (null != serviceData
				&& null != serviceData.getFields().getClientAccountList()) {
			if (serviceData.getFields().getClientAccountList().size() > 0) {
				List<ClientAccount> accounts = serviceData.getFields()
						.getClientAccountList();
				Map<String, List<ClientAccount>> accountGroups = new HashMap<String, List<ClientAccount>>();
				for (ClientAccount account : accounts) {
					String accountKey = buildAccountKey(account);
					// The empty-map branch and the missing-key branch do the same thing, starting
					// a new list for the key. Accounts sharing a key keep the server's order
					// within their group.
					if (accountGroups.size() <= 0) {
						List<ClientAccount> currentAccounts = new ArrayList<ClientAccount>();
						currentAccounts.add(account);
						accountGroups.put(accountKey, currentAccounts);
					} else {
						if (accountGroups.containsKey(accountKey)) {
							List<ClientAccount> accountList = accountGroups
									.get(accountKey);
							accountList.add(account);
						} else {
							List<ClientAccount> accountList = new ArrayList<ClientAccount>();
							accountList.add(account);
							accountGroups.put(accountKey, accountList);
						}
					}
				}
				Map<String, String> mapGroups = buildAccountGroups(accountGroups);

				// Opens the database at SdkConstants.databasePathFormat and returns whatever
				// saveLocalAccounts reports for the whole set of encrypted groups.
				WifiDbManager wifiDbManager = new WifiDbManager(context,
						SdkConstants.databasePathFormat);
				boolean dbExecuteResult = wifiDbManager
						.saveLocalAccounts(mapGroups);
				return dbExecuteResult;
			}
		}
		return false;
	}

	/**
	 * The match ignores case, so "NATION" also gives 1. A null region throws NullPointerException,
	 * and any other value, including an empty string, gives 3.
	 */
	private int regionLevel(String region) {
		if (region.equalsIgnoreCase("nation"))
			return 1;
		else if (region.equalsIgnoreCase("province"))
			return 2;
		else
			return 3;
	}
	
	
}
