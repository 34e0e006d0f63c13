/*
 * Process-wide singleton that starts the asynchronous scope-fetch and connect tasks, and decides
 * whether the device's current address lies inside the coverage area stored for a hotspot. The
 * coverage data is a JSON list of nations, each with provinces, and each province with city names.
 * It is read from WifiDbHelper and parsed with Gson. The scope check walks that tree from nation
 * to city, comparing names by substring against the address fields.
 */
package com.evtatix.wifisdk.connect;

import android.content.Context;

import com.google.gson.Gson;
import com.evtatix.wifisdk.common.SdkUtils;
import com.evtatix.wifisdk.common.WifiDbHelper;
import com.evtatix.wifisdk.controller.WifiConnectController;
import com.evtatix.wifisdk.entity.Address;
import com.evtatix.demo.sdkEntity.Nation;
import com.evtatix.demo.sdkEntity.Province;
import com.evtatix.wifisdk.tools.Log;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 功能描述:操作WiFi相关的控制类
 */
public class WifiOperateController {

    private static WifiOperateController instance = null;

    static String TAG = "OperateWiFiController";


    WifiConnectController scopeController = null;

    private WifiOperateController() {
        if (scopeController == null) {
            scopeController = new WifiConnectController();
        }

    }

    /**
     * The instance is created on the first call; the second null check inside the lock stops two
     * threads that both saw null from each building an instance.
     */
    public static WifiOperateController getInstance() {
        if (instance == null) {
            synchronized (WifiOperateController.class) {
                if (instance == null) {
                    instance = new WifiOperateController();
                }
            }
        }

        return instance;
    }

    public void fetchScopeAsync(SDK core, Context context, String ssid) {
        HotspotConnectTask task = new HotspotConnectTask(this, context, ssid, core);
        task.execute(new Integer[]{Integer.valueOf(1)});
    }

    /**
     * 判断用户当前位置是否在本地存储的热点覆盖范围内
     */
    @SuppressWarnings("unchecked")
    final boolean isAddressInScope(Context context, String json) {
        WifiDbHelper mDataObj = WifiDbHelper.getInstance(context);
        // 获取本地热点覆盖范围数据
        String apOther = mDataObj.getApOther(json);
        Log.i(TAG, "scope=" + apOther);
        Gson gson = new Gson();

        Type type = new NationListType(this).getType();

        // Gson returns null for null or empty input, and that case is handled like an empty list
        // below.
        List<Nation> listNation = (List<Nation>) gson.fromJson(apOther, type);
        Address address = SdkUtils.getAddress(context);
        Log.i(TAG, "address=" + address.toString());
        // 比较用户当前位置数据是否在本地存储范围内
        if (address.getNation() != null && address.getNation().length() > 0) {

            // No stored nations means no restriction, so any address with a nation is in scope.
            if (listNation == null || listNation.size() <= 0) {
                return true;
            }

            // 国家数据
            for (Nation nation : listNation) {

                // A stored name matches when the address text contains it, so e.g. stored
                // "Guangdong" matches the address text "Guangdong Province".
                if (address.getNation().contains(nation.getName())) {

                    List<Province> listProvince = nation.getProvince();
                    // 省份数据
                    if (address.getProvince() != null && address.getProvince().length() > 0) {

                        // A matched nation that lists no provinces covers the whole nation.
                        if (listProvince == null || listProvince.size() <= 0) {
                            return true;
                        }

                        for (Province pvc : listProvince) {
                            if (address.getProvince().contains(pvc.getName())) {
                                List<String> listCity = pvc.getCity();
                                if (address.getCity() != null && address.getCity().length() > 0) {

                                    if (listCity == null || listCity.size() <= 0) {
                                        return true;
                                    }

                                    for (String cityname : listCity) {
                                        if (address.getCity().contains(cityname)) {
                                            return true;
                                        }
                                    }

                                } else {
                                    // An address without a city is in scope only if the matched
                                    // province lists no cities; this returns at once without
                                    // trying other provinces or nations.
                                    return listCity == null || listCity.size() <= 0;
                                }
                            }
                        }
                    } else {
                        // An address without a province is in scope only if the matched nation
                        // lists no provinces; this returns at once without trying other nations.
                        return listProvince == null || listProvince.size() <= 0;
                    }
                }
            }
        } else {
            // An address without a nation is in scope only when no coverage data is stored at all.
            if (listNation == null || listNation.size() <= 0) {
                return true;
            }

        }

        // Reached when no nation matches, or when every match fails further down. Example: stored
        // nation A, province P, cities ["C"]; an address in A, P, city "D" gives false, while city
        // "CX" gives true.
        return false;
    }

    /**
     * 功能描述:执行异步连接认证
     *
     * @param sdk
     * @param context
     * @param ssid
     * @param password
     * @param apid
     * @param url
     */
    public void authenticateAsync(SDK sdk, Context context, String ssid, String password, int apid, String url) {
        Log.i(TAG, "开始执行异步认证");
        // The task takes apid before ssid and url before password, an order that differs from this
        // method's parameters.
        WifiConnectTask task = new WifiConnectTask(this, context, apid, ssid, url, password, sdk);
        task.execute(new Integer[]{Integer.valueOf(1)});
    }
}
