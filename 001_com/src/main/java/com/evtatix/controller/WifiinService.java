package com.evtatix.controller;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.zalvafen.wifi.TelecomSdk;
import com.umeng.analytics.MobclickAgent;
import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.common.util.Log;
import com.evtatix.data.LocationCache;
import com.evtatix.data.SharedData;
import com.evtatix.jni.JNI;
import com.evtatix.net.NetWorkUtils;
import com.evtatix.tools.Cache;
import com.evtatix.tools.Utils;
import com.evtatix.util.DeviceInfo;
import com.evtatix.util.EventIds;
import com.evtatix.wifisdk.connect.WifiConnector;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Background service that serves hotspot info over binder, reacts to Wi-Fi broadcasts and runs
 * intent actions chosen by the "mAction" extra.
 */
public class WifiinService extends android.app.Service {

	String tag = "WifiinService";

	static SharedData sharedData = new SharedData();

	WifiManager wifiManager;

	HotspotController locationHelper = null;

	int action = 0;

	boolean isRefresh = false;

	int retryCount = 0;

	private NotificationManager notificationManager;

	IAPinfoService remoteService = null;

	int lastState = -1;

	boolean connecting = false;

	private final IAPinfoService.Stub binder = new ServiceStub(
			this);

	public WifiinService() {

	}

	private BroadcastReceiver wifiReceiver = new WifiReceiver(this);

	InfoTask currentTask = null;

	Map<String, String> ssidInfo = new HashMap<String, String>();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	private void pullLocation(BDLocation l) {
		LocationThread lt = new LocationThread(this, l);
		Thread pulTask = new Thread(lt);
		pulTask.start();
	}

	/**
	 * Rebuilds signalMap from scratch, so SSIDs missing from this scan disappear. Keys are the
	 * upper-cased listed SSIDs and matching ignores case. The broadcast is sent even when nothing
	 * matched.
	 */
	private void updateSignals(List<ScanResult> results) {

		signalMap.clear();

		for (String ssid : EventIds.HOTSPOT_SSIDS) {

			for (int i = 0; i < results.size(); i++) {
				ScanResult result = results.get(i);

				if (result.SSID.equals(ssid)) {

				}

				// only the first matching scan result per SSID is kept
				if (!signalMap.containsKey(ssid.toUpperCase())) {
					if (ssid.equalsIgnoreCase(result.SSID)) {
						// A new map for each match keeps entries already stored from being changed
						// through the shared field.
						signalInfo = new HashMap<String, String>();
						signalInfo.put("ssid",
								result.SSID);

						// With 4 levels the stored level is "0" to "3".
						int rssi = WifiManager.calculateSignalLevel(
								result.level, 4);

						signalInfo.put("level",
								rssi + "");
						signalMap.put(ssid.toUpperCase(), signalInfo);
					}
				}
			}
		}
		sendBroadcast(new Intent(
				"com.android.wifiin.mobile.APLEVEL_CHANGED"));

	}

	Map<String, String> signalInfo = new HashMap<String, String>();

	Map<String, Map<String, String>> signalMap = new HashMap<String, Map<String, String>>();

	/**
	 * Returns the live map, not a copy, and the next scan clears it.
	 */
	final Map<String, Map<String, String>> getSignalMap() {

		return signalMap;
	}

	/**
	 * Each uid code maps to one analytics event; any other value reports nothing.
	 */
	final void reportConnection(String uid) {

		if ("1".equals(uid)) {// CMCC
			MobclickAgent.onEvent(this, "ConnectWithCMCC");
		} else if ("3".equals(uid)) {// China Net
			MobclickAgent.onEvent(this, "ConnectWithChinaNet");
		} else if ("2".equals(uid)) {// China Unicom
			MobclickAgent.onEvent(this, "ConnectWithChinaUnicom");
		} else if ("4".equals(uid)) {
			MobclickAgent.onEvent(this, "ConnectWithCMCCedu");
		}
	}

	final boolean isConnectedToWifi() {
		WifiInfo winfo = wifiManager.getConnectionInfo();
		if (winfo != null && winfo.getSSID() != null) {
			// getSSID may wrap the name in double quotes, so "\"Net\"" is compared as "Net".
			if (winfo.getSSID().replace("\"", "").equals(locationHelper.ssid)) {
				return true;
			}
		}
		return false;
	}

	private boolean shouldRefresh() {
		// refresh when never done or at least three minutes ago
		long currentTime = System.currentTimeMillis();

		long lastRefreshTime = Utils.getPreferenceLong(this,
				EventIds.KEY_LAST_REFRESH_TIME, 0L);

		if (lastRefreshTime == 0) {
			return true;

		} else {
			// 3 * 60 * 1000 = 180000 ms. If the clock is moved back, the difference is negative
			// and no refresh happens.
			if (currentTime - lastRefreshTime >= 3 * 60 * 1000) {
				return true;

			}
		}

		return false;
	}

	final int UI_TIMER = 1;

	final int CLOSE_UI_TIMER = 2;

	private Handler uiHandler = new TimerHandler(this);

	Timer timer = null;

	TimerTask timerTask = null;

	int tickCount = 0;

	Handler timerHandler = new UiHandler(this);

	/**
	 * The timer is built once and ticks every 1000 ms after a 1000 ms delay. Repeated calls only
	 * restart locating.
	 */
	public void startTimer() {

		Log.d(tag, "startTimer==========");

		if (timer == null) {
			timerTask = new ScanTimerTask(this);
			timer = new Timer();
			timer.schedule(timerTask, 1000, 1000);
		}

		startLocating();

	}

	public void uploadLocation(String ap) {

		if (DeviceInfo.isAvailable()) {

			UploadThread upload = new UploadThread(this, ap);
			upload.start();
		}

	}

	/**
	 * Cancelling drops the scheduled task, and tickCount is reset so the next startTimer counts
	 * from 0.
	 */
	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;

		}
		if (timerTask != null) {
			timerTask = null;
		}
		tickCount = 0;

		Log.d(tag, "closeTimer==========");

		// stop the timer
		timerHandler.sendEmptyMessage(1);

	}

	public void fetchInfo(String ssid) {
		FetchThread ft = new FetchThread(this, ssid);
		ft.start();
	}

	LocationClient locationClient;

	/**
	 * The client is built and configured once and then reused. Every call ends with the last call
	 * on it, whether the client is new or not.
	 */
	private void startLocating() {

		if (locationClient == null) {

			LocationListener mlistener = new LocationListener(this);

			locationClient = new LocationClient(
					getApplicationContext());

			locationClient.registerLocationListener(mlistener);

			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("bd09ll");
			option.setServiceName("com.baidu.location.service_v2.9");
			option.setAddrType("all");
			option.setScanSpan(60000);
			option.setPriority(2);
			option.disableCache(true);

			locationClient.setLocOption(option);
			locationClient.start();

		}

		locationClient.requestLocation();

	}

	/**
	 * Clearing the field makes the next startLocating build a new client.
	 */
	final void stopLocating() {
		if (locationClient != null) {
			locationClient.stop();
			locationClient = null;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// On a restart the system may pass a null intent; then no action runs.
		if (intent != null) {
			// A missing extra gives -1, which falls to the default case.
			action = intent.getIntExtra("mAction", -1);

			switch (action) {

			case 31: {
				isRefresh = intent.getBooleanExtra("isRefresh", false);

			}
				break;
			case 32: {
				isRefresh = intent.getBooleanExtra("isRefresh", false);
			}
				break;

			case 21: {
				// ssid is set before the task starts so the task sees the new value.
				locationHelper.ssid = intent.getStringExtra("ssid");

				currentTask = new InfoTask(this);
				currentTask.execute("21");
			}
				break;
			case 25: {
				currentTask = new InfoTask(this);
				currentTask.execute("25");
			}
				break;
			case 28: {
				locationHelper.ssid = intent.getStringExtra("ssid");

				currentTask = new InfoTask(this);
				currentTask.execute("28");
			}
				break;
			case 29: {
				currentTask = new InfoTask(this);
				currentTask.execute("29");
			}
				break;

			case 42: {
				// Skipped while connecting or within three minutes of the last refresh.
				if (!connecting && shouldRefresh()) {
					fetchInfo(intent.getStringExtra("mSSID"));
				}
			}
				break;
			case 33: {

				isRefresh = intent.getBooleanExtra("isRefresh", false);

				stopForeground(true);
				notificationManager.cancel(2131361792);

				currentTask = new InfoTask(this);
				try {
					currentTask.execute("33").get();
				} catch (Exception e) {
					Log.e(tag, "disconnect: " + e);
				}

				stopSelf();

				TelecomSdk.getInstance().stop();
				// System.exit ends the process, so nothing after it runs for this action.
				System.exit(0);
			}
				break;

			case 40: {
				pullLocation(LocationCache.lastLocation);
			}
				break;

			default:
				break;

			}

		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// onCreate always runs before onStartCommand, so locationHelper is set when actions 21 and
		// 28 use it.
		locationHelper = HotspotController.getInstance();
		locationHelper.init(getApplicationContext());
		notificationManager = (NotificationManager) this
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		wifiManager = (WifiManager) this.getSystemService(WIFI_SERVICE);

		// Scan results, connection changes and RSSI changes all reach wifiReceiver. This
		// registration is paired with the unregister in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.RSSI_CHANGED_ACTION);

		registerReceiver(wifiReceiver, filter);

		uiHandler.sendEmptyMessage(UI_TIMER);

	}

	@Override
	public void onDestroy() {

		// Must match the registration in onCreate; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		unregisterReceiver(wifiReceiver);
		notificationManager.cancel(2131361792);
		stopTimer();
		stopLocating();

		super.onDestroy();
	}

	@Override
	public void onLowMemory() {

		super.onLowMemory();
	}

	/**
	 * The binder: a client's IAPinfoService calls, answered from what the service holds. The
	 * hotspot answers come from the copy the last scan published (sharedData), not from the live
	 * signalMap the main thread rebuilds. Calls whose names and callers say nothing of what they
	 * hold (getInfoB..getInfoS, getInfoByKeyAndType, getStringT..V, getRetriveBean) answer null.
	 */
	static class ServiceStub extends IAPinfoService.Stub {
		final WifiinService service;

		ServiceStub(WifiinService service) {
			this.service = service;
		}

		/** Each listed hotspot the last scan saw, by upper-cased SSID: its "ssid" and "level". */
		@Override
		public Map getAllInfo() {
			return new HashMap<String, Map<String, String>>(sharedData.getHotspots());
		}

		/** The hotspot's "ssid" and "level", its SSID matched ignoring case; null when not seen. */
		@Override
		public Map getInfoByKey(String key) {
			return key == null ? null : sharedData.getHotspots().get(key.toUpperCase());
		}

		/**
		 * One value the service holds for the hotspot named category: from the AP info last
		 * fetched for it, else from its signal ("ssid", "level"); null when it holds none.
		 */
		@Override
		public String queryString(String category, String key) {
			synchronized (service.ssidInfo) {
				if (category != null && category.equals(service.ssidInfo.get("ssid"))) {
					return service.ssidInfo.get(key);
				}
			}
			Map<String, String> signal = category == null ? null : sharedData.getHotspots().get(category.toUpperCase());
			return signal == null ? null : signal.get(key);
		}

		/** When the hotspot info was last fetched (ms); 0 when never. */
		@Override
		public long getTimestamp() {
			return Utils.getPreferenceLong(service, EventIds.KEY_LAST_REFRESH_TIME, 0L);
		}

		@Override
		public boolean isEnabled() {
			return service.wifiManager.isWifiEnabled();
		}

		@Override
		public String getVersion() {
			try {
				return service.getPackageManager().getPackageInfo(service.getPackageName(), 0).versionName;
			} catch (Exception e) {
				return null;
			}
		}

		/** Forgets the published signals and the fetched AP info until the next scan and fetch. */
		@Override
		public void clearCache() {
			sharedData.setHotspots(new HashMap<String, Map<String, String>>());
			synchronized (service.ssidInfo) {
				service.ssidInfo.clear();
			}
		}

		@Override
		public String getDeviceId() {
			return DeviceInfoUtils.getDeviceId(service);
		}

		@Override
		public Map getInfoB(String key) {
			return null;
		}

		@Override
		public Map getInfoC(String key) {
			return null;
		}

		@Override
		public Map getInfoD(String key) {
			return null;
		}

		@Override
		public Map getInfoE(String key) {
			return null;
		}

		@Override
		public Map getInfoF(String key) {
			return null;
		}

		@Override
		public Map getInfoG(String key) {
			return null;
		}

		@Override
		public Map getInfoH(String key) {
			return null;
		}

		@Override
		public Map getInfoI(String key) {
			return null;
		}

		@Override
		public Map getInfoJ(String key) {
			return null;
		}

		@Override
		public Map getInfoK(String key) {
			return null;
		}

		@Override
		public Map getInfoM(String key) {
			return null;
		}

		@Override
		public Map getInfoN(String key) {
			return null;
		}

		@Override
		public Map getInfoO(String key) {
			return null;
		}

		@Override
		public Map getInfoP(String key) {
			return null;
		}

		@Override
		public Map getInfoQ(String key) {
			return null;
		}

		@Override
		public Map getInfoR(String key) {
			return null;
		}

		@Override
		public Map getInfoS(String key) {
			return null;
		}

		@Override
		public Map getInfoByKeyAndType(String key, int type) {
			return null;
		}

		@Override
		public RetriveBean getRetriveBean(String ssid) {
			return null;
		}

		@Override
		public String getStringT(String key) {
			return null;
		}

		@Override
		public String getStringU(String key) {
			return null;
		}

		@Override
		public String getStringV(String mac) {
			return null;
		}
	}

	/**
	 * Scan results and RSSI changes rebuild the operator hotspots' levels, which are broadcast and
	 * published in sharedData. A connection to the hotspot being connected
	 * (locationHelper.ssid) is reported once per change of the network state.
	 */
	static class WifiReceiver extends BroadcastReceiver {
		final WifiinService service;

		WifiReceiver(WifiinService service) {
			this.service = service;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)
					|| WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
				List<ScanResult> results = service.wifiManager.getScanResults();
				if (results != null) {
					service.updateSignals(results);
					sharedData.setHotspots(service.getSignalMap());
				}
			} else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
				NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (info != null && info.getState().ordinal() != service.lastState) {
					service.lastState = info.getState().ordinal();
					if (info.getState() == NetworkInfo.State.CONNECTED && service.isConnectedToWifi()) {
						// the uid code is the hotspot's place in HOTSPOT_SSIDS, counted from 1
						int uid = 0;
						for (int i = 0; i < EventIds.HOTSPOT_SSIDS.length; i++) {
							if (EventIds.HOTSPOT_SSIDS[i].equals(service.locationHelper.ssid)) {
								uid = i + 1;
							}
						}
						service.reportConnection(String.valueOf(uid));
					}
				}
			}
		}
	}

	/**
	 * A connection action off the main thread: "21" and "28" join the hotspot locationHelper.ssid
	 * (the SDK's join, 1007 when joined) while connecting is set; "25", "29" and "33" leave the
	 * network the phone is on.
	 */
	static class InfoTask extends AsyncTask<String, Void, Integer> {
		final WifiinService service;

		InfoTask(WifiinService service) {
			this.service = service;
		}

		@Override
		protected Integer doInBackground(String... actions) {
			if ("21".equals(actions[0]) || "28".equals(actions[0])) {
				service.connecting = true;
				int result = new WifiConnector().connect(service, service.locationHelper.ssid);
				service.connecting = false;
				Log.d(service.tag, "join " + service.locationHelper.ssid + ": " + result);
				return result;
			}
			WifiInfo info = service.wifiManager.getConnectionInfo();
			if (info != null && info.getNetworkId() != -1) {
				service.wifiManager.disableNetwork(info.getNetworkId());
			}
			service.wifiManager.disconnect();
			return 0;
		}
	}

	/**
	 * Sends the place of the hotspot the phone is on with the given fix (nothing without a fix or
	 * a Wi-Fi connection).
	 */
	static class LocationThread implements Runnable {
		final WifiinService service;
		final BDLocation fix;

		LocationThread(WifiinService service, BDLocation fix) {
			this.service = service;
			this.fix = fix;
		}

		@Override
		public void run() {
			WifiInfo info = service.wifiManager.getConnectionInfo();
			if (fix != null && info != null && info.getNetworkId() != -1 && info.getBSSID() != null) {
				service.uploadLocation(info.getSSID().replace("\"", ""));
			}
		}
	}

	/** uiHandler: UI_TIMER starts the timer and locating, CLOSE_UI_TIMER stops the timer. */
	static class TimerHandler extends Handler {
		final WifiinService service;

		TimerHandler(WifiinService service) {
			super(Looper.getMainLooper());
			this.service = service;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == service.UI_TIMER) {
				service.startTimer();
			} else if (msg.what == service.CLOSE_UI_TIMER) {
				service.stopTimer();
			}
		}
	}

	/**
	 * timerHandler: 0, a timer tick, asks for a scan while a screen wants the levels refreshed
	 * (isRefresh); 1, the timer stopped, stops locating.
	 */
	static class UiHandler extends Handler {
		final WifiinService service;

		UiHandler(WifiinService service) {
			super(Looper.getMainLooper());
			this.service = service;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (service.isRefresh) {
					service.wifiManager.startScan();
				}
			} else if (msg.what == 1) {
				service.stopLocating();
			}
		}
	}

	/** Counts the ticks and hands each one to timerHandler. */
	static class ScanTimerTask extends TimerTask {
		final WifiinService service;

		ScanTimerTask(WifiinService service) {
			this.service = service;
		}

		@Override
		public void run() {
			service.tickCount++;
			service.timerHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Sends the server the AP info of the hotspot the phone is on (SSID ap): its MAC, its
	 * security as the last scan saw it and the place of the last fix.
	 */
	static class UploadThread extends Thread {
		final WifiinService service;
		final String ap;

		UploadThread(WifiinService service, String ap) {
			this.service = service;
			this.ap = ap;
		}

		@Override
		public void run() {
			if (LocationCache.lastLocation == null) {
				return;
			}
			BDLocation fix = LocationCache.lastLocation;
			String mac = service.wifiManager.getConnectionInfo().getBSSID();
			String security = "";
			List<ScanResult> results = service.wifiManager.getScanResults();
			if (results != null) {
				for (ScanResult result : results) {
					if (result.BSSID != null && result.BSSID.equalsIgnoreCase(mac)) {
						security = result.capabilities;
					}
				}
			}
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", Cache.getInstance().getUserId(service));
			params.put("token", Cache.getInstance().getToken(service));
			params.put("ssid", ap);
			params.put("mac", mac);
			params.put("security", security);
			params.put("latitude", fix.getLatitude());
			params.put("longitude", fix.getLongitude());
			String reply = new NetWorkUtils().sendDataPostWithHeader(JNI.getInstance().getUpLoadApInfoURL(), params);
			Log.d(service.tag, "upload " + ap + ": " + reply);
		}
	}

	/**
	 * Fetches the hotspots near the last fix and keeps the nearest one named ssid in ssidInfo (its
	 * fields as text; emptied when none is near). The time of the fetch is kept when the server
	 * answers, so that the next fetch waits three minutes (shouldRefresh).
	 */
	static class FetchThread extends Thread {
		final WifiinService service;
		final String ssid;

		FetchThread(WifiinService service, String ssid) {
			this.service = service;
			this.ssid = ssid;
		}

		@Override
		public void run() {
			Map<String, Object> params = new HashMap<String, Object>();
			if (LocationCache.lastLocation != null) {
				params.put("latitude", LocationCache.lastLocation.getLatitude());
				params.put("longitude", LocationCache.lastLocation.getLongitude());
			}
			String reply = new NetWorkUtils().sendDataPostWithHeader(JNI.getInstance().getNearHotURL(), params);
			JsonObject data;
			try {
				data = JsonParser.parseString(reply).getAsJsonObject();
			} catch (RuntimeException e) {
				Log.e(service.tag, "fetch " + ssid + ": " + reply);
				return;
			}
			Utils.setPreferenceLong(service, EventIds.KEY_LAST_REFRESH_TIME, System.currentTimeMillis());
			JsonObject fields = data.getAsJsonObject("fields");
			synchronized (service.ssidInfo) {
				service.ssidInfo.clear();
				if (fields != null && fields.get("list") instanceof JsonArray) {
					for (JsonElement hotspot : fields.getAsJsonArray("list")) {
						JsonObject h = hotspot.getAsJsonObject();
						if (h.has("ssid") && h.get("ssid").getAsString().equals(ssid)) {
							for (Map.Entry<String, JsonElement> e : h.entrySet()) {
								service.ssidInfo.put(e.getKey(), e.getValue().isJsonPrimitive()
										? e.getValue().getAsString() : e.getValue().toString());
							}
							break;
						}
					}
				}
			}
		}
	}

	/** Keeps each location fix as the last one. */
	static class LocationListener implements BDLocationListener {
		final WifiinService service;

		LocationListener(WifiinService service) {
			this.service = service;
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				LocationCache.lastLocation = location;
			}
		}
	}
}
