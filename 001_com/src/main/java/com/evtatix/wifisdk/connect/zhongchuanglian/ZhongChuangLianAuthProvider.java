package com.evtatix.wifisdk.connect.zhongchuanglian;

import android.content.Context;

import com.evtatix.wifisdk.connect.ConnectApi;
import com.evtatix.wifisdk.connect.HttpClient;
import com.evtatix.demo.sdkEntity.ClientAccount;
import com.evtatix.wifisdk.sdknet.HttpRequester;
import com.evtatix.wifisdk.tools.Log;
import com.evtatix.wifisdk.tools.WiFiinPreferences;

import java.util.List;

/**
 * 中创联wifi热点，登录类
 */
public class ZhongChuangLianAuthProvider implements ConnectApi {
    private String logTag = "ZhongChuangLian";
    private int lastTimeAccountId = 0;
    private HttpClient httpClient = null;

    public ZhongChuangLianAuthProvider(Context context) {
        httpClient = new HttpClient(context);
    }

    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public int logout(Context context) {
        String s=httpClient.doGet("http://10.8.0.1/logout.html",0);
        if(s!=null&&s.contains("10.8.0.1")){
            return 1006;
        }
        return 2052;
    }

    @Override
    public int bindAccounts(Context context, String s, List<ClientAccount> clientAccounts) {
        String pingResult = httpClient.doGet("http://ping.hotspot-check.example/ping/check.html", 0);
        if (pingResult != null && pingResult.trim().equalsIgnoreCase("{\"result\":\"success\"}")) {
            Log.i(logTag, "Already loginned!~");
            return 1005;
        }
        for (ClientAccount clientAccount : clientAccounts) {
            lastTimeAccountId = clientAccount.getId();

            String username = clientAccount.getAccount();
            String pass = clientAccount.getPassword();

            httpClient.doGet("http://10.8.0.1/login?username=" + username + "&password=" + pass, 0);
            if (new HttpRequester().isNetworkConnected() > 0) {
                Log.i(logTag, "认证后验证网络成功");
                WiFiinPreferences.setPreferenceInt(context, "AuthAccountId", lastTimeAccountId);
                return 1005;
            }
        }
        return 2022;
    }

    @Override
    public boolean isLoggedIn() {
        return false;
    }

    @Override
    public int getErrorCode() {
        return lastTimeAccountId;
    }

}
