/*
 * Static helpers for a Wi-Fi SDK: great-circle distance, carrier and nation lookup by SSID,
 * substring and script-variable extraction, and storage glue over WiFiinPreferences, WifiDbHelper
 * and a file on external storage. Several pairs of methods share storage keys and must agree.
 * saveLocation and getAddress use "bd_location_address". saveSwitchInfo and getSwitchInfo use an
 * encrypted "switchInfo" string. saveNextQueryTime and getNextQueryTime use a JSON map under
 * "NextqueryTime" that is mirrored to a file. The login-portal helpers build event maps from the
 * stored address and the saved AP MAC and pass them to saveEvent, which forwards them to
 * EventReporter.
 */
package com.evtatix.wifisdk.common;

import com.evtatix.demo.common.DebugLog;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.evtatix.wifisdk.entity.Address;
import com.evtatix.wifisdk.entity.Ap;
import com.evtatix.wifisdk.entity.ApListItme;
import com.evtatix.demo.sdkEntity.ClientAccount;
import com.evtatix.wifisdk.entity.SwitchClass;
import com.evtatix.wifisdk.event.EventReporter;
import com.evtatix.jni.JNI;
import com.evtatix.wifisdk.sdknet.HttpRequester;
import com.evtatix.wifisdk.tools.Log;
import com.evtatix.wifisdk.tools.WiFiinPreferences;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkUtils {


    private static final double DEG_TO_RAD = 0.017453292519943295769236907684886127134428718885417254560971914401710091146034494436822415696345094398;//角度和弧度的比例  PI /180
    private static final double EARTH_RADIUS = 6378137.0;//地球半径(米)
    static String logTag = SdkUtils.class.getSimpleName();

    /**
     * 计算两个点之间的距离  lat 纬度 lng 经度
     *
     * @param lng1 经度
     * @param lat1 纬度
     * @param lng2
     * @param lat2
     * @return 距离(米)
     */
    public static double calculateDistance(double lng1, double lat1,
                                           double lng2, double lat2) {
        //经纬度（角度）转弧度。弧度用作参数，以调用Math.cos和Math.sin
        double radiansAX = DEG_TO_RAD * lng1; // A经弧度
        double radiansAY = DEG_TO_RAD * lat1; // A纬弧度
        double radiansBX = DEG_TO_RAD * lng2; // B经弧度
        double radiansBY = DEG_TO_RAD * lat2; // B纬弧度
        // 半正矢公式中经度差的部分
        double cos_b_x = Math.cos(radiansAY) * Math.cos(radiansBY)
                * Math.pow(Math.sin((radiansAX - radiansBX) / 2), 2);
        // 半正矢公式中纬度差的部分
        double cos_b_y = Math.pow(Math.sin((radiansAY - radiansBY) / 2), 2);
        //对A和B在球面上的距离进行计算
        double distance = Math.abs(EARTH_RADIUS
                * 2
                * Math.asin(Math.sqrt(cos_b_x + cos_b_y)));
        // This is the haversine form d = 2R·asin(√hav). For A=(lng 0, lat 0) and B=(lng 1, lat 0)
        // the sum is sin²(0.5°), its root is about 0.0087266, and d ≈ 2·6378137·0.0087266 ≈ 111319
        // m. Arguments go longitude first, then latitude.
        return distance;
    }

    /**
     * 根据运营商的 名字获取运营商代号
     *
     * @param carrierName
     * @return
     */
    public static int getCarrierId(String carrierName) {

        // Matching ignores case, so "cmcc" gives 1. Any name that is not listed, including null
        // (equalsIgnoreCase(null) is false), keeps 0. Spaces inside the literals must also appear
        // in the input.
        int carrierId = 0;
        if ("CMCC".equalsIgnoreCase(carrierName)) {
            carrierId = 1;
        } else if ("ChinaUnicom".equalsIgnoreCase(carrierName)) {
            carrierId = 2;
        } else if ("ChinaNet".equalsIgnoreCase(carrierName)) {
            carrierId = 3;
        } else if ("CMCC-edu".equalsIgnoreCase(carrierName)) {
            carrierId = 4;
        } else if ("ChinaNet-edu".equalsIgnoreCase(carrierName)) {
            carrierId = 6;
        } else if ("CMCC-WEB".equalsIgnoreCase(carrierName)) {
            carrierId = 7;
        } else if ("CSL".equalsIgnoreCase(carrierName)) {
            carrierId = 101;
        } else if ("0000docomo".equalsIgnoreCase(carrierName)) {
            carrierId = 811;
        } else if ("mobilepoint".equalsIgnoreCase(carrierName)) {
            carrierId = 812;
        } else if ("   .@  TRUEWIFI".equalsIgnoreCase(carrierName)) {
            carrierId = 663;
        } else if ("@ dtac wifi".equalsIgnoreCase(carrierName)) {
            carrierId = 661;
        }
        return carrierId;
    }

    /**
     * 从SharePreferences中获取百度得到的经纬度以及地址信息
     *
     * @param context
     * @return
     */
    public static Address getAddress(Context context) {
        // This reads the JSON that saveLocation writes under the same key.
        String addressStr = WiFiinPreferences.getPreferenceString(context, "bd_location_address");
        Address address = null;
        if (addressStr != null && !"".equals(addressStr)) {
            address = (Address) JsonUtils.fromJson(addressStr,
                    new AddressTypeToken().getType());
            if (address != null) {
                return address;
            }
        }

        // When nothing is stored or parsing yields null, the fallback is an Address with only the
        // nation set to 中国. Callers therefore never get null and can use the result directly.
        address = new Address();
        address.setNation("中国");
        return address;
    }

    public static String getProvinceCodes() {
        // The result is a JSON object string, not a map, so callers must parse it (for example
        // with parseJsonToMap) to turn 北京 into bj.
        String provinces = "{\"北京\":\"bj\",\"重庆\":\"cq\",\"新疆\":\"xj\",\"广东\":\"gd\",\"天津\":\"tj\"," +
                "\"浙江\":\"zj\",\"澳门\":\"am\",\"广西\":\"gx\",\"内蒙古\":\"nm\",\"宁夏\":\"nx\"," +
                "\"江西\":\"jx\",\"安徽\":\"ah\",\"贵州\":\"gz\",\"陕西\":\"sn\",\"辽宁\":\"ln\"," +
                "\"山西\":\"sx\",\"青海\":\"qh\",\"四川\":\"sc\",\"江苏\":\"js\",\"河北\":\"he\"," +
                "\"西藏\":\"xz\",\"福建\":\"fj\",\"吉林\":\"jl\",\"上海\":\"sh\",\"海南\":\"hi\"," +
                "\"湖北\":\"hb\",\"云南\":\"yn\",\"湖南\":\"hn\",\"甘肃\":\"gs\",\"山东\":\"sd\"," +
                "\"河南\":\"ha\",\"黑龙江\":\"hl\"}";

        return provinces;
    }

    /**
     * 获取本地保存的string键值对 接口
     *
     * @param ctx 应用程序上下文
     * @param key string类型键值。
     */
    public static String getStringFromDb(Context ctx, String key) {
        // A null key is only logged. The lookup still goes to WifiDbHelper, so its handling of
        // null decides the result.
        if (key == null) {
            Log.e(logTag, "KEY 为空，saveStringToDB 拒绝执行");
        }
        return WifiDbHelper.getInstance(ctx).getKeyValue(key);
    }

    public static String getNationBySsid(String ssid, String nation) {
        // Matching ignores case but needs the whole string to be equal, spaces included. The two
        // entries in the first list are the same literals that getCarrierId maps to 661 and 663.
        String[] tailandSsids = new String[]{"@ dtac wifi", "   .@  TRUEWIFI"};
        String[] japanSsids = new String[]{"0000docomo", "mobilepoint", "Wi2premium", "Wi2", "Wi2_free", "wifi_square"};
        // A null or empty ssid, or one on neither list, returns the caller's nation unchanged, so
        // the parameter acts as the default. For example ("Wi2", "中国") gives 日本.
        if (!TextUtils.isEmpty(ssid)) {
            for (int i = 0; i < tailandSsids.length; i++) {
                if (tailandSsids[i].equalsIgnoreCase(ssid)) {
                    nation = "泰国";
                    return nation;
                }
            }

            for (int i = 0; i < japanSsids.length; i++) {
                if (japanSsids[i].equalsIgnoreCase(ssid)) {
                    nation = "日本";
                    return nation;
                }
            }
        }
        return nation;

    }


    public static String extractBetween(String str, String start, String end,
                                        boolean isWithTap) {

        String result = "";
        // Any null or empty argument returns "". The end marker is searched from start_index, so
        // an end that occurs before the start is ignored.
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
            int start_index = str.indexOf(start);
            // If start is missing, start_index is -1 and indexOf treats that as 0, but the
            // start_index >= 0 checks then reject the result. When start and end are the same
            // string, end_index equals start_index and both branches fail, returning "".
            int end_index = str.indexOf(end, start_index);
            // Example: str="a[b]c", start="[", end="]" gives start_index 1 and end_index 3. With
            // markers, 1+1 < 3+1 holds and substring(1,4) = "[b]". Without markers, 2 < 3 holds
            // and substring(2,3) = "b". For "[]" only the with-markers branch passes (1 < 2),
            // giving "[]".
            if (isWithTap) {
                if (start_index >= 0 && start_index + start.length() < end_index
                        + end.length()) {
                    result = str.substring(start_index, end_index + end.length());
                }
            } else {
                // Without markers, empty content between the markers (start_index+len ==
                // end_index) returns "". A missing end (-1) also returns "".
                if (start_index >= 0
                        && start_index + start.length() < end_index) {
                    result = str.substring(start_index + start.length(),
                            end_index);
                }
            }
        }
        return result;
    }

    /**进行加密
     * @ param str     字符串，需要加密的数据
     * @ param isService 传给JNI加密的标记
     * @ return 加密后的字符串，失败时为空串
     */
    public static String encryptString(String str, boolean isService) {
        String encString = "";
        // Any exception from the JNI call is logged and "" is returned, so a failure looks the
        // same as an empty result. saveSwitchInfo passes false here, and getSwitchInfo passes
        // false to decryptString.
        try {
            encString = JNI.getInstance().getEncrypt(str, isService);
        } catch (Exception e) {
            Log.e("Utils", e.toString());
        }
        return encString;
    }


    public static List<ClientAccount> getClientAccounts(Context ctx, int apId) {
        List<ClientAccount> accountList = null;
        // Only these five apIds read accounts from WifiDbHelper, and that path returns whatever
        // getLocalAccounts gives. Every other apId gets a new one-element list holding a fixed
        // account string tagged with that apId.
        if (apId == 30001 || apId == 30003 || apId == 30005 || apId == 30006 || apId == 30801) {
            accountList = getClientAccountsFromDb(ctx, apId);
        } else {
            ClientAccount defaultAccount = new ClientAccount();
            defaultAccount.setAccount("13000000000");
            defaultAccount.setApid(apId);
            accountList = new ArrayList<ClientAccount>();
            accountList.add(defaultAccount);
        }
        return accountList;
    }

    public static void saveNextQueryTime(Context ctx, long nextQueryTime, int apId) {

        try {
            String package_name = ctx.getPackageName();
            //保存下次的查询时间，查询是否有免费时间
            Map<String, Long> timeMap = getNextQueryTimeMap(ctx);
            // The key is the package name followed by the apId. Package "p" with apId 30001 gives
            // "p30001", so entries from different packages in the shared file stay apart.
            timeMap.put(package_name + String.valueOf(apId), nextQueryTime);//保存下次查询时间
            String value = JsonUtils.toJson(timeMap);//转成json
            WiFiinPreferences.setPreferenceString(ctx, "NextqueryTime", value);//保存下次查询时间json到SharePreference
            // The same JSON is also written to /Android/deviced.dll under external storage, and
            // getNextQueryTimeMap reads that file only when the preference is empty. An I/O
            // failure here is caught and logged at info level, after the preference has already
            // been saved.
            File nextQueryTimeFile = Environment.getExternalStorageDirectory();
            nextQueryTimeFile = new File(nextQueryTimeFile, "/Android/deviced.dll");
            if (!nextQueryTimeFile.exists()) {
                nextQueryTimeFile.createNewFile();
            }
            if (nextQueryTimeFile.exists()) {
                // FileOutputStream truncates the file on open, so each write leaves just the
                // latest full map in it.
                DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(nextQueryTimeFile)));
                out.write(value.getBytes());
                out.close();
            }
        } catch (Exception e) {
            Log.i(logTag, e.toString());
        }
    }

    public static void saveSwitchInfo(Context ctx, SwitchClass switchInfo) {
        String switchInfoJson = JsonUtils.toJson(switchInfo);
        // The value is stored encrypted with the flag false. If encryption fails, "" is stored,
        // and getSwitchInfo then returns a default SwitchClass.
        WiFiinPreferences.setPreferenceString(ctx, "switchInfo", encryptString(switchInfoJson, false));
    }

    /**
     * 添加在本地保存string键值对 接口
     *
     * @param ctx   应用程序上下文
     * @param key   key 值
     * @param value key 对应value
     */
    public static void saveToDb(Context ctx, String key, String value) {
        // As in getStringFromDb, a null key is only logged and the write still proceeds.
        if (key == null) {
            Log.e(logTag, "KEY 为空，saveStringToDB 拒绝执行");
        }
        WifiDbHelper.getInstance(ctx).putKeyValue(key, value);
    }


    /**
     * 保存登录页信息并作为事件上报
     *
     * @param ctx
     * @param LoginPortalPage
     * @param apName
     * @param UserAgent
     */
    public static void saveLoginPortalInfo(Context ctx,
                                           String LoginPortalPage, String apName, String UserAgent) {
        //添加登录页、ap及地址经纬度等信息
        Address address = SdkUtils.getAddress(ctx);
        // Coordinates, province and city come from getAddress. They reflect the last saved
        // location, or the fallback that holds only a nation. The AP MAC is read from the
        // "apMacAddr" preference.
        Map<String, Object> LoginPortalMap = new HashMap<String, Object>();
        LoginPortalMap.put("LoginPortalPage", LoginPortalPage);//登陆页面
        LoginPortalMap.put("ApMac", WiFiinPreferences.getPreferenceString(ctx, "apMacAddr"));
        LoginPortalMap.put("ApName", apName);
        LoginPortalMap.put("UserAgent", UserAgent);
        LoginPortalMap.put("LoginPortalLatitude", String
                .valueOf(address.getLatitude()));
        LoginPortalMap.put("LoginPortalLongitude", String
                .valueOf(address.getLongitude()));
        LoginPortalMap.put("Province", address.getProvince());
        LoginPortalMap.put("City", address.getCity());
        LoginPortalMap.put("LoginPortalAddress", address.getProvince()
                + address.getCity() + address.getDistrict()
                + address.getStreet() + address.getStreetNumber());
        DebugLog.logDebug(logTag, "the log of parsed failed wifi info :"
                + LoginPortalMap.toString());
        // The event is reported under eventId "LoginPortalPage". saveEvent returns without
        // reporting when ctx is null.
        saveEvent(ctx, "LoginPortalPage", LoginPortalMap);
    }

    public static void saveLocation(Context ctx, String nation, String province,
                                    String city, String latitude, String longitude, int locationType) {
        // Empty strings become null so that later checks treat "" and null alike. A missing nation
        // then defaults to 中国, so nation is non-null from here on.
        if (nation != null && nation.length() <= 0) {
            nation = null;
        }
        if (province != null && province.length() <= 0) {
            province = null;
        }
        if (city != null && city.length() <= 0) {
            city = null;
        }
        if (nation == null) {
            nation = "中国";
        }
        // Any province containing 香港 is reduced to exactly 香港, so different wordings compare equal
        // to the stored value below.
        if (province != null && province.contains("香港")) {
            province = "香港";//统一香港的省份名称
        }
        Address address = SdkUtils.getAddress(ctx);
        // City, province and nation are each compared only when both the stored and the new value
        // are non-empty. Any difference resets KEY_UPDATE_LAST_TIME to 0 and clientAccountsVersion
        // to "0".
        if (address != null) {

            if (address.getCity() != null && address.getCity().length() > 0 && city != null && city.length() > 0) {
                Log.i(logTag, "location.getCity() = " + address.getCity() + "     city = " + city);
                if (!address.getCity().equals(city)) {
                    Log.i(logTag, "城市信息不一样，清除更新标记");
                    WiFiinPreferences.setPreferenceLong(ctx, "KEY_UPDATE_LAST_TIME", 0L);
                    WiFiinPreferences.setPreferenceString(ctx, "clientAccountsVersion", "0");
                }
            }
            if (address.getProvince() != null && address.getProvince().length() > 0 && province != null && province.length() > 0) {
                Log.i(logTag, "location.getProvince() = " + address.getProvince() + "     province = " + province);
                if (!address.getProvince().equals(province)) {
                    Log.i(logTag, "省信息不一样，清除更新标记");
                    WiFiinPreferences.setPreferenceLong(ctx, "KEY_UPDATE_LAST_TIME", 0L);
                    WiFiinPreferences.setPreferenceString(ctx, "clientAccountsVersion", "0");
                }
            }
            if (address.getNation() != null && address.getNation().length() > 0 && nation != null && nation.length() > 0) {
                Log.i(logTag, "location.getNation() = " + address.getNation() + "     nation = " + nation);
                if (!address.getNation().equals(nation)) {
                    Log.i(logTag, "国家信息不一样，清除更新标记");
                    WiFiinPreferences.setPreferenceLong(ctx, "KEY_UPDATE_LAST_TIME", 0L);
                    WiFiinPreferences.setPreferenceString(ctx, "clientAccountsVersion", "0");
                }
            }
        }
        // Save when the nation changed. With the same nation, skip only when both province and
        // city are null. Example: stored 中国/广东/深圳 plus a call with nation "" and no province or
        // city keeps the stored address, while a new city alone replaces it.
        boolean saveData = false;
        if (address == null || !nation.equals(address.getNation())) {
            saveData = true;
        } else if (province == null && city == null) {
            saveData = false;
        } else {
            saveData = true;
        }
        if (saveData) {
            // A fresh Address replaces the stored one, so district, street and street number are
            // set to "" and any earlier values are lost.
            address = new Address();
            address.setLongitude(longitude);
            address.setLatitude(latitude);
            address.setNation(nation);
            address.setProvince(province);
            address.setCity(city);
            address.setDistrict("");
            address.setStreet("");
            address.setStreetNumber("");
            address.setType(locationType);
            String addressJson = JsonUtils.toJson(address);//转成json
            WiFiinPreferences.setPreferenceString(ctx, "bd_location_address", addressJson);
            Log.i(logTag, "保存定位信息：" + addressJson);
        }

    }

    /**
     * 为用户行为而采样的方法 ,需要上传的数据
     *
     * @ param context 应用上下文
     * @ param eventId 标记事件的id，以方便追踪
     * @ param eventDesc 事件所要上报的内容
     */
    public static void saveEvent(Context context, String eventId,
                                 Map<String, ?> eventDesc) {


        // A null context or eventDesc is logged and dropped, and a null eventId is dropped without
        // a log. Only when all three are set does the event reach EventReporter.
        if (context == null) {
            Log.e(logTag, "context 为空，saveEvent 拒绝执行");
            return;
        }

        if (eventId == null) {
            return;
        }
        if (eventDesc == null) {
            Log.e(logTag, "eventDesc 为空，saveEvent 拒绝执行");
            return;
        }
        EventReporter.reportEvent(context, eventId, eventDesc);

    }


    public static void fillVarsFromScript(Map<String, Object> vars, String scriptContent) {
        // A null or empty map returns at once. Only keys already in the map are searched for, and
        // their values are overwritten in place.
        if (vars == null || vars.size() <= 0) {
            return;
        }
        for (String key : vars.keySet()) {
            // The pattern matches an assignment such as var token = "abc"; with single or double
            // quotes and no newline inside, and captures abc. The key goes into the pattern
            // unescaped, so regex characters in a key act as pattern syntax. With several matches
            // the last one wins; with none the old value stays.
            String feaderString = "var\\s*" + key
                    + "\\s*=\\s*['\"]([.]*[^'\"\\n]*)['\"]\\s*;";
            Pattern pattern = Pattern.compile(feaderString);
            Matcher matcher = pattern.matcher(scriptContent);
            while (matcher.find()) {
                vars.put(key, matcher.group(1));
            }
        }
    }


    public static boolean isTimeReached(long queryTime) {
        boolean reached = false;
        try {
            // The value 0, which getNextQueryTime returns when no time is stored, is always in the
            // past, so such an apId counts as reached.
            if (queryTime <= System.currentTimeMillis()) {
                reached = true;
            }
        } catch (Exception e) {
            Log.e(logTag, e.toString());

        }
        return reached;
    }

    /**
     * 网络可用时返回1005，否则返回2024
     *
     * @return
     */
    public static int getSdkCode() {
        HttpRequester request = new HttpRequester();
        int isNetworkConnected = request.isNetworkConnected();
        // Example: isNetworkConnected returning 1 gives 1005, and 0 or any negative value gives
        // 2024.
        return isNetworkConnected > 0 ? 1005 : 2024;
    }

    public static SwitchClass getSwitchInfo(Context ctx) {
        //从SharePreferences中获取当前的switchInfo
        String SwitchInfo = WiFiinPreferences.getPreferenceString(ctx, "switchInfo");
        SwitchClass switchStatus = null;
        // This reverses saveSwitchInfo by decrypting with the same false flag and then parsing. A
        // missing value, a failed decrypt ("") or an unparsable one ends in a new default
        // SwitchClass, so the result is never null.
        if (SwitchInfo != null && SwitchInfo.length() > 0) {
            String SwitchStatusJson = decryptString(SwitchInfo, false);
            if (SwitchStatusJson != null && SwitchStatusJson.length() > 0) {
                switchStatus = (SwitchClass) JsonUtils.fromJson(SwitchStatusJson,
                        new SwitchClassTypeToken().getType());
            }
        }

        if (switchStatus == null) {
            switchStatus = new SwitchClass();
        }
        return switchStatus;
    }


    /**
     * 根据 mac 或 ssid  获取对应的Ap的密码
     *
     * @param ctx
     * @param ssid
     * @param mac
     * @return
     */
    public static String getPskForAp(Context ctx, String ssid, String mac) {
        String psk = "";
        // Both ssid and mac must be non-empty, otherwise "" is returned. Stored MAC and SSID
        // entries are regular expressions matched against the whole input by String.matches. Items
        // are scanned in list order, each item's MAC list is tried before its SSID list, and the
        // first hit returns that item's psk.
        if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(mac)) {
            List<ApListItme> apList = WifiDbHelper.getInstance(ctx).getApList();
            if (apList != null && apList.size() > 0) {
                for (ApListItme apItem : apList) {
                    //首先比较Mac地址,其次比较ssid
                    List<String> macList = apItem.getMac();
                    if (macList != null && macList.size() > 0) {
                        for (String apMac : macList) {
                            if (mac.matches(apMac)) { //查找到对应要连接的密码
                                psk = apItem.getPsk();
                                return psk;
                            }
                        }
                    }
                    List<String> ssidList = apItem.getSsid();
                    if (ssidList != null && ssidList.size() > 0) {
                        for (String str : ssidList) {
                            if (ssid.matches(str)) {//查找到对应要连接的密码
                                psk = apItem.getPsk();
                                return psk;
                            }
                        }
                    }
                }
            }
        }
        return psk;
    }

    /**
     * @ param str     字符串，需要解密的数据
     * @ param isService 传给JNI解密的标记
     * @ return 解密完成的字符串，失败时为空串
     */
    public static String decryptString(String str, boolean isService) {
        String decString = "";
        try {
            // As in encryptString, an exception is logged and "" is returned. getSwitchInfo treats
            // that "" as "nothing stored".
            decString = JNI.getInstance().getDecrypt(str, isService);
        } catch (Exception e) {
            Log.e("Utils", e.toString());
        }
        return decString;
    }


    public static List<ClientAccount> getClientAccountsFromDb(Context ctx, int apId) {
        WifiDbHelper wifiDb = WifiDbHelper.getInstance(ctx);
        List<ClientAccount> clientAccounts = wifiDb.getLocalAccounts(ctx, apId);
        return clientAccounts;
    }

    /**
     * 解析得到的JSON字符串 ，解析成 Map 对象
     *
     * @param jsonStr 传入要转map的json字符串
     * @return 返回一个map对象
     */
    public static Map<String, String> parseJsonToMap(String jsonStr) {
        Map<String, String> datamap = new HashMap<String, String>();
        JSONObject jObject;
        try {
            // A malformed jsonStr makes JSONObject throw JSONException, and the method then
            // returns null rather than an empty map. An object with no keys gives null from
            // names() and so returns an empty map.
            jObject = new JSONObject(jsonStr);
            // 遍历jObject数据,添加到Map对象
            JSONArray names = jObject.names();
            if (names != null) {
                if (names.length() >= 0) {
                    for (int k = 0; k < names.length(); k++) {
                        String name = String.valueOf(names.get(k));
                        if (jObject.has(name)) {
                            datamap.put(name, jObject.getString(name));
                        }
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            datamap = null;
        }

        return datamap;
    }

    /**
     * 删除本地保存的string键值对  接口
     *
     * @param ctx 应用程序上下文
     * @param key string类型键值。
     */
    public static void deleteFromDb(Context ctx, String key) {
        if (key == null) {
            Log.e(logTag, "KEY 为空，deleteFromDB 拒绝执行");
        }
        WifiDbHelper.getInstance(ctx).deleteKeyValue(key);
        Log.e(logTag, "删除信息成功  KEY = " + key);
    }


    /**
     * 根据ssid 获取 ap ,ap中记录传入的ssid
     *
     * @param ctx
     * @param ssid
     * @return
     */
    public static Ap getApBySsid(Context ctx, String ssid) {

        Ap ap = null;
        // The result is null for a null context, a null or empty ssid, or when no stored SSID
        // pattern matches.
        if (ssid == null || ctx == null || ssid.length() <= 0) {
            return ap;
        }
        List<ApListItme> apList = WifiDbHelper.getInstance(ctx).getApList();
        if (apList != null && apList.size() > 0) {
            for (ApListItme apItme : apList) {
                List<String> ssidList = apItme.getSsid();
                if (ssidList != null && ssidList.size() > 0) {
                    for (String str : ssidList) {
                        // Entries are regexes matched against the whole ssid, and the first
                        // matching item wins. The returned Ap carries the caller's ssid, not the
                        // stored pattern.
                        if (ssid.matches(str)) {
                            ap = new Ap();
                            ap.setPsk(apItme.getPsk());
                            ap.setApid(apItme.getApid());
                            ap.setApType(apItme.getApType());
                            ap.setSsid(ssid);
                            return ap;
                        }
                    }
                }
            }
        }
        return ap;
    }


    /**
     * 获取保存的portal国家信息，没有时返回未知
     *
     * @param ctx
     * @return
     */
    public static String getPortalNation(Context ctx) {
        // 未知 is returned both when ctx is null and when savePortalNation stored nothing or stored
        // an empty string.
        if (ctx == null) {
            return "未知";
        }
        String nation = WiFiinPreferences.getPreferenceString(ctx, "portal_nation");
        if (nation == null || nation.length() <= 0) {
            return "未知";
        }
        return nation;
    }


    /**
     * 根据id 获取数据库中的psk 或 ssid
     *
     * @param ctx
     * @param id
     * @return
     */
    public static String getDbValueById(Context ctx, int id) {
        WifiDbHelper wifiDb = WifiDbHelper.getInstance(ctx);
        return wifiDb.getPsk(id);
    }

    public static void saveLoginAbnormalPortalInfo(Context ctx,
                                                   String loginAbnormalPortalPage, String apName) {
        //添加异常登录页的信息并上报
        Address address = SdkUtils.getAddress(ctx);
        // The map is built like saveLoginPortalInfo's, but with LoginAbnormalPortal-prefixed keys,
        // no UserAgent, and eventId "LoginAbnormalPortalPage".
        Map<String, Object> LoginAbnormalPortalMap = new HashMap<String, Object>();
        LoginAbnormalPortalMap.put("LoginAbnormalPortalPage",
                loginAbnormalPortalPage);
        LoginAbnormalPortalMap.put("LoginAbnormalPortalApMac", WiFiinPreferences.getPreferenceString(ctx, "apMacAddr"));
        LoginAbnormalPortalMap.put("ApName", apName);
        LoginAbnormalPortalMap.put("LoginAbnormalPortalLatitude",
                String.valueOf(address.getLatitude()));
        LoginAbnormalPortalMap.put("LoginAbnormalPortalLongitude",
                String.valueOf(address.getLongitude()));
        LoginAbnormalPortalMap.put("Province", address.getProvince());
        LoginAbnormalPortalMap.put("City", address.getCity());
        LoginAbnormalPortalMap.put("LoginAbnormalPortalAddress",
                address.getProvince() + address.getCity() + address.getDistrict()
                        + address.getStreet() + address.getStreetNumber());
        saveEvent(ctx, "LoginAbnormalPortalPage",
                LoginAbnormalPortalMap);
    }

    /**
     * 获取下次查询时间，默认为0
     *
     * @param ctx
     * @return
     */
    public static long getNextQueryTime(Context ctx, int mApId) {
        Map<String, Long> timeMap = getNextQueryTimeMap(ctx);
        String key = ctx.getPackageName() + String.valueOf(mApId);
        // The key is built as in saveNextQueryTime. When it is absent the result is 0, which makes
        // isTimeReached return true.
        if (timeMap.containsKey(key)) {
            return timeMap.get(key);
        } else {
            return 0;
        }

    }

    private static Map<String, Long> getNextQueryTimeMap(Context ctx) {
        Map<String, Long> timeMap = null;
        try {
            // The preference takes priority, and the external file is read only when the
            // preference is missing or empty. A missing file throws inside the try, is logged, and
            // leads to an empty map.
            String timeMapJson = WiFiinPreferences.getPreferenceString(ctx, "NextqueryTime");
            if (timeMapJson == null || timeMapJson.length() <= 0) {
                File qf = Environment.getExternalStorageDirectory();
                qf = new File(qf, "/Android/deviced.dll");
                FileInputStream input = new FileInputStream(qf);
                // available() serves as the file size and a single read fills the buffer. The
                // bytes are decoded with the platform default charset.
                byte[] temp = new byte[input.available()];
                input.read(temp);
                timeMapJson = new String(temp);
                input.close();
            }

            // Only text starting with { is parsed, so an empty file or content that is not an
            // object leaves timeMap null.
            if (timeMapJson != null && timeMapJson.startsWith("{")) {
                Gson gson1 = new Gson();
                timeMap = gson1.fromJson(timeMapJson, new MapTypeToken().getType());
            }
        } catch (Exception e) {
            Log.i(logTag, e.toString());
        }
        // A null or empty result becomes a new HashMap, so callers always get a non-null map they
        // can put into.
        if (timeMap == null || timeMap.size() <= 0) {
            timeMap = new HashMap<String, Long>();
        }
        return timeMap;
    }

    /**
     * 判断sdk存储的partnerUserId  是否和申请数据时的partnerUserId 一致
     *
     * @param ctx
     * @param partnerUserId //请求时传递进来的partnerUserId
     * @return
     */
    public static boolean checkPartnerUserId(Context ctx, String partnerUserId) {
        // The result is true only when all of these hold: partnerUserId is non-null,
        // LoginDataUtils gives a user id above 0, the stored partner user id, partner key and
        // token are all non-empty, and the stored partner user id equals partnerUserId exactly,
        // with case counted.
        boolean sameUserId = false;
        if (partnerUserId != null) {
            int userId = LoginDataUtils.getUserId2(ctx);
            //根据存储的userid 信息 判断 和 申请信息时的userId 是否一样
            String oldUserId = WiFiinPreferences.getPreferenceString(ctx, "sdkpartneruserid");
            String oldPartnerKey = WiFiinPreferences.getPreferenceString(ctx, "sdkpartnerkey");
            String oldToken = WiFiinPreferences.getPreferenceString(ctx, "STRING_TOKEN");
            if (userId <= 0 || oldPartnerKey == null || oldUserId == null
                    || oldToken == null || "".equals(oldPartnerKey) || "".equals(oldUserId) || "".equals(oldToken)) {
                Log.e(SdkUtils.logTag, "sdkpartneruserid  为空了，认为没有绑定过  sdkpartneruserid=" + oldUserId);
            } else {
                if (partnerUserId.equals(oldUserId)) {
                    sameUserId = true;
                } else {
                    Log.e(SdkUtils.logTag, "partnerUserId 不相同认为没有绑定过    oldId=" + oldUserId + "   newid=" + partnerUserId);
                }
            }

        }
        return sameUserId;
    }


    /**
     * 保存portal的国家信息
     *
     * @param ctx
     * @param nation
     */
    public static void savePortalNation(Context ctx, String nation) {
        // A null context or nation leaves the stored value unchanged. An empty nation is stored,
        // and getPortalNation then still reports 未知.
        if (ctx != null && nation != null) {
            WiFiinPreferences.setPreferenceString(ctx, "portal_nation", nation);
        }
    }
}
