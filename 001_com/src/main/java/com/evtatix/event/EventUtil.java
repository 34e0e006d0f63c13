/*
 * Static helpers that stamp events with the current date, a compact timestamp and the active
 * network type. Each date call builds its own formatter with Locale.CHINA, and the network check
 * asks ConnectivityManager about the mobile network first, then Wi-Fi.
 */
package com.evtatix.event;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @Description: 事件埋点工具类
 * 
 */
public class EventUtil {

  private static String TAG = "EUtil";

  public static String getCurrentDate() {
    String currentDate;

    // A new formatter is built on every call, so no formatter is shared between threads; output
    // follows yyyy-MM-dd.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    currentDate = dateFormat.format(new Date(System.currentTimeMillis()));

    return currentDate;
  }

  /**
   * 
   * @Title: getCurrentNetType
   * @param context
   * @return String
   * @Description: 获取当前设备的网络类型
   */
  public static String getCurrentNetType(Context context) {
    String typeName = "";

    ConnectivityManager cm = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);

    if (cm != null) {
      Log.i(TAG, "====getCurrentNetType===");
      NetworkInfo net2gor3g = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
      NetworkInfo netWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

      // Mobile wins when both networks are connected; the platform type name is only logged, and
      // the method returns the fixed string "mobile" or "WIFI".
      if ((net2gor3g != null) && net2gor3g.isConnected()) {

        typeName = net2gor3g.getTypeName();
        Log.i(TAG, "=====network = " + typeName);
        return "mobile";
      } else if ((netWifi != null) && netWifi.isConnected()) {
        typeName = netWifi.getTypeName();
        Log.i(TAG, "================typeName=============" + typeName);
        return "WIFI";
      }
    }

    Log.e(TAG, "===========getCurrentNetType==========" + typeName);
    // Empty string when there is no connectivity service or neither network is connected.
    return typeName;
  }

  public static String getCurrentTimestamp() {
    String currentDate;

    // Seventeen digits from year down to milliseconds, with no separators.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA);

    currentDate = dateFormat.format(new Date(System.currentTimeMillis()));

    return currentDate;
  }

}
