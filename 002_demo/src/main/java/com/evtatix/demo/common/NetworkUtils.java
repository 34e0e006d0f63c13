/*
 * Tells whether the device is on mobile data or on a Wi-Fi network outside the SDK's list. No
 * usable connection gives false, mobile data gives true, and Wi-Fi gives true only when its SSID
 * is absent from Constant.ssids. isMobileOrNonSdkWifi reduces the connection to a marker string
 * ("null", "mobile" or the SSID) and hands Wi-Fi SSIDs to isInSdkSsids for the list check.
 */
package com.evtatix.demo.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.evtatix.demo.sdk.Constant;

/**
 * Title:NetworkUtils Description: 网络帮助类
 */
public class NetworkUtils {
    /**
     * 判断手机是否联网和联网的方式，以及判断当前的wifi是否是sdk支持的wifi。返回结果做下列的匹配：
     *
     * @param context
     *            上下文
     * @return 无网络：false 非sdk支持的wifi ：true
     *         sdk支持的Wi-Fi：false 3g/4g: 返回true
     *
     *         在其他情况下，请按照 返回结果的正负性来判断 相关逻辑
     */
    public static boolean isMobileOrNonSdkWifi(Context context) {// 判断有没有网络
        // Stays "null" in every case that returns false: the context, the ConnectivityManager or
        // the active network is missing, or the network is neither Wi-Fi nor mobile.
        String currentSSid = "null";// 初始化当前网络的ssid
        if (context != null) {
            ConnectivityManager connManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager != null) {// 判断网络是否可用
                NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    // Wi-Fi
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        WifiManager mWifi = (WifiManager) context
                                .getSystemService(Context.WIFI_SERVICE);
                        currentSSid = mWifi.getConnectionInfo().getSSID();
                        // Android reports the SSID wrapped in double quotes, e.g. "\"Office\"", so
                        // the quotes are stripped before the name is compared with the plain names
                        // in Constant.ssids.
                        currentSSid = currentSSid.replace("\"", "");// 删除一些特殊符号
                    }
                    // 3g/4g
                    else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        currentSSid = "mobile";// 当前的SSID是移动网络，用于返回结果给调用者
                    }
                }
            }
        }
        // 根据SSID返回结果
        if (currentSSid.equals("null")) {// 没网
            return false;
        } else if (currentSSid.equals("mobile")) {// 用的是移动网络
            return true;
        } else {// 用的是Wi-Fi
            boolean inSdksssids = isInSdkSsids(currentSSid);
            // Inverted: a listed Wi-Fi gives false and any other Wi-Fi gives true.
            return !inSdksssids;
        }
    }

    /**
     * 判断sdk支持的 ssid中是否包含当前的ssid
     *
     * @param currentSSid
     *            当前的SSID
     * @return true 包含——当前的Wi-Fi属于sdk支持的Wi-Fi false 不包含——当前的Wi-Fi不属于sdk支持的Wi-Fi
     */
    public static boolean isInSdkSsids(String currentSSid) {
        boolean inSSid = false;
        if (currentSSid != null) {
            String[] ssids = Constant.ssids;
            for (String s : ssids) {
                // Case is ignored, so "abc" matches an entry "ABC". The first match ends the scan,
                // and a null SSID skips the loop and yields false.
                if (s.toUpperCase().equalsIgnoreCase(currentSSid.toUpperCase())) {
                    inSSid = true;
                    break;
                }
            }
        }
        return inSSid;
    }
}
