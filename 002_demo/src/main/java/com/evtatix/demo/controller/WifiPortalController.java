/*
 * Connects the device to a captive-portal hotspot, logs in with either locally stored or
 * server-issued accounts, logs out again, and records each phase as events through
 * CommonUtils.saveEvent. connectApWithReport drives connectAp, which fetches server accounts,
 * validates them with checkServerAccount, joins the hotspot through connectWifi and
 * waitForIpAndBroadcast, then calls login, which dispatches on ssidType to one of the
 * connector-specific login methods. Those methods share the resultCode, connectResult and
 * accountId fields, and login turns resultCode into errorMap entries and notifyConnection data.
 * Logout parameters saved in WiFiinPreferences after a successful login are read back by
 * performLogout, and init must run first so that context and wifiManager are set.
 */
package com.evtatix.demo.controller;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.evtatix.demo.common.CommonUtils;
import com.evtatix.demo.common.DebugLog;
import com.evtatix.demo.common.DeviceInfo;
import com.evtatix.demo.common.JsonUtils;
import com.evtatix.demo.common.LoginDataUtils;
import com.evtatix.demo.common.NetworkUtils;
import com.evtatix.demo.common.SdkConstants;
import com.evtatix.demo.connect.WifiConnector;
import com.evtatix.demo.connect.chinanet.ChinaNetConnection;
import com.evtatix.demo.connect.hkcsl.HkcslPortal;
import com.evtatix.demo.connect.operate.PortalAuthenticator;
import com.evtatix.demo.connect.operate.PortalLoginHandler;
import com.evtatix.demo.connect.operate.UnicomConnector;
import com.evtatix.demo.sdkEntity.Accounts;
import com.evtatix.demo.sdkEntity.Address;
import com.evtatix.demo.sdkEntity.ApAccount;
import com.evtatix.demo.sdkEntity.ClientAccount;
import com.evtatix.demo.sdkEntity.NotifyConnection;
import com.evtatix.demo.sdkEntity.SDKServiceData;
import com.evtatix.demo.sdkEntity.SuccessApAccount;
import com.evtatix.demo.sdknet.HttpClientHelper;
import com.evtatix.demo.tools.Log;
import com.evtatix.demo.tools.WiFiinPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Per-attempt state lives in instance fields that each login method overwrites, and connectAp
 * blocks the calling thread on network calls and on waitForIpAndBroadcast, which can wait about 31
 * seconds.
 */
public class WifiPortalController {
    /**
     * Target hotspot name without quotes; connectWifi, the login methods and the log maps all use
     * it, and performLogout compares it with the current network to decide the logout outcome.
     */
    public String ssid = "";
    /**
     * Hotspot family code set by the caller: login maps 1, 4 and 7 to loginWithPortal, 2 to
     * loginViaUnicom, 3 and 6 to loginViaChinaNet and 101 to loginViaCsl; 0 makes
     * autoReconnectFromSaved do nothing.
     */
    public int ssidType = 0;
    /**
     * Collects failed and successful account details for one connect attempt; connectApWithReport
     * resets it first and saves it as a NotifyMessage event when it is not empty.
     */
    public NotifyConnection notifyConnection = new NotifyConnection();
    /**
     * Set to true by connectWifi when the device is already on the target hotspot, or by the
     * periodic check in waitForIpAndBroadcast, whose loop polls it once a second;
     * findConfiguredNetwork sets it to false when its lookup throws.
     */
    public boolean connected = false;
    public HkcslPortal cslConnector = null;

    private String logTag = WifiPortalController.class.getSimpleName();

    private Context context = null;
    private WifiManager wifiManager = null;
    /**
     * Current access point BSSID as lowercase hex without colons, filled only by the periodic
     * check in waitForIpAndBroadcast and passed to fetchServiceData; it stays null until that
     * check matches.
     */
    private String bssid = null;

    /**
     * Code of the most recent connector login, shared by the login methods and read by login: 1 to
     * 4 count as success, 0 means no network after authentication, and -1, -2, -3 and -5 are
     * distinct failures.
     */
    private int resultCode = 0;
    /**
     * Connector-reported result flag from the latest login, reset to false at the start of login
     * and stored in the log maps; reportLoginAbnormal reports only when it is true.
     */
    private boolean connectResult = false;

    //接入
    private Map<String, Object> localLogMap = new HashMap<String, Object>();
    /**
     * Connect-phase log fields for local accounts (localLogMap) and server accounts
     * (serverLogMap); connectApWithReport adds location fields, saves each non-empty map as an
     * event and clears it.
     */
    private Map<String, Object> serverLogMap = new HashMap<String, Object>();
    /**
     * Timestamps and failure reasons of the server account requests, filled by connectAp and
     * checkServerAccount.
     */
    private Map<String, Object> retrieveLogMap = new HashMap<String, Object>();
    //退出
    private Map<String, Object> localLogoutMap = new HashMap<String, Object>();
    /**
     * Logout-phase results written by performLogout for local and server accounts; the server map
     * is flushed by disconnectAp, while the local map is flushed by the next connectApWithReport,
     * because connectAp itself logs the local account out.
     */
    private Map<String, Object> serverLogoutMap = new HashMap<String, Object>();
    /**
     * Login and logout outcomes of chinaNetSdkConnector, flushed only when ssid equals the literal
     * the login code checks.
     */
    private Map<String, Object> chinaNetLogMap = new HashMap<String, Object>();

    /**
     * Set by checkServerAccount when the server asks for reactivation (status -5); connectAp
     * clears it before each check and requests the accounts once more when it turns true.
     */
    private boolean needsRefetch = false;
    /**
     * 2014 when checkServerAccount got no response at all, otherwise 0; connectAp treats 2014 as a
     * reason to try local accounts instead of stopping.
     */
    private int lastErrorCode = 0;

    /**
     * Result code to message, returned to callers as this same map instance, so a later connectAp
     * or checkServerAccount call clears what an earlier caller holds. The 2xxx codes are failures
     * and 1005 marks a successful connect.
     */
    private Map<Integer, String> errorMap = new HashMap<Integer, String>();


    /**
     * Only builds the connectors; init must be called before any connect, login or logout method,
     * because context and wifiManager start as null.
     */
    public WifiPortalController() {
        this.cmccConnector = new PortalLoginHandler();
        this.unicomConnector = new UnicomConnector();
        this.telecomConnector = new PortalAuthenticator();
        this.chinaNetSdkConnector = new ChinaNetConnection();
        this.cslConnector = new HkcslPortal();
    }

    /**
     * Static, so every instance shares it: waitForIpAndBroadcast sends the broadcast only while it
     * is false, and connectAp resets it, so one broadcast goes out per reset.
     */
    private static boolean broadcastSent = false;

    /**
     * Id of the account that last logged in, copied from the connector on codes 1 or 2 (and on
     * code 1 in autoReconnect); login resets it to 0 on failure and connectAp resets it at the
     * start.
     */
    public int accountId = 0;
    /**
     * Server response for the current attempt; the server-account login branches read its account
     * list, so they may run only after checkServerAccount has returned true for it.
     */
    private SDKServiceData serverData = null;
    /**
     * Local accounts for ssidType, loaded by connectAp before a local login.
     */
    List<ClientAccount> clientAccounts = new ArrayList<ClientAccount>();

    public PortalLoginHandler cmccConnector = null;
    public UnicomConnector unicomConnector = null;
    public PortalAuthenticator telecomConnector = null;

    public ChinaNetConnection chinaNetSdkConnector = null;

    /**
     * True when the last login for the checked ssid succeeded through chinaNetSdkConnector;
     * persisted as IS_FROM_CHINANETSDK and reloaded by performLogout to pick the logout route.
     */
    private boolean chinaNetLoggedIn = false;

    /**
     * True when chinaNetSdkConnector returned code 3, logged as an existing login; persisted as
     * IS_CHINANETSDK_CHECKCONNECTED so performLogout tries the SDK logout first.
     */
    private boolean chinaNetChecked = false;

    /**
     * Reads the locally stored accounts for the given type through CommonUtils; the result may be
     * null or empty, which connectAp reports as 2020.
     */
    private List<ClientAccount> getClientAccounts(int ssidType) {
        return CommonUtils.loadClientAccounts(context, ssidType);
    }

    /**
     * 保存下线参数 连接AP成功后保存
     */
    private void saveLogoutParams(int ssidType, String logoutUrl, String logoutParam, String cookie, String userAgent) {
        // Each type writes its own preference keys, which performLogout reads back by ssid name;
        // type 1 keeps a cookie, type 2 a JSON parameter string and type 3 only the URL. Other
        // types store nothing.
        switch (ssidType) {
            case 1:
                WiFiinPreferences.setPreferenceString(context, "CMCC_KEY_logoffUrl", logoutUrl);
                // For type 1, callers pass the connector's extra string plus "&USER=" and the
                // account, so extra "a=1" and account "u" give "a=1&USER=u".
                WiFiinPreferences.setPreferenceString(context, "CMCC_KEY_logoutReq", logoutParam);
                WiFiinPreferences.setPreferenceString(context, "CMCC_KEY_cookie", cookie);
                WiFiinPreferences.setPreferenceString(context, "cmcc_logout_userAgent", userAgent);
                break;
            case 2:
                WiFiinPreferences.setPreferenceString(context, "UNICOM_KEY_logoffUrl", logoutUrl);
                WiFiinPreferences.setPreferenceString(context, "UNICOM_LOGOUT_PARAMS", logoutParam);
                WiFiinPreferences.setPreferenceString(context, "unicom_logout_userAgent", userAgent);
                break;
            case 3:
                WiFiinPreferences.setPreferenceString(context, "NET_KEY_logoffUrl", logoutUrl);
                // The userAgent argument is stored as chinaNetAuthClass; callers pass
                // telecomConnector.httpMode here and performLogout hands it back to
                // telecomConnector.logout.
                WiFiinPreferences.setPreferenceString(context, "chinaNetAuthClass", userAgent);
                break;
            default:
                break;
        }
    }

    /**
     * 保存上次连接的账号 连接AP成功后保存
     */
    private void saveAuthState(SDKServiceData serverData, boolean local, int accountId) {
        // AuthAccountType 1 means local and 0 means server; autoReconnectFromSaved reads it with 1
        // as the default.
        WiFiinPreferences.setPreferenceInt(context, "AuthAccountType", local == true ? 1 : 0);
        WiFiinPreferences.setPreferenceInt(context, "AuthAccountId", accountId);

        // Server accounts are saved only when the response has at least one; a local login passes
        // null, so ServerAccount keeps whatever an earlier server login wrote. The JSON is
        // encrypted with the same false flag that autoReconnectFromSaved uses to decrypt it.
        if (serverData != null && serverData.getFields() != null && serverData.getFields().getAccounts() != null && serverData.getFields().getAccounts().size() > 0) {
            String result = JsonUtils.toJson2(serverData);
            WiFiinPreferences.setPreferenceString(context, "ServerAccount", CommonUtils.encrypt(result, false));
        }
    }

    /**
     * 上报下线时的portal页面
     */
    private void saveLogoutPortal(String portal, String key) {
        // Null or empty pages are skipped; otherwise the page is saved as an event under the given
        // key, together with the stored AP MAC written by saveApMacAndId, the ssid and the last
        // saved location.
        if (portal != null && portal.length() > 0) {
            Address address = CommonUtils.loadSavedAddress(context);
            Map<String, Object> portalLoginParams = new HashMap<String, Object>();
            portalLoginParams.put("LogoutPortalApMac", WiFiinPreferences.getPreferenceString(context, "apMacAddr"));
            portalLoginParams.put("LogoutPortalLatitude", String.valueOf(address.getLatitude()));
            portalLoginParams.put("LogoutPortalLongitude", String.valueOf(address.getLongitude()));
            portalLoginParams.put("ApName", ssid);
            portalLoginParams.put("Province", address.getProvince());
            portalLoginParams.put("City", address.getCity());
            // Province, city, district, street and street number are joined with no separator, and
            // a null part becomes the text "null": province "P", a null city and empty remaining
            // parts give "Pnull".
            portalLoginParams.put("LogoutPortalAddress", new StringBuilder(String.valueOf(address.getProvince())).append(address.getCity()).append(address.getDistrict()).append(address.getStreet()).append(address.getStreetNumber()).toString());
            portalLoginParams.put("LogoutPortalPage", portal);
            CommonUtils.saveEvent(context, key, portalLoginParams, DeviceInfo.getCompactTimestamp());
        }
    }

    /**
     * 使用Portal方式登陆
     */
    private void loginWithPortal(boolean isLocal) {
        // Logs in through cmccConnector with local or server accounts, retries once on -3, then
        // copies the connector's status text, result flag and user agent into the phase log. The
        // server branch reads serverData, which connectAp reaches only after checkServerAccount
        // returned true.
        if (isLocal) {
            //本地账号登陆 提交的portal提交账号模式
            localLogMap.put("LocalGetPortalTime", DeviceInfo.getCompactTimestamp());
            resultCode = cmccConnector.login(context, ssidType, ssid, null, clientAccounts, false);
            // -3 is the portal-fetch failure (mapped to 2023 by login), so a second attempt is
            // made with the same accounts; any other code, success or failure, is kept as it is.
            if (resultCode == -3) {
                resultCode = cmccConnector.login(context, ssidType, ssid, null, clientAccounts, false);
            }
        } else if (!isLocal) {
            //服务器账号登陆 提交的portal提交账号模式
            List<Accounts> accountsList = serverData.getFields().getAccounts();
            serverLogMap.put("ServerGetPortalTime", DeviceInfo.getCompactTimestamp());
            resultCode = cmccConnector.login(context, ssidType, ssid, accountsList, null, false);
            if (resultCode == -3) {
                resultCode = cmccConnector.login(context, ssidType, ssid, accountsList, null, false);
            }
            // Only the server path records the connector's per-account outcomes into
            // notifyConnection.
            notifyConnection.setFailedApAccount(cmccConnector.getApAccounts());
        }

        String portal = cmccConnector.getStatusMsg();
        // connectResult is taken from the connector's loggedOut field and feeds the log map and
        // reportLoginAbnormal.
        connectResult = cmccConnector.loggedOut;

        if (isLocal) {
            localLogMap.put("LocalGetPortalUrl", portal);
            localLogMap.put("LocalGetAccountCount", cmccConnector.getAccountIndex());
            // The user agent the connector used is logged as 1 for the plain client string and 2
            // for the longer browser string; any other agent adds no entry on the local path.
            if (cmccConnector.userAgent.equals("G3WLAN")) {
                localLogMap.put("LocalUserAgent", 1);
            } else if (cmccConnector.userAgent.equals("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_7_4) AppleWebKit/534.56.5 (KHTML, like Gecko) Version/5.1.6 Safari/534.56.5")) {
                localLogMap.put("LocalUserAgent", 2);
            }
            localLogMap.put("LocalConnectParseResult", connectResult);
        } else {
            if (cmccConnector.userAgent.equals("G3WLAN")) {
                serverLogMap.put("ServerUserAgent", 1);
            } else if (cmccConnector.userAgent.equals("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_7_4) AppleWebKit/534.56.5 (KHTML, like Gecko) Version/5.1.6 Safari/534.56.5")) {
                serverLogMap.put("ServerUserAgent", 2);
            }
            serverLogMap.put("ServerGetPortalUrl", portal);
            serverLogMap.put("ServerUserAgent", cmccConnector.userAgent);
            serverLogMap.put("ServerConnectParseResult", connectResult);
        }

        // Codes 1 and 2 are the successes that save the account id and logout data; 3 and 4 also
        // count as success in login but leave both untouched.
        if (resultCode == 1 || resultCode == 2) {
            //保存当前连接成功的账号ID
            accountId = cmccConnector.getAccountId();
            //保存下线方式
            saveLogoutParams(1, cmccConnector.getLogoutUrl(), cmccConnector.getExtra() + "&USER=" + cmccConnector.getAccount(), cmccConnector.getExtraInfo(), cmccConnector.userAgent);
        }
    }

    /**
     * 重试认证
     *
     * @param reTry        是否使用本地账号
     * @param ssidType     接入点类型
     * @param seconds      上报的秒数
     * @param serverConfig server账号
     */
    private boolean autoReconnect(boolean reTry, int ssidType, int seconds, List<Accounts> serverConfig) {
        // Logs in again from stored data and reports the outcome: reTry true uses local accounts
        // loaded here, false uses serverConfig. Unlike login, only code 1 counts as success, and
        // the result goes to an AutoReconnect event with the given seconds instead of into
        // errorMap.
        boolean reResult = false;
        int reCode = 0;

        Log.i(logTag, "isLocal=" + reTry + "    ssidType=" + ssidType);
        // Loaded on every call, though only the local branches pass it on.
        List<ClientAccount> localConfig = getClientAccounts(ssidType);
        // Types map to connectors as in login (1, 4 and 7 to cmccConnector; 2 to unicomConnector;
        // 3 and 6 to telecomConnector), but 101 falls to default, leaving code 0 and a failed
        // result.
        switch (ssidType) {
            case 1: {
                if (reTry) {
                    // The switch is on the parameter, but cmccConnector receives the field
                    // this.ssidType; autoReconnectFromSaved passes the field, so both agree on
                    // that path.
                    reCode = cmccConnector.login(context, this.ssidType, ssid, null, localConfig, true);
                } else {
                    reCode = cmccConnector.login(context, this.ssidType, ssid, serverConfig, null, true);
                }

                if (reCode == 1) {
                    reResult = true;
                    // Logout data is saved under type 1 for cases 1, 4 and 7 and under type 3 for
                    // cases 3 and 6, matching the keys performLogout reads.
                    saveLogoutParams(1, cmccConnector.getLogoutUrl(), cmccConnector.getExtra() + "&USER=" + cmccConnector.getAccount(), cmccConnector.getExtraInfo(), cmccConnector.userAgent);
                    accountId = cmccConnector.getAccountId();
                } else {
                    reResult = false;
                }
                break;
            }
            case 2: {
                if (reTry) {
                    reCode = unicomConnector.login(context, ssid, null, localConfig, true);
                } else {
                    reCode = unicomConnector.login(context, ssid, serverConfig, null, true);
                }

                if (reCode == 1) {
                    reResult = true;
                    saveLogoutParams(2, unicomConnector.logoffUrl, JsonUtils.mapToJson(unicomConnector.logoutParams), "", unicomConnector.userAgent);
                    accountId = unicomConnector.getAccountId();
                } else {
                    reResult = false;
                }
                break;
            }
            case 3: {
                if (reTry) {
                    reCode = telecomConnector.login(context, ssid, null, localConfig, true);
                } else {
                    reCode = telecomConnector.login(context, ssid, serverConfig, null, true);
                }
                if (reCode == 1) {
                    reResult = true;
                    saveLogoutParams(3, telecomConnector.logoffUrl, "", "", telecomConnector.httpMode);
                    accountId = telecomConnector.getAccountId();
                } else {
                    reResult = false;
                }
                break;
            }
            case 4: {
                if (reTry) {
                    reCode = cmccConnector.login(context, this.ssidType, ssid, null, localConfig, true);
                } else {
                    reCode = cmccConnector.login(context, this.ssidType, ssid, serverConfig, null, true);
                }

                if (reCode == 1) {
                    reResult = true;
                    saveLogoutParams(1, cmccConnector.getLogoutUrl(), cmccConnector.getExtra() + "&USER=" + cmccConnector.getAccount(), cmccConnector.getExtraInfo(), cmccConnector.userAgent);
                    accountId = cmccConnector.getAccountId();
                } else {
                    reResult = false;
                }
                break;
            }
            case 6: {
                if (reTry) {
                    reCode = telecomConnector.login(context, ssid, null, localConfig, true);
                } else {
                    reCode = telecomConnector.login(context, ssid, serverConfig, null, true);
                }

                if (reCode == 1) {
                    reResult = true;
                    saveLogoutParams(3, telecomConnector.logoffUrl, "", "", telecomConnector.httpMode);
                    accountId = telecomConnector.getAccountId();
                } else {
                    reResult = false;
                }
                break;
            }
            case 7: {
                if (reTry) {
                    // With reTry set and no local accounts, the login is skipped and code 0 makes
                    // the result fail; the other cases pass the list to the connector whatever its
                    // size.
                    if (null != localConfig && localConfig.size() > 0) {
                        reCode = cmccConnector.login(context, this.ssidType, ssid, null, localConfig, true);
                    } else {
                        reCode = 0;
                    }
                } else {
                    reCode = cmccConnector.login(context, this.ssidType, ssid, serverConfig, null, true);
                }

                if (reCode == 1) {
                    reResult = true;
                    saveLogoutParams(1, cmccConnector.getLogoutUrl(), cmccConnector.getExtra() + "&USER=" + cmccConnector.getAccount(), cmccConnector.getExtraInfo(), cmccConnector.userAgent);
                    accountId = cmccConnector.getAccountId();
                } else {
                    reResult = false;
                }
                break;
            }
            default:
                break;
        }

        Log.i(logTag, "重试认证结果：code=" + reCode);

        Map<String, Object> autoReconnectMap = new HashMap<String, Object>();
        // This event uses 0 for local and 1 for server, the reverse of the AuthAccountType
        // preference written by saveAuthState.
        autoReconnectMap.put("AutoReconnectIsLocal", reTry == true ? 0 : 1);
        autoReconnectMap.put("AutoReconnectResult", reResult == true ? "success" : "fail");
        autoReconnectMap.put("Seconds", seconds);
        CommonUtils.saveEvent(context, "AutoReconnect", autoReconnectMap, DeviceInfo.getCompactTimestamp());
        return reResult;
    }

    /**
     * 联通登陆
     */
    private void loginViaUnicom(boolean isLocal) {
        // Same flow as loginWithPortal but on unicomConnector: one retry on -3, failed server
        // accounts into notifyConnection, and the logout URL plus the JSON-encoded logoutParams
        // saved under type 2 on code 1 or 2.
        if (isLocal) {
            //本地账号登陆 提交的portal提交账号模式
            localLogMap.put("LocalGetPortalTime", DeviceInfo.getCompactTimestamp());
            resultCode = unicomConnector.login(context, ssid, null, clientAccounts, false);
            if (resultCode == -3) {
                resultCode = unicomConnector.login(context, ssid, null, clientAccounts, false);
            }
        } else if (!isLocal) {
            //服务器账号登陆 提交的portal提交账号模式
            List<Accounts> accountsList = serverData.getFields().getAccounts();
            serverLogMap.put("ServerGetPortalTime", DeviceInfo.getCompactTimestamp());
            resultCode = unicomConnector.login(context, ssid, accountsList, null, false);
            if (resultCode == -3) {
                resultCode = unicomConnector.login(context, ssid, accountsList, null, false);
            }
            notifyConnection.setFailedApAccount(unicomConnector.getApAccounts());
        }

        // The local log stores the account index and the result as strings here, while
        // loginWithPortal stores the raw values.
        connectResult = unicomConnector.loggedIn;

        if (isLocal) {
            localLogMap.put("LocalGetAccountCount", String.valueOf(unicomConnector.getAccountIndex()));
            localLogMap.put("LocalConnectParseResult", connectResult + "");
        } else {
            serverLogMap.put("ServerConnectParseResult", connectResult + "");

        }

        if (resultCode == 1 || resultCode == 2) {
            //保存当前连接成功的账号ID
            accountId = unicomConnector.getAccountId();
            //保存下线方式
            saveLogoutParams(2, unicomConnector.logoffUrl, JsonUtils.mapToJson(unicomConnector.logoutParams), "", unicomConnector.userAgent);
        }
    }

    /**
     * 电信登陆
     */
    private void loginViaChinaNet(boolean isLocal) {
        // Tries chinaNetSdkConnector first, but only when ssid equals the checked literal ignoring
        // case; any other ssid gets -1, so the telecomConnector login below runs. SDK codes other
        // than -1, 1 and 3 are kept without a fallback.
        if (isLocal) {
            localLogMap.put("LocalGetPortalTime", DeviceInfo.getCompactTimestamp());
            if ("ChinaNet".equalsIgnoreCase(ssid) == true) {
                //本地账号登陆 提交的portal提交账号模式
                resultCode = chinaNetSdkConnector.login(context, ssid, null, clientAccounts, false);
                DebugLog.logError(logTag, "chinanetsdk 本地账号认证返回的结果：" + resultCode);
            } else {
                resultCode = -1;
            }

            // -1 means the SDK was skipped or failed: both flags are cleared and telecomConnector
            // logs in, with one retry on -3.
            if (resultCode == -1) {
                DebugLog.logError(logTag, "======不是chinanet或ChinaNetSdk 本地账号 登录失败，调用原有逻辑=======");

                chinaNetLoggedIn = false;
                chinaNetChecked = false;
                if ("ChinaNet".equalsIgnoreCase(ssid) == true) {
                    chinaNetLogMap.put("ChinanetSdkLogin", "fail");
                }
                resultCode = telecomConnector.login(context, ssid, null, clientAccounts, false);
                if (resultCode == -3) {
                    resultCode = telecomConnector.login(context, ssid, null, clientAccounts, false);
                }
            } else if (resultCode == 1) {
                DebugLog.logError(logTag, "======ChinaNetSdk 本地账号 登录成功=========");

                chinaNetLoggedIn = true;
                chinaNetChecked = false;
                chinaNetLogMap.put("ChinanetSdkLogin", "success");
            } else if (resultCode == 3) {
                // Code 3 sets only chinaNetChecked and leaves chinaNetLoggedIn as it was; login
                // counts 3 as a success but no logout data is saved for it.
                DebugLog.logError(logTag, "======ChinaNetSdk 检查已经登录=========");

                chinaNetChecked = true;
            }

        } else if (!isLocal) {
            List<Accounts> accountsList = serverData.getFields().getAccounts();
            serverLogMap.put("ServerGetPortalTime", DeviceInfo.getCompactTimestamp());
            if ("ChinaNet".equalsIgnoreCase(ssid) == true) {
                resultCode = chinaNetSdkConnector.login(context, ssid, accountsList, null, false);
                DebugLog.logError(logTag, "chinanetsdk 服务器账号认证返回的结果：" + resultCode);
            } else {
                resultCode = -1;
            }

            if (resultCode == -1) {
                DebugLog.logError(logTag, "=====不是chinanet或ChinaNetSdk 服务器账号 登录失败，调用原有逻辑=======");

                chinaNetLoggedIn = false;
                chinaNetChecked = false;
                if ("ChinaNet".equalsIgnoreCase(ssid) == true) {
                    chinaNetLogMap.put("ChinanetSdkLogin", "fail");
                }
                //服务器账号登陆 提交的portal提交账号模式
                resultCode = telecomConnector.login(context, ssid, accountsList, null, false);
                if (resultCode == -3) {
                    resultCode = telecomConnector.login(context, ssid, accountsList, null, false);
                }
                notifyConnection.setFailedApAccount(telecomConnector.getApAccounts());
            } else if (resultCode == 1) {
                DebugLog.logError(logTag, "======ChinaNetSdk 服务器账号 登录成功=========");

                chinaNetLoggedIn = true;
                chinaNetChecked = false;
                chinaNetLogMap.put("ChinanetSdkLogin", "success");
            } else if (resultCode == 3) {
                DebugLog.logError(logTag, "======ChinaNetSdk 检查已经登录=========");

                chinaNetChecked = true;
            }

        }
        // The flags are persisted only for the checked ssid, so performLogout can choose between
        // SDK and portal logout; the parse result comes from whichever connector did the login.
        if ("ChinaNet".equalsIgnoreCase(ssid) == true) {
            WiFiinPreferences.setPreferenceBoolean(context, "IS_FROM_CHINANETSDK", chinaNetLoggedIn);
            WiFiinPreferences.setPreferenceBoolean(context, "IS_CHINANETSDK_CHECKCONNECTED", chinaNetChecked);
            if (chinaNetLoggedIn) {
                connectResult = chinaNetSdkConnector.connected;
            } else {
                connectResult = telecomConnector.loggedIn;
            }
        } else {
            connectResult = telecomConnector.loggedIn;
        }

        if (isLocal) {
            localLogMap.put("LocalGetPortalUrl", "");
            localLogMap.put("LocalConnectParseResult", connectResult + "");
            if (chinaNetLoggedIn && "ChinaNet".equalsIgnoreCase(ssid) == true) {
                localLogMap.put("LocalGetAccountCount", chinaNetSdkConnector.getLoginCount());
            } else {
                localLogMap.put("LocalGetAccountCount", telecomConnector.getAccountIndex());
            }
        } else {
            serverLogMap.put("ServerGetPortalUrl", "");
            serverLogMap.put("ServerConnectParseResult", connectResult + "");
        }

        // After an SDK login the logout URL is not saved, because performLogout logs that session
        // out through chinaNetSdkConnector; for other ssids this check always passes.
        if ((resultCode == 1 || resultCode == 2)) {
            //如果使用chinanetsdk登录成功则不保存下线登录参数
            if (!chinaNetLoggedIn || "ChinaNet".equalsIgnoreCase(ssid) == false) {
                //保存当前连接成功的账号ID
                accountId = telecomConnector.getAccountId();
                //保存下线方式
                saveLogoutParams(3, telecomConnector.logoffUrl, "", "", telecomConnector.httpMode);
            }
        }
    }

    /**
     * 连接目标热点，等待IP获取成功后发送广播
     */
    private boolean waitForIpAndBroadcast() {
        // Starts joining ssid and polls up to 31 times at one-second intervals until connected
        // becomes true, then waits one more second, sends the ready broadcast at most once per
        // reset of broadcastSent and returns true. It clears errorMap first, so earlier
        // server-check errors are dropped, and a timeout leaves 2016 and returns false.
        boolean result = false;

        //errorMap在connectAp函数开头会清空
        errorMap.clear();

        // connected is reset so that the loop waits for connectWifi or the periodic check below;
        // connectWifi sets it at once when the device is already on the target.
        connected = false;
        connectWifi(ssid);

        Log.e(logTag, "========connWifiAP out=======");

        // i runs from 0 to 30, so a join that never completes costs 31 one-second waits, about 31
        // seconds.
        for (int i = 0; i <= 30; i++) {
            try {
                if (connected == true) {
                    // One more second passes after connected turns true before the broadcast and
                    // the return; a notify or notifyAll on this instance would end either wait
                    // early.
                    synchronized (this) {
                        this.wait(1000);
                    }
                    result = true;
                    Log.e(logTag, "ip 获取成功，进入认证逻辑 isConnAp=" + connected);

                    if (broadcastSent) {
                        Log.i(logTag, "已经发送过广播，不进行第二次发送");
                    } else {
                        broadcastSent = true;
                        Log.i(logTag, "开始发送广播");
                        Intent intent = new Intent(SdkConstants.wifiinPrefixFormat);
                        context.sendBroadcast(intent);
                    }

                    return result;
                }
                result = false;
                // 2016 is written only on the last pass; earlier passes leave errorMap empty.
                if (i == 30) {
                    errorMap.put(2016, "IP获取失败");
                }

                synchronized (this) {
                    this.wait(1000);
                }

                // Checks the system Wi-Fi state directly at i = 5, 10, 15, 20, 25 and 30, so a
                // join that connectWifi did not report is still noticed.
                if (i > 3 && i % 5 == 0) {
                    //主动检测系统当前是否已经连接了目标热点
                    ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        WifiInfo winfo = wifiManager.getConnectionInfo();
                        // The system reports SSIDs in double quotes; they are stripped and
                        // compared ignoring case, and the BSSID is kept without colons in
                        // lowercase, e.g. "AA:BB:CC:00:11:22" becomes "aabbcc001122".
                        String connectedSSID = winfo.getSSID().replace("\"", "");
                        if (ssid.equalsIgnoreCase(connectedSSID) == true) {
                            bssid = winfo.getBSSID().replace(":", "").toLowerCase();
                            connected = true;
                            Log.e(logTag, "主动检测到了系统WiFi已经成功加载上了   i=" + i);
                        }
                    } else {
                        Log.e(logTag, "主动检测到了系统WiFi加载失败 i=" + i);
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupt records 2016 but does not end the loop; the remaining passes still
                // run.
                errorMap.put(2016, "IP获取失败");
                result = false;
            }
        }

        return result;
    }

    /**
     * Koken获取失败后激活
     */
    private SDKServiceData activateToLogin() {
        // Sends the stored login parameters as JSON through ServerController.getClientAccounts and
        // returns its response; checkServerAccount acts on status 1 and -115 and otherwise reports
        // 2028.
        Log.i(logTag, "== activate To Login ==");
        ServerController controller = new ServerController();
        Map<String, Object> data = LoginDataUtils.buildLoginParams(context);
        String result = JsonUtils.mapToJson(data);

        SDKServiceData serviceData = controller.getClientAccounts(result);
        Log.i(logTag, "== activate To Login over==");
        return serviceData;
    }

    /**
     * Looks up the saved configuration whose SSID equals the name in double quotes, matching case
     * exactly; returns null when none matches or when the lookup throws, and in the throw case
     * also sets connected to false.
     */
    private WifiConfiguration findConfiguredNetwork(String SSID) {
        List<WifiConfiguration> wifiConfiguredNetwork = null;
        WifiConfiguration link = null;
        try {
            wifiConfiguredNetwork = wifiManager.getConfiguredNetworks();
            for (int i = 0; i < wifiConfiguredNetwork.size(); i++) {
                link = wifiConfiguredNetwork.get(i);
                if (link.SSID.equals("\"" + SSID + "\"")) {
                    Log.i(logTag, "isExsits " + SSID + ":" + link.SSID);

                    return link;
                }
            }
            return null;

        } catch (Exception err) {
            connected = false;
            link = null;
            err.printStackTrace();
        }

        return link;
    }

    /**
     * 认证后网络不通时上报当前portal页面
     */
    private void reportLoginAbnormal() {
        // Runs only when connectResult is true, and saves the last stored page under response_info
        // with the AP MAC, the ssid and the location as a LoginAbnormalPortalPage event.
        if (connectResult == true) {
            Address address = CommonUtils.loadSavedAddress(context);
            String portalPage = CommonUtils.loadString(context, "response_info");

            Map<String, Object> loginAbnormalPortalPage = new HashMap<String, Object>();
            loginAbnormalPortalPage.put("LoginAbnormalPortalPage", portalPage);
            loginAbnormalPortalPage.put("LoginAbnormalPortalApMac", WiFiinPreferences.getPreferenceString(context, "apMacAddr"));
            loginAbnormalPortalPage.put("ApName", ssid);
            loginAbnormalPortalPage.put("LoginAbnormalPortalLatitude", String.valueOf(address.getLatitude()));
            loginAbnormalPortalPage.put("LoginAbnormalPortalLongitude", String.valueOf(address.getLongitude()));
            loginAbnormalPortalPage.put("Province", address.getProvince());
            loginAbnormalPortalPage.put("City", address.getCity());
            loginAbnormalPortalPage.put("LoginAbnormalPortalAddress", new StringBuilder(String.valueOf(address.getProvince())).append(address.getCity()).append(address.getDistrict()).append(address.getStreet()).append(address.getStreetNumber()).toString());
            CommonUtils.saveEvent(context, "LoginAbnormalPortalPage", loginAbnormalPortalPage, DeviceInfo.getCompactTimestamp());

        }
    }

    /**
     * Same flow as loginViaUnicom but on cslConnector, and no logout parameters are saved;
     * performLogout calls cslConnector.logout directly.
     */
    private void loginViaCsl(boolean isLocal) {
        if (isLocal) {
            //本地账号登陆 提交的portal提交账号模式
            localLogMap.put("LocalGetPortalTime", DeviceInfo.getCompactTimestamp());
            resultCode = cslConnector.login(context, ssid, null, clientAccounts, false);
            if (resultCode == -3) {
                resultCode = cslConnector.login(context, ssid, null, clientAccounts, false);
            }
        } else if (!isLocal) {
            //服务器账号登陆 提交的portal提交账号模式
            List<Accounts> accountsList = serverData.getFields().getAccounts();
            serverLogMap.put("ServerGetPortalTime", DeviceInfo.getCompactTimestamp());
            resultCode = cslConnector.login(context, ssid, accountsList, null, false);
            if (resultCode == -3) {
                resultCode = cslConnector.login(context, ssid, accountsList, null, false);
            }
            notifyConnection.setFailedApAccount(cslConnector.getApAccounts());
        }

        connectResult = cslConnector.disconnected;

        if (isLocal) {
            localLogMap.put("LocalGetAccountCount", String.valueOf(cslConnector.getAttemptCount()));
            localLogMap.put("LocalConnectParseResult", connectResult + "");
        } else {
            serverLogMap.put("ServerConnectParseResult", connectResult + "");
        }

        // Only the account id is kept on codes 1 or 2.
        if (resultCode == 1 || resultCode == 2) {
            accountId = cslConnector.getAccountId();
        }
    }

    /**
     * Runs one connect attempt and returns errorMap. It fetches and checks server accounts; if
     * none are usable it logs in with local accounts, fetches server accounts again while online,
     * then logs the local account out; finally it joins again and logs in with a server account.
     * 1005 comes back after a server login, or when the local logout fails but server accounts
     * exist.
     */
    private Map<Integer, String> connectAp(String koken) {
        //清空本次请求老的错误码
        errorMap.clear();
        accountId = 0;
        serverData = null;

        // Allows waitForIpAndBroadcast to send its broadcast again for this attempt.
        broadcastSent = false;

        // Server accounts are requested up front only when NetworkUtils.isMobileOrNonSdkWifi is
        // true; otherwise serverData stays null and the check below records 2014, which leads to
        // the local path.
        if (NetworkUtils.isMobileOrNonSdkWifi(context)) {
            ServerController serverController = new ServerController();

            retrieveLogMap.put("RetriveServerAccountStartTime", DeviceInfo.getCompactTimestamp());
            serverData = serverController.fetchServiceData(context, koken, ssidType, ssid, bssid);
            //对于失败重试一次的情况处理
            if (serverData == null) {
                // A null response is retried once with the same arguments.
                serverData = serverController.fetchServiceData(context, koken, ssidType, ssid, bssid);
            }
            retrieveLogMap.put("RetriveServerAccountEndTime", DeviceInfo.getCompactTimestamp());

            //重新激活登录后需要再次请求账号
            needsRefetch = false;
            // This check runs for its side effect on needsRefetch: a -5 status reactivates the
            // login, and the accounts are then requested once more.
            checkServerAccount(serverData);
            if (needsRefetch) {
                serverData = serverController.fetchServiceData(context, koken, ssidType, ssid, bssid);
            }
        }

        boolean isServerAuth;
        // Each checkServerAccount call clears errorMap first, so only this call's errors count. No
        // response (2014) falls through to local accounts, and any other reported error goes back
        // to the caller unchanged.
        if (checkServerAccount(serverData)) {
            isServerAuth = true;
        } else if (lastErrorCode == 2014) {
            isServerAuth = false;
        } else {
            if (errorMap != null && errorMap.size() > 0) {
                return errorMap;
            }
            isServerAuth = false;
        }

        if (isServerAuth == false) {
            //先使用本地账号登陆
            localLogMap.put("LocalGetIpStartTime", DeviceInfo.getCompactTimestamp());
            // The local path needs the hotspot joined and an address before any portal traffic; a
            // timeout returns errorMap holding 2016.
            boolean conLocalIP = waitForIpAndBroadcast();
            if (!conLocalIP) {
                localLogMap.put("LocalGetIp", "fail");
                localLogMap.put("LocalGetIpEndTime", DeviceInfo.getCompactTimestamp());

                return errorMap;
            }

            localLogMap.put("LocalGetIp", "success");
            localLogMap.put("LocalGetIpEndTime", DeviceInfo.getCompactTimestamp());

            localLogMap.put("LocalGetAccountStartTime", DeviceInfo.getCompactTimestamp());
            // No local accounts for this type ends the attempt with 2020.
            clientAccounts = getClientAccounts(ssidType);
            if (clientAccounts == null || clientAccounts.size() <= 0) {
                localLogMap.put("LocalGetAccount", "fail");

                errorMap.put(2020, "数据校验失败");
                return errorMap;
            }
            localLogMap.put("LocalGetAccount", "success");
            Log.e(logTag, "=================getFirstAccount================");
            // login fills errorMap with the failure code, which is returned as it is.
            if (!login(this.ssidType, true)) {
                localLogMap.put("LocalConnect", "fail");
                localLogMap.put("LocalAccountConnectEndTime", DeviceInfo.getCompactTimestamp());

                return errorMap;
            }

            localLogMap.put("LocalConnect", "success");
            localLogMap.put("LocalAccountConnectEndTime", DeviceInfo.getCompactTimestamp());

            //本地账号登陆成功后重新请求服务器账号
            retrieveLogMap.put("RetriveServerAccountStartTime", DeviceInfo.getCompactTimestamp());

            // With the local account online, server accounts are requested again, with the same
            // single retry on null and the same refetch after reactivation as above.
            ServerController serverController = new ServerController();
            serverData = serverController.fetchServiceData(context, koken, ssidType, ssid, bssid);
            //对于失败重试一次的情况处理
            if (serverData == null) {
                serverData = serverController.fetchServiceData(context, koken, ssidType, ssid, bssid);
            }
            retrieveLogMap.put("RetriveServerAccountEndTime", DeviceInfo.getCompactTimestamp());
            //重新激活登录后需要再次请求账号
            needsRefetch = false;
            checkServerAccount(serverData);
            if (needsRefetch) {
                serverData = serverController.fetchServiceData(context, koken, ssidType, ssid, bssid);
            }


            //注销操作
            if (!performLogout(ssid, true)) {
                // performLogout returns false when the device still has internet on the target
                // network after logging out. In that case the attempt still reports 1005 when
                // valid server accounts exist, listing each of them in notifyConnection as a
                // failed account with empty error and message.
                if (checkServerAccount(serverData) == true) {
                    List<ApAccount> failedApAccount = new ArrayList<ApAccount>();
                    for (Accounts account : serverData.getFields().getAccounts()) {
                        ApAccount apAccount = new ApAccount();
                        apAccount.setAccountId(account.getId());
                        apAccount.setPassword(account.getPassword());
                        apAccount.setError("");
                        apAccount.setMsg("");
                        failedApAccount.add(apAccount);
                    }
                    notifyConnection.setFailedApAccount(failedApAccount);

                    // Clearing first drops the entries put there by the checks, so the caller sees
                    // only 1005.
                    errorMap.clear();
                    errorMap.put(1005, "连接成功");
                    return errorMap;
                }
                return errorMap;

            }
        }


        // Reached on the server path or after a local login was logged out; the check is repeated
        // because the refetch may have replaced serverData.
        if (checkServerAccount(serverData)) {
            retrieveLogMap.put("GetServerAccount", "success");
            serverLogMap.put("ServerGetIpStartTime", DeviceInfo.getCompactTimestamp());
            boolean connIP = waitForIpAndBroadcast();
            if (!connIP) {
                serverLogMap.put("ServerGetIp", "fail");
                serverLogMap.put("ServerGetIpEndTime", DeviceInfo.getCompactTimestamp());
                return errorMap;
            }


            serverLogMap.put("ServerGetIp", "success");
            // The AP MAC and type are saved between joining and logging in, so later events from
            // saveLogoutPortal and reportLoginAbnormal carry them.
            serverLogMap.put("ServerGetIpEndTime", DeviceInfo.getCompactTimestamp());

            //保存当前连接成功的AC_MAC
            saveApMacAndId();
            //登陆
            if (!login(this.ssidType, false)) {
                serverLogMap.put("ServerConnect", "fail");
                serverLogMap.put("ServerAccountConnectEndTime", DeviceInfo.getCompactTimestamp());
                return errorMap;
            }


            serverLogMap.put("ServerConnect", "success");
            serverLogMap.put("ServerAccountConnectEndTime", DeviceInfo.getCompactTimestamp());
            // errorMap was cleared by the check and by waitForIpAndBroadcast, and a successful
            // login adds no error, so 1005 is its only entry.
            errorMap.put(1005, "连接成功");
            return errorMap;

        } else {
            return errorMap;
        }
    }


    /**
     * Stores the context, initialises chinaNetSdkConnector with it and fetches WifiManager; this
     * must run before any other public method.
     */
    public void init(Context context) {
        this.context = context;
        this.chinaNetSdkConnector.init(context);
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Removes the saved configuration whose SSID matches exactly; nothing happens when none is
     * found.
     */
    public void removeSsid(String ssid) {
        WifiConfiguration config = findConfiguredNetwork(ssid);
        if (config != null) {
            Log.i(logTag, "removeSsid:" + config.SSID);
            wifiManager.removeNetwork(config.networkId);
        }
    }

    /**
     * 使用上次保存的账号重新认证Ap
     */
    public void autoReconnectFromSaved(String koken, int seconds) {
        // Does nothing while ssidType is 0. The local ssidType shadows the field and holds
        // AuthAccountType, where 1 (also the default) selects local accounts and 0 the encrypted
        // server accounts stored by saveAuthState; the field is what reaches autoReconnect.
        if (ssidType != 0) {
            int ssidType = WiFiinPreferences.getPreferenceInt(context, "AuthAccountType", 1);
            if (ssidType == 1) {
                autoReconnect(true, this.ssidType, seconds, null);
            } else if (ssidType == 0) {
                String Account = WiFiinPreferences.getPreferenceString(context, "ServerAccount");
                if (Account != null && !"".equals(Account)) {
                    // Decrypts with the same flag saveAuthState used to encrypt, then rebuilds the
                    // response to reuse its account list; a missing or empty list skips the
                    // attempt.
                    String result = CommonUtils.decrypt(Account, false);
                    SDKServiceData serverData = JsonUtils.fromJson2(result, SDKServiceData.class);
                    if (serverData != null && serverData.getFields() != null && serverData.getFields().getAccounts() != null && serverData.getFields().getAccounts().size() > 0) {
                        List<Accounts> accountsTmp = serverData.getFields().getAccounts();
                        if (accountsTmp != null && accountsTmp.size() > 0) {
                            autoReconnect(false, this.ssidType, seconds, accountsTmp);
                        }
                    }
                }
            }
        }
    }

    /**
     * 记录登陆结果
     * 方便后面的退出操作
     */
    public boolean login(int ssidType, boolean isLocal) {
        //此处重置为false
        connectResult = false;
        // connectResult is reset above and each branch sets resultCode; an unknown type such as 5
        // runs no login and leaves resultCode from the previous attempt to decide the outcome.
        switch (ssidType) {
            case 1:
                this.loginWithPortal(isLocal);
                break;
            case 2:
                this.loginViaUnicom(isLocal);
                break;
            case 3:
                this.loginViaChinaNet(isLocal);
                break;
            case 4:
                this.loginWithPortal(isLocal);
                break;
            case 6:
                this.loginViaChinaNet(isLocal);
                break;
            case 7:
                this.loginWithPortal(isLocal);
                break;
            case 101:
                this.loginViaCsl(isLocal);
                break;
            default:
                break;
        }

        // Each resultCode maps to log entries for the phase that failed and, on failure, to one
        // errorMap code: -1 gives 2021, -2 gives 2022, -3 gives 2023, 0 gives 2024 plus
        // reportLoginAbnormal, and -5 gives 2025. Codes 1 to 4 add no error.
        if (isLocal) {
            if (resultCode == -1) {
                localLogMap.put("LocalGetPortal", "success");
                localLogMap.put("LocalParsePortal", "fail");

                errorMap.put(2021, "获取认证数据失败");
            } else if (resultCode == -2) {
                localLogMap.put("LocalGetPortal", "success");
                localLogMap.put("LocalParsePortal", "success");
                localLogMap.put("LocalRequestAuthorize", "fail");

                errorMap.put(2022, "认证失败，请重试");
            } else if (resultCode == -3) {
                localLogMap.put("LocalGetPortal", "fail");

                errorMap.put(2023, "portal获取失败");
            } else if (resultCode == 0) {
                //未连通网络
                localLogMap.put("LocalGetPortal", "success");
                localLogMap.put("LocalParsePortal", "success");
                localLogMap.put("LocalRequestAuthorize", "success");
                localLogMap.put("LocalMatchTargetNetwork", "success");
                localLogMap.put("LocalPingBaidu", 0);

                errorMap.put(2024, "认证后网络不通，请重试");

                reportLoginAbnormal();
            } else if (resultCode == -5) {
                localLogMap.put("LocalGetPortal", "success");
                localLogMap.put("LocalParsePortal", "success");
                localLogMap.put("LocalRequestAuthorize", "success");
                localLogMap.put("LocalMatchTargetNetwork", "fail");

                errorMap.put(2025, "当前设备网络不匹配，请重试");
            } else if (resultCode == 1 || resultCode == 2 || resultCode == 3 || resultCode == 4) {
                // The ping field records 1 for codes 1 and 3 and 2 for codes 2 and 4, next to 0
                // for code 0.
                int pingbaidu = 2;
                if (resultCode == 1 || resultCode == 3) {
                    pingbaidu = 1;
                }

                localLogMap.put("LocalGetPortal", "success");
                localLogMap.put("LocalParsePortal", "success");
                localLogMap.put("LocalRequestAuthorize", "success");
                localLogMap.put("LocalPingBaidu", pingbaidu);
                localLogMap.put("LocalMatchTargetNetwork", "success");
            }
        } else {
            if (resultCode == -1) {
                serverLogMap.put("ServerGetPortal", "success");
                serverLogMap.put("ServerParsePortal", "fail");

                errorMap.put(2021, "获取认证数据失败");
            } else if (resultCode == -2) {
                serverLogMap.put("ServerGetPortal", "success");
                serverLogMap.put("ServerParsePortal", "success");
                serverLogMap.put("ServerRequestAuthorize", "fail");

                errorMap.put(2022, "认证失败，请重试");
            } else if (resultCode == -3) {
                serverLogMap.put("ServerGetPortal", "fail");

                errorMap.put(2023, "portal获取失败");
            } else if (resultCode == 0) {
                serverLogMap.put("ServerGetPortal", "success");
                serverLogMap.put("ServerParsePortal", "success");
                serverLogMap.put("ServerRequestAuthorize", "success");
                serverLogMap.put("ServerMatchTargetNetwork", "success");
                serverLogMap.put("ServerPingBaidu", 0);
                errorMap.put(2024, "认证后网络不通，请重试");

                reportLoginAbnormal();
            } else if (resultCode == -5) {
                serverLogMap.put("ServerGetPortal", "success");
                serverLogMap.put("ServerParsePortal", "success");
                serverLogMap.put("ServerRequestAuthorize", "success");
                serverLogMap.put("ServerMatchTargetNetwork", "fail");

                errorMap.put(2025, "当前设备网络不匹配，请重试");
            } else if (resultCode == 1 || resultCode == 2 || resultCode == 3 || resultCode == 4) {
                int pingbaidu = 2;
                if (resultCode == 1 || resultCode == 3) {
                    pingbaidu = 1;
                }

                serverLogMap.put("ServerGetPortal", "success");
                serverLogMap.put("ServerParsePortal", "success");
                serverLogMap.put("ServerRequestAuthorize", "success");
                serverLogMap.put("ServerPingBaidu", pingbaidu);
                serverLogMap.put("ServerMatchTargetNetwork", "success");
            }
        }

        Log.e(logTag, "longin==>name=" + " isLocal=" + isLocal + " code=" + resultCode);
        // Any of codes 1 to 4 is a success; every other code, including values outside the mapped
        // set, is a failure.
        boolean isSuccess = (resultCode == 1 || resultCode == 2 || resultCode == 3 || resultCode == 4) ? true : false;

        // Only codes 1 and 2 persist the account choice for autoReconnectFromSaved, matching the
        // codes on which the login methods save logout data.
        if (resultCode == 1 || resultCode == 2) {
            if (!isLocal) {
                saveAuthState(serverData, false, accountId);
            } else {
                saveAuthState(null, true, accountId);
            }
        }

        if (isSuccess) {
            if (!isLocal) {
                SuccessApAccount successApAccount = new SuccessApAccount();
                successApAccount.setAccountId(this.accountId);
                notifyConnection.setSuccessApAccount(successApAccount);
                notifyConnection.setLocal(0);
            } else {
                notifyConnection.setLocal(1);
            }
            notifyConnection.setApid(ssidType);
            notifyConnection.setSdk(0);
            notifyConnection.setRecordTime(DeviceInfo.getCompactTimestamp());
            notifyConnection.setToken(WiFiinPreferences.getPreferenceString(context, "STRING_TOKEN"));
            notifyConnection.setUserId(LoginDataUtils.getUserId2(context));
        } else {
            // On failure accountId drops to 0 and the server path reports a successful account
            // with id 0; both branches fill type, time, token and user id in the same way.
            accountId = 0;
            if (!isLocal) {
                SuccessApAccount successApAccount = new SuccessApAccount();
                successApAccount.setAccountId(0);
                notifyConnection.setSuccessApAccount(successApAccount);
                notifyConnection.setLocal(0);
            } else {
                notifyConnection.setLocal(1);
            }
            notifyConnection.setApid(ssidType);
            notifyConnection.setSdk(0);
            notifyConnection.setRecordTime(DeviceInfo.getCompactTimestamp());
            notifyConnection.setToken(WiFiinPreferences.getPreferenceString(context, "STRING_TOKEN"));
            notifyConnection.setUserId(LoginDataUtils.getUserId2(context));
        }


        return isSuccess;
    }

    /**
     * 判断SDKServerData结果集
     * 是否OK
     */
    public boolean checkServerAccount(SDKServiceData serviceData) {
        // Turns the server response into a usable or unusable decision: it clears errorMap and
        // lastErrorCode, then records one error for the status. Status 1 is usable only if the
        // first account has a non-empty account and password, and -5 reactivates the login and
        // sets needsRefetch.
        errorMap.clear();
        lastErrorCode = 0;
        boolean result = false;
        if (serviceData == null) {
            //服务器请求超时 建议检测网络
            lastErrorCode = 2014;
            retrieveLogMap.put("GetServerAccountFail", "请求超时，当前网络异常");

            result = false;

            errorMap.put(2014, "请求超时，当前网络异常");
        } else if (-6 == serviceData.getStatus()) {
            //当前设备不被支持
            retrieveLogMap.put("GetServerAccountFail", "该设备不被支持");

            result = false;

            errorMap.put(2006, "该设备不被支持");
        } else if (-66 == serviceData.getStatus()) {
            retrieveLogMap.put("GetServerAccountFail", "该设备不被支持");

            result = false;

            errorMap.put(2030, "SDK状态错误，请重试");
        } else if (-503 == serviceData.getStatus() || -508 == serviceData.getStatus()) {
            //当前热点人数太多
            retrieveLogMap.put("GetServerAccountFail", "当前人数太多");

            result = false;

            errorMap.put(2010, "当前人数太多");
        } else if (-506 == serviceData.getStatus()) {
            //对方服务器不允许发送账号
            retrieveLogMap.put("GetServerAccountFail", "对方服务器不允许发送账号");

            result = false;

            errorMap.put(2009, "对方服务器不允许发送账号");
        } else if (-507 == serviceData.getStatus()) {
            retrieveLogMap.put("GetServerAccountFail", "license已发放完毕稍后重试");

            result = false;

            errorMap.put(2008, "license已发放完毕稍后重试");
        } else if (-510 == serviceData.getStatus()) {
            retrieveLogMap.put("GetServerAccountFail", "确认是否开卡接口发生异常");

            result = false;

            errorMap.put(2031, "确认是否开卡接口发生异常");
        } else if (-512 == serviceData.getStatus()) {
            retrieveLogMap.put("GetServerAccountFail", "时长已用完");

            result = false;

            errorMap.put(2051, "时长已用完");
        } else if (-5 == serviceData.getStatus()) {
            //重新激活登录

            needsRefetch = true;

            // Reactivation runs a network request each time a -5 response is checked, so
            // connectAp's repeated checks can run it more than once. A status 1 reply saves the
            // new login; -115 returns at once with 2027 and the server's message when it has one.
            SDKServiceData memberLogin = activateToLogin();
            Log.i(logTag, "activateToLogin 方法执行完毕");
            if (memberLogin != null) {
                Log.i(logTag, "login != null");
                if (memberLogin.getStatus() == 1) {
                    Log.i(logTag, "login.getStatus() == 1");
                    LoginDataUtils.saveLoginInfo(context, memberLogin, true);//保存登录信息
                } else if (memberLogin.getStatus() == -115) {
                    Log.i(logTag, "login.getStatus() == -115");
                    if (memberLogin.getMsg() != null && memberLogin.getMsg().length() > 0) {
                        errorMap.put(2027, memberLogin.getMsg());
                        retrieveLogMap.put("GetServerAccountFail", memberLogin.getMsg());
                    } else {
                        errorMap.put(2027, "此账号已在其他设备登录，请注销后再试");
                        retrieveLogMap.put("GetServerAccountFail", "登录失败，请重试");
                    }
                    return false;
                }
            }
            // Also reached after a successful or missing reactivation, so the method still returns
            // false with 2028; connectAp's refetch and next check then clear these entries.
            errorMap.put(2028, "koken失效,请重试");
            retrieveLogMap.put("GetServerAccountFail", "登录失败，请重试");
            result = false;
        } else if (1 != serviceData.getStatus()) {
            // Any other status that is not 1 passes the server's message through as 2015.
            retrieveLogMap.put("GetServerAccountFail", serviceData.getMsg());
            errorMap.put(2015, serviceData.getMsg());
            //其他错误
            result = false;
        } else {
            // Only the first account is checked; a response whose first entry is filled passes
            // even if later entries are blank.
            String account = serviceData.getFields().getAccounts().get(0).getAccount();
            String password = serviceData.getFields().getAccounts().get(0).getPassword();
            if (account == null || password == null || account.length() == 0 || password.length() == 0) {
                errorMap.put(2026, "获取服务器账号异常");
                result = false;
            } else {
                result = true;
            }
        }

        return result;
    }

    /**
     * 通知服务器注销当前账号（仅服务器账号）
     */
    public SDKServiceData logoutFromServer(boolean isLocal, Context context) {
        // Only server accounts are reported: with isLocal true, or when building or sending the
        // request throws, the method returns null. disconnectAp does not use the returned
        // response.
        Map<String, Object> parmas = new HashMap<String, Object>();
        if (!isLocal) {
            try {
                parmas.put("userId", LoginDataUtils.getUserId2(context));
                parmas.put("token", WiFiinPreferences.getPreferenceString(context, "STRING_TOKEN"));
                parmas.put("time", DeviceInfo.getCompactTimestamp());

                ServerController controller = new ServerController();
                SDKServiceData serviceData = controller.getAccountInfo(JsonUtils.mapToJson(parmas));
                return serviceData;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(logTag, "logout error " + e.toString());
            }
        }
        return null;
    }

    public boolean performLogout(String name, boolean isLocal) {

        // Logs out by hotspot name, then decides the result by connectivity: true when the
        // internet check returns 0 or less or the current network is not this.ssid, false
        // otherwise, whatever the portal logout returned. Unknown names go straight to that check.
        boolean result = false;
        String portal = "";
        // The three name branches below share one flow: restore the saved cookie into
        // cmccConnector, send the saved logout request with the saved user agent through
        // autoLogin, retry once on false, and keep the response body for diagnosis.
        if ("CMCC".equalsIgnoreCase(name)) {
            String logoffUrl = WiFiinPreferences.getPreferenceString(context, "CMCC_KEY_logoffUrl");
            String logoutReq = WiFiinPreferences.getPreferenceString(context, "CMCC_KEY_logoutReq");
            String cmccCookie = WiFiinPreferences.getPreferenceString(context, "CMCC_KEY_cookie");
            String cmccUserAgent = WiFiinPreferences.getPreferenceString(context, "cmcc_logout_userAgent");

            //设置保存cookie
            cmccConnector.onResponse(cmccCookie);
            result = cmccConnector.autoLogin(context, logoffUrl, logoutReq, cmccUserAgent);
            if (!result) {
                result = cmccConnector.autoLogin(context, logoffUrl, logoutReq, cmccUserAgent);
            }
            portal = cmccConnector.getResponse();
        } else if ("CMCC-WEB".equalsIgnoreCase(name)) {
            Log.i(logTag, "========1========");
            String logoffUrl = WiFiinPreferences.getPreferenceString(context, "CMCC_KEY_logoffUrl");
            String logoutReq = WiFiinPreferences.getPreferenceString(context, "CMCC_KEY_logoutReq");
            String cmccCookie = WiFiinPreferences.getPreferenceString(context, "CMCC_KEY_cookie");
            String cmccUserAgent = WiFiinPreferences.getPreferenceString(context, "cmcc_logout_userAgent");

            Log.i(logTag, "========2========");

            //设置保存cookie
            cmccConnector.onResponse(cmccCookie);
            result = cmccConnector.autoLogin(context, logoffUrl, logoutReq, cmccUserAgent);
            if (!result) {
                result = cmccConnector.autoLogin(context, logoffUrl, logoutReq, cmccUserAgent);
            }
            portal = cmccConnector.getResponse();
        } else if ("CMCC-edu".equalsIgnoreCase(name)) {
            String logoffUrl = WiFiinPreferences.getPreferenceString(context, "CMCC_KEY_logoffUrl");
            String logoutReq = WiFiinPreferences.getPreferenceString(context, "CMCC_KEY_logoutReq");
            String cmccCookie = WiFiinPreferences.getPreferenceString(context, "CMCC_KEY_cookie");
            String cmccUserAgent = WiFiinPreferences.getPreferenceString(context, "cmcc_logout_userAgent");

            //设置保存cookie
            cmccConnector.onResponse(cmccCookie);
            result = cmccConnector.autoLogin(context, logoffUrl, logoutReq, cmccUserAgent);
            if (!result) {
                result = cmccConnector.autoLogin(context, logoffUrl, logoutReq, cmccUserAgent);
            }
            portal = cmccConnector.getResponse();
        } else if ("ChinaNet".equalsIgnoreCase(name)) {

            // These flags were persisted by loginViaChinaNet; an SDK login is logged out only
            // through the SDK, while a checked session tries the SDK first and then the saved
            // portal logout URL.
            chinaNetLoggedIn = WiFiinPreferences.getPreferenceBoolean(context, "IS_FROM_CHINANETSDK", false);
            chinaNetChecked = WiFiinPreferences.getPreferenceBoolean(context, "IS_CHINANETSDK_CHECKCONNECTED", false);

            if (chinaNetLoggedIn) {
                result = chinaNetSdkConnector.logout(context);
                if (result) {
                    chinaNetLogMap.put("ChinanetSdkLogOut", "success");
                } else {
                    chinaNetLogMap.put("ChinanetSdkLogOut", "fail");
                }
            } else {
                if (chinaNetChecked) {
                    result = chinaNetSdkConnector.logout(context);
                } else {
                    result = false;
                }

                if (!result) {//先走sdk的,失败后再走原有逻辑
                    String logoffUrl = WiFiinPreferences.getPreferenceString(context, "NET_KEY_logoffUrl");
                    String netAuthClass = WiFiinPreferences.getPreferenceString(context, "chinaNetAuthClass");
                    // A missing or empty saved URL means no portal logout is tried, leaving result
                    // false.
                    if (logoffUrl != null && !"".equals(logoffUrl)) {
                        result = telecomConnector.logout(logoffUrl, netAuthClass);
                        if (!result) {
                            result = telecomConnector.logout(logoffUrl, netAuthClass);
                        }
                        portal = telecomConnector.httpHelper.getResponseBody();
                    } else {
                        result = false;
                    }
                }
            }
            DebugLog.logError(logTag, "电信是否下线成功===" + result + "\n" + portal);
        } else if ("ChinaUnicom".equalsIgnoreCase(name)) {
            String logoffUrl = WiFiinPreferences.getPreferenceString(context, "UNICOM_KEY_logoffUrl");
            String logoutReq = WiFiinPreferences.getPreferenceString(context, "UNICOM_LOGOUT_PARAMS");
            String unicomUserAgent = WiFiinPreferences.getPreferenceString(context, "unicom_logout_userAgent");
            if (logoffUrl != null && !"".equals(logoffUrl)) {
                result = unicomConnector.logout(logoffUrl, logoutReq, unicomUserAgent);
                if (!result) {
                    result = unicomConnector.logout(logoffUrl, logoutReq, unicomUserAgent);
                }
                // The response is read from iosHttpHelper when the saved user agent equals that
                // client string, otherwise from httpHelper; without a saved URL this branch sends
                // nothing.
                if (unicomUserAgent != null && unicomUserAgent.equals("Chinaunicom /1.0 (Wlan Client;iOS4.1)")) {
                    portal = unicomConnector.iosHttpHelper.getResponse();
                } else {
                    portal = unicomConnector.httpHelper.getResponse();
                }
            }
        } else if ("ChinaNet-edu".equalsIgnoreCase(name)) {
            String logoffUrl = WiFiinPreferences.getPreferenceString(context, "NET_KEY_logoffUrl");
            String netAuthClass = WiFiinPreferences.getPreferenceString(context, "chinaNetAuthClass");
            if (logoffUrl != null && !"".equals(logoffUrl)) {
                result = telecomConnector.logout(logoffUrl, netAuthClass);
                if (!result) {
                    result = telecomConnector.logout(logoffUrl, netAuthClass);
                }
                portal = telecomConnector.httpHelper.getResponseBody();
            }
        } else if ("CSL".equalsIgnoreCase(name)) {
            Log.i(logTag, "===============0================");

            // The cslConnector logout result is not used; result stays false until the
            // connectivity check below.
            cslConnector.logout(context);
            portal = cslConnector.getResponseHtml();
        }

        // The returned value is treated as offline when it is 0 or less and as still online when
        // positive.
        HttpClientHelper client = new HttpClientHelper();
        int pingbaidu = client.checkInternetAccess();
        // this.ssid, not name, is compared with the current network type, so a device already
        // moved to another network counts as logged out.
        boolean targetNetwork = this.ssid.equals(WifiConnector.getCurrentNetType(context));

        if (isLocal) {
            localLogoutMap.put("LocalAccountLogOutPingBaidu", pingbaidu);
            localLogoutMap.put("LocalAccountLogOutMatchSSID", targetNetwork == true ? "success" : "fail");

            // Logout counts as done when the device is offline or off the target network;
            // otherwise it counts as failed.
            if (pingbaidu <= 0 || !targetNetwork) {
                localLogoutMap.put("LocalAccountLogOut", "success");
                result = true;
            } else {
                // When the device is still online, the saved portal page and the logout response
                // are both stored for diagnosis. A missing or empty response skips both.
                if (portal != null && portal.length() > 0) {
                    String portalPage = CommonUtils.loadString(context, "response_info");
                    saveLogoutPortal(portalPage, "LogoutPortalPage");
                    saveLogoutPortal(portal, "LogoutResultPortalPage");
                }
                result = false;
                localLogoutMap.put("LocalAccountLogOut", "fail");
            }
        } else {
            serverLogoutMap.put("ServerAccountLogOutPingBaidu", pingbaidu);
            serverLogoutMap.put("ServerAccountLogOutMatchSSID", targetNetwork == true ? "success" : "fail");

            // Server accounts follow the same rule but write to serverLogoutMap, which
            // disconnectAp flushes.
            if (pingbaidu <= 0 || !targetNetwork) {
                serverLogoutMap.put("ServerAccountLogOut", "success");
                result = true;
            } else {
                if (portal != null && portal.length() > 0) {
                    String portalPage = CommonUtils.loadString(context, "response_info");
                    saveLogoutPortal(portalPage, "LogoutPortalPage");
                    saveLogoutPortal(portal, "LogoutResultPortalPage");
                }
                result = false;
                serverLogoutMap.put("ServerAccountLogOut", "fail");
            }
        }

        return result;
    }


    /**
     * 断开AP连接并进行日志上传
     */
    public Map<Integer, String> disconnectAp(Context context, boolean isLocal, String currentApName) {
        // Always returns 1006, whatever the logout result; the server notice and the portal logout
        // run first, then the server and SDK logout maps are saved as events and cleared.
        Map<Integer, String> disconnectAp = new HashMap<Integer, String>();
        //业务层强制注销
        logoutFromServer(isLocal, context);
        //SDK层自动注销
        boolean disconnectResult = performLogout(currentApName, isLocal);

        Log.e(logTag, "下线成功了吗？" + disconnectResult);

        // Location comes from this.context, set by init, while the logout calls above use the
        // context argument.
        Address address = CommonUtils.loadSavedAddress(this.context);
        //上报下线日志
        if (this.serverLogoutMap != null && serverLogoutMap.size() > 0) {
            this.serverLogoutMap.put("ApName", this.ssid);
            this.serverLogoutMap.put("Province", address.getProvince());
            this.serverLogoutMap.put("City", address.getCity());
            CommonUtils.saveEvent(this.context, "ServerAccountLogOut", this.serverLogoutMap, DeviceInfo.getCompactTimestamp());
            this.serverLogoutMap.clear();
        }
        if ("ChinaNet".equalsIgnoreCase(currentApName) == true && this.chinaNetLogMap != null && this.chinaNetLogMap.size() > 0) {
            this.chinaNetLogMap.put("ApName", this.ssid);
            this.chinaNetLogMap.put("Province", address.getProvince());
            this.chinaNetLogMap.put("City", address.getCity());
            CommonUtils.saveEvent(this.context, "ChinaNetSdk", this.chinaNetLogMap, DeviceInfo.getCompactTimestamp());
            DebugLog.logError(logTag, "CHINANETSDK上传的日志:" + this.chinaNetLogMap.toString());
            this.chinaNetLogMap.clear();
        }

        disconnectAp.clear();
        disconnectAp.put(1006, "断开连接成功");

        return disconnectAp;
    }


    /**
     * 保存当前连接成功的AC MAC地址与ApId(SsidType)
     */
    void saveApMacAndId() {
        // Stores the BSSID without colons, keeping its case, as apMacAddr and the type as apID;
        // nothing is written when there is no connection info or no BSSID.
        WifiInfo info = this.wifiManager.getConnectionInfo();
        if (info != null && info.getBSSID() != null) {
            WiFiinPreferences.setPreferenceString(context, "apMacAddr", info.getBSSID().replace(":", ""));
            WiFiinPreferences.setPreferenceString(context, "apID", this.ssidType + "");
        }
    }

    /**
     * 连接当前热点并上报连接日志
     */
    public Map<Integer, String> connectApWithReport(String authKey) {
        // Wraps connectAp with events: StartConnectAp before it, then every non-empty log map, the
        // notify data and EndConnectAp with the result code. Each map is cleared after saving, so
        // the next attempt starts empty.
        Address address = CommonUtils.loadSavedAddress(this.context);

        this.notifyConnection.cliear();

        //上传本次即将进行认证的ApName、省份、城市
        Map<String, Object> startConnect = new HashMap<String, Object>();
        startConnect.put("ApName", this.ssid);
        startConnect.put("Province", address.getProvince());
        startConnect.put("City", address.getCity());
        CommonUtils.saveEvent(context, "StartConnectAp", startConnect, DeviceInfo.getCompactTimestamp());

        // Blocks until the whole connect attempt has finished.
        Map<Integer, String> resultAp = connectAp(authKey);

        if (this.localLogMap != null && localLogMap.size() > 0) {
            localLogMap.put("ApName", this.ssid);
            localLogMap.put("Province", address.getProvince());
            localLogMap.put("City", address.getCity());

            CommonUtils.saveEvent(this.context, "LocalAccountConnect", this.localLogMap, DeviceInfo.getCompactTimestamp());
            localLogMap.clear();
        }

        if (this.serverLogMap != null && serverLogMap.size() > 0) {
            this.serverLogMap.put("ApName", this.ssid);
            this.serverLogMap.put("Province", address.getProvince());
            this.serverLogMap.put("City", address.getCity());
            CommonUtils.saveEvent(this.context, "ServerAccountConnect", this.serverLogMap, DeviceInfo.getCompactTimestamp());
            serverLogMap.clear();
        }

        //至少请求过一次服务器的情况下进行上传
        if (this.retrieveLogMap != null && retrieveLogMap.size() > 0) {
            this.retrieveLogMap.put("ApName", this.ssid);
            this.retrieveLogMap.put("Province", address.getProvince());
            this.retrieveLogMap.put("City", address.getCity());
            CommonUtils.saveEvent(this.context, "RetriveServerAccount", this.retrieveLogMap, DeviceInfo.getCompactTimestamp());
            retrieveLogMap.clear();
        }

        // The local logout map is filled by performLogout inside connectAp's local path, so it is
        // saved here and not in disconnectAp.
        if (this.localLogoutMap != null && this.localLogoutMap.size() > 0) {
            this.localLogoutMap.put("ApName", this.ssid);
            this.localLogoutMap.put("Province", address.getProvince());
            this.localLogoutMap.put("City", address.getCity());
            CommonUtils.saveEvent(this.context, "LocalAccountLogOut", this.localLogoutMap, DeviceInfo.getCompactTimestamp());
            this.localLogoutMap.clear();
        }

        if ("ChinaNet".equalsIgnoreCase(this.ssid) == true && this.chinaNetLogMap != null && this.chinaNetLogMap.size() > 0) {
            this.chinaNetLogMap.put("ApName", this.ssid);
            this.chinaNetLogMap.put("Province", address.getProvince());
            this.chinaNetLogMap.put("City", address.getCity());
            CommonUtils.saveEvent(this.context, "ChinaNetSdk", this.chinaNetLogMap, DeviceInfo.getCompactTimestamp());
            DebugLog.logError(logTag, "CHINANETSDK上传的日志:" + this.chinaNetLogMap.toString());
            this.chinaNetLogMap.clear();
        }

        // Only the failed and successful account entries go into this event; the other
        // notifyConnection fields set by login are left out.
        if (this.notifyConnection != null && !this.notifyConnection.isEmpty()) {
            Map<String, Object> notifyConnection = new HashMap<String, Object>();
            notifyConnection.put("failedApAccount", this.notifyConnection.getFailedApAccount());
            notifyConnection.put("successApAccount", this.notifyConnection.getSuccessApAccount());
            CommonUtils.saveEvent(this.context, "NotifyMessage", notifyConnection, DeviceInfo.getCompactTimestamp());
        }

        //上传本次连接结果及ApName、省份、城市
        Map<String, Object> endConnect = new HashMap<String, Object>();
        endConnect.put("ApName", this.ssid);
        endConnect.put("Province", address.getProvince());
        endConnect.put("City", address.getCity());
        // EndConnectAp holds a single code: when resultAp has several entries the last key in
        // HashMap iteration order wins, and an empty map leaves both fields out.
        for (Integer key : resultAp.keySet()) {
            endConnect.put("ConnectApResultCode", key);
            endConnect.put("ConnectApResultMsg", resultAp.get(key));
        }
        CommonUtils.saveEvent(context, "EndConnectAp", endConnect, DeviceInfo.getCompactTimestamp());

        return resultAp;
    }

    /**
     * Joins ssid as an open network unless the device is already on it. When the current SSID
     * matches ignoring case and WifiConnector reports the same name, it only sets connected;
     * otherwise it adds a new configuration for ssid, enables it with all others disabled and
     * saves. Exceptions are logged and swallowed, leaving waitForIpAndBroadcast to rely on its
     * periodic check.
     */
    public void connectWifi(String ssid) {
        try {
            Log.e(logTag, "===============connWifiAP()==================ssid=" + ssid);
            // Fetched here when init has not set it; context must already be set.
            if (wifiManager == null) {
                wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            }

            WifiInfo winfo = wifiManager.getConnectionInfo();

            if (winfo != null) {
                Log.e(logTag, "winfo.getSSID()=" + winfo.getSSID());
            }

            // 禁用当前热点，加入目标热点

            if (winfo != null && winfo.getSSID() != null && ssid.equalsIgnoreCase(winfo.getSSID().replace("\"", ""))
                    && ssid.equalsIgnoreCase(WifiConnector.getCurrentNetType(context))) {

                Log.i(logTag, "系统当前热点已经是目标热点了");

                connected = true;


            } else {

                // The current network's configuration is looked up only when there is a real SSID
                // (not "0x", empty or "null") that differs from ssid case-sensitively; that
                // configuration is then passed to enableNetwork with disableOthers false.
                if (winfo != null && winfo.getSSID() != null && !(winfo.getSSID().equals("0x")))
                    if (winfo.getSSID() != null && !"".equals(winfo.getSSID()) && !("null".equals(winfo.getSSID())))
                        if (!(ssid.equals(winfo.getSSID().replace("\"", "")))) {
                            WifiConfiguration configuredNetwork = findConfiguredNetwork(winfo.getSSID().replace("\"", ""));
                            if (configuredNetwork != null) {
                                Log.i(logTag, "禁用当前热点：" + configuredNetwork.SSID);
                                wifiManager.enableNetwork(configuredNetwork.networkId, false);
                            }
                        }
                // A new configuration is added on every call, even if one for ssid already exists;
                // the returned network id, -1 when adding fails, goes straight to enableNetwork.
                WifiConfiguration wifiConf = createWifiConfiguration(ssid);
                Log.i(logTag, "开始加入热点：" + ssid);
                int netID = wifiManager.addNetwork(wifiConf);
                Log.i(logTag, "netID=" + netID);
                // disableOthers true disables the other configured networks so the system connects
                // to this one; saveConfiguration then persists the change.
                wifiManager.enableNetwork(netID, true);
                wifiManager.saveConfiguration();
            }
        } catch (Exception ex) {
            Log.e(logTag, "==connWifiAP exception==");
            ex.printStackTrace();
        }
    }

    /**
     * Builds an open network configuration: the cipher, protocol and algorithm sets are emptied
     * and key management is NONE, so no password is involved.
     */
    private WifiConfiguration createWifiConfiguration(String ssid) {
        WifiConfiguration wifiConf = new WifiConfiguration();

        wifiConf.allowedAuthAlgorithms.clear();
        wifiConf.allowedGroupCiphers.clear();
        wifiConf.allowedKeyManagement.clear();
        wifiConf.allowedPairwiseCiphers.clear();
        wifiConf.allowedProtocols.clear();

        // WifiConfiguration expects a text SSID inside double quotes, so Cafe is stored as "Cafe"
        // with the quotes as part of the string.
        wifiConf.SSID = "\"" + ssid + "\"";

        wifiConf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        return wifiConf;
    }

}
