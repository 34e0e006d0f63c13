/*
 * The process-wide entry point for hotspot connect and disconnect. The lazily created singleton
 * owns one WifiPortalController, which OperateConnectTask and WifiDisconnectTask configure and
 * drive. connect and disconnect each start a new AsyncTask with command 1. isInScope checks
 * whether a hotspot may be authenticated where the device is by matching the saved address against
 * the hotspot's nation, province and city scope in the local database.
 */
package com.evtatix.demo.connect;

import android.content.Context;

import com.google.gson.Gson;
import com.evtatix.demo.common.CommonUtils;
import com.evtatix.demo.common.SdkConstants;
import com.evtatix.demo.common.WifiDbManager;
import com.evtatix.demo.controller.WifiPortalController;
import com.evtatix.demo.sdkEntity.Address;
import com.evtatix.demo.sdkEntity.Nation;
import com.evtatix.demo.sdkEntity.Province;
import com.evtatix.demo.tools.Log;

import java.lang.reflect.Type;
import java.util.List;

public class OperateWiFiController {

	static String TAG = "OperateWiFiController";

	/** 单例 */
	private static volatile OperateWiFiController instance = null;

	WifiPortalController controller = null;

	private OperateWiFiController() {
		if (controller == null) {
			controller = new WifiPortalController();
		}
	}

	public static OperateWiFiController getInstance() {
		// double-check & lock
		if (instance == null) {
			synchronized (OperateWiFiController.class) {
				if (instance == null)
					instance = new OperateWiFiController();
			}
		}
		return instance;
	}
	
	/**
	 * 判断该热点是否在当前设备上处于有效范围内
	 * 
	 * @param apid 热点编号
	 */
	final boolean isInScope(Context context, String apid) {
		String apScope = "";
		WifiDbManager dbManager = new WifiDbManager(context, SdkConstants.databasePathFormat);
		apScope = dbManager.getApOther(apid);
		Log.i(TAG, "scope=" + apScope);
		Gson gson = new Gson();
		Type listToken = new NationListToken().getType();
		List<Nation> nations = gson.fromJson(apScope, listToken);

		Address address = CommonUtils.loadSavedAddress(context);
		Log.i(TAG, "address=" + address.toString());
		
		// 当前地址无效时，仅当热点没有范围限制才视为有效
		if (address.getNation() == null || address.getNation().length() <= 0)
			if (nations != null && nations.size() > 0)
				return false;
			else
				return true;
		
		if (nations != null && nations.size() > 0)
			for (Nation nation : nations) {
				
				if (address.getNation().contains(nation.getName())) {
					
					List<Province> proviceList = nation.getProvince();
					
					// 当前地址无效时，仅当热点没有范围限制才视为有效
					if (address.getProvince() == null || address.getProvince().length() <= 0) 
						if (proviceList != null && proviceList.size() > 0)
							return false;
						else
							return true;

					if (proviceList != null && proviceList.size() > 0)
						for (Province proviceObj : proviceList) {
							
							if (address.getProvince().contains(proviceObj.getName())) {
								
								List<String> cityList = proviceObj.getCity();
								
								// 当前地址无效时，仅当热点没有范围限制才视为有效
								if (address.getCity() == null || address.getCity().length() <= 0) 
									if (cityList != null && cityList.size() > 0)
										return false;
									else
										return true;

								if (cityList != null && cityList.size() > 0)
									for (String cityObj : cityList) {
										if (address.getCity().contains(cityObj)) {
											return true;
										}
									}
								else
									return true;
							}
						}
					else
						return true;
				}
			}
		else
			return true;
		
		// Reached when the address contains none of the listed nation, province or city names
		// along any path.
		return false;
	}

	/**
	 * 退出Wi-Fi连接
	 * 
	 * @param userInfo 用户信息，为json字符串
	 */
	public void disconnect(SDK sdk, Context context, String userInfo) {
		// Command 1 is the only value the tasks act on.
		Integer[] params = new Integer[1];
		params[0] = 1;
		new WifiDisconnectTask(this, sdk, context, userInfo).execute(params);
	}

	/**
	 * 连接Wi-Fi
	 * 
	 * @param apKey
	 *            用来进行用户身份认证的对象，为json字符串
	 * @param ssid
	 *            热点 ID
	 * @param apType
	 *            热点类型
	 */
	public void connect(SDK sdk, Context context, String apKey, String ssid, int apType) {
		Log.i(TAG, "开始执行异步认证");
		Integer[] params = new Integer[1];
		params[0] = 1;
		new OperateConnectTask(this, sdk, context, apKey, ssid, apType).execute(params);
	}
}
