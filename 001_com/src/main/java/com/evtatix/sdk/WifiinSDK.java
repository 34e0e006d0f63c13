package com.evtatix.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import com.baidu.location.BDLocation;
import com.umeng.analytics.MobclickAgent;
import com.evtatix.callBackInterface.Looker;
import com.evtatix.callBackInterface.WiFiShareCallback;
import com.evtatix.common.util.DBUtils;
import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.common.util.Log;
import com.evtatix.common.util.WifiinJsonUtils;
import com.evtatix.controller.MyWiFinController;
import com.evtatix.core.Const;
import com.evtatix.entity.ApLocationInfo;
import com.evtatix.entity.BDLocationData;
import com.evtatix.entity.ServiceData;
import com.evtatix.entity.WiFiPoint;
import com.evtatix.sdk.controller.LinkController;
import com.evtatix.timer.MyTimer;
import com.evtatix.tools.Utils;

import java.util.Map;
import java.util.Set;

/**
 * Singleton entry point. init must run before connect, disConnect or logout, because they use
 * controler, mContext and the callback set there.
 */
public class WifiinSDK {
	Context mContext = null;
	private static WifiinSDK wifiinSDK = null;
	String tag = "wifiinSDK";
	LinkController controler = null;
	private boolean isConnected = false;
	private boolean isShare = false;
	private WiFiShareCallback callbacks = null;
	private LinkTask mTask = null;

	private WifiinSDK() {

	}

	/**
	 * After release() clears the static reference, the next call builds a fresh instance that
	 * needs init again.
	 */
	public static WifiinSDK getInstance() {
		if (wifiinSDK == null) {
			wifiinSDK = new WifiinSDK();
		}
		return wifiinSDK;
	}

	public void setCallback(WiFiShareCallback callback) {
		this.callbacks = callback;
	}

	/**
	 * Clears whatever callback is set, whatever argument is passed.
	 */
	public void removCallbace(WiFiShareCallback callback) {
		this.callbacks = null;
	}

	final void notifyCallback(ServiceData data) {
		if (callbacks != null) {
			callbacks.shareBack(data);
		}
	}

	/**
	 * @descreption 初始化
	 * @param context
	 * @param call
	 */
	public void init(Context context, IWifiinWifiCallback call) {
		this.mContext = context;
		mIWifiinWifiCallback = call;
		this.controler = LinkController.getInstance();
		controler.initContext(mContext);
		registerSdkReceiver(context);
		wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Timer ticks drive TimerCallback.backNotify, which sends heartbeats and runs the
		// per-connection tasks.
		MyTimer.getInstance().setLooker(new TimerCallback());
	}

	/**
	 * Requires a prior init: the receiver is unregistered through the same context it was
	 * registered with, before mContext is dropped.
	 */
	public void release() {
		MyTimer.getInstance().closeTimer();
		isConnected = false;
		unRegisterSdkReceiver(mContext);
		if (mContext != null) {
			mContext = null;
		}
		if (wifiinSDK != null) {
			wifiinSDK = null;
		}
	}

	/**
	 * @descreption 本地热点信息更新
	 */
	public void upLocalDate() {
		long lastUpateTime = Utils.getPreferenceLong(mContext,
				"KEY_UPDATE_LAST_TIME", 0);
		if (Utils.isUpDateLocal(lastUpateTime)) {
			new Thread(new LocalAccountUpdater(this)).start();;
		} else {
			Log.i(tag, "本地帐号已经更新过");
		}
	}

	/**
	 * @descreption 热点本地更新
	 * @param context
	 */
	public void upLocalDateAuto(Context context) {
		new Thread(new AutoLocalUpdater(this, context)).start();
	}

	/**
	 * @descreption 连接
	 * @param wPoint
	 * @param mode
	 *            :1:portal 认证;2:后台直连；其它：程序算法+wifiin后台认证
	 * @param isShare
	 *            :true:用户分享
	 */
	WiFiPoint wPoint = null;

	/**
	 * mode 1 runs goProbation in LinkTask action 21, and the result arrives in handleProgress.
	 * mode 2 replaces any saved config. Other modes reuse a saved config unless sharing.
	 */
	public void connect(WiFiPoint wPoint, int mode, boolean isShare) {
		this.wPoint = wPoint;
		this.isShare = isShare;
		if (mode == 1) {
			Log.i(tag, "开始连接了");
			if (mIWifiinWifiCallback != null) {
				mIWifiinWifiCallback.onConnectProgress(1002,
						"正在向运营商请求IP地址...");
			}
			// Must be set before the task starts, because handleProgress reads curSsid for the
			// event upload and for removal on error.
			controler.curSsid = wPoint.getSsid();

			mTask = new LinkTask();
			mTask.execute(21);

		} else if (mode == 2) {
			boolean result;
			WifiConfiguration config = MyWiFinController.checkWiFiConfig(
					wPoint.getSsid(), mContext);
			// Any saved config for the SSID is removed first, then the network is added again with
			// wPoint's psk.
			if (config != null) {
				result = MyWiFinController.removeSSID(wPoint.getSsid(),
						mContext);
				Log.i(tag, "移除热点成功removeSSID=" + result);
			}
			result = MyWiFinController.addNetwork(wPoint.getSsid(),
					wPoint.getPsk(), wPoint.getCapabilities(), mContext);
			if (!result) {
				// A failed add is still recorded, with ConType -1.
				saveApinfo(this.wPoint, -1);
				if (mIWifiinWifiCallback != null) {
					mIWifiinWifiCallback.onConnectError(
							2027, "密码错误");
				}
			}
		} else {
			if (isShare) {
				boolean result = MyWiFinController.addNetwork(wPoint.getSsid(),
						wPoint.getPsk(), wPoint.getCapabilities(), mContext);
				if (!result) {
					if (mIWifiinWifiCallback != null) {
						mIWifiinWifiCallback.onConnectError(
								2027, "密码错误");
					}
				}
				// The share path adds the network directly and never looks for a saved config.
				return;
			}
			Log.i(tag, "判断系统之前有没有配置过这个wifi");
			WifiConfiguration config = MyWiFinController.checkWiFiConfig(
					wPoint.getSsid(), mContext);
			if (config != null) {
				Log.i(tag, "系统里有这个wifi直接加入");
				
				WifiManager mWifiManager = (WifiManager) mContext
						.getSystemService(Context.WIFI_SERVICE);
				// true disables the other configured networks so this one is chosen.
				mWifiManager.enableNetwork(config.networkId, true);
			} else {
				boolean result = MyWiFinController.addNetwork(wPoint.getSsid(),
						wPoint.getPsk(), wPoint.getCapabilities(), mContext);
				if (!result) {
					if (mIWifiinWifiCallback != null) {
						mIWifiinWifiCallback.onConnectError(
								2027, "密码错误");
					}
				}
			}

		}
	}

	public boolean isConnected() {
		return isConnected;
	}

	/**
	 * @descreption 断开连接
	 * @param ssid
	 */
	private String cutSSID = null;

	/**
	 * Operator SSIDs log off through LinkTask action 25. cutSSID stays set until handleProgress
	 * clears it through removeSSID. Other SSIDs are only removed locally.
	 */
	public void disConnect(String ssid) {
		this.cutSSID = ssid;
		if (isSupportedAP(ssid)) {
			mTask = new LinkTask();
			mTask.execute(25);
		} else {
			MyWiFinController.removeSSID(ssid, mContext);
			this.cutSSID = null;
		}
	}

	/**
	 * Case-insensitive match. A null ssid returns false.
	 */
	private boolean isSupportedAP(String ssid) {
		for (String CMCC : Constant.ssids) {
			if (CMCC.equalsIgnoreCase(ssid)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Does nothing before init. curSsid is reset to "", not null.
	 */
	private void removeSSID(String ssid) {
		if (controler != null) {
			controler.removeSsid(ssid);
			controler.curSsid = "";
			this.cutSSID = null;
		}
	}

	private void getAbnormalPortalMD5() {
		long lastAbnormalPortalUpdateTime = Utils.getPreferenceLong(mContext,
				"abnormalPortalUpdateTime", 0);
		// 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int.
		long intervalTime = 24 * 60 * 60 * 1000;
		if (lastAbnormalPortalUpdateTime + intervalTime < System
				.currentTimeMillis()) {
			new Thread(new PortalMd5Updater(this)).start();;
		}
	}

	public String getCurentSSID() {
		if (controler != null) {
			return controler.curSsid;
		} else {
			return null;
		}
	}

	/**
	 * @descreption 时间回调
	 */
	private class TimerCallback implements Looker {

		@Override
		public void backNotify(int nub) {
			// The nub > 1 guard keeps tick 0 from sending a heartbeat, since 0 % 60 == 0.
			// Heartbeats fire at 60, 120, 180 and so on.
			if (nub > 1) {
				if (nub % 60 == 0) {
					Log.e(tag,
							"===============================在计时逻辑中触发的心跳===============================");
					sendHeart();
				}
			}
			// One-off tasks are staggered by tick: share and notify at 1, local update at 3, AP
			// upload at 5, event upload at 7.
			if (nub == 1) {
				// 如果是分享，在计时的同时向后台发送请求
				if (isShare) {
					wifiShare(wPoint);
				}
				getNotifyConnection();
			}
			if (nub == 3) {
				upLocalDate();
			}

			if (nub == 5) {
				upLoadApInfo();
			}
			if (nub == 7) {
				controler.uploadEvent(mContext,
						Utils.queryString(mContext, "userId"));
			}
		}
	}

	/**
	 * @descreption 心跳，发送心跳包
	 */
	private void sendHeart() {
		new Thread(new HeartbeatSender(this)).start();
	}

	/**
	 * Written by doInBackground and read in onProgressUpdate. Each LinkTask overwrites it.
	 */
	private Map<Integer, String> map = null;

	/**
	 * 异步连接和断开
	 */
	private class LinkTask extends AsyncTask<Integer, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(Integer... params) {
			return executeAction(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			handleResult(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			handleProgress(values);
		}

		/***
		 * 返回值处理
		 * 
		 * @param result
		 */
		protected void handleResult(Boolean result) {
			super.onPostExecute(result);
		}

		/***
		 * 实现进度显示
		 * 
		 * @param values
		 */
		protected void handleProgress(Integer... values) {
			// Every key in map is handled. 1005 means success, and any other key is passed on as
			// an error code with its value as text. An empty map produces no callback.
			switch (values[0]) {
			// 连接
			case 21:
				Set<Integer> keys = map.keySet();
				for (Integer integer : keys) {
					if (integer.intValue() == 1005) {
						isConnected = true;
						Log.e(tag,
								"==============================连接成功后立刻心跳===============================");
						sendHeart();
						MyTimer.getInstance().closeTimer();
						MyTimer.getInstance().startTimer();
						uploadUmengEvent(controler.curSsid);
						Log.e(tag, "============使用WiFiin方式连接============");
						if (mIWifiinWifiCallback != null) {
							mIWifiinWifiCallback.onConnectProgress(
									1005,
									"链接成功");
							mIWifiinWifiCallback.onConnectSuccess();
						}
					} else {
						removeSSID(controler.curSsid);
						if (mIWifiinWifiCallback != null) {
							mIWifiinWifiCallback.onConnectError(
									integer.intValue(), map.get(integer));
						}
					}
				}
				break;
			case 25:
				isConnected = false;
				MyTimer.getInstance().closeTimer();
				if (mIWifiinWifiCallback != null) {
					mIWifiinWifiCallback.onDisconnectSuccess();
				}
				// The callback fires before the SSID is removed. removeSSID also clears cutSSID.
				removeSSID(cutSSID);
				break;
			default:
				break;
			}
			super.onProgressUpdate(values);
		}

		/***
		 * 任务执行的方法
		 * 
		 * @param value
		 * @return
		 */
		protected Boolean executeAction(Integer... value) {
			// Always returns true. The outcome is carried only by map and the published action
			// code.
			switch (value[0]) {
			case 21:
				map = controler.goProbation();
				publishProgress(21);
				break;
			case 25:
				map = controler.goLogoff(cutSSID, false);// 连接wifiin实现断开
				publishProgress(25);
				break;
			default:
				break;
			}
			return true;
		}
	}

	private void uploadUmengEvent(String curSsid) {
		Log.e(tag, "====uploadUmengEvent=====");
		// Exact, case-sensitive match, unlike isSupportedAP. CMCC-WEB sends no event.
		if (Constant.CMCC.equals(curSsid)) {
			MobclickAgent.onEvent(mContext, "ConnectWithCMCC");
		} else if (Constant.CMCC_EDU.equals(curSsid)) {
			MobclickAgent.onEvent(mContext, "ConnectWithCMCCedu");
		} else if (Constant.CHINAUNICOM.equals(curSsid)) {
			MobclickAgent.onEvent(mContext, "ConnectWithChinaUnicom");
		} else if (Constant.CHINANET.equals(curSsid)) {
			MobclickAgent.onEvent(mContext, "ConnectWithChinaNet");
		} else if (Constant.CHINANET_EDU.equals(curSsid)) {
			MobclickAgent.onEvent(mContext, "ConnectWithChinaNetEdu");
		}
	}

	private void getNotifyConnection() {
		// Starts a thread only when notifyBean has entries.
		if (controler.notifyBean != null && !controler.notifyBean.isEmpty()) {
			new Thread(new NotifyConnector(this)).start();
		}
	}

	private void upLoadApInfo() {
		new Thread(new ApInfoUploader(this)).start();;
	}

	/**
	 * Returns null when wPoint is null or Utils.isWifiPoint matches its SSID. A stored userId must
	 * be numeric. An empty or missing one becomes 0.
	 */
	final String getApinfo(WiFiPoint wPoint, int ConType) {
		String apinfo = null;
		if (wPoint != null) {
			if (Utils.isWifiPoint(wPoint.getSsid())) {
				return null;
			}
			String userId = Utils.queryString(mContext, "userId");
			BDLocation bdcation = BDLocationData.getInstance().getBdBDLocation();
			ApLocationInfo apLocationInfo = new ApLocationInfo();
			if (userId != null && !"".equals(userId)) {
				apLocationInfo.setUserId(Integer.valueOf(userId));
			} else {
				apLocationInfo.setUserId(0);
			}
			apLocationInfo.setToken(Utils.queryString(mContext,
					"STRING_TOKEN"));
			apLocationInfo.setApid(100);
			apLocationInfo.setMac(wPoint.getMac());
			// With no location every field is "". Otherwise each value goes through its string
			// form.
			apLocationInfo.setLatitude(String.valueOf((bdcation == null ? ""
					: bdcation.getLatitude())));
			apLocationInfo.setLongitude(String.valueOf((bdcation == null ? ""
					: bdcation.getLongitude())));
			apLocationInfo.setProvince(String.valueOf((bdcation == null ? ""
					: bdcation.getProvince())));
			apLocationInfo.setCity(String.valueOf((bdcation == null ? ""
					: bdcation.getCity())));
			apLocationInfo.setDistrict(String.valueOf((bdcation == null ? ""
					: bdcation.getDistrict())));
			apLocationInfo.setStreet(String.valueOf((bdcation == null ? ""
					: bdcation.getStreet())));
			apLocationInfo.setStreetNumber(String
					.valueOf((bdcation == null ? "" : bdcation
							.getStreetNumber())));
			apLocationInfo.setTime(DeviceInfoUtils.getSystemTime());
			apLocationInfo.setConnected(ConType);
			apLocationInfo.setType(0);
			apLocationInfo.setSsid(wPoint.getSsid());

			String psk = wPoint.getPsk();
			// An empty psk falls back to the locally stored shared psk for this SSID and MAC, and
			// still ends as "" rather than null.
			if (psk == null || "".equals(psk)) {
				DBUtils db = new DBUtils(mContext, Const.dbPath);
				psk = db.queryShareWiFiPsk(wPoint.getSsid(), wPoint.getMac());
			}
			apLocationInfo.setPsk(psk == null ? "" : psk);
			Log.e(tag, "上报当前所链接的热点位置信息" + apLocationInfo.toString());
			apinfo = WifiinJsonUtils.ObjToJson(apLocationInfo);
		}
		return apinfo;
	}

	public void saveApinfo(WiFiPoint wPoint, int ConType) {
		if (wPoint != null) {
			// Applies the same isWifiPoint skip as getApinfo, so no thread is started for such
			// SSIDs.
			if (!Utils.isWifiPoint(wPoint.getSsid())) {
				new Thread(new ApInfoSaver(this, wPoint, ConType)).start();
			}
		}
	}

	/**
	 * @descreption 注册接收广播
	 * @param context
	 */
	private void registerSdkReceiver(Context context) {
		IntentFilter myFilter = new IntentFilter();
		myFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		myFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		myFilter.addAction("com.evtatix.STEP_CHANGED");
		context.registerReceiver(sdkReceiver, myFilter);
	}

	private void unRegisterSdkReceiver(Context context) {
		context.unregisterReceiver(sdkReceiver);
	}

	/**
	 * Created with the instance, so register and unregister use the same receiver object.
	 */
	private BroadcastReceiver sdkReceiver = new WifiStateReceiver(this);

	/**
	 * @descreption 注销
	 * @return
	 */
	public boolean logoff() {
		// Runs on the caller's thread. True only when the status is exactly "1".
		boolean result = false;
		ServiceData data = controler.wifiinLogoff(false);
		if (data != null && data.getStatus() != null
				&& "1".equals(data.getStatus())) {
			result = true;
		}
		return result;
	}
	/**
	 * The timer is stopped and isConnected cleared whatever the logout result. Unlike disConnect,
	 * no callback is fired.
	 */
	public boolean logout() {
        boolean result = false;
        result = controler.logout(controler.curSsid, false);
        MyTimer.getInstance().closeTimer();
        isConnected = false;
        controler.removeSsid(controler.curSsid);
		return result;
	}

	IWifiinWifiCallback mIWifiinWifiCallback;
	WifiManager wifi;

	/**
	 * wifi 分享接口
	 */
	public void wifiShare(WiFiPoint wPoint) {
		new Thread(new WifiShareRunner(this, wPoint)).start();
	}

	/**
	 * The point from the most recent connect call, or null before any.
	 */
	public WiFiPoint getLastWiFiInstans() {
		return wPoint;
	}
}
