/*
 * Listens for system Wi-Fi broadcasts and keeps the current connection state and a ranked list of
 * nearby hotspots as a lazily created singleton. Scan, signal and connect events call
 * arrangeScanResult, which sends the raw scan to WifiinSDK for hotspot types and, in the
 * asynchronous callback, runs arrange to filter, score, de-duplicate and sort the points into
 * finalList. Each registered LinkStatusChange observer is told the current ssid and wifiOpen flag
 * after state changes and rebuilds. registerScanWiFiReceiver must run first, because it sets
 * mContext, which the notification, preference and neighbour-upload helpers read. Seeing an
 * unconnected type-1 hotspot may post a notification that is limited by a per-day budget and a
 * per-MAC schedule kept in preferences.
 */
package com.evtatix.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.NotificationCompat;

import com.baidu.location.BDLocation;
import com.evtatix.R;
import com.evtatix.SplashActivity;
import com.evtatix.callBackInterface.LinkStatusChange;
import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.common.util.Log;
import com.evtatix.common.util.WifiinJsonUtils;
import com.evtatix.entity.Address;
import com.evtatix.entity.BDLocationData;
import com.evtatix.entity.NeighboringWiFi;
import com.evtatix.entity.NeighboringWifiList;
import com.evtatix.entity.NotifyMessageInfo;
import com.evtatix.entity.WiFiPoint;
import com.evtatix.timer.WiFiinTimer;
import com.evtatix.tools.Cache;
import com.evtatix.tools.Utils;
import com.evtatix.wifisdk.entity.Ap;
import com.evtatix.wifisdk.sdk.GetNearHotCallBack;
import com.evtatix.wifisdk.sdk.WifiinSDK;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 扫描wifi广播
 */
public class ScanWiFiSignalReceiver {

	/**
	 * Single shared instance, created on the first getInstance call.
	 */
	private static ScanWiFiSignalReceiver receiver = null;

	/**
	 * Set by the network-state branch: 2 connected, 1 connecting, 0 suspended, -1 disconnecting,
	 * -2 disconnected. It is static, so every caller sees the same value.
	 */
	public static int linkStatus = 0;
	/**
	 * Set to 1 only when Wi-Fi reaches the enabled state and to 0 when it reaches disabled; it is
	 * passed to observers with the ssid.
	 */
	public static int wifiOpen = 0; // 1:打开,0:关闭
	private String tag = "ScanWiFiSignalReceiver";
	private WifiManager wifi = null;
	private Context mContext = null;
	/**
	 * Most recent raw scan from arrangeScanResult, stored even when empty; getNeighboringWifiInfo
	 * builds its upload payload from it.
	 */
	private List<ScanResult> otherScanList = new ArrayList<ScanResult>();
	private NotificationManager mNotificationManager = null;
	/**
	 * Observers in registration order; the same listener can be added twice and is then notified
	 * twice.
	 */
	private List<LinkStatusChange> linkStatusChange = new ArrayList<LinkStatusChange>();

	/**
	 * Replaced with a new list, never edited in place, by arrange and by the Wi-Fi-disabled
	 * branch; getFinalResult hands out this reference.
	 */
	private List<WiFiPoint> finalList = new ArrayList<WiFiPoint>(); // 最终的list
	private WiFiPointComparator pointComparator = new WiFiPointComparator();
	/**
	 * Unquoted name of the connected network, or empty when disconnected; arrange uses it with MAC
	 * to mark the connected point.
	 */
	private String ssid = "";
	private String MAC = "";

	/**
	 * Handles the four actions registered in registerScanWiFiReceiver; any other action is
	 * ignored.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, Intent intent) {
			String action = intent.getAction();

			if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) { // 扫描更新
				// New scan results and RSSI changes both trigger the same full rebuild.
				arrangeScanResult(context);
			} else if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) { // 信号强度
				arrangeScanResult(context);
			} else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) { // wifi状态

				if (wifi == null) {
					wifi = (WifiManager) context
							.getSystemService(Context.WIFI_SERVICE);
				}
				if (wifi != null) {
					// 0:状态发生变化，正在关闭wifi 1:已关闭wifi 2:状态发生变化，正在打开wifi 3:已打开wifi 4:未知
					int state = wifi.getWifiState();
					// The cases match the WifiManager WIFI_STATE constants: 0 disabling, 1
					// disabled, 2 enabling, 3 enabled, 4 unknown.
					switch (state) {
					case 0:
						Log.i(tag, "======WiFi状态发生变化==state=" + state
								+ "=======正在关闭wifi==");
						break;
					case 1:
						Log.i(tag, "======WiFi状态发生变化==state=" + state
								+ "=======已关闭 wifi==");
						wifiOpen = 0;
						// The name and list are cleared before notifying, so observers see the
						// empty state rather than the last network.
						ssid = "";
						finalList = new ArrayList<WiFiPoint>();
						notifyLooker(ssid, wifiOpen);// 通知wifi打开状态
						break;
					case 2:
						Log.i(tag, "======WiFi状态发生变化==state=" + state
								+ "=======正在打开wifi==");
						break;
					case 3:
						Log.i(tag, "======WiFi状态发生变化==state=" + state
								+ "=======已打开wifi==");
						wifiOpen = 1;
						arrangeScanResult(context);
						break;
					case 4:
						Log.i(tag, "=================未知 =================");
						break;
					default:
						break;
					}
				}
			} else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) { // 网络状态发生改变
				// Any Throwable in this block is only printed, and the event is dropped without
				// changing state.
				try {
					NetworkInfo netInfo = intent
							.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
					State type = netInfo.getState();

					WifiInfo connectInfo = wifi.getConnectionInfo(); // 当前连接wifi信息

					if (type == State.CONNECTED) { // 已连接

						// 发送广播
						Intent conn = new Intent("com.evtatix.WIFI_CONNECTED");
						// The broadcast is sent on every CONNECTED event, even when no SSID can be
						// read afterwards.
						context.sendBroadcast(conn);

						// The name is refreshed only when a BSSID is present; otherwise the
						// previous ssid stays. Quotes are stripped, so "\"Home\"" becomes "Home".
						if (connectInfo != null
								&& connectInfo.getBSSID() != null) {
							ssid = connectInfo.getSSID().replace("\"", "");
							MAC = connectInfo.getBSSID();
						}
						if (ssid != null && ssid.length() > 0) {
							Log.i(tag, "=====================" + ssid + "连接成功");

							// 控制链接检测条件
							Ap apBean = Cache.getInstance()
									.getApType(context, ssid);
							// The timer starts when the cache has no entry for this SSID or its
							// type is 3 or higher; types 1 and 2 skip it.
							if (apBean == null || apBean.getApType() >= 3) {
								WiFiinTimer.getInstance().startTimer();
							}

							linkStatus = 2; // 已连接

							// The rebuild finishes asynchronously and notifies again, so observers
							// can get two calls per connect.
							arrangeScanResult(context);
							notifyLooker(ssid, wifiOpen);
						}
					} else if (type == State.CONNECTING) { // 正在连接

						if (connectInfo != null
								&& connectInfo.getBSSID() != null) {
							ssid = connectInfo.getSSID().replace("\"", "");
							MAC = connectInfo.getBSSID();
						}
						Log.i(tag, "=====================" + ssid + "正在连接");
						linkStatus = 1; // 正在链接
						notifyLooker(ssid, wifiOpen);
						arrangeScanResult(context);
					} else if (type == State.SUSPENDED) { // 暂停的
						Log.i(tag, "=====================" + ssid + "暂停的");
						linkStatus = 0;
					} else if (type == State.DISCONNECTING) { // 正在断开
						linkStatus = -1;
						notifyLooker(ssid, wifiOpen);
					} else if (type == State.DISCONNECTED) { // 已断开
						// On disconnect the timer is stopped and both the name and MAC are
						// cleared, so no point is marked connected in the next arrange.
						WiFiinTimer.getInstance().closeTimer();// 关闭定时器
						linkStatus = -2; // 断开连接
						ssid = "";
						MAC = "";
						notifyLooker(ssid, wifiOpen);
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}

			}

		}
	};

	private ScanWiFiSignalReceiver() {
	}

	/**
	 * Creates the instance on first use; the check is repeated inside the class lock so a second
	 * thread that waited does not create another.
	 */
	public static ScanWiFiSignalReceiver getInstance() {
		if (receiver == null) {
			synchronized (ScanWiFiSignalReceiver.class) {
				if (receiver == null) {
					receiver = new ScanWiFiSignalReceiver();
				}
			}
		}
		return receiver;
	}

	/**
	 * 添加观察者
	 */
	public void setLooker(LinkStatusChange lookerListener) {
		if (lookerListener != null) {
			linkStatusChange.add(lookerListener);
			lookerListener.notifyChange(ssid, wifiOpen);
		}
	}

	/**
	 * 通知观察者
	 */
	public void notifyLooker() {
		notifyLooker(ssid, wifiOpen);
	}

	/**
	 * 删除观察者
	 */
	public void removLooker(LinkStatusChange lookerListener) {
		// List.remove removes only the first occurrence of a listener that was added twice.
		if (linkStatusChange != null && linkStatusChange.contains(lookerListener)) {
			linkStatusChange.remove(lookerListener);
		}
	}

	/**
	 * 通知观察者
	 */
	private void notifyLooker(String ssid, int wifiOpen) {
		// Calls every observer in the order it was added, on the caller's thread.
		if (linkStatusChange != null && linkStatusChange.size() > 0) {
			Iterator<LinkStatusChange> iter = linkStatusChange.iterator();
			while (iter.hasNext()) {
				LinkStatusChange lookerListener = iter.next();
				lookerListener.notifyChange(ssid, wifiOpen);
			}
		}
	}

	/**
	 * 注册 Wi-Fi监听
	 * 
	 * @param context
	 */
	public void registerScanWiFiReceiver(Context context) {

		// The stored context is used later by the notification, preference and upload code.
		mContext = context;

		wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

		mContext.registerReceiver(mReceiver, filter);
	}

	/**
	 * 注销 Wi-Fi监听
	 */
	public void unregisterScanWiFiReceiver() {
		// Clearing the manager makes the next arrangeScanResult fetch it again from the context it
		// is given.
		mContext.unregisterReceiver(mReceiver);
		if (wifi != null) {
			wifi = null;
		}
	}

	public List<WiFiPoint> getFinalResult() {
		return finalList;
	}

	public String getLinkWiFiMAC() {
		return MAC;
	}

	public void setNotificationManager(NotificationManager notificationManager) {
		this.mNotificationManager = notificationManager;
	}

	/**
	 * Builds an upload payload from the last scan, with one entry per ScanResult and the same
	 * stored location on each. It returns null when there has been no scan or the scan was empty.
	 */
	public NeighboringWifiList getNeighboringWifiInfo() {

		Address address = Utils.getBDLocation(mContext);

		NeighboringWifiList wifiList = null;

		List<NeighboringWiFi> info = new ArrayList<NeighboringWiFi>();

		if (otherScanList != null && otherScanList.size() > 0) {
			// The scan is copied first, so a rebuild that swaps otherScanList cannot affect this
			// loop.
			List<ScanResult> results = new ArrayList<ScanResult>();
			results.addAll(otherScanList);
			for (ScanResult scanResult : results) {
				NeighboringWiFi neighboringWiFi = new NeighboringWiFi();
				neighboringWiFi.setSsid(scanResult.SSID);
				// Unmatched neighbours are sent with apid -1 and an empty key.
				neighboringWiFi.setApid(-1);
				neighboringWiFi.setPsk("");
				neighboringWiFi.setMac(scanResult.BSSID);
				neighboringWiFi.setSecurity(scanResult.capabilities);
				
				neighboringWiFi.setLatitude(address.getLatitude());
				neighboringWiFi.setLongitude(address.getLongitude());
				neighboringWiFi.setProvince(address.getProvince());
				neighboringWiFi.setDistrict(address.getDistrict());
				neighboringWiFi.setStreet(address.getStreet());
				neighboringWiFi.setCity(address.getCity());
				neighboringWiFi.setStreetNumber(address.getStreetNumber());
				
				info.add(neighboringWiFi);
			}

			wifiList = new NeighboringWifiList();
			wifiList.setInfo(info);
			wifiList.setTime(DeviceInfoUtils.getSystemTime());
			wifiList.setType(0);
			wifiList.setUserId(Cache.getInstance().getUserId(mContext));
			wifiList.setToken(Cache.getInstance().getToken(mContext));
		}

		return wifiList;
	}

	/**
	 * Returns the first server entry whose SSID and capabilities string both match exactly and
	 * whose type is 1, or null. Entries of any other type are never returned.
	 */
	private Ap getApType(WiFiPoint mWiFiPoint, List<Ap> apList) {
		if (apList != null) {
			Iterator<Ap> iterator = apList.iterator();
			while (iterator.hasNext()) {
				Ap ap = iterator.next();
				if (ap.getSsid().equals(mWiFiPoint.getSsid())
						&& ap.getCapabilities().equals(mWiFiPoint.getCapabilities())
						&& ap.getApType() == 1) {
					return ap;
				}
			}
		}
		return null;
	}

	/**
	 * 整理扫描结果
	 * 
	 * @param context
	 */
	private void arrangeScanResult(final Context context) {

		if (wifi == null) {
			wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		}
		// scanResults is captured as final, so the callback arranges this scan even if a newer one
		// arrives first.
		final List<ScanResult> scanResults = wifi.getScanResults();
		otherScanList = scanResults;
		if (scanResults != null && scanResults.size() != 0) { // 扫描出Wi-Fi

			// The server request carries only the SSID, BSSID and capabilities of each result.
			List<Ap> apList = new ArrayList<Ap>();

			for (ScanResult result : scanResults) {
				Ap ap = new Ap();
				ap.setSsid(result.SSID);
				ap.setBssid(result.BSSID);
				ap.setCapabilities(result.capabilities);
				apList.add(ap);
			}

			// When no location is available, 0 is sent for both latitude and longitude.
			BDLocation bdBDLocation = BDLocationData.getInstance().getBdBDLocation();

			// 保存当前位置
			Utils.saveBDLocation(context, bdBDLocation);

			WifiinSDK.getInstance(context).getNearHotFromServer(context, apList,
					bdBDLocation == null ? 0 : bdBDLocation.getLatitude(),
					bdBDLocation == null ? 0 : bdBDLocation.getLongitude(),
					new GetNearHotCallBack() {

						@Override
						public void getNearHotSuccess(List<Ap> apList) {
							// The server list is cached before arranging, so other code can look
							// up types by SSID.
							Cache.getInstance().setApList(context, apList);
							arrange(scanResults, apList);
						}

						@Override
						public void getNearHotError(int errorCode, String errorMsg) {
							// Only this error code falls back to local classification with no
							// server list; any other error leaves finalList and observers
							// untouched.
							if (errorCode == 2013) {
								arrange(scanResults, null);
							}

						}
					});
		}
	}

	/**
	 * Keeps results stronger than -75 dBm with a non-blank SSID and classifies each one. It scores
	 * them, marks the connected one and may notify, then keeps only type-1 points, de-duplicates,
	 * sorts and notifies observers.
	 */
	private void arrange(List<ScanResult> scanResults, List<Ap> apList) {

		// 对收集的wifi进行排序
		List<WiFiPoint> finalWifiList = new ArrayList<WiFiPoint>();
		for (ScanResult scanResult : scanResults) {

			// 判断当前wifi信号强度,如果强度大于-75采集,小于-75不采集
			if (scanResult.level > -75 && scanResult.SSID.trim().length() > 0) {

				WiFiPoint point = new WiFiPoint();

				// Maps the RSSI onto 4 bars (0 to 3), so -50 dBm gives 3; the comparator uses this
				// to break ties.
				point.setLevel(WifiManager.calculateSignalLevel(scanResult.level, 4));
				point.setSsid(scanResult.SSID);
				point.setCapabilities(scanResult.capabilities);
				point.setMac(scanResult.BSSID);

				// 判断wifi拦截级别
				int capability;

				Ap apBean = getApType(point, apList);

				if (apBean != null) {
					capability = apBean.getApType();
				} else {
					// Points with no server match become 4 if the capabilities contain a key or
					// EAP marker, such as "[WPA2-PSK-CCMP][ESS]", and 5 if open.
					if (scanResult.capabilities.contains("WPA-PSK")
							|| scanResult.capabilities.contains("WPA2-PSK")
							|| scanResult.capabilities.contains("WEP")
							|| scanResult.capabilities.contains("EAP")) {
						capability = 4;
					} else {
						capability = 5;
					}
				}

				point.setApType(capability);
				// Points with no server match get apid 1000000.
				point.setApid(apBean != null ? apBean.getApid()
						: 1000000); // apid

				// Sort weights are 90 for type 1, 80 for type 2, 70 for type 3, 60 for other
				// encrypted points and 50 for other open points. The connected point is raised to
				// 100 below.
				int sortV = 50;
				if (capability == 1) {
					sortV = 90;
				} else if (capability == 2) {
					sortV = 80;
				} else if (capability == 3) {
					sortV = 70;
				} else {
					if (scanResult.capabilities.contains("WPA-PSK")
							|| scanResult.capabilities.contains("WPA2-PSK")
							|| scanResult.capabilities.contains("WEP")
							|| scanResult.capabilities.contains("EAP")) { // 加密的wifi
						sortV = 60;
					}
				}
				point.setCompareValue(sortV);

				if (capability == 1 // 类型1、2、3获取配置信息
						|| capability == 2
						|| capability == 3) {
					// apBean is non-null here because types 1 to 3 come only from a server match.
					setWifiPintInfo(point, apBean.getApid());
				}

				point.setConnect(0); // 默认为未链接

				// 当前连接的wifi
				if (point.getSsid().equals(ssid)
						&& point.getMac().replace(":", "")
								.equalsIgnoreCase(MAC.replace(":", ""))) {
					point.setConnect(1);
					// 最高级别
					point.setCompareValue(100);

					// 类型1和2单独判断
					if (capability == 1
							|| capability == 2) {
						// For types 1 and 2 the connected mark stays only if the SDK reports the
						// same current SSID; otherwise the point reverts to its type weight.
						String autologinWifi = WifiinSDK.getInstance(mContext)
								.getCurentSSID();
						// 未获取到或者不一致,都取消选中状态
						if (autologinWifi == null
								|| !ssid.equals(autologinWifi)) {
							point.setConnect(0);
							point.setCompareValue(sortV);
						}
					}
				} else {
					if (capability == 1) {
						// Every unconnected type-1 point in the scan can trigger a notification
						// attempt; notifyBefore decides whether one is posted.
						notifyMessage(point.getMac(), point.getSsid());
					}
				}

				// Only type-1 points reach finalList; all other types are scored but dropped.
				if (capability == 1) {
					finalWifiList.add(point);
				}
			}
		}
		// 去掉重复
		finalList = quChong(finalWifiList);
		// 排序
		Collections.sort(finalList, pointComparator);

		notifyLooker(ssid, wifiOpen);
	}

	/**
	 * Uses SSID plus capabilities as the key, so duplicate BSSIDs of one network collapse and the
	 * last one scanned wins. HashMap order is arbitrary, which is why arrange sorts afterwards.
	 */
	private List<WiFiPoint> quChong(List<WiFiPoint> finalWifiList) {

		List<WiFiPoint> list = new ArrayList<WiFiPoint>();
		if (finalWifiList != null && finalWifiList.size() > 0) {
			Map<String, WiFiPoint> wifiMap = new HashMap<String, WiFiPoint>();
			for (WiFiPoint point : finalWifiList) {
				wifiMap.put(point.getSsid() + point.getCapabilities(), point);
			}
			for (String key : wifiMap.keySet()) {
				list.add(wifiMap.get(key));
			}
		}
		return list;
	}

	/**
	 * 获取wifi名称， 描述， 图标
	 * 
	 * @param point
	 * @param apid
	 */
	private void setWifiPintInfo(WiFiPoint point, int apid) {

		if (point == null) {
			return;
		}

		// Sets a description string and icon from the apid. Unlisted ids from 50000 to 59999 get
		// the shop pair, and any other unlisted id leaves the point without a description or icon.
		switch (apid) {
		default:
			if (apid >= 50000
					&& apid < 60000) {
				point.setDesc(R.string.str_shop_zh);
				point.setIcon(R.drawable.b_shop);
			}
			break;
		case 1: // 中国移动
		case 7:
			point.setDesc(R.string.str_cmcc_zh);
			point.setIcon(R.drawable.cmcc_small);
			break;
		case 4: // 中国移动教育
			point.setDesc(R.string.str_cmcc_edu_zh);
			point.setIcon(R.drawable.cmcc_small);
			break;
		case 2: // 中国联通
			point.setDesc(R.string.str_chinaunicom_zh);
			point.setIcon(R.drawable.unicom_small);
			break;
		case 6: // 中国电信教育
			point.setDesc(R.string.str_chinanet_edu_zh);
			point.setIcon(R.drawable.chinanet_small);
			break;
		case 3: // 中国电信
			point.setDesc(R.string.str_chinanet_zh);
			point.setIcon(R.drawable.chinanet_small);
			break;
		case 30001: // 工厂
		case 30007:
			point.setDesc(R.string.str_factory_zh);
			point.setIcon(R.drawable.b_factory);
			break;
		case 30005: // 城市
		case 30006:
		case 30008:
		case 40006:
		case 40007:
		case 40008:
		case 40018:
			point.setDesc(R.string.str_city_zh);
			point.setIcon(R.drawable.b_city);
			break;
		case 40002:
		case 40009:
		case 40014:
		case 49999:
			point.setDesc(R.string.str_business_zh);
			point.setIcon(R.drawable.b_business);
			break;
		case 30003: // 便民
			point.setDesc(R.string.str_bianmin_zh);
			point.setIcon(R.drawable.b_bianmin);
			break;
		case 30002: // 商家
		case 40001:
		case 40004:
		case 40005:
		case 40010:
		case 40011:
		case 40012:
		case 40013:
			point.setDesc(R.string.str_shop_zh);
			point.setIcon(R.drawable.b_shop);
			break;
		case 30009: // 校园
			point.setDesc(R.string.str_campus_zh);
			point.setIcon(R.drawable.b_campus);
			break;
		}
	}

	/**
	 * Returns the unquoted SSID when the Wi-Fi network is CONNECTED, otherwise an empty string.
	 */
	private String getCurrentWiFiName() {
		System.out.println("===============获取系统当前的WiFi名字===================");
		ConnectivityManager cwjManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cwjManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == State.CONNECTED) {
			WifiInfo wifiInfo = wifi.getConnectionInfo();
			return wifiInfo.getSSID().replace("\"", "");
		}
		return "";
	}

	/**
	 * 是否关闭wifi连接提示功能
	 * 
	 * @return true 关闭wifi连接提示  false 开启wifi连接提示功能
	 */
	private boolean isCloseNotify() {
		// The notification feature counts as enabled unless the "isCloseNotifyMsg" preference is
		// true.
		boolean closeNotify = Utils.getPreferenceBoolean(mContext,
				"isCloseNotifyMsg", false);
		return closeNotify;
	}

	/**
	 * 得到时间戳
	 * 
	 * @param time
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	private long getLongTypeData(long time) {
		// Cuts a timestamp to local midnight by formatting it as yyyyMMdd and parsing it back, so
		// 14:30 on a day becomes 00:00 that day. It returns 0 if parsing fails.
		long time_last = 0;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			String dateTime = sdf.format(new Date(time));
			time_last = sdf.parse(dateTime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time_last;
	}

	/**
	 * 判断是否是今天
	 * 
	 * @param time
	 * @return
	 */
	private boolean isToday(long time) {
		boolean isToday = false;
		try {
			// Returns true for any positive time at or before the start of today, so a scheduled
			// day that has already passed also counts as due.
			if (time > 0 && time <= getLongTypeData(System.currentTimeMillis())) {
				isToday = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return isToday;
	}

	/**
	 * 判断是否进行通知
	 * 
	 * @param mac
	 * @return true:执行通知 false:不通知
	 */
	private boolean isNotify(String mac, String ssid) {
		// Each MAC has its own JSON record, stored under the MAC string as the preference key.
		String jsonStr = Utils.getPreferenceString(mContext, mac, null);
		NotifyMessageInfo info = WifiinJsonUtils.JsonToObj(jsonStr,
				NotifyMessageInfo.class);
		boolean isNoitfy;
		// Schedule trace: the first sighting stores count 2 due in 3 days and notifies. When due
		// with count 2, the count drops to 1 with the next due in 3 days. When due with count 1,
		// the count resets to 3 with the next due in 30 days. A sighting before the due day
		// returns false and writes nothing.
		if (info != null && info.getNextNotifyTime() > 0) {
			if (isToday(info.getNextNotifyTime())) {
				int num = info.getNotifyCont();
				if (num > 1) {
					info.setNotifyCont(--num);
					info.setNextNotifyTime(getLongTypeData(System
							.currentTimeMillis() + 3 * 24 * 60 * 60 * 1000));
					Utils.setPreferenceString(mContext, mac,
							WifiinJsonUtils.ObjToJson(info));
				} else {
					info.setNotifyCont(3);
					info.setNextNotifyTime(getLongTypeData(System
							.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000));
					Utils.setPreferenceString(mContext, mac,
							WifiinJsonUtils.ObjToJson(info));
				}
				isNoitfy = true;
			} else {
				isNoitfy = false;
			}
		} else {
			NotifyMessageInfo infoNofify = new NotifyMessageInfo();
			infoNofify.setMac(mac);
			infoNofify.setSsid(ssid);
			infoNofify.setNotifyCont(2);
			infoNofify.setNextNotifyTime(getLongTypeData(System
					.currentTimeMillis() + 3 * 24 * 60 * 60 * 1000));
			Utils.setPreferenceString(mContext, mac,
					WifiinJsonUtils.ObjToJson(infoNofify));
			isNoitfy = true;
		}
		return isNoitfy;
	}

	/**
	 * 判断所有wifi连接提示次数是否不为“0”
	 * 
	 * @return false 代表没有剩余提示次数
	 */
	private boolean isNotifyContNotZero() {
		// A daily budget shared by all hotspots; it defaults to 2 when never set.
		return Utils.getPreferenceLong(mContext, "notifyMsgCont",
				2L) > 0;
	}

	/**
	 * 判断是否具备推送通知的条件
	 * 
	 * @param mac
	 * @param ssid
	 * @return
	 */
	private boolean notifyBefore(String mac, String ssid) {
		// The checks run in this order: manager present, feature enabled, daily budget reset,
		// budget above zero, then the per-MAC schedule. isNotify runs last because it writes the
		// schedule as a side effect.
		if (mNotificationManager == null || isCloseNotify()) {
			return false;
		}
		restoreNotifyCount();
		if (!isNotifyContNotZero()) // 剩余提示次数为0
		{
			return false;
		}

		return isNotify(mac, ssid);
	}

	/**
	 * 推送通知
	 */
	private void notifyMessage(String mac, String ssid) {
		if (!notifyBefore(mac, ssid)) {
			return;
		}

		// 创建一个NotificationCompat.Builder对象
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				mContext);
		Intent notificationIntent = new Intent(mContext, SplashActivity.class);
		// The tap opens SplashActivity through request code 1 with no flags.
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 1,
				notificationIntent, 0);

		builder.setContentTitle("wifiin免费WiFi")
				.setContentText("所在区域有wifiin支持的热点，快来试试吧~")
				.setContentIntent(pendingIntent).setWhen(System.currentTimeMillis())
				.setSmallIcon(R.drawable.icon).setTicker("免费WiFi提醒")
				.setAutoCancel(true).setDefaults(Notification.DEFAULT_VIBRATE);

		if (mNotificationManager != null) {
			// The fixed id 100 makes each new notification replace the previous one instead of
			// stacking.
			mNotificationManager.notify(100, builder.build());
		}

		// This runs only after a notification was built, and it uses one of today's budget.
		updataSsidNotifyInfo(mac);
	}

	/**
	 * 恢复通知次数
	 */
	private void restoreNotifyCount() {
		// 仅在打开“wifi 连接提示”功能的前提下，才经行次数恢复
		if (!isCloseNotify()) {
			// 检查最后一次通知的时间，如果不是当天，还原次数
			long lastTime = Utils.getPreferenceLong(mContext,
					"notifyLastTiem", 0L);
			// The budget goes back to 2 when there is no stored time or the last notification was
			// not today. Storing now also stops a second reset on the same day.
			if (lastTime <= 0 || !Utils.isToday(lastTime)) {
				Utils.setPreferenceLong(mContext, "notifyMsgCont",
						2L);
				Utils.setPreferenceLong(mContext, "notifyLastTiem",
						System.currentTimeMillis());
			}
		}
	}

	/**
	 * 通知后更新提示次数和时间
	 */
	private void updataSsidNotifyInfo(String mac) {
		// 次数
		Utils.setPreferenceLong(mContext, "notifyMsgCont",
				Utils.getPreferenceLong(mContext, "notifyMsgCont", 2L) - 1);
		// 时间
		Utils.setPreferenceLong(mContext, "notifyLastTiem",
				System.currentTimeMillis());
	}

	/**
	 * Orders points by compareValue from high to low and then by bars from high to low. For
	 * example, a connected point (100) comes before a type-1 point (90), and two 90s are ordered
	 * by signal level.
	 */
	private class WiFiPointComparator implements Comparator {

		@Override
		public int compare(Object object, Object object1) {
			return comparePoints((WiFiPoint) object, (WiFiPoint) object1);
		}

		public int comparePoints(WiFiPoint wiFiPoint, WiFiPoint wiFiPoint1) {
			int i = wiFiPoint1.getCompareValue() - wiFiPoint.getCompareValue();
			if (i == 0) {
				i = wiFiPoint1.getLevel() - wiFiPoint.getLevel();
			}
			return i;
		}

	}

}
