/*
 * Static helpers that read app and device state from system services: whether this app is in front
 * (by top task or by process importance), the installed version name, the current Wi-Fi IPv4
 * address as dotted text, and an integer from the manifest's application meta-data. The version
 * and meta-data lookups log failures and return a default instead of throwing.
 */
package com.evtatix.common.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * app状态校验工具类
 * 
 */
public class AppInfoUtils {

    private static String tag = "AppStateUtils";

    /**
     * 判断App是不是处于前台
     * 
     * @param context
     * @return
     */
    @SuppressWarnings("deprecation")
    public static boolean isTopActivity(Context context) {
        String packageName = context.getPackageName();

        // 匹配包名
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the most recent task is fetched; the app counts as on top when that task's top
        // activity belongs to this package, and an empty list means false.
        List<RunningTaskInfo> runningTaskInfos = mActivityManager.getRunningTasks(1);
        if (runningTaskInfos.size() > 0) {
            String currentPack = runningTaskInfos.get(0).topActivity.getPackageName();
            if (packageName.equals(currentPack)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 是否在前台，当前应用显示状态
     * 
     * @return
     */
    public static boolean isApplicationShowing(Context context) {
        String packageName = context.getPackageName();

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();

        // Despite its name this becomes true when a matching process is foreground or visible, and
        // that is what the method returns.
        boolean isBackground = false;

        if (procList != null) {
            for (RunningAppProcessInfo appProcess : procList) {

                // Matched by process name equal to the package name, so processes named with a
                // suffix after the package are not counted.
                if (appProcess.processName.equals(packageName)) {

                    if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            || appProcess.importance == RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                        isBackground = true;
                    }
                }
            }
        }
        return isBackground;
    }

    /**
     * 得到当前应用版本
     * 
     * @param context
     * @return
     */
    public static String getAppVersion(Context context) {
        // Stays empty when the package lookup fails.
        String version = "";

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            Log.e(tag, "---versionCode=" + pi.versionCode + "--versionName=" + pi.versionName);
            version = pi.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * 获得当前连接wifi的IP地址
     * 
     * @param context
     * @return
     */
    public static String getIPAddress(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String ip = intToIp(wm.getConnectionInfo().getIpAddress());
        return ip;
    }

    private static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    public static int getMetaValue(Context context, String metaKey, int defaultValue) {
        int value = defaultValue;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Reads this application's manifest meta-data; if it has none, metaData is null and
            // the resulting exception is caught by the last handler, leaving the default.
            Object obj = applicationInfo.metaData.get(metaKey);
            if (obj instanceof String) {
                Log.e(tag, metaKey + "====obj instanceof String======>" + obj);
                try {
                    // A numeric string such as "12" becomes 12; a non-numeric one keeps the
                    // default without logging.
                    value = Integer.valueOf((String) obj);
                } catch (NumberFormatException e) {
                }
            } else if (obj instanceof Integer) {
                value = (Integer) obj;
                Log.e(tag, metaKey + "====obj instanceof Integer======>" + obj);
            } else {
                Log.e(tag, metaKey + "====defaultValue======>" + defaultValue);
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            Log.e(tag, metaKey + "====获取渠道号出错了======>" + e.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
