/*
 * Stateless static helpers that read facts about the device and the running app. They take CPU,
 * memory and storage figures from Linux proc and sys files, StatFs and a spawned cat process, plus
 * screen metrics, Build fields, SIM and cell data from TelephonyManager, the time zone and the
 * locale language. The methods share no state and can be called in any order, since each one
 * builds its answer from a fresh platform lookup. Several of them turn failures into fallback
 * values such as null, "", "N/A", 0 or 1 instead of throwing. Only getAppName and
 * getAppVersionName accept a null Context; every other Context-taking method dereferences it
 * directly.
 */
package com.evtatix.wifisdk.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.TimeZone;

public class DeviceInfo {

    // 得到Cpu的信息
    public static String getCpuInfo() {
        BufferedReader bis = null;
        String[] cpuInfo = null;
        try {
            bis = new BufferedReader(new FileReader("/proc/cpuinfo"));
            // Only the first line of /proc/cpuinfo is read. Splitting at the first colon plus
            // whitespace keeps at most two parts, so "processor\t: 0" becomes ["processor\t", "0"]
            // and the value after the colon is returned.
            cpuInfo = bis.readLine().split(":\\s+", 2);

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return cpuInfo[1];
    }

    // 获取应用名称
    public static String getAppName(Context context) {
        String verName = null;
        try {
            // A null context skips the lookup and returns null. loadLabel resolves the
            // application's label resource to its display text, and a missing package also leaves
            // the result null.
            if (context != null) {
                verName = context
                        .getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).applicationInfo
                        .loadLabel(context.getPackageManager()).toString();

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    // 获取版本名称
    public static String getAppVersionName(Context context) {
        String verName = null;
        try {
            if (context != null) {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);
                verName = packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    // 得到Cpu的内核数
    public static int getCpuCoreCount() {
        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            // Return the number of cores (virtual CPU devices)
            return files.length;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure reports one core. This includes the NullPointerException thrown when
            // listFiles returns null for a missing or unreadable directory.
            return 1;
        }
    }

    // 得到Cpu频率
    public static String getCpuMaxFreq() {
        String result = "";
        java.lang.ProcessBuilder cmd;
        try
        {
            String[] args =
            { "/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };
            cmd = new java.lang.ProcessBuilder(args);

            // The value is read from the standard output of a child cat process, collected below.
            // An IOException from starting the process or from reading lands in the catch and
            // gives "N/A".
            Process process = cmd.start();
            InputStream in = process.getInputStream();
            // Reads 24 bytes at a time until read returns -1. With output "1800000\n", one read
            // fills 8 bytes and the other 16 stay zero and decode as zero chars. The final trim
            // strips those together with the newline, giving "1800000"; the sysfs file reports
            // kHz.
            byte[] re = new byte[24];
            while (in.read(re) != -1){
                result = result + new String(re);
            }
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            result = "N/A";
        }
        return result.trim();
    }

    // 获取手机屏幕分辨率
    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getApplicationContext().getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        // Width comes first, so 1080 by 1920 pixels gives "1080 * 1920".
        return screenWidth + " * " + screenHeight;
    }

    // 获取硬件名称
    public static String getHardware() {
        return Build.HARDWARE;
    }

    // 获取屏幕高度
    public static String getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getApplicationContext().getResources().getDisplayMetrics();
        return String.valueOf(dm.heightPixels);
    }

    // 获取内存大小
    static public String getMemTotal() {
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String line;
        try {
            FileReader localFileReader = new FileReader(memInfoPath);
            try {
                BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
                line = localBufferedReader.readLine();// 读取meminfo第一行，系统总内存大小

                // Returns the trimmed first line of /proc/meminfo, which on Linux is the MemTotal
                // entry with its kB unit, e.g. "MemTotal:  3809284 kB". An IOException or an empty
                // file gives "".
                if (line != null) {
                    return line.trim();
                }
            } finally {
                // Closing the FileReader in finally releases the file even if readLine throws; the
                // BufferedReader wraps only that reader, so nothing else stays open.
                localFileReader.close();
            }
        } catch (IOException e) {
        }

        return "";
    }

    // 获取屏幕宽度
    public static String getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getApplicationContext().getResources().getDisplayMetrics();
        return String.valueOf(dm.widthPixels);
    }

    // 获取手机屏幕像素密度
    public static int getScreenDensity(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getApplicationContext().getResources().getDisplayMetrics();
        return dm.densityDpi;
    }

    // 获取可用内存大小
    static public String getMemFree() {
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String line;
        try {
            FileReader localFileReader = new FileReader(memInfoPath);
            try {
                BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
                line = localBufferedReader.readLine();// 读取meminfo第一行，系统总内存大小
                line = localBufferedReader.readLine();// 读取meminfo第二行，空闲内存大小
                // The first readLine only skips MemTotal, and this second line is the MemFree
                // entry, returned trimmed, e.g. "MemFree: 123456 kB". A file with fewer than two
                // lines, or an IOException, gives "".
                if (line != null) {
                    return line.trim();
                }
            } finally {
                localFileReader.close();
            }
        } catch (IOException e) {}
        return "";
    }

    // 获取总内存空间
    static public String getRomTotalSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getBlockCount();
        // Multiplies in long before dividing, so a 4096-byte block size and 1,000,000 blocks give
        // 4,096,000,000 / 1024 = "4000000kB" without int overflow. The count used is every block
        // of the data partition, not only the free ones.
        return blockSize * availableBlocks / 1024 + "kB";
    }

    // 获得SIM卡id
    static public String getSimSerialNumber2(Context context) {
        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String SIMSerialNumber2 = manager.getSimSerialNumber();
        return SIMSerialNumber2;
    }

    // 获取sd卡可用空间
    static public long getSdcardAvailableSize() {
        long availableBlocks = 0;
        // Only mounted external storage is measured; any other state returns 0 bytes.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File file = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(file.getPath());
            long blockSize = statFs.getBlockSize();
            availableBlocks = statFs.getAvailableBlocks();
            // Converts blocks to bytes, e.g. 250,000 free blocks of 4096 bytes give 1,024,000,000.
            availableBlocks = availableBlocks * blockSize;
            return availableBlocks;
        }
        return availableBlocks;
    }

    // 获取用户识别ID
    static public String getSubscriberId2(Context context) {
        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String subscriberId2 = manager.getSubscriberId();
        return subscriberId2;
    }

    // 获取真实网络运营商名字
    static public String getNetworkOperatorName2(Context context) {
        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperatorName2 = manager.getNetworkOperatorName();
        return networkOperatorName2;
    }

    // 获取时区信息
    static public String getTimeZoneInfo() {
        StringBuilder localStringBuilder = new StringBuilder();
        TimeZone zone = TimeZone.getDefault();
        // The parts are joined without separators, so a UTC default gives "TimeZone:UTCTimezon
        // id:UTC". The 0 argument is TimeZone.SHORT, which selects the abbreviated non-daylight
        // name.
        localStringBuilder.append("TimeZone:").append(zone.getDisplayName(false, 0))
                .append("Timezon id:").append(zone.getID());
        return localStringBuilder.toString();
    }

    // 获取基站位置区码(GSM为LAC，CDMA为网络ID)
    public static int getCellLac(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int iLac = 0;
        // The phone type picks the cast: GSM reports the location area code and CDMA reports the
        // network ID. Any other phone type, or a null location, leaves 0.
        if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
            // GSM 网络
            GsmCellLocation location = (GsmCellLocation) tm.getCellLocation();
            if (location != null) {
                iLac = location.getLac();
            }
        } else if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
            // CDMA 网络
            CdmaCellLocation location1 = (CdmaCellLocation) tm.getCellLocation();
            if (location1 != null) {
                iLac = location1.getNetworkId();
            }
        }
        return iLac;
    }

    // 获取SIM卡运营商名字
    static public String getSimOperatorName(Context context) {
        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager.getSimOperator();
        if (operator != null) {
            // Compares the SIM's MCC+MNC string against fixed codes: three codes share the first
            // name, and one code each selects the other two names.
            if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
                // 中国移动
                return "中国移动";
            }
            if (operator.equals("46001")) {
                // 中国联通
                return "中国联通";
            }
            if (operator.equals("46003")) {
                // 中国电信
                return "中国电信";
            }
        }
        // Any other code, a null operator or an empty string all fall through to this fallback
        // text, so a SIM from another operator gets the same answer as no SIM.
        return "没有手机卡";
    }

    // 获取系统信息
    static public String getSystemInfo() {
        String[] temp =
            {
                    "null", "null", "null", "null"
            };
        String res = "";
        try {
            FileReader fr = new FileReader("/proc/version");
            BufferedReader br = new BufferedReader(fr, 8192);
            // Takes the third whitespace-separated token of /proc/version, which on Linux is the
            // kernel release after "Linux version". If the read fails, this slot keeps the literal
            // text "null".
            temp[0] = (br.readLine().split("\\s+")[2]);
            br.close();
        } catch (IOException e) {}
        // 系统版本号
        temp[1] = Build.VERSION.RELEASE;
        // 手机型号
        temp[2] = Build.MODEL;
        // 手机样机号
        temp[3] = Build.DISPLAY;
        for (String i : temp) {
            // Every entry, the last included, is followed by a newline, so a complete result has
            // four lines that each end in "\n".
            res += i + "\n";
        }
        return res;
    }

    // 获得设备手机号码
    static public String getPhoneNumber(Context context) {
        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String phoneNumber = manager.getLine1Number();
        return phoneNumber;
    }

    // 获取Build Display属性
    public static String getBuildDisplay() {
        return Build.DISPLAY;
    }

    // 获取SIM卡运营商代码
    static public String getSimOperator2(Context context) {
        String simOperator = null;
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // 获取设备当前SIM卡的运营商代码
        simOperator = tm.getSimOperator();
        return simOperator;
    }

    // 获取网络运营商代码
    static public String getNetworkOperator2(Context context) {
        String networkOperator = null;
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // 获取运营商代码
        networkOperator = tm.getNetworkOperator();
        return networkOperator;
    }

    // 获取系统语言
    static public String getLanguage(Context context) {
        // Returns the locale's language code, e.g. "zh" or "en", taken from the Context's resource
        // configuration rather than the JVM default locale.
        return context.getResources().getConfiguration().locale.getLanguage();
    }

}
