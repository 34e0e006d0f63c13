/*
 * Handles NearHotTask results on the looper it is built with: a message with what 1 carries the
 * matched access-point list, which goes to the task's callback, and then sdk.nearHotQuerying is
 * cleared. Any other message code is ignored.
 */
package com.evtatix.wifisdk.connect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtatix.wifisdk.entity.Ap;

import java.util.List;

class NearHotHandler extends Handler {

    final NearHotTask task;

    NearHotHandler(NearHotTask task, Looper looper) {
        super(looper);
        this.task = task;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:

                List<Ap> resultAp = (List<Ap>) msg.obj;
                task.callback.getNearHotSuccess(resultAp);
                task.sdk.nearHotQuerying = false;
                break;

            default:
                break;
        }
        super.handleMessage(msg);
    }
}
