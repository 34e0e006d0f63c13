package com.evtatix.demo.controller;

import android.content.Context;

import com.evtatix.demo.common.CommonUtils;
import com.evtatix.demo.common.DeviceInfo;
import com.evtatix.demo.common.JsonUtils;
import com.evtatix.demo.common.LoginDataUtils;
import com.evtatix.demo.common.SdkConstants;
import com.evtatix.demo.common.WifiDbManager;
import com.evtatix.demo.connect.WifiConnector;
import com.evtatix.demo.entity.Ap;
import com.evtatix.demo.sdkEntity.Address;
import com.evtatix.demo.sdkEntity.ApListServerData;
import com.evtatix.demo.sdkEntity.SDKServiceData;
import com.evtatix.demo.sdkEntity.ShareWifi;
import com.evtatix.demo.sdkEntity.ShareWifiServerData;
import com.evtatix.demo.sdknet.ServerApiClient;
import com.evtatix.demo.tools.Log;
import com.evtatix.demo.tools.WiFiinPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 此类用于非直接网络操作，直接网络操作在serverApi中
 * 
 * */

public class ServerController {
	private static String tag = "ServerController";
	
	public ServerApiClient serverApi = null;
	
	public ServerController(){
		serverApi = new ServerApiClient();
	}
	
	/**
	 * 根据地理位置和扫描结果获取附近的ap列表
	 * @param context  ：上下文
	 * @param apList  ：扫描结果
	 * @param preLat  ：纬度
	 * @param preLon  ：经度
	 * */
	public List<Ap> findNearbyAps(Context context,List<Ap> apList,double preLat, double preLon) {
		
		List<Ap> scanApList = new ArrayList<Ap>();
		scanApList.addAll(apList);
		
		WifiDbManager wfdb = new WifiDbManager(context, 
				SdkConstants.databasePathFormat);
		List<Ap> fromDBList = wfdb.getAllApList();
		List<Ap> resultList = new ArrayList<Ap>();
		
		boolean findApType23 = false;
		/* 从数据库查询apList */
		if(fromDBList != null && fromDBList.size() >0){
			for(Ap apFromDB:fromDBList){
				if(apFromDB.getSsid() != null && apFromDB.getSsid().length()>0){
					if(scanApList.size()>0){
						for(Ap apFromScan:scanApList){
							if(apFromScan.getSsid().matches(apFromDB.getSsid())){
								Ap eleAp = new Ap();
								eleAp.setApid(apFromDB.getApid());
								eleAp.setApType(apFromDB.getApType());
								eleAp.setSsid(apFromScan.getSsid());
								eleAp.setBssid(apFromScan.getBssid());
								
								resultList.add(eleAp);
							}
						}
					}	
				}	
				if(apFromDB.getApType() == 2 || apFromDB.getApType() == 3){
					if(apFromDB.getSsid() == null || apFromDB.getSsid().length()<=0){
						findApType23 =true;
					}
				}
			}
		}else{
			Log.i(tag, "从数据库中查找到apList信息为空了");
		}
		
		/* 根据缓存的apList判断是否需要获取ap列表 */
		if(findApType23){
			String sLatitude = String.valueOf(preLat);
			String sLongitude = String.valueOf(preLon);
			if(sLatitude!=null&&sLatitude.length()>0&&sLongitude!=null&&sLongitude.length()>0){
				boolean isOutRange = hasMovedFar(context, preLat, preLon);
				if(isOutRange){
					
					/* 获取当前的location信息 */
					double newLatitude = preLat;
					double newLongtitude = preLon;
					
					int userId = LoginDataUtils.getUserId2(context);
					String token = LoginDataUtils.getToken2(context);
					Map<String,Object> params = new HashMap<String,Object>();
					params.put("userId", userId);
					params.put("token", token);
					params.put("latitude", String.valueOf(newLatitude));
					params.put("longitude",String.valueOf(newLongtitude));
					params.put("radius", 500);
					params.put("apid", 0);
					params.put("page", 1);
					params.put("pageSize", 100);
					params.put("time", DeviceInfo.getCompactTimestamp());
					String json = JsonUtils.mapToJson(params);
					
					ShareWifiServerData shareWifiSd = serverApi.fetchNearHotDetail(json);
					if(shareWifiSd != null && shareWifiSd.getStatus() == 1){
						if(shareWifiSd.getFields() != null){
							if(shareWifiSd.getFields().getList() != null && shareWifiSd.getFields().getList().size()>0){
								List<ShareWifi> swList = shareWifiSd.getFields().getList();
								
								/* 把扫描到wifi加入到result结果集中 */
								int number = WiFiinPreferences.getPreferenceInt(context, "nearbyWifiUpdataNumber", 0);
								number++;
								for(ShareWifi sw:swList){
									for(Ap apFromScan:scanApList){
										if(apFromScan.getSsid().equals(sw.getSsid())){
											Ap ap = new Ap();
											ap.setSsid(sw.getSsid());
											ap.setApType(sw.getApType());
											ap.setApid(sw.getApid());
											resultList.add(ap);
											break;
										}
									}
								}
							
								wfdb.saveShareWifis(swList,number);
								WiFiinPreferences.setPreferenceInt(context, "nearbyWifiUpdataNumber",number);
							}
							
							WiFiinPreferences.setPreferenceString(context, "fLatitude", String.valueOf(preLat));
							WiFiinPreferences.setPreferenceString(context, "fLongitude", String.valueOf(preLon));
						}else{
							/* 没有获取分享WiFi列表，只做扫描结果和数据库结果集合并 */
							mergeApLists(scanApList, wfdb, resultList);
						}
					}else{
						/* 获取分享WiFi列表失败，只做扫描结果和数据库结果集合并 */
						mergeApLists(scanApList, wfdb, resultList);
					}
					
				}else{
					/* 不需要获取分享WiFi列表，只做扫描结果和数据库结果集合并 */
					mergeApLists(scanApList, wfdb, resultList);
				}
			}else{
				/* 经纬度获取失败，只做扫描结果和数据库结果集合并 */
				mergeApLists(scanApList, wfdb, resultList);
			}
			
		}

		return resultList;
	}

	/**
	 * 判断是否已经移动了较大的距离
	 * @param context
	 * @param preLat
	 * @param preLon
	 * @return
	 */
	private boolean hasMovedFar(Context context,double preLat,double preLon) {
		boolean outRange = false;
		String savedLatitude = WiFiinPreferences.getPreferenceString(context, "fLatitude");
		String savedLongitude = WiFiinPreferences.getPreferenceString(context, "fLongitude");
		double savedLatitudeD = 0;
		double savedLongitudeD = 0;
		if(savedLatitude != null && savedLatitude.length()>0 && savedLongitude != null && savedLongitude.length()>0){
			savedLatitudeD = Double.valueOf(savedLatitude);
			savedLongitudeD = Double.valueOf(savedLongitude);
			/* 如果当前经纬度获取不到，当做没有走出范围 */
			if(preLon == 0 || preLat == 0){
				outRange = false;
			}else{
				/* 保存的经度为0时，当做距离为10000米 */
				double m = savedLongitudeD == 0 ? 10000
						: CommonUtils.distanceMeters(savedLatitudeD, savedLongitudeD, preLat, preLon);
				if(m > 200){
					outRange = true;
				}else{
					outRange = false;
				}
			}
		}else{
			outRange = true;
		}
		return outRange;
	}
	
	private void mergeApLists(List<Ap> scanApList,WifiDbManager wfdb,List<Ap> resultList){
		List<Ap> nearbyWifiApList = new ArrayList<Ap>();
		List<Ap> apType2ApList = wfdb.getApType2Aps();
		List<Ap> shareWifiApList = wfdb.getShareWifiAps();
		if(apType2ApList != null && apType2ApList.size()>0){
			nearbyWifiApList.addAll(apType2ApList);
		}
		if(shareWifiApList != null && shareWifiApList.size()>0){
			nearbyWifiApList.addAll(shareWifiApList);
		}
		if(nearbyWifiApList != null && nearbyWifiApList.size()>0){
			if(scanApList != null && scanApList.size()>0){
				for(Ap nearbyWifiAp:nearbyWifiApList){
					for(Ap scanAp:scanApList){
						if(scanAp.equals(nearbyWifiAp) && !resultList.contains(nearbyWifiAp)){ 
							/* 用数据库中的apid、apType和bssid，以及扫描到的ssid，重新拼接一个AP */
							Ap eleAp = new Ap();
							eleAp.setApid(nearbyWifiAp.getApid());
							eleAp.setApType(nearbyWifiAp.getApType());
							eleAp.setSsid(scanAp.getSsid());
							eleAp.setBssid(nearbyWifiAp.getBssid());
							
							resultList.add(eleAp);
						}
					}
				}
				
				/* 扫描结果中还没有加入结果集的，按ssid匹配数据库中的AP */
				for(Ap scanAp:scanApList){
					if(!resultList.contains(scanAp)){
						for(Ap nearbyWifiAp:nearbyWifiApList){
							if(nearbyWifiAp.getSsid().equals(scanAp.getSsid()) && !resultList.contains(nearbyWifiAp)){
								Ap eleAp = new Ap();
								eleAp.setApid(nearbyWifiAp.getApid());
								eleAp.setApType(nearbyWifiAp.getApType());
								eleAp.setSsid(nearbyWifiAp.getSsid());
								eleAp.setBssid(nearbyWifiAp.getBssid());
								
								resultList.add(eleAp);
							}
						}
					}
				}
			}
		}
	}
	
	public SDKServiceData getAccountRecord(String json){
		return serverApi.uploadApInfo(json);
	}
	
	public SDKServiceData getAuthStatus(String json){
		return serverApi.uploadEvent(json);
	}
	
	public SDKServiceData getShareWifi(String json){
		return serverApi.sendHeart(json);
	}
	
	/**
	 * 下载用户账户
	 * @param context
	 * @return
	 */
	public boolean syncClientAccounts(Context context){
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("userId", LoginDataUtils.getUserId2(context));
		params.put("token", WiFiinPreferences.getPreferenceString(context, "STRING_TOKEN"));
		String accountVersion = WiFiinPreferences.getPreferenceString(context, "clientAccountsVersion");
		params.put("accountVersion", Integer.valueOf((accountVersion == null || accountVersion.length() == 0)?"0":accountVersion));
		params.put("os", 0);
		params.put("city", "");
		params.put("province", "");
		params.put("nation", "");
		params.put("time", DeviceInfo.getCompactTimestamp());
		return serverApi.updateAccounts(context,JsonUtils.mapToJson(params));
	}
	
	/**
	 * 从服务器获取用户账户
	 * @param json
	 * 
	 * @return
	 */
	public SDKServiceData getClientAccounts(String json){
		return serverApi.userLogin(json);
	}
	
	/**
	 * 获取AP列表，并保存到数据库中
	 * @param context
	 */
	public void syncApList(Context context){
		/* 获得APlist 的version */
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("token", LoginDataUtils.getToken2(context));
		params.put("userId", LoginDataUtils.getUserId2(context));
		params.put("apversion", WiFiinPreferences.getPreferenceInt(context, "apListVersion",0));
		params.put("time", DeviceInfo.getCompactTimestamp());
		String json = JsonUtils.mapToJson(params);
		ApListServerData as = serverApi.fetchApList(json);

		if(as != null && as.getStatus()==1){
			if(as.getFields() != null && as.getFields().getApList() != null && as.getFields().getApList().size()> 0){
				WiFiinPreferences.setPreferenceInt(context, "apListVersion",
						as.getFields().getApVersion());
				WiFiinPreferences.setPreferenceLong(context, "lastUpdataAplistTime",System.currentTimeMillis());
				//将返回的apList存到数据库中
				long start = System.currentTimeMillis();
				WifiDbManager db = new WifiDbManager(context,SdkConstants.databasePathFormat);
				db.saveApList(as.getFields().getApList());
				long end = System.currentTimeMillis();
				Log.i(tag, "保存apList耗时："+(end-start));
			}
		}
	}
	
	public SDKServiceData fetchServiceData(Context mCtx,String accountDetail,int apid,String ssid,String bssid){
		Map<String,Object> params = new HashMap<String,Object>();
		SDKServiceData sd = new SDKServiceData();
		if(bssid==null||bssid.length()<=0){
			bssid = CommonUtils.getBssid(mCtx, ssid);
		}
		
		String deviceId2 = DeviceInfo.getDeviceId2(mCtx);
		if(deviceId2==null){
			sd.setStatus(-6);
			sd.setMsg("该设备不被支持");
			return sd;
		}
		
		if(apid==0){
			sd.setStatus(-66);
			sd.setMsg("sdk状态错误,请重试");
			return sd;
		}
		
		Address preferanceAddress = CommonUtils.loadSavedAddress(mCtx);
		params.put("token", WiFiinPreferences.getPreferenceString(mCtx, "STRING_TOKEN"));
		params.put("userId", LoginDataUtils.getUserId2(mCtx));
		params.put("apid", apid);
		params.put("networkType", WifiConnector.getCurrentNetType(mCtx));
		params.put("city", preferanceAddress.getCity());
		params.put("province", preferanceAddress.getProvince());
		params.put("time", DeviceInfo.getCompactTimestamp());
		params.put("partnerArg", accountDetail);
		params.put("apMac", bssid);
		params.put("clientVersion", "2.5.38");

		SDKServiceData sData = serverApi.retrieveAccount(JsonUtils.mapToJson(params));
		if(sData == null){
			sData = null;
		}
		return sData;
	}
	
	
	/**
	 * 激活
	 * @param json
	 * @return	获取状态码
	 */
	public SDKServiceData login(String json){
	
		return serverApi.activate(json);	
		
	}
	
	/**
	 * 激活并获取账号信息，成功后同步AP列表
	 * @param context
	 * @return	是否成功
	 */
	public boolean loginAndSync(Context context){
		boolean result = true;
		SDKServiceData sd = null;
		
		/* 第一、激活 */
		sd = login(JsonUtils.mapToJson(LoginDataUtils.buildDeviceParams(context)));
		
		/* 激活成功，获取账号信息 */
		if(sd!=null&&1==sd.getStatus()){
			WiFiinPreferences.setPreferenceInt(context, "KEY_USERID",
					sd.getFields().getUserId());
			WiFiinPreferences.setPreferenceInt(context, "KEY_LOGINTYPE", -1);
		}else{
			result = false;
			return result;
		}

		/* 获取用户账号信息 */
		sd = getClientAccounts(JsonUtils.mapToJson(LoginDataUtils.buildLoginParams(context)));
		
		if(sd != null && 1 == sd.getStatus()){
			LoginDataUtils.saveLoginInfo(context, sd,true);
			syncApList(context);
		}else{
			result = false;
			return result;
		}
		
		return result;
	}
	
	public SDKServiceData getAccountInfo(String json){
		return serverApi.logout(json);
	}
	

	/**
	 * @param json 
	 * @return 是否成功
	 */
	public boolean verifyToken(String json){
		return serverApi.notifyConnection(json);
	}
}
