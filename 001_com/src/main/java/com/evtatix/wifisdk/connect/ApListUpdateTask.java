/*
 * Refreshes the access-point list from the server when the stored next-update time has passed;
 * otherwise it only logs. The check and the sync run while holding the SDK.class lock, which the
 * module-config and member-bind tasks also take, so their server syncs never interleave. If the
 * sync returns -5, the stored partner key and partner user id are used to authenticate again, and
 * the list is not fetched again in this run.
 */
package com.evtatix.wifisdk.connect;

import android.content.Context;

import com.evtatix.wifisdk.common.SdkUtils;
import com.evtatix.wifisdk.controller.ServerController;
import com.evtatix.wifisdk.entity.SwitchClass;
import com.evtatix.wifisdk.tools.Log;
import com.evtatix.wifisdk.tools.WiFiinPreferences;

class ApListUpdateTask implements Runnable {


    final Context context;

    final SDK sdk;

    ApListUpdateTask(SDK sdk, Context context) {

        this.sdk = sdk;
        this.context = context;
    }


    @Override
    public void run() {
        synchronized (SDK.class) {

            SwitchClass s = SdkUtils.getSwitchInfo(context);
            if (s.getApListNextUpdataTime() < System.currentTimeMillis()) {
                ServerController mServerController = new ServerController();
                int status = mServerController.syncApList(context);
                if (status == -5) {
                    String partnerKey = WiFiinPreferences
                            .getPreferenceString(context, "sdkpartnerkey");
                    String parterUserID = WiFiinPreferences.getPreferenceString(context,
                            "sdkpartneruserid");
                    mServerController.authenticatePartner(context, partnerKey, parterUserID);
                }

            } else {
                Log.i(sdk.TAG, "已经获取过apList了");
            }

        }
    }
}
