/*
 * Sends a heartbeat for the connected Wi-Fi only while the current network equals the SDK's ssid.
 * It reports the result through the SDK callback. A missing response is timed through the
 * KEY_STOPTIME preference, with 1 meaning no failure is pending. After 20 minutes of missing
 * responses the shared TickTimer is closed. Every missing response also triggers a re-login with
 * the task's login type.
 */
package com.evtatix.demo.connect;

import com.evtatix.demo.common.DeviceInfo;
import com.evtatix.demo.common.JsonUtils;
import com.evtatix.demo.common.TickTimer;
import com.evtatix.demo.controller.ServerController;
import com.evtatix.demo.sdkEntity.SDKServiceData;
import com.evtatix.demo.tools.Log;
import com.evtatix.demo.tools.WiFiinPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 心跳task
 */
class HeartbeatTask implements Runnable {
	final SDK sdk;
	private final int userId;
	private final String token;
	private final int loginType;

	HeartbeatTask(SDK sdk, int userId, String token, int loginType) {
		this.sdk = sdk;
		this.userId = userId;
		this.token = token;
		this.loginType = loginType;
	}

	/**
	 * Passes 1 to the callback only when the result is 1, and 0 for every other value. Nothing
	 * happens when no callback is registered.
	 */
	private void notifyHeartbeat(int result){
		// 用户业务处理
		if(result == 1){
			// 心跳成功
			if (sdk.mIWifiinWifiCallback != null) {
				sdk.mIWifiinWifiCallback.heartbeat(1);
			}
		}else{
			// 心跳不成功
			if (sdk.mIWifiinWifiCallback != null) {
				sdk.mIWifiinWifiCallback.heartbeat(0);
			}
		}
	}

	@Override
	public void run() {
		String currentNetType = sdk.getCurrentNetType(sdk.mContext);
		SDKServiceData serviceData = null;
		// When the network does not match, no request is sent and serviceData stays null, so the
		// missing-response path below still runs.
		if(currentNetType != null && currentNetType.equals(sdk.ssid)){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", userId);
			map.put("token", token);
			map.put("networkType", currentNetType);
			map.put("time", DeviceInfo.getCompactTimestamp());
			map.put("apid", sdk.apid);
			// Account fields depend on apType. Type 3 sends accountId -1 with local 0. Type 2
			// sends the stored AuthAccountId with local 1. Any other type sends the stored
			// AuthAccountId with the stored AuthAccountType.
			if(sdk.apType == 3){ //apType为3时不带授权账号
				map.put("accountId",-1);
				map.put("local",0);
			}else{
				map.put("accountId",WiFiinPreferences.getPreferenceInt(sdk.mContext, "AuthAccountId", 0));
				if (sdk.apType == 2){
					map.put("local", 1);
				} else{
					map.put("local",WiFiinPreferences.getPreferenceInt(sdk.mContext, "AuthAccountType", 0));
				}
			}
			String param = JsonUtils.mapToJson(map);
			ServerController serverController = new ServerController();
			serviceData = serverController.getShareWifi(param);
		}else{
			Log.i(sdk.tag,"不符合心跳条件拒绝心跳");
			Log.i(sdk.tag,"currentNetType="+currentNetType+"   sdkSsid="+sdk.ssid);
		}
		if(serviceData == null){
			Log.e(sdk.tag,"心跳失败，serviceDate == null");
			long time = WiFiinPreferences.getPreferenceLong(sdk.mContext, "KEY_STOPTIME", 1);
			Log.i(sdk.tag, "==================time="+time);
			// Example: the first missing response at time T stores T. A later one at T plus
			// 1,200,000 ms (20 minutes) or more closes the timer and resets the value to 1.
			if(time == 1){
				WiFiinPreferences.setPreferenceLong(sdk.mContext, "KEY_STOPTIME", System.currentTimeMillis());
			} else if(System.currentTimeMillis()-time >= 1200000L) {
				Log.i(sdk.tag, "================连续心跳20分钟失败,返回信号页面=================");
				// 停止心跳
				WiFiinPreferences.setPreferenceLong(sdk.mContext, "KEY_STOPTIME", 1);
				TickTimer.getInstance().closeTimer();
			}
			notifyHeartbeat(0);
			// The callback and the re-login still happen on the same call that closes the timer.
			sdk.reLogin(sdk.mContext,loginType);

		} else if(serviceData != null && serviceData.getStatus() == 1){
			// A successful heartbeat resets the failure clock, so the 20-minute window restarts on
			// the next missing response.
			WiFiinPreferences.setPreferenceLong(sdk.mContext, "KEY_STOPTIME", 1);
			Log.e(sdk.tag,"心跳成功！");
			notifyHeartbeat(1);

		}else if(serviceData.getStatus() == -5){
			notifyHeartbeat(0);
			Log.e(sdk.tag,"心跳返回 -5");
		}else if(serviceData.getStatus() == -509){
			notifyHeartbeat(0);
			Log.e(sdk.tag,"心跳返回 -509");
		}else if(serviceData != null && serviceData.getStatus() == 0){
			// Status 0 resets the failure clock just as success does. Statuses -5 and -509 leave
			// it unchanged.
			WiFiinPreferences.setPreferenceLong(sdk.mContext, "KEY_STOPTIME", 1);
			Log.e(sdk.tag,"心跳返回 0");
			notifyHeartbeat(0);
		}else{
			Log.e(sdk.tag,"心跳返回状态错误"+serviceData.getStatus());
			notifyHeartbeat(0);
		}
	}
}
