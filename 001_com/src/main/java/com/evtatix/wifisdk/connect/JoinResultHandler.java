/*
 * Delivers WifiJoinTask's result code to the SDK on the looper it is built with, which
 * WifiJoinTask sets to the main looper. Each recognised code first unregisters the task's state
 * receiver. Then, if an SDK is attached, the code is mapped to a success or failure callback. The
 * SDK's connecting flag is cleared after every message.
 */
package com.evtatix.wifisdk.connect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtatix.wifisdk.common.AppConstants;
import com.evtatix.wifisdk.tools.Log;

/**
 * 接入连接控制Handler
 * 
 */

class JoinResultHandler extends Handler {
    final WifiJoinTask owner;

    JoinResultHandler(WifiJoinTask owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {

        // msg.what is the task's resultCode. A code other than 1, 0, -1, -2 or -3 matches no case,
        // so the receiver stays registered and no callback fires, although connecting is still
        // cleared below.
        switch (msg.what) {

        case 1:// 已连接

            // Unregistering comes before the null check on sdk, so the broadcast receiver is
            // released even when no SDK is attached.
            owner.unregisterStateReceiver(owner.context);

            if (owner.sdk != null) {
                Log.i(WifiShareController.logTag, "连接成功");
                // Success is always reported with code 1005, together with the task's own
                // connectType, password and securityType.
                owner.sdk.handleConnectSuccess(
                        owner.context,
                        owner.ssid,
                        owner.connectType,
                        3,
                        true,
                        1005,
                        false,
                        "未知",
                        owner.password,
                        owner.securityType);
            }
            break;
        // Each failure case calls handleConnectFailure with an error code, that code's
        // AppConstants message and a number of its own: 0 gives 2034 and 8, -1 gives 2032 and 9,
        // -2 gives 2033 and 10, -3 gives 2016 and 11.
        case 0:// 未连接

            owner.unregisterStateReceiver(owner.context);
            if (owner.sdk != null) {
                Log.i(
                        WifiShareController.logTag,
                        AppConstants.getErrorMessage(2034));
                owner.sdk.handleConnectFailure(
                        owner.context,
                        owner.ssid,
                        2034,
                        AppConstants.getErrorMessage(2034),
                        "未知",
                        8,
                        owner.password,
                        owner.securityType);
            }
            break;

        case -1:// 无密码

            owner.unregisterStateReceiver(owner.context);
            if (owner.sdk != null) {
                Log.i(
                        WifiShareController.logTag,
                        AppConstants.getErrorMessage(2032));
                owner.sdk.handleConnectFailure(
                        owner.context,
                        owner.ssid,
                        2032,
                        AppConstants.getErrorMessage(2032),
                        "未知",
                        9,
                        owner.password,
                        owner.securityType);
            }
            break;

        case -2: // 登陆密码错误

            owner.unregisterStateReceiver(owner.context);
            if (owner.sdk != null) {
                Log.i(
                        WifiShareController.logTag,
                        AppConstants.getErrorMessage(2033));
                owner.sdk.handleConnectFailure(
                        owner.context,
                        owner.ssid,
                        2033,
                        AppConstants.getErrorMessage(2033),
                        "未知",
                        10,
                        owner.password,
                        owner.securityType);
            }
            break;

        // Example: when waitForConnection reaches its thirtieth iteration without a confirmed
        // connection it sets -3, and the run posts it here, producing failure 2016 with 11.
        case -3: // 连接超时
            owner.unregisterStateReceiver(owner.context);
            if (owner.sdk != null) {
                Log.i(
                        WifiShareController.logTag,
                        AppConstants.getErrorMessage(2016));
                owner.sdk.handleConnectFailure(
                        owner.context,
                        owner.ssid,
                        2016,
                        AppConstants.getErrorMessage(2016),
                        "未知",
                        11,
                        owner.password,
                        owner.securityType);
            }

            break;

        }
        // Cleared for matched and unmatched codes alike, once whatever callback applies has been
        // made.
        if (owner.sdk != null) {
            owner.sdk.connecting = false;
        }
        super.handleMessage(msg);
    }

}
