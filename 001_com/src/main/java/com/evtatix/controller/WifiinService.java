package com.evtatix.controller;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;

import com.zalvafen.wifi.TelecomSdk;
import com.umeng.analytics.MobclickAgent;
import com.evtatix.AppLog;
import com.evtatix.data.LocationCache;
import com.evtatix.data.SharedData;
import com.evtatix.prefs.SharedPrefs;
import com.evtatix.util.DeviceInfo;
import com.evtatix.util.EventIds;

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

	private final IAPinfoService$Stub binder = new ServiceStub(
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

	private void pullLocation(com.baidu.location.a l) {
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
			if (locationHelper.ssid.equals(winfo.getSSID().replace("\"", ""))) {
				return true;
			}
		}
		return false;
	}

	private boolean shouldRefresh() {
		// refresh when never done or at least three minutes ago
		long currentTime = System.currentTimeMillis();

		long lastRefreshTime = SharedPrefs.getLong(this,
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

		AppLog.d(tag, "startTimer==========");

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

		AppLog.d(tag, "closeTimer==========");

		// stop the timer
		timerHandler.sendEmptyMessage(1);

	}

	public void fetchInfo(String ssid) {
		FetchThread ft = new FetchThread(this, ssid);
		ft.start();
	}

	com.baidu.location.e locationClient;

	/**
	 * The client is built and configured once and then reused. Every call ends with the last call
	 * on it, whether the client is new or not.
	 */
	private void startLocating() {

		if (locationClient == null) {

			LocationListener mlistener = new LocationListener(this);

			locationClient = new com.baidu.location.e(
					getApplicationContext());

			locationClient.b(mlistener);

			com.baidu.location.k option = new com.baidu.location.k();
			option.a(true);
			option.a("bd09ll");
			option.c("com.baidu.location.service_v2.9");
			option.b("all");
			option.a(60000);
			option.b(2);
			option.b(true);

			locationClient.a(option);
			locationClient.c();

		}

		locationClient.b();

	}

	/**
	 * Clearing the field makes the next startLocating build a new client.
	 */
	final void stopLocating() {
		if (locationClient != null) {
			locationClient.d();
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
				currentTask.execute("33");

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

		super.onDestroy();
	}

	@Override
	public void onLowMemory() {

		super.onLowMemory();
	}

}
