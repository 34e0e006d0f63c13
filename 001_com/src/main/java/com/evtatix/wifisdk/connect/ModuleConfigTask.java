/*
 * Syncs the module configuration from the server when its stored next time has passed, and
 * otherwise only logs. The check and the sync run under the SDK.class lock, so they do not
 * interleave with the other tasks that read and save the switch info.
 */
package com.evtatix.wifisdk.connect;

import android.content.Context;

import com.evtatix.wifisdk.common.SdkUtils;
import com.evtatix.wifisdk.controller.ServerController;
import com.evtatix.wifisdk.entity.SwitchClass;
import com.evtatix.wifisdk.tools.Log;

class ModuleConfigTask implements Runnable {

    final Context context;

    final SDK sdk;

    ModuleConfigTask(SDK sdk, Context context) {

        this.sdk = sdk;
        this.context = context;
    }


    @Override
    public void run() {
        synchronized (SDK.class) {

            SwitchClass s = SdkUtils.getSwitchInfo(context);

            if (s.getModuleConfigNextTime() < System.currentTimeMillis()) {

                ServerController mServerController = new ServerController();

                mServerController.syncModuleConfig(context);

            } else {
                Log.i(sdk.TAG, "Time has not of getServerSwitchInfo used ");
            }

        }
    }
}
