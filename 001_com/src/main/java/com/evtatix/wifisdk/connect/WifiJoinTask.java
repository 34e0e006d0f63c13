/*
 * Switches the device to a given Wi-Fi network on the thread that calls run and posts one outcome
 * code. run registers JoinStateReceiver, looks up a saved configuration and picks a connect path
 * from the security type, the connect mode, any saved shared-hotspot record and the password on
 * hand. Each path either enables a network and polls waitForConnection, or posts -1 when no
 * password can be found. The receiver and the polling loop share resultCode and stateChanged. The
 * final resultCode goes to JoinResultHandler on the main looper, which unregisters the receiver
 * and calls the SDK.
 */
package com.evtatix.wifisdk.connect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.evtatix.demo.common.DebugLog;
import com.evtatix.wifisdk.common.RequestDeviceInfo;
import com.evtatix.wifisdk.common.SdkUtils;
import com.evtatix.wifisdk.common.WifiDbHelper;
import com.evtatix.demo.sdkEntity.ShareWifi;
import com.evtatix.wifisdk.tools.Log;

/**
 * 从当前网络切换到指定网络执行连接操作的线程
 * 
 */

final class WifiJoinTask implements Runnable {

    final String bssid;

    final String ssid;

    private Handler handler;// 消息处理器，根据该线程执行结果回调SDK

    final Context context;// 系统全局context

    int resultCode;// 执行结果码：1-连接成功,0-未连接,-1-无密码，-2-密码错误，-3-连接超时返回

    final String password;

    /**
     * Obtained once in the constructor; JoinStateReceiver reads it too when checking which network
     * the device joined.
     */
    WifiManager wifiManager;

    final String securityType;

    /**
     * Set to true by JoinStateReceiver on an authentication error or on a connection to ssid. It
     * is reset before every attempt, and waitForConnection only probes the connection once it is
     * true.
     */
    boolean stateChanged;

    /**
     * Not read here; JoinResultHandler forwards it to the SDK success callback.
     */
    final int connectType;

    private BroadcastReceiver stateReceiver;

    /**
     * Value 1 with a non-empty password sends run straight to connectSecured, skipping the
     * shared-hotspot lookup.
     */
    final int connectMode;

    final SDK sdk;

    /**
         * 构造函数，初始化各项数据
         * 
         * @param context
         *            系统全局context
         * @param ssid
         *            网络SSID
         */
    WifiJoinTask(
            Context context,
            SDK sdk,
            String ssid,
            int connectType,
            String password,
            String securityType,
            int connectMode,
            String bssid) {
        this.context = context;
        this.sdk = sdk;
        this.ssid = ssid;
        this.connectType = connectType;
        this.password = password;
        this.securityType = securityType;
        this.connectMode = connectMode;
        this.bssid = bssid;

        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);

        stateChanged = false;
        resultCode = 0;

        // Bound to the main looper, so the SDK callbacks in JoinResultHandler run on the main
        // thread even though run executes elsewhere.
        handler = new JoinResultHandler(this, Looper.getMainLooper());

        // This one instance is registered in run and unregistered by JoinResultHandler, and
        // unregisterReceiver needs the same object that was registered.
        stateReceiver = new JoinStateReceiver(this);
    }

    /**
         * 注册广播接收者
         */
    private void registerStateReceiver(Context c) {
        Log.d(WifiShareController.logTag, "=============注册广播接收者==================");
        IntentFilter stateFilter = new IntentFilter();
        stateFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        stateFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

        // Registered once per run. Every path through run posts exactly one result code, and
        // JoinResultHandler unregisters for each code it handles, so registration and unregistration
        // stay paired.
        c.registerReceiver(stateReceiver, stateFilter);
    }

    /**
     * Used for unsecured networks. A saved config is enabled as it is; otherwise a config with an
     * empty password is added, saved and enabled. enableNetwork with true also disables other
     * configured networks, so the device moves to this one. In both cases the code left after
     * waiting is posted.
     */
    private void connectWithConfig(
            WifiManager wifiManager,
            WifiConfiguration existingConfig,
            String ssid,
            String securityType) {
        stateChanged = false;
        if (existingConfig != null) {
            DebugLog.logDebug(WifiShareController.logTag, "there is a config about this wifi in manager");
            Log.i(WifiShareController.logTag, "wifi netid=" + existingConfig.networkId);
            wifiManager.enableNetwork(existingConfig.networkId, true);
        } else {
            DebugLog.logDebug(WifiShareController.logTag, "no config,create,then add");
            int netID =
                    wifiManager.addNetwork(WifiConnector.createConfig(ssid, "", securityType,
                            wifiManager));
            Log.i(WifiShareController.logTag, "====1=====netid=" + netID);
            // 保存网络链接信息  
            wifiManager.saveConfiguration();
            // 连接指定的网络 
            wifiManager.enableNetwork(netID, true);
        }

        waitForConnection(ssid, wifiManager);
        Log.i(WifiShareController.logTag, "code = " + resultCode);
        handler.sendEmptyMessage(resultCode);
    }

    /**
     * Adds a fresh config when none is saved or RequestDeviceInfo.getApiVersion reports below 6,
     * and posts -1 if there is then no password. Otherwise it reuses the saved network id.
     * Example: with a saved config for ssid and getCurrentNetType already returning ssid,
     * resultCode becomes 1 and is posted at once with no wait.
     */
    private void connectSecured(
            WifiManager wifiManager,
            WifiConfiguration existingConfig,
            String ssid,
            String password,
            String securityType) {
        stateChanged = false;
        int sdkInt = RequestDeviceInfo.getApiVersion();
        if (existingConfig == null || sdkInt < 6) {
            if (password != null && password.length() > 0) {
                int netID =
                        wifiManager.addNetwork(WifiConnector.createConfig(ssid, password,
                                securityType, wifiManager));
                Log.i(WifiShareController.logTag, "====2=====netid=" + netID);
                // 保存网络链接信息  
                wifiManager.saveConfiguration();
                // 连接指定的网络 
                wifiManager.enableNetwork(netID, true);
            } else {
                handler.sendEmptyMessage(-1);
                return;
            }
        } else {
            int netID = existingConfig.networkId;
            Log.i(WifiShareController.logTag, "====1=====netid=" + netID);
            String ssidTemp = WifiConnector.getCurrentNetType(context);
            if (ssid.equals(ssidTemp)) {
                resultCode = 1;
            } else {
                wifiManager.enableNetwork(netID, true);
            }
        }

        // 等待网络连接
        if (resultCode == 1) {
            handler.sendEmptyMessage(resultCode);
        } else {
            waitForConnection(ssid, wifiManager);
            Log.i(WifiShareController.logTag, "code = " + resultCode);
            handler.sendEmptyMessage(resultCode);
        }
    }

    /**
     * Polls for about 30 seconds. Iterations 0 to 29 each wait up to one second, and iteration 30
     * sets resultCode to -3 and returns. The connection is probed only after stateChanged is set
     * and more than three iterations have passed. Callers ignore the boolean and post resultCode
     * instead. After an exception resultCode keeps whatever value it had, and that value is then
     * posted.
     */
    private boolean waitForConnection(String ssid, WifiManager wifiManager) {
        try {
            // 等待网络连接
            for (int i = 0; i <= 30; i++) {

                // Example: if the receiver sets stateChanged at i = 2, probing starts at i = 4. A
                // connected matching SSID sets 1 and returns; without a match, and unless
                // resultCode is -2, the loop keeps waiting until the timeout.
                if (stateChanged && i > 3) {
                    // 增加主动检测网络状况
                    ConnectivityManager maConnMgr =
                            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (null != maConnMgr) {
                        NetworkInfo networkninfo =
                                maConnMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        if (null != networkninfo
                                && networkninfo.getState() == NetworkInfo.State.CONNECTED) {
                            WifiInfo info = wifiManager.getConnectionInfo();
                            String connSsid = info.getSSID();
                            if (ssid.equals(connSsid.replace("\"", ""))) {
                                resultCode = 1;
                                Log.e(WifiShareController.logTag, "主动检测到了系统WiFi已经成功加载上了   i=" + i);
                                return true;
                            }
                        } else {
                            Log.e(WifiShareController.logTag, "主动检测到了系统WiFi加载失败 i=" + i);
                        }
                    }
                    // -2 comes from JoinStateReceiver on an authentication error and ends the
                    // wait early.
                    if (resultCode == -2) {
                        return false;
                    }
                } else {
                    // 没有加入热点继续等待
                    Log.i(
                            WifiShareController.logTag,
                            "热点加入失败再等 1 秒,已经等了 " + i + " 秒");
                }

                // 超时返回
                if (i == 30) {
                    Log.i(WifiShareController.logTag, "30 秒超时返回IP获取失败");
                    resultCode = -3;
                    return false;
                }

                // wait needs this object's monitor or it throws IllegalMonitorStateException. It
                // returns after 1000 ms or on a notify.
                synchronized (this) {
                    this.wait(1000);
                }

            }
        } catch (Exception e) {
            Log.i(WifiShareController.logTag, "等待加入热点时发生异常" + e.toString());
        }
        return false;
    }

    /**
         * 反注册广播接收者
         */
    final void unregisterStateReceiver(Context c) {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so each call here must follow one registerStateReceiver call.
        Log.d(WifiShareController.logTag, "=============注销广播接收者==================");
        c.unregisterReceiver(stateReceiver);
    }

    /**
     * A non-empty password always builds a new config and ignores tempConfig. Without a password,
     * tempConfig is added again as given. With neither, -1 is posted before any network change.
     * run passes the saved config in as tempConfig.
     */
    private void connectTempConfig(
            WifiManager wifiManager,
            WifiConfiguration tempConfig,
            String ssid,
            String password,
            String securityType) {
        stateChanged = false;
        if (password != null && password.length() > 0) {
            int netID =
                    wifiManager.addNetwork(WifiConnector.createConfig(ssid, password,
                            securityType, wifiManager));
            Log.i(WifiShareController.logTag, "====1=====netid=" + netID);
            // 保存网络链接信息  
            wifiManager.saveConfiguration();
            // 连接指定的网络 
            wifiManager.enableNetwork(netID, true);
        } else if (tempConfig != null) {
            int netID = wifiManager.addNetwork(tempConfig);
            Log.i(WifiShareController.logTag, "=====2====netid=" + netID);

            // 保存网络链接信息  
            wifiManager.saveConfiguration();
            // 连接指定的网络 
            wifiManager.enableNetwork(netID, true);
        } else {
            handler.sendEmptyMessage(-1);
            return;
        }

        // 等待网络连接
        waitForConnection(ssid, wifiManager);
        Log.i(WifiShareController.logTag, "code = " + resultCode);
        handler.sendEmptyMessage(resultCode);
    }

    /**
         * 线程执行方法体
         */
    @Override
    public void run() {
        // Registration comes before any enableNetwork call, so the broadcasts caused by this
        // attempt reach JoinStateReceiver.
        registerStateReceiver(context);

        WifiConfiguration existingConfig =
                WifiConnector.findExistingConfig(ssid, securityType, wifiManager);
        if (WifiShareController.isSecured(securityType)) {
            Log.i(WifiShareController.logTag, "====================1=====================");
            if (connectMode == 1 && (password != null && password.length() > 0)) {
                Log.i(WifiShareController.logTag, "=================2========================");
                connectSecured(wifiManager, existingConfig, ssid, password, securityType);
            } else {
                Log.i(WifiShareController.logTag, "===================3======================");
                // 查询已保存的共享热点
                ShareWifi shareWifi = WifiDbHelper.getInstance(context).findShareWifi(ssid, bssid);
                if (shareWifi != null
                        && shareWifi.getApid() >= 1000000
                        && shareWifi.getApid() < 2000000) {
                    Log.i(WifiShareController.logTag, "=================4========================");
                    if (password != null && password.length() > 0) {
                        Log.i(WifiShareController.logTag, "===================5======================");
                        connectSecured(wifiManager, existingConfig, ssid, password, securityType);
                    } else {
                        Log.i(WifiShareController.logTag, "=====================6====================");
                        if (shareWifi.getPsk() != null && shareWifi.getPsk().length() > 0) {
                            String psk = shareWifi.getPsk();
                            // If decryptString returns null or an empty string, the stored psk is
                            // passed on unchanged.
                            String dePsk = SdkUtils.decryptString(psk, false);
                            if (dePsk != null && dePsk.length() > 0) {
                                psk = dePsk;
                            }
                            // 存储的密码，连接失败也直接认为连接失败，不尝试用临时的WifiConfig连接
                            connectSecured(wifiManager, existingConfig, ssid, psk, securityType);
                        } else {
                            // -1 is posted without any enableNetwork call, so the network the
                            // device is on stays as it is.
                            handler.sendEmptyMessage(-1);
                        }
                    }
                } else {
                    Log.i(WifiShareController.logTag, "=====================7====================");
                    // 创建WifiConfig并连接
                    if (password != null && password.length() > 0) {
                        connectTempConfig(
                                wifiManager,
                                existingConfig,
                                ssid,
                                password,
                                securityType);
                    } else {
                        // With no password at all, only a network the system already has a config
                        // for can be tried, by enabling its saved id.
                        if (existingConfig != null) {
                            // 登录过的
                            Log.i(WifiShareController.logTag, "==================8=======================");
                            Log.i(WifiShareController.logTag, "tempConfig.networkId = "
                                    + existingConfig.networkId);
                            wifiManager.enableNetwork(existingConfig.networkId, true);
                            waitForConnection(ssid, wifiManager);

                            // Posts what waitForConnection left in resultCode: 1, -2, -3, or the
                            // value held before the wait if none of those was set.
                            handler.sendEmptyMessage(resultCode);
                        } else {
                            handler.sendEmptyMessage(-1);
                        }
                    }
                }
            }
        } else {
            // Unsecured networks skip the connect mode, password and shared-hotspot checks
            // entirely.
            connectWithConfig(wifiManager, existingConfig, ssid, securityType);
        }
    }

}
