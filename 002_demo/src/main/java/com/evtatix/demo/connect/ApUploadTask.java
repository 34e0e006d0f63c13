/*
 * Reports the BSSID of the currently connected Wi-Fi access point, with its location, to the
 * server. It also keeps a local encrypted backlog of reports that failed. The current report is
 * sent first. Only if it returns status 1 is the backlog replayed in order, and replay stops at
 * the first failure. If the current report fails, its JSON is appended to the backlog instead. The
 * backlog is a JSON list of report strings stored in WifiDbManager under the key "Apinfo".
 */
package com.evtatix.demo.connect;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.evtatix.demo.common.CommonUtils;
import com.evtatix.demo.common.DeviceInfo;
import com.evtatix.demo.common.JsonUtils;
import com.evtatix.demo.common.LoginDataUtils;
import com.evtatix.demo.common.SdkConstants;
import com.evtatix.demo.common.WifiDbManager;
import com.evtatix.demo.controller.ServerController;
import com.evtatix.demo.sdkEntity.ApLocationInfo;
import com.evtatix.demo.sdkEntity.SDKServiceData;
import com.evtatix.demo.tools.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Ap上报Runnable
 */
class ApUploadTask implements Runnable {
	final SDK sdk;
	private final String latitude;
	private final String longitude;
	private final String province;
	private final String city;
	private final String district;
	private final String street;
	private final String streetNumber;
	private final int geoSupplier;

	/**
	 * 上报任务...
	 * @param sdk SDK实例
	 * @param latitude 纬度
	 * @param longitude 经度
	 * @param province 省
	 * @param city 市
	 * @param district 区
	 * @param street 街道
	 * @param streetNumber 街道号
	 * @param geoSupplier 位置服务提供方
	 */
	ApUploadTask(SDK sdk, String latitude, String longitude, String province,  String city, String district, String street, String streetNumber, int geoSupplier) {
		this.sdk = sdk;
		this.latitude = latitude;
		this.longitude = longitude;
		this.province = province;
		this.city = city;
		this.district = district;
		this.street = street;
		this.streetNumber = streetNumber;
		this.geoSupplier = geoSupplier;

	}

	@Override
	public void run() {
		ApLocationInfo apLocationInfo;
		// Ap上报
		WifiManager wifiManager = (WifiManager)sdk.mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if(wifiInfo != null && wifiInfo.getBSSID() != null){
			// The BSSID is normalised to lowercase hex without separators, e.g.
			// "AA:BB:CC:00:11:22" becomes "aabbcc001122". Nothing is reported when there is no
			// connection info or no BSSID.
			String mac = wifiInfo.getBSSID().replace(":", "").toLowerCase();
			if(mac != null){
				//将全部信息放到ApLocationInfo的实体中
				apLocationInfo = new ApLocationInfo();
				apLocationInfo.setMac(mac);
				apLocationInfo.setConnected(sdk.isConnected? 1:0);
				apLocationInfo.setTime(DeviceInfo.getCompactTimestamp());
				apLocationInfo.setApid(sdk.apid);
				apLocationInfo.setUserId(LoginDataUtils.getUserId2(sdk.mContext));
				apLocationInfo.setToken(LoginDataUtils.getToken2(sdk.mContext));
				apLocationInfo.setLatitude(latitude);
				apLocationInfo.setLongitude(longitude);
				apLocationInfo.setProvince(province);
				apLocationInfo.setCity(city);
				apLocationInfo.setDistrict(district);
				apLocationInfo.setStreet(street);
				apLocationInfo.setStreetNumber(streetNumber + "");
				apLocationInfo.setGeoSupplier(geoSupplier);
				// The reason field is set to 0 only when apid lies outside the range [1000000,
				// 2000000). Inside that range it is left at the entity's default.
				if(sdk.apid < 1000000 || sdk.apid >= 2000000){
					apLocationInfo.setReason(0);
				}

				String temp = JsonUtils.toJson2(apLocationInfo);
				Log.e(sdk.tag,"上报热点位置信息:" + temp);
				ServerController serverController = new ServerController();
				// The same JSON string sent here is the one queued in the backlog if this send
				// fails.
				SDKServiceData tempData = serverController.getAccountRecord(temp);
				WifiDbManager dbManager = new WifiDbManager(sdk.mContext, SdkConstants.databasePathFormat);
				String jsonList = dbManager.getValue("Apinfo");
				List<String> tempList = null;	//用于存储从本地读取的热点信息
				String serData = null;			//用于存储写入本地的数据
				// The stored value is encrypted, so it is decrypted before being parsed back into
				// a list of JSON strings.
				if(jsonList != null && !"".equals(jsonList)){
					jsonList = CommonUtils.decrypt(jsonList, false);
					tempList = JsonUtils.fromJson2(jsonList, List.class);
				}
				//如果返回值不为null,且返回值的状态为1,就尝试将本地的存贮的全部热点上报
				if(tempData != null && tempData.getStatus() == 1){
					if(tempList != null && tempList.size() > 0){			//判断本地是否存在热点
						int index = 0;									//用于记录上报停止时的热点下标
						// When the loop breaks, index holds the position of the entry that failed.
						// Successfully sent entries are the ones before it.
						for(index = 0; index < tempList.size(); index++){
							String tempObj = tempList.get(index);
							apLocationInfo = JsonUtils.fromJson2(tempObj, ApLocationInfo.class);
							// Queued reports are re-sent with the current token and user id, not
							// the ones saved when they were queued.
							apLocationInfo.setToken(LoginDataUtils.getToken2(sdk.mContext));
							apLocationInfo.setUserId(LoginDataUtils.getUserId2(sdk.mContext));
							Log.e(sdk.tag,"上报热点信息" + index + "result:" + tempObj);
							SDKServiceData sd = serverController.getAccountRecord(JsonUtils.toJson2(apLocationInfo));
							if(sd == null || sd.getStatus() != 1){      //如果serviceData为null或者状态不为1代表上报失败
								break;
							}
						}
						// Example: with 5 queued entries and a failure at index 2, entries 2 to 4
						// (three in all) are written back, so the failed entry is kept for the
						// next attempt.
						if(index < tempList.size()){
							List<String> tempList2 = tempList.subList(index, tempList.size());
							if(tempList2.size() > 0){
								String result = JsonUtils.toJson2(tempList2);   //存入到本地
								dbManager.saveOrUpdateKeyValue("Apinfo", CommonUtils.encrypt(result, false));
							}
						}else{
							// Every queued entry succeeded, so the backlog is overwritten with an
							// empty list.
							dbManager.saveOrUpdateKeyValue("Apinfo", CommonUtils.encrypt(JsonUtils.toJson2(new ArrayList<String>()), false));
						}
					}
				}else{
					// The new report goes at the end, so older reports are replayed first next
					// time.
					if(tempList != null && tempList.size() > 0){   //判断本地是否存在热点,存在就把数据合并
						tempList.add(temp);
						String result = JsonUtils.toJson2(tempList);
						dbManager.saveOrUpdateKeyValue("Apinfo", CommonUtils.encrypt(result, false));
					}else{  //如果不存在就将新数据存入到本地
						List<String> sks = new ArrayList<>();
						sks.add(temp);
						serData = JsonUtils.toJson2(sks);
						dbManager.saveOrUpdateKeyValue("Apinfo", CommonUtils.encrypt(serData, false));
					}
				}
			}
		}

		}
}
