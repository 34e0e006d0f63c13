package com.evtatix.event;

import android.util.Log;

/**
 * The event SDK's log: passes to android.util.Log while enabled (EventUtils.switchLog).
 */
public class LogUtil {

    public static boolean enabled = true;

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
