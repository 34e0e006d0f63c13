/*
 * Makes sure a partner user is bound, and reports the outcome as an empty message on sdk.handler.
 * The codes are 1 when already bound or authenticated, -1 when the server returns status -115, and
 * 0 for any other failure or exception. When sdk.isBind reports not bound, it authenticates with
 * the partner key and user id and, on status 1, syncs the access-point list before sending 1.
 * Everything runs under the SDK.class lock shared with the other sync tasks.
 */
package com.evtatix.wifisdk.connect;

import android.content.Context;

import com.evtatix.wifisdk.controller.ServerController;
import com.evtatix.wifisdk.entity.SDKServiceData;
import com.evtatix.wifisdk.tools.Log;

class MemberBindTask implements Runnable {


    final Context context;
    final String partnerKey;
    final String partnerUserId;

    final SDK sdk;

    MemberBindTask(SDK sdk, Context context, String parterKey, String partnerUserId) {

        this.sdk = sdk;
        this.context = context;
        this.partnerKey = parterKey;
        this.partnerUserId = partnerUserId;
    }

    @Override
    public void run() {
        synchronized (SDK.class) {
            if (!sdk.isBind(context, partnerUserId)) {
                try {
                    Log.i(sdk.TAG, "===== memberBind start =====");
                    ServerController serverController = new ServerController();
                    SDKServiceData serviceDate = serverController.authenticatePartner(context, partnerKey, partnerUserId);
                    if (serviceDate == null || serviceDate.getStatus() != 1) {
                        if ((serviceDate != null) && (serviceDate.getStatus() == -115)) {
                            sdk.handler.sendEmptyMessage(-1);
                        } else {
                            sdk.handler.sendEmptyMessage(0);
                        }
                    } else if (serviceDate.getStatus() == 1) {
                        serverController.syncApList(context);
                        sdk.handler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    // Any exception from authentication or the list sync is logged and reported as
                    // 0, so the handler still gets exactly one message.
                    Log.i(sdk.TAG, "memberBind exception：" + e.toString());
                    sdk.handler.sendEmptyMessage(0);
                }
            } else {
                sdk.handler.sendEmptyMessage(1);
            }
        }
    }
}
