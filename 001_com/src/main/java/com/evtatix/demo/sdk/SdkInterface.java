package com.evtatix.demo.sdk;

import android.content.Context;

import com.evtatix.demo.entity.Ap;
import com.evtatix.demo.entity.ServerHotPointData;

import java.util.List;

public interface SdkInterface {
	
	public void connect(String authInfo, String ssid,String nation,String province,String city,IWifiinWifiCallback listener);
	
	public void connectBusinessWiFi(String businessId, int apid,String ssid,String nation,String province,String city,IWifiinWifiCallback connectListener);
	
	public void memberBind(String account, String pwd,IWifiinMemberBindCallback bindCallback);
	
	boolean isBind(String account);
	
	public void connectPersonalWIFi(String wifiName, String wifiPsk,String encryType,String wifiover,int apid, String authInfo,String account,boolean remember ,IWifiinWifiCallback callback);
	
	public void syncConnectBusinessWiFi(String businessId, int apid,String ssid,String nation,String province,String city,IWifiinWifiCallback connectListener);
	
	public void disConnect();
	
	public boolean isConnected();
	/**
	 * 获取当前连接的Wifi名字
	 * @return Wifi名字
	 */
	public String getCurentSSID();
	
	public void release();
	
	public String getVersion();
	/**
	 * 根据GPS经纬度信息，到服务器获取附近热点，数据通过回调返回给用户。
	 * @param context
	 * @param aps 当前扫描到的所有AP
	 * @param latitude 纬度
	 * @param longitude 经度
	 * @param getHotCallBack 回调
	 */
    void getNearHotFromServer(Context context, List<Ap> aps,double latitude,double longitude,final GetNearHotCallBack getHotCallBack);
    /**
     * 根据GPS经纬度信息，到本地wifi地图数据查找附近wifi
     * @param context 
     * @param latitude  纬度
     * @param longitude 经度
     * @return 获取wifi地图数据，成功返回{@link ServerHotPointData}，失败返回null，
     */
    ServerHotPointData getNearHotMap(Context context,double latitude,double longitude,int page);
    /**
     * 强制更新本地账户
     */
    boolean updateLocalAccounts(Context context);
    /**
     * 上报当前所连热点的位置: the place is saved, and sent while a hotspot is connected.
     * @param geoSupplier 位置服务提供方
     */
    void upLoadApInfo(String nation,String province,String city,String district,String street,String streetNumber,String latitude,String longitude,int geoSupplier);
    
}
