package com.evtatix.wifisdk.sdk;

import android.content.Context;

import com.evtatix.wifisdk.connect.SDK;
import com.evtatix.wifisdk.entity.Ap;
import com.evtatix.wifisdk.entity.ServerHotPointData;

import java.util.List;

/**
 * The SDK's public face: one instance for the app, passing every call to the engine. Results
 * come back through the callbacks, on the main thread.
 */
public class WifiinSDK {

	private static WifiinSDK instance = null;
	private final SDK sdk;

	private WifiinSDK(Context context) {
		sdk = SDK.getInstance(context);
	}

	public static synchronized WifiinSDK getInstance(Context context) {
		if (instance == null) {
			instance = new WifiinSDK(context);
		}
		return instance;
	}

	/**
	 * 绑定合作方用户
	 */
	public void memberBind(Context context, String partnerKey, String memberId, IWifiinMemberBindCallback callback) {
		sdk.memberBind(context, partnerKey, memberId, callback);
	}

	/**
	 * 是否已绑定该用户
	 */
	public boolean isBind(Context context, String memberId) {
		return sdk.isBind(context, memberId);
	}

	public void switchLog(boolean on) {
		sdk.switchLog(on);
	}

	/**
	 * 从扫描结果中找出SDK能连接的热点
	 */
	public void getNearHotFromServer(Context context, List<Ap> apList, double latitude, double longitude,
			GetNearHotCallBack callBack) {
		sdk.getNearHotFromServer(context, apList, latitude, longitude, callBack);
	}

	/**
	 * 附近的热点地图数据，须在子线程调用
	 */
	public ServerHotPointData getNearHotMap(Context context, double latitude, double longitude, int apid) {
		return sdk.getNearHotMap(context, latitude, longitude, apid);
	}

	/**
	 * 连接运营商热点
	 */
	public void connect(Context context, String partnerArg, String ssid, String nation, String province, String city,
			String latitude, String longitude, int locationType, IWifiinWifiCallback callback) {
		sdk.connect(context, partnerArg, ssid, nation, province, city, latitude, longitude, locationType, callback);
	}

	/**
	 * 连接商业热点
	 */
	public void connectBusinessWiFi(Context context, String partnerArg, int apid, String mac, String capabilities,
			String ssid, String phone, String nation, String province, String city, String latitude,
			String longitude, int locationType, IWifiinWifiCallback callback) {
		sdk.connectBusinessWiFi(context, partnerArg, apid, mac, capabilities, ssid, phone, nation, province, city,
				latitude, longitude, locationType, callback);
	}

	/**
	 * 商业热点短信验证码认证
	 */
	public void smsCodeAuthBusinessWifi(Context context, String partnerArg, int apid, String ssid, String phone,
			String smsCode, IWifiinWifiCallback callback) {
		sdk.smsCodeAuthBusinessWifi(context, partnerArg, apid, ssid, phone, smsCode, callback);
	}

	/**
	 * 用密码连接个人或分享的热点
	 */
	public void connectPersonalWIFi(String ssid, String psk, String capabilities, String mac, int businessType,
			String latitude, String longitude, int isNeedShare, IWifiinWifiCallback callback) {
		sdk.connectPersonalWIFi(ssid, psk, capabilities, mac, businessType, latitude, longitude, isNeedShare, callback);
	}

	/**
	 * 分享热点密码
	 */
	public void wifiShare(Context context, String ssid, String psk, String capabilities, String mac, int businessType,
			String latitude, String longitude, int share, IWifiinShareCallback callback) {
		sdk.wifiShare(context, ssid, psk, capabilities, mac, businessType, latitude, longitude, share, callback);
	}

	/**
	 * 下线当前热点
	 */
	public void disConnect(Context context) {
		sdk.disConnect(context);
	}

	public boolean isConnected() {
		return sdk.isConnected();
	}

	/**
	 * 当前通过SDK连接的热点，未连接时为空串
	 */
	public String getCurentSSID() {
		return sdk.getCurentSSID();
	}
}
