/*
 * Runs account lookup, credential-based Wi-Fi connection and provider authentication for one SSID
 * as an AsyncTask, then routes the final code back to BusinessWifiConnector. doInBackground
 * delegates to runAuthentication on a worker thread. A single publishProgress after the network is
 * joined reaches the UI thread through onProgressUpdate as an authentication-started notice.
 * onPostExecute then hands the result code to handleResult, also on the UI thread. Each stage
 * records its start, end and outcome in the controller's shared localStates map under keys
 * beginning with "Local".
 */
package com.evtatix.wifisdk.connect;

import android.content.Context;
import android.os.AsyncTask;

import com.evtatix.wifisdk.common.RequestDeviceInfo;
import com.evtatix.wifisdk.common.SdkUtils;
import com.evtatix.demo.sdkEntity.ClientAccount;
import com.evtatix.wifisdk.tools.Log;
import com.evtatix.wifisdk.tools.WiFiinPreferences;

import java.util.List;

/**
 * 启动异步任务为指定WIFI连接用户信息并提交认证
 * 
 */

class GetIpTask extends AsyncTask<Integer, Integer, Integer> {
    final Context context;

    final String ssid;

    final String username;

    final String password;

    final int accountType;

    final String securityType;

    final BusinessWifiConnector controller;

    final String bssid;

    final SDK sdk;

    /**
     * 任务对象的构造方法
     * 
     * @param context
     *            系统全局context
     * @param ssid
     *            网络ssid
     * @param username
     *            用户登录名
     * @param password
     *            登录密码
     * @param accountType
     *            用户账户类型
     * @param securityType
     *            网络WPA类型
     * @param cir
     *            指定WIFI连接结果接受事件处理器
     */
    GetIpTask(
            BusinessWifiConnector controller,
            Context context,
            String ssid,
            int accountType,
            String username,
            String password,
            String securityType,
            SDK cir,
            String bssid) {
        super();
        this.controller = controller;
        this.context = context;
        this.ssid = ssid;
        this.accountType = accountType;
        this.username = username;
        this.password = password;
        this.securityType = securityType;
        this.sdk = cir;
        this.bssid = bssid;
    }

    /**
     * 任务执行实现方法
     * 
     * @see android.os.AsyncTask#doInBackground(Params[])
     */

    protected Integer runAuthentication(Integer... errorCode) {
        // Runs on the worker thread, so controller.onPreConnect and the connector calls below
        // execute off the UI thread. The returned code becomes the argument of onPostExecute.
        Integer resultCode;
        int connectMethodAccountType;
        List<ClientAccount> connectMethodClientAccount;

        controller.onPreConnect(context, ssid);

        String getAccountStartTime = RequestDeviceInfo.getCurrentTime();
        controller.localStates.put("LocalGetAccountStartTime", getAccountStartTime);

        connectMethodAccountType = accountType;
        connectMethodClientAccount = SdkUtils.getClientAccounts(context, connectMethodAccountType);
        // A null or empty account list ends the task with 2020 before any Wi-Fi connection is
        // tried, so LocalGetIpStartTime is never written in that case.
        if (connectMethodClientAccount != null && connectMethodClientAccount.size() > 0) {
            //获取到账户信息
            controller.localStates.put("LocalGetAccount", "success");
        } else {
            //未获取到账户信息
            controller.localStates.put("LocalGetAccount", "fail");
            resultCode = 2020;
            return resultCode;
        }

        controller.localStates.put("LocalGetIpStartTime", RequestDeviceInfo.getCurrentTime());

        WifiConnector wfHelpfulNetConnector = new WifiConnector();
        // Only 1007 from connectWithCredentials continues to provider authentication, and
        // connectByProvider's code then becomes the task result. Any other code is returned
        // unchanged and ends up in handleResult's final branch, unless it happens to be 1005 or
        // 1009.
        int code =
                wfHelpfulNetConnector.connectWithCredentials(context, ssid, username, password);
        if (code == 1007) {
            controller.localStates.put("LocalGetIp", "success");
            controller.localStates.put("LocalGetIpEndTime", RequestDeviceInfo.getCurrentTime());
            // Causes onProgressUpdate to run on the UI thread and send progress 1003 to the SDK
            // before the provider step; the value 1 itself is not read.
            publishProgress(1);
            resultCode =
                    controller.connectByProvider(
                            securityType,
                            sdk,
                            context,
                            ssid,
                            connectMethodAccountType,
                            connectMethodClientAccount,
                            bssid);
        } else {
            Log.i(BusinessWifiConnector.logTag, "code = " + code);
            resultCode = code;
            controller.localStates.put("LocalGetIp", "fail");
            controller.localStates.put("LocalGetIpEndTime", RequestDeviceInfo.getCurrentTime());

        }
        return resultCode;
    }

    protected void handleResult(Integer result) {
        // 1005 goes to onAuthSuccess and 1009 to handleSmsWait. Every other code, including 2020
        // from the account check, clears link_SDK_status and ends the attempt through
        // finishConnect.
        if (result == 1005) {
            Log.e(BusinessWifiConnector.logTag, "ssid = " + ssid);
            controller.onAuthSuccess(sdk, context, ssid, accountType, username, password);

        } else if (result == 1009) {
            controller.handleSmsWait(sdk, context, ssid, accountType);
        } else {
            WiFiinPreferences.setPreferenceString(context, "link_SDK_status", "");
            controller.finishConnect(sdk, context, ssid, result, username, password);
        }
        super.onPostExecute(result);
    }

    protected void notifyAuthStarted(Integer... values) {
        // Runs once per publishProgress call; runAuthentication publishes at most once, so the SDK
        // gets this 1003 notice at most once per task.
        sdk.notifyConnectProgress(1003, "正在发起认证请求");
        super.onProgressUpdate(values);
    }

    @Override
    protected Integer doInBackground(Integer... integers) {
        return runAuthentication(integers);
    }

    @Override
    protected void onPostExecute(Integer integer) {
        handleResult(integer);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        notifyAuthStarted(values);
    }
}
