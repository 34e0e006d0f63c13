/*
 * String keys that name the tracking points recorded while connecting to hotspots and logging out
 * of them. They are grouped by whether the step ran through a server account, a local account,
 * strict login or an abnormal login, plus values reused across those flows. Per their javadoc,
 * most entries record a local timestamp or the difference between two timestamps, a count, a
 * User-Agent, a MAC address or a location. The string value, not the field name, is what ends up
 * in recorded data, so a changed value splits old records from new ones. FAILED_AP_ACCOUNT and
 * SUCCESS_AP_ACCOUNT repeat the strings of the fields with the same names in AppConstants.
 */
package com.evtatix.wifisdk.common;

/**打点项目关键字*/
public final class ProcessKeys {

    // 服务器上线打点
    /** 服务器获取账号对应Ip,(获取到的本地时间戳差)*/
    public static final String SERVER_GET_IP = "ServerGetIp";
    /** 服务器获取Portal需要的时间,(获取到的本地时间戳差)*/
    public static final String SERVER_GET_PORTAL_TIME = "ServerGetPortalTime";
    /** 服务器获取Portal应答,(获取到的本地时间戳差)*/
    public static final String SERVER_GET_PORTAL = "ServerGetPortal";
    /** 严格上线解析后的PortalUrl*/
    public static final String SERVER_GET_PORTAL_URL = "ServerGetPortalUrl";
    /** 服务器解析PortalWeb页,(获取到的本地时间戳差)*/
    public static final String SERVER_PARSE_PORTAL = "ServerParsePortal";
    /** 服务器获取账号数量*/
    public static final String SERVER_GET_ACCOUNT_COUNT = "ServerGetAccountCount";
    /** 服务器打开认证页,(获取到的本地时间戳差)*/
    public static final String SERVER_REQUEST_AUTHORIZE = "ServerRequestAuthorize";
    /** ping百度结果(mac地址)*/
    public static final String SERVER_PING_BAIDU = "ServerPingBaidu";
    /** 服务器解析返回结果,(获取到的本地时间戳差)*/
    public static final String SERVER_CONNECT_PARSE_RESULT = "ServerConnectParseResult";
    /** 服务器验证是否连接到了正确的网络(次数)*/
    public static final String SERVER_MATCH_TARGET_NETWORK = "ServerMatchTargetNetwork";
    /** 服务器开始打开网络连接,(获取到的本地时间戳差)*/
    public static final String SERVER_CONNECT = "ServerConnect";
    /** 服务器结束打开网络连接(结束获取的时间戳)*/
    public static final String SERVER_ACCOUNT_CONNECT_END_TIME = "ServerAccountConnectEndTime";
    /** 向服务器认证时候的UA(属性),(UA值)*/
    public static final String SERVER_USER_AGENT = "ServerUserAgent";

    // 服务器下线打点
    /** ping百度(mac地址)*/
    public static final String SERVER_ACCOUNT_LOGOUT_PING_BAIDU = "ServerAccountLogOutPingBaidu";
    /** 服务器验证当前网络是否和计划时候一致(字符串:ssid @,分试前后)*/
    public static final String SERVER_ACCOUNT_LOGOUT_MATCH_SSID = "ServerAccountLogOutMatchSSID";
    /** 服务器向认证方发出注销请求,(从注销请求的响应 到 发出注销请求的时间戳差)*/
    public static final String SERVER_ACCOUNT_LOGOUT = "ServerAccountLogOut";

    // 严格认证使用
    // 严格上线打点
    /** 严格上线Portal页纬度*/
    public static final String LOGIN_PORTAL_LATITUDE = "LoginPortalLatitude";
    /**  严格上线Portal页经度*/
    public static final String LOGIN_PORTAL_LONGITUDE = "LoginPortalLongitude";
    /** 严格上线Portal页地址*/
    public static final String LOGIN_PORTAL_ADDRESS = "LoginPortalAddress";
    /** 严格上线解析后的PortalPage*/
    public static final String LOGIN_PORTAL_PAGE = "LoginPortalPage";
    /** 严格上线解析后的返回的NextUrl地址*/
    public static final String LOGIN_PORTAL_NEXT_URL = "LoginPortalNextUrl";

    // 下线打点
    /** 向服务器认证时候的UA(属性),(UA值)*/
    public static final String USER_AGENT = "UserAgent";
    /** 当前下线ApMac*/
    public static final String AP_MAC = "ApMac";
    /** 当前下线经度*/
    public static final String LONGITUDE = "Longitude";
    /** 当前下线纬度*/
    public static final String LATITUDE = "Latitude";
    /** 使用哪种认证方式*/
    public static final String AUTH_BRANCH = "AuthBranch";

    // 本地上线打点
    /** 本地获取Ip开始时间戳,(获取到的本地时间戳差)*/
    public static final String LOCAL_GET_IP_START_TIME = "LocalGetIpStartTime";
    /** 本地获取Ip结束时间戳,(获取到的本地时间戳差)*/
    public static final String LOCAL_GET_IP_END_TIME = "LocalGetIpEndTime";
    /** 本地获取账号对应Ip,(获取到的本地时间戳差)*/
    public static final String LOCAL_GET_IP = "LocalGetIp";
    /** 本地获取账号打点开始时间戳,(获取到的本地时间戳差)*/
    public static final String LOCAL_GET_ACCOUNT_START_TIME = "LocalGetAccountStartTime";
    /** 本地获取账号,(获取到的本地时间戳差)*/
    public static final String LOCAL_GET_ACCOUNT = "LocalGetAccount";
    /** 本地获取Portal需要的时间,(获取到的本地时间戳差)*/
    public static final String LOCAL_GET_PORTAL_TIME = "LocalGetPortalTime";
    /** 本地获取Portal应答,(获取到的本地时间戳差)*/
    public static final String LOCAL_GET_PORTAL = "LocalGetPortal";
    /** 本地解析PortalWeb页,(获取到的本地时间戳差)*/
    public static final String LOCAL_PARSE_PORTAL = "LocalParsePortal";
    /** 本地严格上线解析后的PortalUrl*/
    public static final String LOCAL_GET_PORTAL_URL = "LocalGetPortalUrl";
    /** 本地上线账号发送成功次数*/
    public static final String LOCAL_GET_ACCOUNT_COUNT = "LocalGetAccountCount";
    /** 本地打开认证页,(获取到的本地时间戳差)*/
    public static final String LOCAL_REQUEST_AUTHORIZE = "LocalRequestAuthorize";
    /** 本地ping百度结果(mac地址)*/
    public static final String LOCAL_PING_BAIDU = "LocalPingBaidu";
    /** 本地解析返回结果,(获取到的本地时间戳差)*/
    public static final String LOCAL_CONNECT_PARSE_RESULT = "LocalConnectParseResult";
    /** 本地验证是否连接到了正确的网络(次数)*/
    public static final String LOCAL_MATCH_TARGET_NETWORK = "LocalMatchTargetNetwork";
    /** 本地开始打开网络连接,(获取到的本地时间戳差)*/
    public static final String LOCAL_CONNECT = "LocalConnect";
    /** 本地给一个Ap分配账号是否结束(分配结束的时间戳)*/
    public static final String LOCAL_ACCOUNT_CONNECT_END_TIME = "LocalAccountConnectEndTime";
    /** 本地认证时候的UA(属性),(UA值)*/
    public static final String LOCAL_USER_AGENT = "LocalUserAgent";

    // 获取服务器端账号打点
    /** 严格上线开始获取服务器端账号打点(获取到的本地时间戳差)*/
    public static final String RETRIVE_SERVER_ACCOUNT_START_TIME = "RetriveServerAccountStartTime";
    /** 单线程请求账号是否结束(结束获取的时间戳)*/
    public static final String RETRIVE_SERVER_ACCOUNT_END_TIME = "RetriveServerAccountEndTime";
    /** 获取服务器账号失败次数(次数)*/
    public static final String GET_SERVER_ACCOUNT_FAIL = "GetServerAccountFail";
    /** 获取服务器账号成功次数(次数)*/
    public static final String GET_SERVER_ACCOUNT = "GetServerAccount";

    // 本地下线打点
    /** 本地验证ping百度是否有网(是否有网)*/
    public static final String LOCAL_ACCOUNT_LOGOUT_PING_BAIDU = "LocalAccountLogOutPingBaidu";
    /** 本地验证当前网络是否和计划时候一致(字符串:ssid @,分试前后)*/
    public static final String LOCAL_ACCOUNT_LOGOUT_MATCH_SSID = "LocalAccountLogOutMatchSSID";
    /** 本地向认证方发出注销请求,(从注销请求的响应 到 发出注销请求的时间戳差)*/
    public static final String LOCAL_ACCOUNT_LOGOUT = "LocalAccountLogOut";

    // 服务器上线打点
    /** 服务器获取Ip开始时间戳*/
    public static final String SERVER_GET_IP_START_TIME = "ServerGetIpStartTime";
    /** 服务器获取Ip结束时间戳*/
    public static final String SERVER_GET_IP_END_TIME = "ServerGetIpEndTime";

    // 下线打点
    /** 下线Portal页ApMac*/
    public static final String LOGOUT_PORTAL_AP_MAC = "LogoutPortalApMac";
    /** 下线Portal页纬度*/
    public static final String LOGOUT_PORTAL_LATITUDE = "LogoutPortalLatitude";
    /** 下线Portal页经度*/
    public static final String LOGOUT_PORTAL_LONGITUDE = "LogoutPortalLongitude";
    /** 下线Portal页地址*/
    public static final String LOGOUT_PORTAL_ADDRESS = "LogoutPortalAddress";
    /** 下线Portal页*/
    public static final String LOGOUT_PORTAL_PAGE = "LogoutPortalPage";

    // 异常上线打点
    /** 上线Portal页ApMac*/
    public static final String LOGIN_ABNORMAL_PORTAL_AP_MAC = "LoginAbnormalPortalApMac";
    /**  上线Portal页纬度*/
    public static final String LOGIN_ABNORMAL_PORTAL_LATITUDE = "LoginAbnormalPortalLatitude";
    /** 上线Portal页经度*/
    public static final String LOGIN_ABNORMAL_PORTAL_LONGITUDE = "LoginAbnormalPortalLongitude";
    /** 上线Portal页地址*/
    public static final String LOGIN_ABNORMAL_PORTAL_ADDRESS = "LoginAbnormalPortalAddress";
    /** 上线解析后的PortalPage*/
    public static final String LOGIN_ABNORMAL_PORTAL_PAGE = "LoginAbnormalPortalPage";

    // 复用打点值
    /** ping百度结果*/
    public static final String PING_RESULT = "PingResult";
    /** 上线失败账号*/
    public static final String FAILED_AP_ACCOUNT = "failedApAccount";
    /** 上线成功账号*/
    public static final String SUCCESS_AP_ACCOUNT = "successApAccount";
    /** 验证网络有效性*/
    public static final String CHECK_NETWORK_VALIDITY = "CheckNetworkValidity";
    /** 验证ping结果有效性*/
    public static final String PING_RESULT_VALIDITY = "PingResultValidity";
    /** 上线失败结果码*/
    public static final String CONNECT_AP_RESULT_CODE = "ConnectApResultCode";
    /** 上线失败返回失败信息*/
    public static final String CONNECT_AP_RESULT_MSG = "ConnectApResultMsg";
    /** 上线失败结果码*/
    public static final String CODE = "code";
    /** 返回失败信息*/
    public static final String MSG = "msg";
    /** ssid*/
    public static final String SSID = "ssid";

    // 上线打点所使用的Key
    public static final String HOT_SPOTS = "HotSpots";
    /**
     * AP_NAME, PROVINCE and CITY, like HOT_SPOTS, carry no javadoc. Their values are capitalised
     * words in the style of most keys here, unlike the lower-case CODE, MSG and SSID.
     */
    public static final String AP_NAME = "ApName";
    public static final String PROVINCE = "Province";
    public static final String CITY = "City";

}
