/*
 * Keeps one static LocationClient for the whole process: the first start builds, configures and
 * starts it, every start then asks for a fresh fix, and stop tears it down so the next start
 * builds it anew. Fixes arrive on MyLocationListenner, which stores the latest into the
 * BDLocationData singleton.
 */
package com.evtatix.common.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.evtatix.entity.BDLocationData;

/**
 * 定位类，获取定位信息
 */
public class BDLocationUtils {
    static String tag = "BDLocationUtils";
    static LocationClient mLocationClient = null;
    /**
     * Overwritten on every start but only used when the client is created.
     */
    static Context context =null;
    /**
     * 开启定位
     * 
     * @param mcontext
     */
    public static void startBDLocationService(Context mcontext) {
        context = mcontext;
        if (mLocationClient == null) {
            MyLocationListenner myListener = new MyLocationListenner();
            mLocationClient = new LocationClient(context); // 声明LocationClient类
            mLocationClient.registerLocationListener(myListener); // 注册监听函数
            LocationClientOption option = new LocationClientOption();
            // Fixes come without GPS, in battery-saving mode, with address, repeated every 5000
            // ms.
            option.setOpenGps(false);
            option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
            option.setIsNeedAddress(true);
            option.setScanSpan(5000);
            option.setLocationNotify(false);
            option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);// 设置定位模式
            mLocationClient.setLocOption(option);
            mLocationClient.start();
        }
        mLocationClient.requestLocation();
    }

    /**
     * 停止定位
     */
    public static void stopBDLocationService() {
        if (mLocationClient != null) {
            mLocationClient.stop();
            // Cleared so a later start builds and registers a new client instead of reusing the
            // stopped one.
            mLocationClient = null;
        }

    }

    public static class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is dropped, so BDLocationData keeps the last good location.
            if (location == null) {
                Log.i(tag, "没有取到经纬度信息");
                return;
            } else {
                BDLocationData.getInstance().setBdBDLocation(location);// 获取最新经纬度
            }
        }

        public void onReceivePoi(BDLocation location) {
        }
    }

}
