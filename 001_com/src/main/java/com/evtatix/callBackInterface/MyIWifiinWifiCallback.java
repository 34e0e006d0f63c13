package com.evtatix.callBackInterface;

import com.evtatix.WiFiinApplication;
import com.evtatix.WiFiinUIActivity;
import com.evtatix.common.util.Log;
import com.evtatix.entity.WiFiPoint;
import com.evtatix.tools.Utils;
import com.evtatix.wifisdk.sdk.IWifiinWifiCallback;

/**
 * 接收Wifiin连接过程中的回调
 */
public class MyIWifiinWifiCallback implements IWifiinWifiCallback {

	private String tag = "MyIWifiinWifiCallback";

	/**
	 * The activity is static, so every callback targets the activity from the latest getInstance
	 * call, until release forgets it when it is destroyed.
	 */
	private static MyIWifiinWifiCallback back = null;
	private static WiFiinUIActivity mWiFiinUIActivity = null;
	private Looker looker = null;

	private MyIWifiinWifiCallback(WiFiinUIActivity mWiFiinUIActivity) {
		MyIWifiinWifiCallback.mWiFiinUIActivity = mWiFiinUIActivity;

	}

	public static MyIWifiinWifiCallback getInstance(WiFiinUIActivity mWiFiinUIActivity) {
		// Passing a different activity builds a new instance, which drops any Looker set on the
		// old one. A null argument throws here.
		if (back == null || !mWiFiinUIActivity.equals(MyIWifiinWifiCallback.mWiFiinUIActivity)) {
			back = new MyIWifiinWifiCallback(mWiFiinUIActivity);
		}
		return back;
	}

	/**
	 * Called from the activity's onDestroy. Forgets the activity if it is still the one held, so
	 * later callbacks no longer reach it.
	 */
	public static void release(WiFiinUIActivity mWiFiinUIActivity) {
		if (mWiFiinUIActivity == MyIWifiinWifiCallback.mWiFiinUIActivity) {
			MyIWifiinWifiCallback.mWiFiinUIActivity = null;
		}
	}

	// ======================= 接口函数 =============================//
	/**
	 * 认证成功
	 * 
	 * @param message
	 *            返回消息
	 */
	@Override
	public void onConnectSuccess(String message) {
		Log.w(tag, "执行了WifiinSDK 成功回调");
		if (mWiFiinUIActivity != null)
			mWiFiinUIActivity.connectSuccess();

	}

	/**
	 * 连接中的进度值
	 * 
	 * @param progress
	 *            进度值
	 * @param state
	 *            状态
	 */
	@Override
	public void onConnectProgress(int progress, String state) {
		Log.d(tag, "执行了WIFIIN 修改画面");
		if (mWiFiinUIActivity != null)
			mWiFiinUIActivity.connectProgress(progress, state);
	}

	/**
	 * 认证失败
	 * 
	 * @param error
	 *            错误码
	 * @param msg
	 *            错误信息
	 */
	@Override
	public void onConnectError(int error, String msg, String state) {
		Log.d(tag, "WIFIIN 验证失败 弹出错误框 code === " + error + " message === " + msg);
		if (mWiFiinUIActivity != null)
			mWiFiinUIActivity.connectError(error, msg);
	}

	/**
	 * 断开连接成功
	 */
	@Override
	public void onDisconnectSuccess() {
		if (mWiFiinUIActivity != null) {// 可能会产生NullException
			Log.e(tag, "断开连接成功");
			// Assumes the application has a current Wi-Fi, because getSsid is called on the result
			// directly.
			WiFiPoint wifi = ((WiFiinApplication) mWiFiinUIActivity.getApplication()).getCurrWiFi();
			Utils.disableNetwork(mWiFiinUIActivity.getApplicationContext(), wifi.getSsid());
		}
	}

	/**
	 * 断开连接失败
	 * 
	 * @param message
	 *            错误信息
	 */
	@Override
	public void onDisconnectError(String message) {
		Log.e(tag, message);
	}

	@Override
	public void wifiFound() {
		
	}

	@Override
	public void wifiLose() {
		
	}

	@Override
	public void onUpdateTime(long time) {
		if(looker != null){
			looker.backNotify(time);
		}
	}

	@Override
	public void heartbeat(int status) {
		Log.i(tag, "心跳时返回的状态值：" + status);
	}
	
	/**
	 * Only one Looker is held. A new one replaces the old, and null stops time updates.
	 */
	public void setLooker(Looker looker){
		this.looker = looker;
	}
}
