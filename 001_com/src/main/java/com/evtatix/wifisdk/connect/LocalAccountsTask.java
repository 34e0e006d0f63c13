/*
 * Calls sdk.updateLocalAccounts for the context, then clears sdk.localAccountUpdating once that
 * call returns normally.
 */
package com.evtatix.wifisdk.connect;

import android.content.Context;

class LocalAccountsTask implements Runnable {

    final Context context;

    final SDK sdk;

    LocalAccountsTask(SDK sdk, Context context) {
        this.sdk = sdk;
        this.context = context;
    }

    @Override
    public void run() {

        sdk.updateLocalAccounts(context);
        sdk.localAccountUpdating = false;
    }
}
