package com.evtatix.wifisdk.connect;

/**
 * Receives a notification identified by an integer type code.
 */
public interface BackNotifyCallback {

    /**
     * @param type 通知类型
     */
    void backNotify(int type);
}
