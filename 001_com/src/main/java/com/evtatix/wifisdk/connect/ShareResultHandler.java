/*
 * Delivers ShareWifiTask results on the looper it is built with, which ShareWifiTask sets to the
 * main looper. A message with what 1 carries a ShareWifiResult that is handed to the task's
 * callback when one was given.
 */
package com.evtatix.wifisdk.connect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtatix.demo.entity.ShareWifiResult;

class ShareResultHandler extends Handler {

    final ShareWifiTask task;

    ShareResultHandler(ShareWifiTask task, Looper looper) {
        super(looper);
        this.task = task;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                ShareWifiResult serviceData = (ShareWifiResult) msg.obj;
                if (task.callback != null) {
                    task.callback.shareBack(serviceData);
                }

                break;

            default:
                break;
        }
        super.handleMessage(msg);
    }
}
