/*
 * Shared constants for the SDK: a network name, three user-agent strings, numeric status codes,
 * preference and cache key strings, charset names, and a few non-final statics. LoginDataUtils
 * reads clientVersion, promoPlatformCode and the partner, user id, login type and token keys from
 * here. The non-final fields databasePathFormat, promoPlatformCode and wifiinPrefixFormat are
 * shared mutable state, so any assignment changes what every later caller sees.
 */
package com.evtatix.demo.common;

public class SdkConstants {

	public final static String g3WlanSsid = "G3WLAN";

	/**
	 * Three fixed user-agent strings follow: one desktop style, one Android mobile style and one
	 * short client style.
	 */
	public static final String macUserAgent = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_7_4) AppleWebKit/534.56.5 (KHTML, like Gecko) Version/5.1.6 Safari/534.56.5";

	public static final String androidUserAgent = "Mozilla/5.0 (Linux; U; Android 4.1.1; ja-jp; T-01D Build/F0001) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";

	public static final String unicomUserAgent = "Chinaunicom /1.0 (Wlan Client;iOS4.1)";


	/**
	 * The %s takes the app's data folder: "/data/data/com.example" gives
	 * "/data/data/com.example/databases/wifiin.db". The field is not final.
	 */
	public static String databasePathFormat = "%s/databases/wifiin.db";
	
	// 认证类
	public static final String authClassKey = "chinaNetAuthClass";

	// 状态码
	public static final int statusCode1 = 1;
	/**
	 * Each statusCode field equals its numeric suffix; the set is 1 to 4, 6, 7, 24 to 26, 44 to 46
	 * and 101, declared out of numeric order.
	 */
	public static final int statusCode2 = 2;
	public static final int statusCode3 = 3;
	public static final int statusCode4 = 4;
	public static final int statusCode6 = 6;
	public static final int statusCode7 = 7;
	public static final int statusCode24 = 24;
	public static final int statusCode25 = 25;
	public static final int statusCode26 = 26;
	public static final int statusCode101 = 101;
	public static final int statusCode44 = 44;
	public static final int statusCode45 = 45;
	public static final int statusCode46 = 46;

	// 退出认证相关的key
	public static final String cmccCookieKey = "CMCC_KEY_cookie";
	/**
	 * Logout data is stored under these exact strings, some upper case with underscores and some
	 * lower case, so changing a value orphans anything saved under it.
	 */
	public static final String cmccLogoutReqKey = "CMCC_KEY_logoutReq";
	public static final String cmccLogoffUrlKey = "CMCC_KEY_logoffUrl";
	public static final String unicomLogoutParamsKey = "UNICOM_LOGOUT_PARAMS";
	public static final String netLogoffUrlKey = "NET_KEY_logoffUrl";

	public static final String cmccLogoutUserAgent = "cmcc_logout_userAgent";
	public static final String unicomLogoutUserAgent = "unicom_logout_userAgent";
	public static final String unicomLogoffUrlKey = "UNICOM_KEY_logoffUrl";

	/**
	 * The value spells Updata and Aplist; keep it as is to read times saved earlier.
	 */
	public static final String lastUpdataApListTimeKey = "lastUpdataAplistTime";

	public static final String openWifiScanKey = "open_wifi_scan";

	/** 客户端版本号 */
	public static final String clientVersion = "2.5.38";
	/** 客户端账号版本号的key */
	public static final String clientAccountsVersionKey = "clientAccountsVersion";

	// link sdk 状态key
	public static final String linkSdkStatusKey = "link_SDK_status";
	// 用户登录信息缓存key
	public static final String userIdKey = "KEY_USERID";
	public static final String loginTypeKey = "KEY_LOGINTYPE";
	
	/**
	 * LoginDataUtils writes this token only when its caller asks for it, and reads it back through
	 * getToken2.
	 */
	public static final String tokenKey = "STRING_TOKEN";
	public static final String remainderTimeKey = "get_remainder_time";
	/**
	 * Same strings as EventKeys.failedApAccount and successApAccount.
	 */
	public static final String failedApAccountKey = "failedApAccount";
	public static final String successApAccountKey = "successApAccount";
	public static final String apInfoKey = "Apinfo";
	
	public static final String fromChinanetSdkKey = "IS_FROM_CHINANETSDK";
	public static final String logoutSuccessKey = "IS_CHINANETSDK_LOGOUTSUCCESS";
	//断网检测标识
	public static final String checkConnectedKey = "IS_CHINANETSDK_CHECKCONNECTED";
	
	// 邻近Wifi信息上传时间
	public static final String neighboringUploadTimeKey = "neighboringUploadTime";
	public static final String nearbyWifiUpdataNumberKey = "nearbyWifiUpdataNumber";

	public static final String stopTimeKey = "KEY_STOPTIME";
	public static final String localVersionKey = "localVersion";
	public static final String cslLogoutUrlKey = "CSL_LOGOUT_URL";
	public static final String apListVersionKey = "apListVersion";
	public static final String appVersionNameKey = "appVersionName";
	public static final String businessLogoutParamsKey = "BusinessLogoutParameters";

	public static final String utf8Charset = "UTF-8";
	public static final String gb2312Charset = "GB2312";

	public static final String bdLocationAddressKey = "bd_location_address";

	/**
	 * Identical to utf8Charset; the two names hold the same "UTF-8" string.
	 */
	public static final String utf8CharsetName = "UTF-8";
	
	public static final String apIdKey = "apID";
	public static final String apMacAddrKey = "apMacAddr";
	
	/**
	 * LoginDataUtils reads both partner keys from preferences into every device and login request,
	 * so they must be saved before those maps are built.
	 */
	public static final String sdkPartnerKey = "sdkpartnerkey";
	public static final String sdkPartnerUserIdKey = "sdkpartneruserid";
	
	public static final String responseInfoKey="response_info";
	public static final String lastUpdateTimeKey="KEY_UPDATE_LAST_TIME";
	
	/*异常portal的更新时间和MD5值*/
	public static final String abnormalPortalUpdateTimeKey = "abnormalPortalUpdateTime";
	public static final String abnormalPortalMd5Key = "abnormalPortalMD5";
	
	
	 /*账户类型*/
    public static final String authAccountTypeKey = "AuthAccountType";
    
    /*账户ID*/
    public static final String authAccountIdKey = "AuthAccountId";
    public static final String serverAccountKey = "ServerAccount";
    
    public static final int statusIdle = 0;
    public static final int statusActive = 1;
    
    
    /**
     * Non-final and sent as promoPlatformCode in every device parameter map; 100009999 fits in an
     * int.
     */
    public static int promoPlatformCode = 100009999;
    /**
     * Format with one %s prefix: String.format(wifiinPrefixFormat, "abc") gives "abcwifiin".
     */
    public static     String  wifiinPrefixFormat="%swifiin";
}
