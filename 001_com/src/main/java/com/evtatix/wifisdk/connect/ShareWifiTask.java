/*
 * Shares a hotspot's password with the server and reports a ShareWifiResult to the callback on the
 * main thread through ShareResultHandler. run() first checks the login, the MAC, the password and
 * the security type, and whether the same SSID, MAC and password are already stored locally. Any
 * failed check sends a status 0 result with a message and stops. Otherwise it posts the share
 * request as JSON and, depending on status, normalises the reply and records the share in the
 * local database. Each return path of run() sends exactly one result message.
 */
package com.evtatix.wifisdk.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtatix.wifisdk.common.WifiDbHelper;
import com.evtatix.wifisdk.common.JsonUtils;
import com.evtatix.wifisdk.common.RequestDeviceInfo;
import com.evtatix.wifisdk.common.LoginDataUtils;
import com.evtatix.demo.sdkEntity.ShareWifi;
import com.evtatix.demo.entity.ShareWifiResult;
import com.evtatix.wifisdk.sdk.IWifiinShareCallback;
import com.evtatix.wifisdk.sdknet.LinkServerApi;
import com.evtatix.wifisdk.tools.Log;
import com.evtatix.wifisdk.tools.WiFiinPreferences;

import java.util.HashMap;
import java.util.Map;

class ShareWifiTask implements Runnable {

    final Context context;
    final String mac;
    final String psk;
    final String security;
    final String ssid;
    final String latitude;
    final String longitude;
    final int status;
    final int businessType;

    final IWifiinShareCallback callback;
    final SDK sdk;
    ShareWifiTask(SDK sdk, IWifiinShareCallback callback, Context context, String mac, String psk, String security,
                  String ssid, String latitude, String longitude, int status, int businessType) {

        this.sdk = sdk;
        this.callback = callback;
        this.context = context;
        this.mac = mac;
        this.psk = psk;
        this.security = security;
        this.ssid = ssid;
        this.latitude = latitude;
        this.longitude = longitude;
        this.status = status;
        this.businessType = businessType;

        handler = new ShareResultHandler(this, Looper.getMainLooper());
    }

    private Handler handler;

    /**
     * Never returns null: a missing reply becomes status 0 with a generic failure text. A
     * non-success reply without a message gets a default text for the three listed codes, and any
     * other code keeps its empty or null message.
     */
    private ShareWifiResult checkShareResult(ShareWifiResult serviceDate) {
        if (null == serviceDate) {
            serviceDate = new ShareWifiResult();
            serviceDate.setStatus(0);
            serviceDate.setMsg("热点分享失败！");
        } else if (serviceDate.getStatus() == 1) {
            // 成功
        } else {
            // -1301 mac非法
            // -1302 分享私有热点时没有传密码
            // -1303 热点已分享过
            if (serviceDate.getMsg() == null || serviceDate.getMsg().length() <= 0) {
                if (serviceDate.getStatus() == -1301) {
                    serviceDate.setMsg("mac非法");
                } else if (serviceDate.getStatus() == -1302) {
                    serviceDate.setMsg("分享私有热点时没有传密码");
                } else if (serviceDate.getStatus() == -1303) {
                    serviceDate.setMsg("热点已分享过");
                }
            }
        }
        return serviceDate;

    }

    /**
     * 功能描述:写入共享热点到本地数据库
     */
    private void reportShareInfo(Context context, String ssid, String psk, String security, String mac, String latitude,
                                 String longitude, int ischeckShare) {

        // Saves the share with the fixed apid 1000000, the given check flag and the
        // nearbyWifiUpdataNumber preference.
        WifiDbHelper.getInstance(context).saveShareWifi(1000000, latitude, longitude, "", psk, security, mac, ssid,
                ischeckShare, 3, WiFiinPreferences.getPreferenceInt(context,
                        "nearbyWifiUpdataNumber", 1));

    }

    /**
     * @param strMessage 提示信息
     */
    private void sendShareMessage(String strMessage) {

        // Local check failures reach the callback in the same shape as a failed server reply:
        // status 0 plus a message.
        ShareWifiResult sw = new ShareWifiResult();
        sw.setStatus(0);
        sw.setMsg(strMessage);
        Message m = handler.obtainMessage();
        m.obj = sw;
        m.what = 1;
        handler.sendMessage(m);
    }

    @Override
    public void run() {

        Map<String, Object> map = new HashMap<String, Object>();

        int userId = LoginDataUtils.getUserId2(context);
        String token = LoginDataUtils.getToken2(context);
        // No request is sent without a nonzero user id and a non-empty token.
        if (userId == 0 || token == null || token.length() <= 0) {
            sendShareMessage("当前WiFi信号不稳定，请稍后重试~");
            return;
        }
        map.put("userId", userId);
        map.put("token", token);
        map.put("apid", 1000000);

        // The MAC must be non-null, at least 12 characters long and not twelve zeros; e.g.
        // "aa:bb:cc:dd:ee:ff" passes and "aabbcc" fails.
        if (mac == null || mac.equals("000000000000") || mac.length() < 12) {
            sendShareMessage("当前WiFi信号不稳定，请稍后重试~");
            return;
        }
        if (psk == null || psk.length() <= 0) {
            sendShareMessage("密码为空，分享失败！");
            return;
        }
        // Only security values that WifiConnector.isWpaType accepts are shared; every other value
        // stops here.
        if (!WifiConnector.isWpaType(security)) {
            sendShareMessage("非加密热点，不需要分享！");
            return;
        } else {
            ShareWifi shareWifi = WifiDbHelper.getInstance(context).findShareWifi(ssid, mac);
            // A local entry with the same SSID and MAC blocks the share only when its password
            // matches, so a changed password is shared again.
            if (shareWifi != null && shareWifi.getPsk().equals(psk)) {
                sendShareMessage("热点已分享过了");
                return;
            }
        }
        // The MAC is sent without colons and in lowercase, the same form ApInfoUploadTask uses.
        map.put("mac", mac.replace(":", "").toLowerCase());
        map.put("latitude", latitude + "");
        map.put("longitude", longitude + "");
        map.put("ssid", ssid);
        map.put("psk", psk);
        // Example of the request code: status 0 sends 2, status 1 sends 3, and any other status,
        // such as 2, sends 7.
        map.put("status", status == 0 ? 2
                : status == 1 ? 3 : 7);
        map.put("bussinessType", businessType);
        map.put("apType", 3);
        map.put("security", security);
        map.put("geoSupplier", 0);
        map.put("os", 0);
        map.put("clientVersion", "2.7.12");
        map.put("time", RequestDeviceInfo.getCurrentTime());

        LinkServerApi linkServerApi = new LinkServerApi();
        Log.i(sdk.TAG, "数据准备完成开始分享");
        ShareWifiResult shareWifiResult = linkServerApi.shareWifi(JsonUtils.toJson(map));
        // With status 0 the reply is only normalised and nothing is stored locally.
        if (status == 0) {

            shareWifiResult = checkShareResult(shareWifiResult);

        } else if (status == 1) {
            // With status 1 the share is stored locally only when the server returns 1 or -1303.
            if (shareWifiResult != null
                    && (shareWifiResult.getStatus() == 1 || shareWifiResult.getStatus() == -1303)) {
                Log.i(sdk.TAG, "serviceDate.getStatus()=" + shareWifiResult.getStatus());
                reportShareInfo(context, ssid, psk, security, mac, latitude, longitude, 1);
            }

            shareWifiResult = checkShareResult(shareWifiResult);

        } else if (status == 2) {
            // With status 2 the share is stored whatever the server replied; normalising first
            // keeps the log line from failing on a null reply.
            shareWifiResult = checkShareResult(shareWifiResult);
            Log.i(sdk.TAG, "serviceDate.getStatus()=" + shareWifiResult.getStatus());
            reportShareInfo(context, ssid, psk, security, mac, latitude, longitude, 1);
        }

        // Posting to the main-looper handler makes the callback run on the main thread.
        Message m = handler.obtainMessage();
        m.obj = shareWifiResult;
        m.what = 1;
        handler.sendMessage(m);

    }
}
