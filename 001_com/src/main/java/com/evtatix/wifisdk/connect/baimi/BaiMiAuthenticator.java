/*
 * Logs in to a portal that takes encrypted parameters and keeps what it needs to log out later in
 * preferences. bindAccounts creates the HttpClient, checks the ping page, follows any redirect
 * marked in that page, and checks connectivity. If still offline, it fetches the ping page again
 * and reads login parameters from its query string. It adds imei and imsi, encrypts the JSON, and
 * posts it to the connect endpoint under the last base address found in the page. It then reads
 * auth_url and token from the JSON reply, opens auth_url, and verifies connectivity. logout reuses
 * the saved base address and parameters, and it uses requester, which is assigned only in
 * bindAccounts, so bindAccounts must run first on the same instance.
 */
package com.evtatix.wifisdk.connect.baimi;

import android.content.Context;

import com.google.gson.Gson;
import com.evtatix.wifisdk.common.RequestDeviceInfo;
import com.evtatix.wifisdk.common.JsonUtils;
import com.evtatix.wifisdk.common.SdkUtils;
import com.evtatix.wifisdk.connect.ConnectApi;
import com.evtatix.wifisdk.connect.HttpClient;
import com.evtatix.demo.sdkEntity.ClientAccount;
import com.evtatix.wifisdk.sdknet.HttpRequester;
import com.evtatix.wifisdk.tools.Log;
import com.evtatix.wifisdk.tools.WiFiinPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 百米WiFi认证实现。
 */
public class BaiMiAuthenticator implements ConnectApi {

    /**
     * Preference key for the encrypted parameter JSON written after a verified login and cleared
     * after a successful logout.
     */
    private final String logoutParamsKey = "BAIMI_LOGOUT_PARAMS";
    /**
     * Preference key for the base address that accepted the connect call, used by logout in place
     * of the default disconnect host.
     */
    private final String logOutUrlKey = "logOutUrl";
    private String logTag = "BaiMiWiFiAuthen";

    /**
     * Key given to CipherUtils.encrypt; the login path first passes it through
     * SdkUtils.decryptString.
     */
    private String encryptionKey = "zyn9bg0c4VdJr55Z827W9w==";
    /**
     * Set to 1 only after a verified login, and reported by getStatus.
     */
    private int loginState = 0;

    private boolean loggedIn = false;

    private HttpClient requester = null;

    public BaiMiAuthenticator() {
        super();
    }

    /* 提取重定向地址，网页内容里面找id="link"标记出来 */
    private String extractRedirectUrl(String sHtml) {
        if (sHtml != null && sHtml.contains("id=\"link\"")) {
            int hrefIndex = sHtml.indexOf("\"", sHtml.indexOf("id=\"link\"") + "id=\"link\"".length());
            if (hrefIndex > -1) {
                int endIndex = sHtml.indexOf("\"", hrefIndex + 1);
                if (endIndex > -1) {
                    return sHtml.substring(hrefIndex + 1, endIndex);
                }
            }
        } else if (sHtml != null && sHtml.contains("TOWWW=\"")) {
            int hrefIndex = sHtml.indexOf("TOWWW=\"");
            if (hrefIndex > -1) {
                int endIndex = sHtml.indexOf("\"", hrefIndex + "TOWWW=\"".length());
                if (endIndex > -1) {
                    return sHtml.substring(hrefIndex + "TOWWW=\"".length(), endIndex);
                }
            }
        }
        return null;
    }

    /**
     * 通过认证获取初次上线是返回的参数
     */
    private String postEncryptedParams(String url, String param) {
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("p", param);
        // An empty body is treated the same as a failed request, and both give null.
        String sClientLogin = requester.post(url, requester.buildFormBody(mapParams), 0);
        if (null != sClientLogin && sClientLogin.length() > 0) {
            return sClientLogin;
        }
        return null;
    }

    /**
     * 保存下线参数
     */
    private void saveLogoutParams(Context context, Map<String, String> paramMap) {
        // Nothing is stored for a null or empty map; otherwise the map is saved as encrypted JSON
        // under logoutParamsKey.
        if (null != paramMap && paramMap.size() > 0) {
            String sParams = CipherUtils.encrypt(JsonUtils.toJson(paramMap), encryptionKey);
            WiFiinPreferences.setPreferenceString(context, logoutParamsKey, sParams);
        }
    }

    /* 取得初始Ping页面的网页内容 */
    private String fetchPingPage(Context context) {
        String url = "http://ping.wifiin.cn/ping/check.html";
        String respondString = requester.get(url, true, 0);
        return respondString;
    }

    /* 通过GET形式访问认证URL，再验证是否可以上网 */
    private boolean authenticateAndVerify(String url) {
        boolean bRet = false;
        // The response is ignored. Success depends only on the connectivity check, and the local
        // requester declared below hides the field from that point on.
        requester.get(url, 0);
        HttpRequester requester = new HttpRequester();
        int i = requester.isNetworkConnected();
        if (i > 0) {
            Log.i(logTag, "认证后验证网络成功");
            bRet = true;
        }
        return bRet;
    }

    /* 取得内容中最后一个网址（协议、主机和端口） */
    private String findLastUrl(String sHtml) {
        String urlRegex = "http[s]{0,1}:\\/\\/([\\w]+\\.)+[\\w]+[:0-9]{0,5}";
        Pattern p = Pattern.compile(urlRegex);
        Matcher m = p.matcher(sHtml);
        String sLastUrl = null;
        while (m.find()) {
            sLastUrl = m.group();
        }
        return sLastUrl == null ? null : sLastUrl;
    }

    /* 取得联网页面上的参数为key-value形式Map */
    private Map<String, String> parseQueryParams(String sUrl) {
        if (null != sUrl && sUrl.length() > 0) {
            int paraIndex = sUrl.indexOf("?");
            if (-1 != paraIndex) {
                String paraString = sUrl.substring(paraIndex + 1, sUrl.length());
                if (null != paraString && paraString.length() > 0) {
                    String[] paras = paraString.split("&");
                    Map<String, String> parasMap = null;
                    if (null != paras && paras.length > 0) {
                        parasMap = new HashMap<String, String>();
                        for (String s : paras) {
                            String[] keyValue = s.split("=");
                            parasMap.put(keyValue[0], keyValue[1]);
                        }
                        if (null != parasMap && parasMap.size() > 0)
                            return parasMap;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public int getStatus() {
        return loginState;
    }

    /* 登出WiFi，直接下线 */
    @Override
    public int logout(Context context) {
        // 默认下线链接URL
        String sDisconnectUrl = "http://w10.100msh.com:80/wifiinApi/disConnect";
        // A base address saved by a successful login replaces the default host, and the disconnect
        // path is appended to it.
        String sLogOutUrl = WiFiinPreferences.getPreferenceString(context, logOutUrlKey);
        if (null != sLogOutUrl && sLogOutUrl.length() > 0) {// 存在取存在的登出地址
            sDisconnectUrl = sLogOutUrl + "/wifiinApi/disConnect";
        }
        String sParams = WiFiinPreferences.getPreferenceString(context, logoutParamsKey);
        // Runs only when a verified login stored parameters; the encrypted string is posted
        // unchanged as form field p.
        if (null != sParams && sParams.length() > 0) {//可以下线
            Map<String, String> mapParams = new HashMap<String, String>();
            mapParams.put("p", sParams);
            String sHost = requester.post(sDisconnectUrl, requester.buildFormBody(mapParams), 0);
            if (null != sHost && sHost.length() > 0) {
                try {
                    Gson gson = new Gson();
                    Map<String, String> map = gson.fromJson(sHost, new LogoutMapType(this).getType());
                    if (null != map && map.size() > 0) {
                        if (map.containsKey("cancel_auth_url")) {// 如果包含，表示可下线
                            String sCancelUrl = map.get("cancel_auth_url");
                            String sReturn = requester.get(sCancelUrl, 0);
                            // Any non-empty reply from the cancel address counts as logged out.
                            // Clearing the stored parameters makes a later logout return 0 without
                            // any request.
                            if (null != sReturn && sReturn.length() > 0) {
                                WiFiinPreferences.setPreferenceString(context, logoutParamsKey, "");
                                return 1;
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.i(logTag, "解析下线数据异常:" + e.toString());
                }
            }
        }
        // Every other path returns 0, including an empty reply, a reply without cancel_auth_url
        // and a JSON parse exception.
        return 0;
    }

    /* 百米wifi认证流程，结果返回错误码 */
    @Override
    public int bindAccounts(Context context, String accountName, List<ClientAccount> accountList) {
        // 初始化请求工具
        requester = new HttpClient(context);
        try {
            String pingPageHtml = requester.get("http://ping.wifiin.cn/ping/check.html", 0);
            if (null != pingPageHtml && pingPageHtml.length() > 0 && pingPageHtml.trim().equalsIgnoreCase("{\"result\":\"success\"}")) {
                return 1005;
            } else {
                String sRedirectUrl = extractRedirectUrl(pingPageHtml);
                Log.i(logTag, "login url=" + sRedirectUrl);
                // The redirect is followed only when it is absolute. Its response is ignored, and
                // the connectivity check below decides whether that was enough.
                if (sRedirectUrl != null && sRedirectUrl.startsWith("http") == true) {
                    requester.get(sRedirectUrl, 0);
                }
                // 检测是否可以联网，是否认证通过
                int netWorkConn = new HttpRequester().isNetworkConnected();
                Log.i(logTag, "netWorkConn=" + netWorkConn);
                if (netWorkConn > 0) {
                    Log.i(logTag, "认证后验证网络成功");
                    return 1005;
                }

                // 下面获取是百米接口返回的登录参数
                String pingPageParastring = fetchPingPage(context);
                if (null != pingPageParastring && pingPageParastring.length() > 0 && pingPageParastring.trim().equalsIgnoreCase("{\"result\":\"success\"}")) {
                    return 1005;
                }
                // 解析页面上的参数，返回做一个key-value形式的Map
                Map<String, String> mapInitStr = parseQueryParams(pingPageParastring);
                if (null != mapInitStr) {// 返回有参数，要被用来登录
                    // The last base address found in the page becomes the connect host, with a
                    // fixed host used when none is found.
                    String initUrl = findLastUrl(pingPageParastring);
                    if (null != initUrl && initUrl.length() > 0) { // 最后能解析到登录网址，用来登录
                        Log.i(logTag, "loginUrl" + SdkUtils.encryptString(initUrl, false));
                    } else { // 默认一个
                        initUrl = "http://01.100msh.com";
                    }
                    // 添加参数
                    mapInitStr.put("imei", RequestDeviceInfo.getImei(context));
                    mapInitStr.put("imsi", RequestDeviceInfo.getImsi(context));
                    // 加密参数串，再登录
                    String params = CipherUtils.encrypt(JsonUtils.toJson(mapInitStr), SdkUtils.decryptString(encryptionKey, false));
                    if (null != params) {
                        String clientLogin = postEncryptedParams(initUrl + "/wifiinApi/connect", params);
                        // The reply must contain "auth_url" before it is parsed. The base address
                        // is stored for logout at this point, even if the later steps fail.
                        if (null != clientLogin && clientLogin.contains("auth_url")) {
                            WiFiinPreferences.setPreferenceString(context, logOutUrlKey, initUrl);
                            // 开始解析返回的参数，取得登录需要的参数
                            Gson gson = new Gson();
                            Map<String, String> mLeftObject = gson.fromJson(clientLogin, new LoginMapType(this).getType());
                            if (null != mLeftObject && mLeftObject.size() > 0) {
                                if (mLeftObject.containsKey("auth_url")) {
                                    // The token is added to mapInitStr so that the logout
                                    // parameters saved below include it.
                                    mapInitStr.put("token", mLeftObject.get("token"));
                                    // 访问认证的URL，并且验证联网等等
                                    boolean bIsConnectd = authenticateAndVerify(mLeftObject.get("auth_url"));
                                    if (bIsConnectd) {
                                        loginState = 1;
                                        // 上网后记录下服务器返回的下线参数
                                        saveLogoutParams(context, mapInitStr);
                                        return 1005;
                                    }
                                    // The authentication page was opened but connectivity was not
                                    // confirmed; this is the same code returned when an exception
                                    // ends the method.
                                    return 2022;
                                } else {
                                    return 2039;
                                }
                            } else {
                                return 2039;
                            }
                        } else {// 百米返回值返回的无法解析
                            return 2039;
                        }
                    } else { //参数不全或者是加密失败
                        return 2040;
                    }
                } else {
                    // A ping page with no query parameters is stored through saveLoginPortalInfo
                    // with accountName and "browser", and 2021 is returned.
                    SdkUtils.saveLoginPortalInfo(context, pingPageParastring, accountName, "browser");
                    return 2021;
                }
            }

        } catch (Exception e) {
            // Any exception in the flow is logged and falls through to 2022.
            e.printStackTrace();
        }
        return 2022;
    }

    @Override
    public boolean isLoggedIn() {
        return loggedIn;
    }

    @Override
    public int getErrorCode() {
        return 0;
    }
}
