package com.evtatix.wifisdk.connect.weimeng;

import android.content.Context;

import com.evtatix.demo.common.DebugLog;
import com.evtatix.wifisdk.common.JsonUtils;
import com.evtatix.wifisdk.connect.ConnectApi;
import com.evtatix.wifisdk.connect.HttpClient;
import com.evtatix.demo.sdkEntity.ClientAccount;
import com.evtatix.wifisdk.sdknet.HttpRequester;
import com.evtatix.wifisdk.tools.HashUtil;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * Title: 维盟认证
 */
public class WeimengAuth implements ConnectApi {

	private static final String tag = WeimengAuth.class.getSimpleName();

    private HttpClient http = null;

    public WeimengAuth(Context context) {
        this.http = new HttpClient(context);
    }

    /**
     * 将Map存储的参数，按key，进行字符串的由小到大排序
     *
     * @param parameters 待签名请求参数
     * @return 排序后的参数，参数为空时返回null
     */
    private Map<String, Object> sortParams(Map<String, Object> parameters) {
        if (parameters == null || parameters.isEmpty()) {
            return null;
        }
        Map<String, Object> sort = new TreeMap<String, Object>(new Comparator<String>() {
            @Override
            public int compare(String first, String second) {
                return first.compareTo(second);
            }
        });
        sort.putAll(parameters);
        return sort;
    }


    public static String getMacAddress() {

        String macStr = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (intf.getName().equalsIgnoreCase("wlan0")) {
                    byte[] mac = intf.getHardwareAddress();
                    if (mac == null) {
                        return "";
                    }
                    StringBuilder buf = new StringBuilder();
                    for (byte aMac : mac) {
                        buf.append(String.format("%02X:", aMac));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    macStr = buf.toString();
                    macStr = macStr.replace(":", "");
                    DebugLog.logDebug(tag, "Mac地址:" + macStr);
                    return macStr;
                }
            }
        } catch (Exception ex) {
        }
        return "020000000000";
    }


    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public int logout(Context context) {
        int ret = 2052;
        String portData = http.fetchUrl("http://www.localwifi.com:86/get_info.data", 0);

        if (portData == null) return ret;

        JSONObject result = null;

        try {
            result = new JSONObject(portData);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (result == null) return ret;

        String sq="";
        String rid="";

        try {
            sq = (String) result.get("sq");
            rid= (String) result.get("rid");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, Object> params = new HashMap<>();

        params.put("mac", getMacAddress());
        params.put("sq", sq);
        params.put("rid", rid);
        params.put("partnerUserId", "YOUR_PARTNER_USER_ID");

        String sign = signParams(params);

        DebugLog.logDebug(tag, rid + sq);

        DebugLog.logDebug(tag, sign);

        params.put("sign", sign);

        String strJson = JsonUtils.mapToJson(params);

        String data = http.postData("http://show.wamwifi.com/vipapi/disConnect.php", strJson);

        if (data != null) {
            DebugLog.logDebug(tag, "维盟下线返回数据：" + data);
        } else {
            ret = 2052;
            return ret;
        }
        return 0;
    }

    @Override
    public int bindAccounts(Context context, String essid, List<ClientAccount> accounts) {
        int ret;
        String html = http.request("http://ping.connectivity-check.example/ping/check.html", true, 0);

        DebugLog.logDebug(tag, "请求百度页,获得:" + html);
        if (html != null && html.length() > 0) {
            if (html.trim().equalsIgnoreCase("{\"result\":\"success\"}")) {
                ret = 1005;
                DebugLog.logDebug(tag, "已经有网");
                return ret;
            }
        } else {
            ret = 2023;
            return ret;
        }

        DebugLog.logDebug(tag, "请求路由信息");
        String routerInfor = http.fetchUrl("http://192.168.1.1:86/get_info.data", 0);

        DebugLog.logDebug(tag, "路由信息" + routerInfor);
        if (null == routerInfor) {
            ret = 2023;
            return ret;
        }

        JSONObject dataJson = null;
        try {
            dataJson = new JSONObject(routerInfor);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (null == dataJson) {
            ret = 2023;
            return ret;
        }

        String sq="";
        String rid="";

        try {
            sq = (String) dataJson.get("sq");
            rid= (String) dataJson.get("rid");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, Object> params = new HashMap();

        params.put("mac", getMacAddress());
        params.put("sq", sq);
        params.put("rid", rid);
        params.put("partnerUserId", "YOUR_PARTNER_USER_ID");

        String sign = signParams(params);

        DebugLog.logDebug(tag, rid + sq);

        DebugLog.logDebug(tag, sign);

        params.put("sign", sign);

        String strJson = JsonUtils.mapToJson(params);

        String data = http.postData("http://show.wamwifi.com/vipapi/connect.php", strJson);

        DebugLog.logDebug(tag, "维盟上线返回数据：" + data);
        if (data != null) {

            HttpRequester network = new HttpRequester();
            if (network.isNetworkConnected() > 0) {
                ret = 1005;
                DebugLog.logDebug(tag, "第一次认证后验证网络成功");
                return ret;
            }
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (network.isNetworkConnected() > 0) {
                ret = 1005;
                DebugLog.logDebug(tag, "第二次认证后验证网络成功");
                return ret;
            }

        }

        return 2023;
    }

    /**
     * 给参数签名
     */
    public String signParams(Map<String, Object> params) {
        // 排序参数
        Map<String, Object> sortMap = this.sortParams(params);

        if (sortMap == null || sortMap.size() <= 0) {
            return null;
        }

        // 拼接签名字符串
        String sign = "";
        for (String key : sortMap.keySet()) {
            sign += key + "=" + sortMap.get(key);
        }
        if (sign == null || sign.length() <= 1) {
            return null;
        }
        DebugLog.logDebug(tag, "拼接 参数：" + sign);
        sign += "YOUR_SIGN_SECRET"; // 添加签名密钥
        return HashUtil.md5(sign);
    }

    @Override
    public boolean isLoggedIn() {
        return false;
    }

    @Override
    public int getErrorCode() {
        return 0;
    }

}
