/*
 * Builds a location report for the access point the device is currently connected to, sends it to
 * the server, and keeps a local queue of reports that failed to send. run() needs a non-empty
 * latitude and longitude and a known BSSID; without them it returns without sending or queuing
 * anything. When the new report gets status 1, the queued reports are resent in order with the
 * current token and user id, stopping at the first failure. When it fails, its JSON is appended to
 * the queue. The queue is a JSON array of report strings, stored under the "Apinfo" key of
 * WifiDbHelper through SdkUtils.encryptString and read back through decryptString.
 */
package com.evtatix.wifisdk.connect;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.evtatix.wifisdk.common.SdkUtils;
import com.evtatix.wifisdk.common.WifiDbHelper;
import com.evtatix.wifisdk.common.JsonUtils;
import com.evtatix.wifisdk.common.RequestDeviceInfo;
import com.evtatix.wifisdk.common.LoginDataUtils;
import com.evtatix.wifisdk.controller.ServerController;
import com.evtatix.wifisdk.entity.Address;
import com.evtatix.wifisdk.entity.ApLocationInfo;
import com.evtatix.wifisdk.entity.SDKServiceData;
import com.evtatix.wifisdk.tools.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

class ApInfoUploadTask implements Runnable {

    final Context context;
    /**
     * Sent as 1 when true and 0 when false.
     */
    final boolean connected;
    final int apId;
    final String ssid;
    final String security;
    final String psk;
    /**
     * Only sent when apId is in the range [1000000, 2000000); for any other apId the report
     * carries 0.
     */
    final int reason;

    final SDK sdk;

    ApInfoUploadTask(SDK sdk, Context context, boolean connected, int apId, String ssid, String security, String psk,
                     int reason) {

        this.sdk = sdk;
        this.context = context;
        this.connected = connected;
        this.apId = apId;
        this.ssid = ssid;
        this.security = security;
        this.psk = psk;
        this.reason = reason;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        Address address = SdkUtils.getAddress(context);
        // Both coordinates must be non-empty strings; if either is empty, this report is neither
        // sent nor queued, so it is lost.
        if ((address.getLatitude().length() <= 0) || (address.getLongitude().length() <= 0)) {
            Log.e(sdk.TAG, "address.getLatitude().length() <= 0 || address.getLongitude().length() <= 0 ,"
                    + "upLoadApInfo fail !");
            return;
        }
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // No connection info or no BSSID leaves no access point MAC to report, so the task ends
        // without logging.
        if (wifiInfo == null || wifiInfo.getBSSID() == null) {
            return;
        }
        // The BSSID becomes a lowercase MAC without colons, e.g. "AA:BB:CC:00:11:22" ->
        // "aabbcc001122".
        String str = wifiInfo.getBSSID().replace(":", "").toLowerCase();
        ApLocationInfo apLocationInfo = new ApLocationInfo();
        apLocationInfo.setMac(str);
        apLocationInfo.setConnected(connected == true ? 1 : 0);
        apLocationInfo.setTime(RequestDeviceInfo.getCurrentTime());
        apLocationInfo.setApid(apId);
        // The user id and token are stored inside the JSON; queued copies get fresh values again
        // when they are resent.
        apLocationInfo.setUserId(LoginDataUtils.getUserId2(context));
        apLocationInfo.setToken(LoginDataUtils.getToken2(context));

        apLocationInfo.setLatitude(address.getLatitude());
        apLocationInfo.setLongitude(address.getLongitude());
        apLocationInfo.setProvince(address.getProvince());
        apLocationInfo.setCity(address.getCity());
        apLocationInfo.setDistrict(address.getDistrict());
        apLocationInfo.setStreet(address.getStreet());
        apLocationInfo.setStreetNumber(address.getStreetNumber());
        apLocationInfo.setGeoSupplier(address.getType());
        apLocationInfo.setClientVersion("2.7.12");
        apLocationInfo.setOs(0);

        apLocationInfo.setSsid(ssid);

        apLocationInfo.setSecurity(security);
        apLocationInfo.setPsk(psk);
        apLocationInfo.setActive(1);
        apLocationInfo.setBusinessType(0);

        Log.e(sdk.TAG, "upLoadApInfo-->ssid = " + ssid);
        // Example: apId 1500000 sends the given reason, while apId 999999 or 2000000 sends 0.
        if (apId >= 1000000 && apId < 2000000) {
            apLocationInfo.setReason(reason);
        } else {
            apLocationInfo.setReason(0);
        }

        // This JSON string is what gets queued if the upload below fails.
        String result = JsonUtils.toJson(apLocationInfo);
        ServerController mServerController = new ServerController();
        SDKServiceData serDatas = mServerController.apiClient.upLoadApInfo(result);
        WifiDbHelper mDataObj = WifiDbHelper.getInstance(context);
        List<String> resultList = null;
        // The queue is read before the outcome is checked because both branches need it; a missing
        // or empty value leaves resultList null.
        String apInfo = mDataObj.getKeyValue("Apinfo");
        if (apInfo != null && !"".equals(apInfo)) {
            Type type = new ApInfoListType(this).getType();
            resultList = (List<String>) JsonUtils.fromJson(SdkUtils.decryptString(apInfo, false), type);
        }

        // Only status 1 counts as success; a null response is handled like a failed one.
        if (serDatas != null && serDatas.getStatus() == 1) {
            // With an empty or missing queue, a successful upload leaves storage untouched.
            if (resultList != null && resultList.size() > 0) {
                // 逐条补报之前上报失败的热点信息，遇到失败即停止
                int i;
                // i keeps its value after the loop and equals the number of entries that were
                // resent successfully.
                for (i = 0; i < resultList.size(); i++) {
                    String result2 = resultList.get(i);
                    Type type2 = new ApLocationInfoType(this).getType();
                    ApLocationInfo apLocation = (ApLocationInfo) JsonUtils.fromJson(result2, type2);
                    // The stored JSON holds the credentials from when it was queued, so the
                    // current token and user id replace them before resending.
                    apLocation.setToken(LoginDataUtils.getToken2(context));
                    apLocation.setUserId(LoginDataUtils.getUserId2(context));
                    Log.e(sdk.TAG, "上报热点信息" + i);
                    SDKServiceData serData = mServerController.apiClient.upLoadApInfo(JsonUtils.toJson(apLocation));

                    if (serData == null || serData.getStatus() != 1) {
                        break;
                    }
                }
                // The remainder starts at the entry that failed, so that entry is retried first
                // next time. When every entry went through, the queue is emptied.
                if (i < resultList.size()) {
                    // Example: 5 queued entries and the third fails (i = 2): entries 2 to 4 are
                    // saved and entries 0 and 1 are dropped.
                    List<String> remainList = resultList.subList(i, resultList.size());
                    if (remainList.size() > 0) {
                        mDataObj.putKeyValue("Apinfo",
                                SdkUtils.encryptString(JsonUtils.toJson(remainList), false));
                    }
                } else {
                    mDataObj.deleteKeyValue("Apinfo");
                }
            }
        } else {
            // The new report goes at the end, so older entries keep their order and are retried
            // first; the whole list is saved again.
            if (resultList != null && resultList.size() > 0) {
                resultList.add(result);
                mDataObj.putKeyValue("Apinfo",
                        SdkUtils.encryptString(JsonUtils.toJson(resultList), false));
            } else {
                // No earlier queue exists, so a one-element list is started.
                resultList = new ArrayList<String>();
                resultList.add(result);
                mDataObj.putKeyValue("Apinfo",
                        SdkUtils.encryptString(JsonUtils.toJson(resultList), false));
            }
        }
    }
}
