/*
 * Matches the scanned Wi-Fi list and the coordinates against the server on whichever thread runs
 * it. It then posts the resulting access-point list to NearHotHandler, which passes it to the
 * callback and clears sdk.nearHotQuerying.
 */
package com.evtatix.wifisdk.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtatix.wifisdk.controller.ServerController;
import com.evtatix.wifisdk.entity.Ap;
import com.evtatix.wifisdk.sdk.GetNearHotCallBack;

import java.util.List;

class NearHotTask implements Runnable {

    final Context context;
    final List wifiList;
    final double latitude;
    final double longitude;

    final GetNearHotCallBack callback;
    final SDK sdk;
    private Handler handler;

    NearHotTask(SDK sdk, GetNearHotCallBack callback, Context context, List wifiList, double latitude, double longitude) {
        this.sdk = sdk;
        this.callback = callback;
        this.context = context;
        this.wifiList = wifiList;
        this.latitude = latitude;
        this.longitude = longitude;

        // The handler is bound to the main looper, so the callback runs on the main thread
        // whichever thread runs this task.
        handler = new NearHotHandler(this, Looper.getMainLooper());
    }

    @Override
    public void run() {
        // Holding the ServerController class lock makes concurrent near-hotspot queries wait for
        // one another.
        synchronized (ServerController.class) {
            ServerController serverController = new ServerController();
            // matchAps takes longitude before latitude, the reverse of this constructor's order.
            List<Ap> resutAp = serverController.matchAps(context, wifiList, longitude, latitude);
            Message m = handler.obtainMessage();
            m.what = 1;
            m.obj = resutAp;
            handler.sendMessage(m);
        }
    }
}
