package com.evtatix.wifisdk.connect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.evtatix.demo.common.DebugLog;
import com.evtatix.wifisdk.common.ErrorCode;
import com.evtatix.wifisdk.common.JsonUtils;
import com.evtatix.wifisdk.common.SdkUtils;
import com.evtatix.wifisdk.common.TimerManager;
import com.evtatix.wifisdk.common.WiFiinMessages;
import com.evtatix.wifisdk.controller.ServerController;
import com.evtatix.wifisdk.entity.Ap;
import com.evtatix.wifisdk.entity.ServerHotPoint;
import com.evtatix.wifisdk.entity.ServerHotPointData;
import com.evtatix.wifisdk.sdk.GetNearHotCallBack;
import com.evtatix.wifisdk.sdk.IWifiinMemberBindCallback;
import com.evtatix.wifisdk.sdk.IWifiinShareCallback;
import com.evtatix.wifisdk.sdk.IWifiinWifiCallback;
import com.evtatix.wifisdk.tools.Log;
import com.evtatix.wifisdk.tools.WiFiinPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The SDK's engine behind WifiinSDK: it starts the connect, bind, share and sync tasks, holds the
 * state of the current connection, and passes the tasks' results to the caller's callbacks. The
 * tasks that must not overlap lock SDK.class; the flags below keep a task from being started
 * twice while it runs.
 */
public class SDK {

	String TAG = "WifiinSDK";
	private static SDK instance = null;

	Context context;
	/** Delivers MemberBindTask's result (1, 0 or -1) on the thread that created the SDK. */
	Handler handler;
	IWifiinMemberBindCallback memberBindCallback = null;
	IWifiinWifiCallback callback = null;

	boolean connecting = false;
	boolean eventUploading = false;
	boolean localAccountUpdating = false;
	boolean nearHotQuerying = false;
	boolean neighboringUploading = false;

	/** The connected hotspot; empty while not connected. */
	private boolean isConnected = false;
	private String ssid = "";
	private int apid = 0;
	private int apType = 0;
	private String security = "";
	/** The apid of the attempt in progress, reported with a failed attempt's hotspot. */
	private int attemptApid = 0;
	/** Passes the connected time to the caller each second (TimerManager's first tick comes after one). */
	private final BackNotifyCallback timeCallback = new BackNotifyCallback() {
		@Override
		public void backNotify(int tick) {
			if (callback != null) {
				callback.onUpdateTime(tick + 1);
			}
		}
	};

	public static synchronized SDK getInstance(Context context) {
		if (instance == null) {
			instance = new SDK(context);
		}
		return instance;
	}

	private SDK(Context context) {
		this.context = context.getApplicationContext();
		handler = new BindResultHandler(this);
	}

	/**
	 * Binds the partner's user to the SDK server. The result reaches the callback through
	 * BindResultHandler: onSuccess, or onFail with 2004 (refused) or 2027 (logged in elsewhere);
	 * an empty memberId fails at once with 2029.
	 */
	public void memberBind(Context context, String partnerKey, String partnerUserId, IWifiinMemberBindCallback bindCallback) {
		this.memberBindCallback = bindCallback;
		if (partnerUserId == null || partnerUserId.length() <= 0) {
			if (bindCallback != null) {
				bindCallback.onFail(ErrorCode.ERROR_MEMBER_ID_EMPTY, WiFiinMessages.MEMBER_ID_EMPTY);
			}
		} else {
			new Thread(new MemberBindTask(this, context, partnerKey, partnerUserId)).start();
		}
	}

	/**
	 * True when this partner user is the one bound and the SDK holds its session. A bound user
	 * also starts the periodic syncs, each of which runs only when it is due.
	 */
	public boolean isBind(Context context, String partnerUserId) {
		boolean bound = SdkUtils.checkPartnerUserId(context, partnerUserId);
		if (bound) {
			updateLocalAccount(context);
			uploadEvent(context);
			new Thread(new ApListUpdateTask(this, context)).start();
			new Thread(new ModuleConfigTask(this, context)).start();
		}
		return bound;
	}

	private boolean isBound(Context context) {
		return SdkUtils.checkPartnerUserId(context, WiFiinPreferences.getPreferenceString(context, "sdkpartneruserid"));
	}

	/**
	 * Starts a local account update unless one is running.
	 */
	void updateLocalAccount(Context context) {
		if (!localAccountUpdating) {
			localAccountUpdating = true;
			new Thread(new LocalAccountsTask(this, context)).start();
		}
	}

	/**
	 * Fetches the local accounts from the server once the time saved by the last update has come;
	 * before that it counts as done.
	 */
	synchronized boolean updateLocalAccounts(Context context) {
		long nextTime = WiFiinPreferences.getPreferenceLong(context, "KEY_UPDATE_LAST_TIME", 0);
		if (SdkUtils.isTimeReached(nextTime)) {
			return new ServerController().syncClientAccounts(context);
		}
		Log.i(TAG, "local accounts are up to date");
		return true;
	}

	private void uploadEvent(Context context) {
		if (!eventUploading) {
			eventUploading = true;
			new Thread(new EventUploadTask(this, context)).start();
		}
	}

	/**
	 * "wifi", "mobile", or "none" without a connected network.
	 */
	String getCurrentNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	private boolean isWifiEnabled(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wifiManager != null && wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
	}

	/**
	 * Refuses a connect request at once; the state of any connection in progress is kept.
	 */
	private void refuse(IWifiinWifiCallback callback, int code, String msg) {
		Log.i(TAG, "refused: " + code);
		if (callback != null) {
			callback.onConnectError(code, msg, SdkUtils.getPortalNation(context));
		}
	}

	/**
	 * Checks shared by every connect: bound (2013), Wi-Fi on (2002) and no connect running (1004).
	 * When they pass, the attempt is marked as running and the caller must start it.
	 */
	private boolean startAttempt(IWifiinWifiCallback callback, int apid, String progress) {
		if (!connecting) {
			this.callback = callback;
		}
		if (!isBound(context)) {
			refuse(callback, ErrorCode.ERROR_NOT_BOUND, WiFiinMessages.NOT_BOUND);
		} else if (!isWifiEnabled(context)) {
			refuse(callback, ErrorCode.ERROR_WIFI_UNAVAILABLE, WiFiinMessages.WIFI_UNAVAILABLE);
		} else if (connecting) {
			refuse(callback, 1004, "已经在努力连接了，请不要重复点击");
		} else {
			connecting = true;
			attemptApid = apid;
			notifyConnectProgress(1002, progress);
			return true;
		}
		return false;
	}

	private void saveLocation(String ssid, String nation, String province, String city, String latitude, String longitude, int locationType) {
		SdkUtils.saveLocation(context, nation, province, city, latitude, longitude, locationType);
		SdkUtils.savePortalNation(context, SdkUtils.getNationBySsid(ssid, nation));
	}

	/**
	 * Connects to an operator hotspot (apType 1): the apid comes from the AP list, or from the
	 * ssid for the operators' own names; a hotspot the AP list gives another type is refused with
	 * 2001.
	 */
	public void connect(Context context, String partnerArg, String ssid, String nation, String province, String city,
			String latitude, String longitude, int locationType, IWifiinWifiCallback callback) {
		saveLocation(ssid, nation, province, city, latitude, longitude, locationType);
		Ap ap = SdkUtils.getApBySsid(context, ssid);
		int apid = ap != null && ap.getApid() > 0 ? ap.getApid() : SdkUtils.getCarrierId(ssid);
		if (ap != null && ap.getApType() != 1) {
			if (!connecting) {
				this.callback = callback;
			}
			refuse(callback, ErrorCode.ERROR_UNSUPPORTED_HOTSPOT, WiFiinMessages.UNSUPPORTED_CARRIER_HOTSPOT);
		} else if (startAttempt(callback, apid, WiFiinMessages.REQUESTING_IP)) {
			WifiOperateController.getInstance().authenticateAsync(this, context, ssid, "", apid, partnerArg);
		}
	}

	/**
	 * Connects to a business hotspot by its apid; an SMS portal stops at progress 1009 until
	 * smsCodeAuthBusinessWifi sends the code.
	 */
	public void connectBusinessWiFi(Context context, String partnerArg, int apid, String mac, String capabilities,
			String ssid, String phone, String nation, String province, String city, String latitude,
			String longitude, int locationType, IWifiinWifiCallback callback) {
		saveLocation(ssid, nation, province, city, latitude, longitude, locationType);
		if (startAttempt(callback, apid, "正在向热点请求ip地址")) {
			new BusinessWifiConnector().startConnectTask(partnerArg, this, context, ssid, apid, phone, "", capabilities);
		}
	}

	/**
	 * Second step of an SMS portal: submits the code the user received.
	 */
	public void smsCodeAuthBusinessWifi(Context context, String partnerArg, int apid, String ssid, String phone,
			String smsCode, IWifiinWifiCallback callback) {
		if (startAttempt(callback, apid, "正在发起认证请求")) {
			new BusinessWifiConnector().connectAsync(context, ssid, this, apid, partnerArg, phone, smsCode, callback);
		}
	}

	/**
	 * Joins a personal or shared hotspot (apType 3, apid 1000000) with its password. A share flag
	 * of 1 joins with the given password at once; 0 first looks for the hotspot among the shared
	 * ones the SDK stores.
	 */
	public void connectPersonalWIFi(String ssid, String psk, String capabilities, String mac, int businessType,
			String latitude, String longitude, int isNeedShare, IWifiinWifiCallback callback) {
		Log.i(TAG, "personal wifi ssid=" + ssid + " mac=" + mac + " businessType=" + businessType);
		if (startAttempt(callback, 1000000, "正在请求IP地址...")) {
			WifiShareController.startConnectThread(this, context, ssid, 1000000, psk, mac, capabilities, isNeedShare);
		}
	}

	/**
	 * Shares a hotspot's password with the server (share 1), or only records it (share 0); the
	 * server's answer reaches shareCallback.
	 */
	public void wifiShare(Context context, String ssid, String psk, String capabilities, String mac, int businessType,
			String latitude, String longitude, int share, IWifiinShareCallback shareCallback) {
		new Thread(new ShareWifiTask(this, shareCallback, context, mac, psk, capabilities, ssid, latitude, longitude,
				share, businessType)).start();
	}

	/**
	 * Logs out of the connected hotspot the way it was joined: an operator portal (apType 1), a
	 * business portal (apType 2), or by leaving a personal hotspot (apType 3). After a restart the
	 * hotspot saved under link_SDK_status is used.
	 */
	public void disConnect(Context context) {
		if (ssid.length() <= 0 || apType <= 0) {
			Map<String, String> status = JsonUtils.toMap(WiFiinPreferences.getPreferenceString(context, "link_SDK_status"));
			if (status != null && status.containsKey("ssid")) {
				ssid = status.get("ssid");
				apid = Integer.valueOf(status.get("apid"));
				apType = Integer.valueOf(status.get("apType"));
			}
		}
		Log.i(TAG, "disconnect ssid=" + ssid + " apType=" + apType);
		if (apType == 1) {
			WifiOperateController.getInstance().fetchScopeAsync(this, context, ssid);
		} else if (apType == 2) {
			new BusinessWifiConnector().runAccountCheck(this, context, ssid, apid);
		} else if (apType == 3) {
			WifiConnector.disconnectNetwork(context, ssid, security);
			onDisconnectSuccess();
		} else {
			onDisconnectFail();
		}
	}

	public boolean isConnected() {
		return isConnected;
	}

	public String getCurentSSID() {
		return ssid;
	}

	/**
	 * Sorts a scan into the hotspots the SDK can log in to; the result reaches the callback, or
	 * an error: 2038 while a query runs, 2013 when not bound, 2035 for an empty scan.
	 */
	public void getNearHotFromServer(Context context, List<Ap> apList, double latitude, double longitude,
			GetNearHotCallBack nearHotCallBack) {
		if (nearHotCallBack == null) {
			return;
		}
		if (nearHotQuerying) {
			nearHotCallBack.getNearHotError(ErrorCode.ERROR_ALREADY_FETCHING, WiFiinMessages.SCAN_IN_PROGRESS);
		} else if (!isBound(context)) {
			nearHotCallBack.getNearHotError(ErrorCode.ERROR_NOT_BOUND, WiFiinMessages.NOT_BOUND);
		} else if (apList == null || apList.size() <= 0) {
			nearHotCallBack.getNearHotError(ErrorCode.ERROR_APLIST_EMPTY, WiFiinMessages.AP_LIST_EMPTY);
		} else {
			nearHotQuerying = true;
			new Thread(new NearHotTask(this, nearHotCallBack, context, apList, latitude, longitude)).start();
		}
	}

	/**
	 * The server's hotspots around a place (at most 100), only those of this apid unless it is 0;
	 * null when the server cannot be reached. Blocks: call it off the main thread.
	 */
	public ServerHotPointData getNearHotMap(Context context, double latitude, double longitude, int apid) {
		String json = new ServerController().queryNearbyApList(context, latitude, longitude, new int[] { 1, 2, 3 }, 100);
		ServerHotPointData data = JsonUtils.fromJson(json, new HotPointDataToken(this).getType());
		if (data != null && apid > 0 && data.getFields() != null && data.getFields().getList() != null) {
			for (Iterator<ServerHotPoint> it = data.getFields().getList().iterator(); it.hasNext();) {
				if (it.next().getApid() != apid) {
					it.remove();
				}
			}
		}
		return data;
	}

	/**
	 * Turns the SDK's logging on or off.
	 */
	public void switchLog(boolean on) {
		Log.setEnabled(on);
		DebugLog.logEnabled = on;
	}

	void notifyConnectProgress(int code, String msg) {
		if (callback != null) {
			callback.onConnectProgress(code, msg);
		}
	}

	/**
	 * A task reports a connected hotspot: the state is kept for isConnected, getCurentSSID and
	 * disConnect, the caller is told, and the hotspot is reported to the server with its security
	 * and psk.
	 */
	void handleConnectSuccess(Context context, String ssid, int apid, int apType, boolean isConnected, int code,
			boolean connecting, String nation, String psk, String security) {
		this.ssid = ssid;
		this.apid = apid;
		this.apType = apType;
		this.isConnected = isConnected;
		this.connecting = connecting;
		this.security = security;
		TimerManager.getInstance().closeTimer();
		TimerManager.getInstance().addListener("SDKLooker", timeCallback);
		TimerManager.getInstance().startTimer();
		if (callback != null) {
			callback.onConnectProgress(code, WiFiinMessages.CONNECT_SUCCESS);
			callback.onConnectSuccess(nation);
		}
		new Thread(new ApInfoUploadTask(this, context, true, apid, ssid, security, psk, 0)).start();
	}

	/**
	 * A task reports a failed attempt: the connection state is cleared, the caller is told, the
	 * code is saved as an event, and the hotspot is reported with the reason it failed.
	 */
	void handleConnectFailure(Context context, String ssid, int code, String msg, String nation, int reason,
			String psk, String security) {
		int failedApid = attemptApid;
		TimerManager.getInstance().closeTimer();
		this.ssid = "";
		this.apid = 0;
		this.apType = 0;
		this.isConnected = false;
		this.connecting = false;
		if (callback != null) {
			callback.onConnectError(code, msg, nation);
		}
		Map<String, Object> event = new HashMap<String, Object>();
		event.put("code", String.valueOf(code));
		event.put("msg", msg);
		SdkUtils.saveEvent(context, "authResultCode", event);
		new Thread(new ApInfoUploadTask(this, context, false, failedApid, ssid, security, psk, reason)).start();
	}

	void onDisconnectSuccess() {
		TimerManager.getInstance().closeTimer();
		ssid = "";
		apid = 0;
		apType = 0;
		isConnected = false;
		WiFiinPreferences.setPreferenceString(context, "link_SDK_status", "");
		if (callback != null) {
			callback.onDisconnectSuccess();
		}
	}

	void onDisconnectFail() {
		if (callback != null) {
			callback.onDisconnectError(WiFiinMessages.OFFLINE_FAILED);
		}
	}

	/**
	 * The hotspots of the latest scan, each as ssid, mac, security and signal level.
	 */
	List<Map<String, Object>> scanNeighboringWiFi(Context context, String account, String password, String deviceId,
			String appKey) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		List<ScanResult> results = wifiManager.getScanResults();
		if (results != null) {
			for (ScanResult result : results) {
				Map<String, Object> wifi = new HashMap<String, Object>();
				wifi.put("ssid", result.SSID);
				wifi.put("mac", result.BSSID);
				wifi.put("security", result.capabilities);
				wifi.put("level", result.level);
				list.add(wifi);
			}
		}
		return list;
	}
}
