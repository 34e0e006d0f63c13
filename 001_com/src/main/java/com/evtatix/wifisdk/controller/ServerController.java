package com.evtatix.wifisdk.controller;

import android.content.Context;

import com.evtatix.demo.common.DebugLog;
import com.evtatix.wifisdk.common.RequestDeviceInfo;
import com.evtatix.wifisdk.common.JsonUtils;
import com.evtatix.wifisdk.common.LoginDataUtils;
import com.evtatix.wifisdk.common.SdkUtils;
import com.evtatix.wifisdk.common.WifiDbHelper;
import com.evtatix.wifisdk.connect.WifiConnector;
import com.evtatix.wifisdk.connect.WifiShareController;
import com.evtatix.wifisdk.entity.Address;
import com.evtatix.wifisdk.entity.Ap;
import com.evtatix.wifisdk.entity.ApListItme;
import com.evtatix.wifisdk.entity.ApListServerData;
import com.evtatix.demo.sdkEntity.ClientAccount;
import com.evtatix.wifisdk.entity.Fields;
import com.evtatix.wifisdk.entity.SDKServiceData;
import com.evtatix.wifisdk.entity.SwitchClass;
import com.evtatix.wifisdk.sdknet.LinkServerApi;
import com.evtatix.wifisdk.tools.Log;
import com.evtatix.wifisdk.tools.WiFiinPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ServerController {
    private static String logTag = "ServerController";
    static boolean locationRequested = false;
    public LinkServerApi apiClient = null;

    public ServerController() {
        apiClient = new LinkServerApi();
    }

    private String buildAccountKey(ClientAccount ca) {
        String spCacheKey = "localAccount_";
        spCacheKey += ca.getApid();
        int regionLevel = getRegionType(ca.getRegion());
        spCacheKey += regionLevel;
        if (regionLevel == 1)
            spCacheKey += ca.getNation();
        else if (regionLevel == 2)
            spCacheKey += (ca.getProvince().contains("香港") ? "香港"
                    : ca.getProvince());
        else if (regionLevel == 3)
            spCacheKey += ca.getCity();
        return spCacheKey;
    }

    private Map<String, String> encodeAccountGroups(Map<String, List<ClientAccount>> accountGroups) {
        Map<String, String> mapToDatabase = new HashMap<String, String>();
        for (String key : accountGroups.keySet()) {
            List<ClientAccount> accountsInGroup = accountGroups.get(key);
            String valueString = SdkUtils.encryptString(JsonUtils.toJson(accountsInGroup), false);
            mapToDatabase.put(key, valueString);
            Log.e(logTag, key + "=" + accountsInGroup.size());
        }
        return mapToDatabase;
    }

    /**
     * 比较指定点与参考点之间的距离，判断是否需要更新
     */
    final boolean isLocationStale(Context ctx, double curLat, double curLon) {
        String fLatitude = WiFiinPreferences.getPreferenceString(ctx,
                "fLatitude");
        String fLongitude = WiFiinPreferences.getPreferenceString(ctx,
                "fLongitude");
        if (fLatitude == null || fLatitude.length() <= 0 || fLongitude == null
                || fLongitude.length() <= 0) {
            return true;
        } else {
            double refLatitude = Double.valueOf(fLatitude);
            double refLongitude = Double.valueOf(fLongitude);
            if (curLon != 0 && curLat != 0) {
                double distance = 10000;
                if (refLongitude != 0 && refLatitude != 0)
                    distance = SdkUtils.calculateDistance(refLongitude,
                            refLatitude, curLon, curLat);
                if (distance > SdkUtils.getSwitchInfo(ctx)
                        .getHotspotListRefreshRadius())
                    return true;
                else
                    return false;
            } else {
                // Use old location or null
                return false;
            }
        }
    }

    boolean isNearbyUpdateDue(Context ctx) {
        long nearbyWifiUpdataTime = WiFiinPreferences.getPreferenceLong(ctx,
                "nearbyWifiUpdataTime", 0);
        if (nearbyWifiUpdataTime <= 0
                || System.currentTimeMillis() / 1000 >= nearbyWifiUpdataTime) {
            return true;
        }
        return false;
    }

    /**
     * 根据region返回account的类型，1为全国，2为省，3为市
     *
     * @param region 账号所属区域
     * @return 本方法返回账号类型，
     * 1为全国
     * 2为省
     * 3为市
     */
    private int getRegionType(String region) {
        int regionType = 1;
        if (region.equalsIgnoreCase("nation")) {
            regionType = 1;
        } else if (region.equalsIgnoreCase("province")) {
            regionType = 2;
        } else {
            regionType = 3;
        }
        return regionType;
    }

    /**
     * 利用ssid在预置ssid列表中筛选并返回Ap
     *
     * @param apListItme 本地标准ap列表中的记录
     * @param zbList     扫描得到的ap列表
     * @param list       筛选后的结果集
     */
    private static void addMatchingAps(ApListItme apListItme, List<Ap> zbList,
                                       List<Ap> list) {
        if (apListItme == null || apListItme.getSsid() == null
                || apListItme.getSsid().size() <= 0 || zbList == null
                || zbList.size() <= 0) {
            return;
        }
        for (Ap ap : zbList) {
            if (list.contains(ap)) {
                continue;
            }
            for (String asid : apListItme.getSsid()) {
                if (ap.getSsid()!=null&&ap.getSsid().matches(asid)) {
                    Ap ap2 = new Ap();
                    ap2.setApid(apListItme.getApid());
                    ap2.setApType(apListItme.getApType());
                    ap2.setSsid(ap.getSsid());
                    ap2.setBssid(ap.getBssid());
                    ap2.setCapabilities(ap.getCapabilities());
                    list.add(ap2);
                    break;
                }
            }
        }
    }

    /**
     * 剔除不合格的ap,内置白名单机制
     */
    private static void filterAps(List<Ap> zbList) {
        if (zbList != null && zbList.size() > 0) {
            Iterator<Ap> iterator = zbList.iterator();
            List<Integer> apgroup = Arrays.asList(new Integer[]{1, 2, 3, 4, 6,
                    7, 101, 811, 812, 661, 663, 30001, 30002, 30003, 30005,
                    30006, 30008, 30009, 30010, 30701, 30702, 30703, 30704,
                    30705, 30706, 30707, 30801, 30013, 49999, 40001, 40002, 40003,
                    40004, 40005, 40006, 40007, 40008, 40009, 40010, 40011, 40012, 40013,
                    40014, 40016, 40018, 1000000});
            while (iterator.hasNext()) {
                Ap ap = iterator.next();
                if (!apgroup.contains(ap.getApid())
                        && !(ap.getApid() >= 50000 && ap.getApid() < 60000)) {
                    iterator.remove();
                    Log.e(logTag, "移除" + ap);
                } else if ((ap.getApType() == 2) && ap.getSsid() != null
                        && ap.getSsid().equalsIgnoreCase("and-Business")) {
                    iterator.remove();
                } else if ((ap.getApType() == 1)
                        && ap.getCapabilities() != null
                        && (WifiShareController.isSecured(ap.getCapabilities()) || ap
                        .getCapabilities().contains("[WPA2-EAP-CCMP][ESS]"))
                        && ap.getSsid() != null
                        && ap.getSsid().equalsIgnoreCase("cmcc")) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 匹配本地数据库中保存的ap
     */
    private void addKnownAps(List<Ap> scanResultMaps, WifiDbHelper wifiDbHelper, List<Ap> retList) {
        List<Ap> aplist = new ArrayList<Ap>();
        List<Ap> secondTypeAPList = wifiDbHelper.getSecondTypeAps();
        List<Ap> sharedAPList = wifiDbHelper.getSharedAps();
        if (secondTypeAPList != null && secondTypeAPList.size() > 0) {
            aplist.addAll(secondTypeAPList);
        }
        if (sharedAPList != null && sharedAPList.size() > 0) {
            aplist.addAll(sharedAPList);
        }
        if (aplist.size() > 0 && scanResultMaps != null && scanResultMaps.size() > 0) {
            for (Ap ap : aplist) {
                for (Ap hotSpot : scanResultMaps) {
                    if (hotSpot.equals(ap) && !retList.contains(ap)) {
                        Ap newAp = new Ap();
                        newAp.setApid(ap.getApid());
                        newAp.setApType(ap.getApType());
                        newAp.setSsid(hotSpot.getSsid());
                        newAp.setBssid(hotSpot.getBssid());
                        newAp.setCapabilities(hotSpot.getCapabilities());
                        if (!retList.contains(newAp))
                            retList.add(newAp);
                    }
                }
            }
        }
    }

    /**
     * 判断ssid,bssid匹配的情况下，安全验证方式是否匹配是否与服务器指定的匹配
     *
     * @param standAp    标准ap
     * @param scanResult 扫描结果中ap对象
     * @return 本方法返回ap对象的安全验证方式是否与服务器指定的相符
     */
    private boolean isSecurityMatch(ApListItme standAp,
                                    Ap scanResult) {
        return ((standAp.getPsk() != null
                && standAp.getPsk().length() > 0 && isPskCapability(scanResult
                .getCapabilities())) || ((standAp.getPsk() == null || standAp
                .getPsk().length() <= 0) && !isPskCapability(scanResult.getCapabilities())));
    }

    private boolean saveClientAccounts(SDKServiceData ws, Context ctx) {
        boolean saved;
        if (ws != null && ws.getFields().getClientAccountList() != null
                && ws.getFields().getClientAccountList().size() > 0) {
            List<ClientAccount> caList = ws.getFields()
                    .getClientAccountList();
            Map<String, List<ClientAccount>> accountGroups = new HashMap<String, List<ClientAccount>>();
            for (ClientAccount ca : caList) {
                String keyName = buildAccountKey(ca);
                if (accountGroups.size() <= 0) {
                    List<ClientAccount> tmpList = new ArrayList<ClientAccount>();
                    tmpList.add(ca);
                    accountGroups.put(keyName, tmpList);
                } else {
                    if (accountGroups.containsKey(keyName)) {
                        // 先检查Map中是否含有该key并且取得key所对应的ArrayList，若存在则将ca的值放进去，若不存在则新建List并初始化为ca;
                        accountGroups.get(keyName).add(ca);
                    } else {
                        List<ClientAccount> tmpList = new ArrayList<ClientAccount>();
                        tmpList.add(ca);
                        accountGroups.put(keyName, tmpList);
                    }
                }
            }
            Map<String, String> mapToDatabase = encodeAccountGroups(accountGroups);
            WifiDbHelper dbHelper = WifiDbHelper.getInstance(ctx);
            saved = dbHelper.saveLocalAccounts(mapToDatabase);
            return saved;
        }
        return false;
    }

    private boolean isPskCapability(String capability) {
        return (capability.contains("WPA-PSK")
                || capability.contains("WPA2-PSK")
                || capability.contains("WEP") || capability.contains("EAP"));
    }

    /**
     * 请求连接热点时需要的信息
     *
     * @param context         android环境默认参数
     * @param packageNameClue 合作方参数
     * @param apid            热点 ID
     * @param ssid            热点的ssid
     * @param bssid           热点的bssid
     * @param localAccountId  本地账号 ID
     */
    public SDKServiceData requestConnectInfo(Context context,
                                             String packageNameClue, int apid, String ssid, String bssid,
                                             int localAccountId) {
        SDKServiceData ss = null;
        Map<String, Object> map = new HashMap<String, Object>();
        ss = new SDKServiceData();
        // bssid为空时根据ssid获取
        if (bssid == null || bssid.length() <= 0) {
            bssid = WifiConnector.getBssid(context, ssid);
        }
        if (RequestDeviceInfo.getDeviceId(context) == null) {
            ss.setStatus(-6);
            ss.setMsg("该设备不被支持");
        } else if (apid == 0) {
            ss.setStatus(-66);
            ss.setMsg("sdk状态错误,请重试");
        } else {
            Address address = SdkUtils.getAddress(context);
            map.put("token", WiFiinPreferences.getPreferenceString(context,
                    "STRING_TOKEN"));
            map.put("userId", LoginDataUtils.getUserId2(context));
            map.put("apid", apid);
            map.put("networkType", WifiConnector.getCurrentNetType(context));
            map.put("nation", address.getNation());
            map.put("city", address.getCity());
            map.put("province", address.getProvince());
            map.put("time", RequestDeviceInfo.getCurrentTime());
            map.put("partnerArg", packageNameClue);
            map.put("apMac", bssid);
            map.put("clientVersion", "2.7.12");
            map.put("localAccountId", localAccountId);
            map.put("os", 0);
            ss = apiClient.retrieveApAccount(JsonUtils.toJson(map));
            if (ss == null) {
                ss = null;
            }
        }
        return ss;
    }

    /**
     * 合作方平台身份认证
     *
     * @param context 安卓本地上下文
     * @param key     合作方key
     * @param userid  合作方userid
     */
    public SDKServiceData authenticatePartner(Context context, String key,
                                              String userid) {
        SDKServiceData ws;
        String p = JsonUtils.toJson(LoginDataUtils.buildLoginParams(
                context,key, userid));
        ws = apiClient.login(p);
        if (ws != null && ws.getStatus() == 1) {
            LoginDataUtils.saveLoginData(context,ws);

            WiFiinPreferences.setPreferenceString(context, "sdkpartnerkey",
                    key);
            WiFiinPreferences.setPreferenceString(context,
                    "sdkpartneruserid", userid);
        }
        return ws;
    }

    /**
     * 请求该页面上当地热点列表
     *
     * @param context   安卓本地上下文
     * @param latitude  纬度
     * @param longitude 经度
     * @param apTypes   热点类型
     */
    public String queryNearbyApList(Context context, double latitude,
                                    double longitude, int[] apTypes, int pageSize) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", LoginDataUtils.getUserId2(context));
        map.put("token", LoginDataUtils.getToken2(context));
        map.put("latitude", String.valueOf(latitude));
        map.put("longitude", String.valueOf(longitude));
        map.put("radius", 3000);
        map.put("apType", apTypes);
        map.put("page", 1);
        map.put("pageSize", pageSize);
        map.put("time", RequestDeviceInfo.getCurrentTime());
        map.put("clientVersion", "2.7.12");
        map.put("os", 0);
        String json = JsonUtils.toJson(map);
        LinkServerApi api = new LinkServerApi();
        return api.getNearHotMap(json);
    }

    /**
     * 根据传进来的ScanResult，挑选出那些在可用热点标准列表的结果。
     *
     * @param context               上下文
     * @param scanResultMaps        扫描结果列表
     * @param refreshLongitudeTemp  当前经度
     * @param refreshLatitudeTemp   当前纬度
     */
    public List<Ap> matchAps(Context context,
                             List<Ap> scanResultMaps, double refreshLongitudeTemp,
                             double refreshLatitudeTemp) {
        List<Ap> resultList = new ArrayList<Ap>();
        resultList.addAll(scanResultMaps);
        WifiDbHelper wifiDbHelper = WifiDbHelper.getInstance(context);
        // 当地的ApList列表
        List<ApListItme> apList = wifiDbHelper.getApList();
        // 存放最终结果
        List<Ap> retList = new ArrayList<Ap>();
        ApListItme imcertAp = null;
        for (Ap ap : resultList) {
            if (!isPskCapability(ap.getCapabilities())) {
                int apid = 0;
                if (ap.getSsid().equalsIgnoreCase("CMCC-WEB")) {
                    apid = 7;
                } else if (ap.getSsid().equalsIgnoreCase("ChinaNet")) {
                    apid = 3;
                } else if (ap.getSsid().equalsIgnoreCase("ChinaUnicom")) {
                    apid = 2;
                } else if (ap.getSsid().equalsIgnoreCase("CMCC-edu")) {
                    apid = 4;
                }
                if (apid > 0) {
                    Ap app = new Ap();
                    app.setApType(1);
                    app.setApid(apid);
                    app.setSsid(ap.getSsid());
                    app.setBssid(ap.getBssid());
                    app.setCapabilities(ap.getCapabilities());
                    if (!retList.contains(app)) {
                        retList.add(app);
                    }
                }
            }
        }
        addKnownAps(resultList, wifiDbHelper, retList);
        if (apList != null && apList.size() > 0) {
            for (ApListItme item : apList) {
                // apid为49999的条目最后单独按ssid匹配
                if (item.getApid() == 49999) {
                    imcertAp = item;
                } else {
                    if (item.getMac() != null && item.getMac().size() > 0 && resultList.size() > 0) {
                        for (Ap ap : resultList) {
                            for (String mac : item.getMac()) {
                                if (ap.getBssid().replace(":", "").matches(mac) && isSecurityMatch(item, ap)) {
                                    Ap apTmp = new Ap();
                                    apTmp.setApid(item.getApid());
                                    apTmp.setApType(item.getApType());
                                    apTmp.setSsid(ap.getSsid());
                                    apTmp.setBssid(ap.getBssid());
                                    apTmp.setCapabilities(ap.getCapabilities());
                                    if (!retList.contains(apTmp))
                                        retList.add(apTmp);
                                }
                            }
                        }
                    }
                    if (item.getSsid() != null && item.getSsid().size() > 0 && resultList.size() > 0) {
                        for (Ap ap : resultList) {
                            for (String asid : item.getSsid()) {
                                if (ap.getSsid().matches(asid) && isSecurityMatch(item, ap)) {
                                    Ap apTmp = new Ap();
                                    apTmp.setApid(item.getApid());
                                    apTmp.setApType(item.getApType());
                                    apTmp.setSsid(ap.getSsid());
                                    apTmp.setBssid(ap.getBssid());
                                    apTmp.setCapabilities(ap.getCapabilities());
                                    if (!retList.contains(apTmp))
                                        retList.add(apTmp);
                                }
                            }
                        }
                    }
                    // 类型为2或3且没有ssid的条目，请求更新附近热点列表
                    if (item.getApType() == 2 || item.getApType() == 3) {
                        List<String> ssids = item.getSsid();
                        if (ssids == null || ssids.size() <= 0 || ssids.get(0).length() <= 0) {
                            requestLocationRefresh(context,
                                    refreshLongitudeTemp,
                                    refreshLatitudeTemp);
                        }
                    }
                }
            }
        } else {
            Log.i(logTag, "从数据库中查找到apList信息为空了");
        }
        addMatchingAps(imcertAp, resultList, retList);
        filterAps(retList);
        return retList;
    }

    /**
     * 拉取本地账号数据
     *
     * @param context android环境的上下文
     * @return 布尔值，是否拉取成功
     */
    public boolean syncClientAccounts(Context context) {
        Address address = SdkUtils.getAddress(context);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", LoginDataUtils.getUserId2(context));
        map.put("token", WiFiinPreferences.getPreferenceString(context,
                "STRING_TOKEN"));
        String version = WiFiinPreferences.getPreferenceString(context,
                "clientAccountsVersion");
        map.put("accountVersion", Integer.valueOf(version == "" ? "0"
                : version));
        map.put("os", 0);
        map.put("city", address.getCity());
        map.put("province", address.getProvince());
        map.put("nation", address.getNation());
        map.put("time", RequestDeviceInfo.getCurrentTime());
        map.put("clientVersion", "2.7.12");
        return applyAccountUpdate(context,JsonUtils.toJson(map));
    }

    public boolean applyAccountUpdate(Context context, String params) {
        SDKServiceData ws;
        boolean isBindAccountSuccess;
        /**
         * 设置成功更新本地账户后，将下次更新的时间更新到 Preferences
         */
        isBindAccountSuccess = false;

        try {
            ws = apiClient.getAccountUpdate(params);
            if (ws != null) {
                if (ws.getStatus() == 1
                        || ws.getStatus() == 0) {
                    isBindAccountSuccess = true;
                    WiFiinPreferences.setPreferenceLong(context,
                            "KEY_UPDATE_LAST_TIME",
                            (System.currentTimeMillis() + SdkUtils
                                    .getSwitchInfo(context)
                                    .getClientAccountRefreshPeriod() * 1000));
                    Fields fields = ws.getFields();
                    if (fields != null
                            && fields.getClientAccountList() != null
                            && fields.getClientAccountList().size() > 0) {
                        String version = fields.getAccountVersion().toString().trim();
                        DebugLog.logDebug(logTag, "Local account data version:" + version + "/"
                                + fields.getClientAccountList().size());
                        WiFiinPreferences.setPreferenceString(context,"clientAccountsVersion", version);
                        saveClientAccounts(ws, context);
                    }
                    isBindAccountSuccess = true;
                } else if (ws.getStatus() == -5) {
                    authenticatePartner(
                            context,
                            WiFiinPreferences.getPreferenceString(context,"sdkpartnerkey"),
                            WiFiinPreferences.getPreferenceString(context,"sdkpartneruserid")
                    );
                }
            }
        } catch (Exception e) {
            isBindAccountSuccess = false;
            Log.i(logTag, "getAccountUpdate exception:" + e.toString());
        }
        return isBindAccountSuccess;
    }

    /**
     * 向服务端查询该地址是否能连接服务
     *
     * @param CDBrowserKey 访问服务的地址
     */
    public boolean checkRemoteStatus(String CDBrowserKey) {
        return apiClient.isNotifyConnection(CDBrowserKey);
    }

    /**
     * 本地标准AP与服务器标准AP的同步等待更新
     *
     * @param context 安卓本地上下文
     * @return 1为更新成功
     */
    public int syncApList(Context context) {
        SwitchClass switchClass = SdkUtils.getSwitchInfo(context);
        ApListServerData data = null;
        String url = null;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("token", LoginDataUtils.getToken2(context));
        map.put("userId", LoginDataUtils.getUserId2(context));
        map.put("apVersion", switchClass.getApListVersion());
        map.put("time", RequestDeviceInfo.getCurrentTime());
        map.put("clientVersion", "2.7.12");
        map.put("os", 0);
        url = JsonUtils.toJson(map);
        data = apiClient.getApList(url);
        if (data != null) {
            if (data.getStatus() == -5) {
                return -5;
            } else if (data.getStatus() == 1
                    && data.getFields() != null
                    && data.getFields().getApList() != null
                    && data.getFields().getApList().size() > 0) {
                switchClass.setApListVersion(data.getFields().getApVersion());
                WifiDbHelper.getInstance(context).saveApList(data.getFields().getApList());
                long newTime = switchClass.getApListRefreshPeriod() * 1000
                        + System.currentTimeMillis();
                Log.e(logTag, "下一次更新ApList的时间是：" + newTime);
                switchClass.setApListNextUpdataTime(newTime);
                SdkUtils.saveSwitchInfo(context, switchClass);
                return 1;
            } else if (data.getStatus() == 0
                    && switchClass.getApListNextUpdataTime() > 0) {
                long newTime = switchClass.getApListRefreshPeriod() * 1000
                        + System.currentTimeMillis();
                Log.e(logTag, "下一次更新ApList的时间是：" + newTime);
                switchClass.setApListNextUpdataTime(newTime);
                SdkUtils.saveSwitchInfo(context, switchClass);
            }
        }
        return 0;
    }

    /**
     * 请求更新附近环境热点列表
     */
    private void requestLocationRefresh(Context context, double refreshLongitude, double refreshLatitude) {
        // 只启动一次附近热点更新线程
        if (!locationRequested) {
            locationRequested = true;
            new Thread(new NearbyWifiUpdater(this, refreshLatitude, refreshLongitude, context)).start();
        }
    }

    /**
     * 拉取本地账号的数据
     */
    public SDKServiceData fetchLocalAccounts(String apiUrl) {
        return apiClient.logoutClient(apiUrl);
    }

    /**
     * 返回标准ap及一些控制信息
     */
    public SDKServiceData fetchSwitchConfig(String apiUrl) {
        return apiClient.getServerSwitchInfo(apiUrl);
    }

    /**
     * 获取模块配置
     */
    public void syncModuleConfig(Context context) {
        // 调用接口获取模块配置
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("token", LoginDataUtils.getToken2(context));
        map.put("userId", LoginDataUtils.getUserId2(context));
        map.put("sdkPartnerKey",
                WiFiinPreferences.getPreferenceString(context, "sdkpartnerkey"));
        map.put("os", 0);
        map.put("serverAccountVersion", 0);
        map.put("clientAccountVersion", 0);
        map.put("time", RequestDeviceInfo.getCurrentTime());
        map.put("clientVersion", "2.7.12");
        String apiUrl = JsonUtils.toJson(map);
        SDKServiceData data = apiClient.getServerSwitchInfo(apiUrl);
        if (data != null
                && data.getStatus() == 1
                && data.getFields() != null) {
            Fields fields = data.getFields();
            SwitchClass sc = SdkUtils.getSwitchInfo(context);
            if (sc != null) {
                if (fields.getApListRefreshPeriod() > 0) {
                    sc.setApListRefreshPeriod(fields.getApListRefreshPeriod());
                }
                if (fields.getClientAccountRefreshPeriod() > 0) {
                    sc.setClientAccountRefreshPeriod(fields
                            .getClientAccountRefreshPeriod());
                }
                if (fields.getLocalAccountLockTime() > 0) {
                    sc.setLocalAccountLockTime(fields.getLocalAccountLockTime());
                }
                if (fields.getModuleConfigRefreshPeriod() > 0) {
                    sc.setModuleConfigRefreshPeriod(fields
                            .getModuleConfigRefreshPeriod());
                }
                if (fields.getSdkVersionRefreshPeriod() > 0) {
                    sc.setSdkVersionRefreshPeriod(fields
                            .getSdkVersionRefreshPeriod());
                }
                if (fields.getEventReportPeriod() > 0) {
                    sc.setEventReportPeriod(fields.getEventReportPeriod());
                }
                sc.setModuleConfigNextTime(sc.getModuleConfigRefreshPeriod()
                        * 1000 + System.currentTimeMillis());
                SdkUtils.saveSwitchInfo(context, sc);
            }
        } else {
            // 请求失败时也直接设置下一次拉取的时间到本地
            SwitchClass sc = SdkUtils.getSwitchInfo(context);
            if (sc != null) {
                sc.setModuleConfigNextTime(sc.getModuleConfigRefreshPeriod()
                        * 1000 + System.currentTimeMillis());
                SdkUtils.saveSwitchInfo(context, sc);
            }
        }
    }

    /**
     * 获取ap列表
     */
    public ApListServerData fetchApListData(String url) {

        return apiClient.getApList(url);
    }

}
