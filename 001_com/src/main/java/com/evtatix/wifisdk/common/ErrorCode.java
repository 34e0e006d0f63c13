/*
 * Fixed integer error codes from 2001 to 2052, with gaps, each documented by the Chinese message
 * it stands for. AppConstants.getErrorMessage switches on these fields to give users the same
 * text. A new code therefore needs a matching case there to get a message, and its value must not
 * equal any other field here, or that switch stops compiling. Each static final int is inlined
 * into callers at compile time, so renumbering needs those callers to be rebuilt.
 */
package com.evtatix.wifisdk.common;

/**错误代码*/
public final class ErrorCode {

    /**不是WiFiinSDK 支持的运营商热点*/
    public static final int ERROR_UNSUPPORTED_HOTSPOT = 2001;
    /** 当前wifi不可用 */
    public static final int ERROR_WIFI_UNAVAILABLE = 2002;
    /** 绑定失败 */
    public static final int ERROR_BIND_FAILED = 2004;
    /**
     * Has no message text here and no case in AppConstants.getErrorMessage, so that method returns
     * the empty string for 2005.
     */
    public static final int ERROR_2005 = 2005;
    /** 该设备不被支持 */
    public static final int ERROR_DEVICE_UNSUPPORTED = 2006;
    /** license已发放完毕稍后重试 */
    public static final int ERROR_LICENSE_RETRY = 2008;
    /** 对方服务器不允许发送账号 */
    public static final int ERROR_SERVER_REFUSES_ACCOUNT = 2009;
    /** 当前人数太多 */
    public static final int ERROR_TOO_MANY_USERS = 2010;
    /** 未绑定，请绑定后重试 */
    public static final int ERROR_NOT_BOUND = 2013;
    /** 请求超时，当前网络异常 */
    public static final int ERROR_REQUEST_TIMEOUT = 2014;
    /** 服务器错误 */
    public static final int ERROR_SERVER = 2015;
    /** IP获取失败 */
    public static final int ERROR_IP_FETCH_FAILED = 2016;
    /** 认证过程中发生异常 */
    public static final int ERROR_AUTH_EXCEPTION = 2017;
    /** 数据校验失败 */
    public static final int ERROR_DATA_VALIDATION = 2020;
    /** 获取认证数据失败 */
    public static final int ERROR_AUTH_DATA_FETCH = 2021;
    /** 认证失败，请重试 */
    public static final int ERROR_AUTH_FAILED = 2022;
    /** portal获取失败 */
    public static final int ERROR_PORTAL_FETCH = 2023;
    /** 认证后网络不通，请重试 */
    public static final int ERROR_NETWORK_AFTER_AUTH = 2024;
    /** 当前设备网络不匹配，请重试 */
    public static final int ERROR_NETWORK_MISMATCH = 2025;
    /** 获取服务器账号异常 */
    public static final int ERROR_SERVER_ACCOUNT = 2026;
    /** 此账号已在其他设备登录，请注销后再试 */
    public static final int ERROR_ACCOUNT_IN_USE = 2027;
    /** koken失效,请重试 */
    public static final int ERROR_TOKEN_EXPIRED = 2028;
    /** memberId为空，不允许绑定 */
    public static final int ERROR_MEMBER_ID_EMPTY = 2029;
    /** SDK状态错误，请重试 */
    public static final int ERROR_SDK_STATE = 2030;
    /** 确认是否开卡接口发生异常 */
    public static final int ERROR_OPEN_CARD = 2031;
    /** 请输入密码 */
    public static final int ERROR_PASSWORD_REQUIRED = 2032;
    /** 密码错误 */
    public static final int ERROR_PASSWORD_WRONG = 2033;
    /** 链接失败 */
    public static final int ERROR_LINK_FAILED = 2034;
    /** 传进来的aplist为空 */
    public static final int ERROR_APLIST_EMPTY = 2035;
    /** 正在获取附近可用wifi列表了，请不要重复执行 */
    public static final int ERROR_ALREADY_FETCHING = 2038;
    /** 获取认证地址失败 */
    public static final int ERROR_AUTH_ADDRESS = 2039;
    /** 数据加密失败 */
    public static final int ERROR_ENCRYPTION = 2040;
    /** ssid为空 */
    public static final int ERROR_SSID_EMPTY = 2041;
    /** 加入热点时发生异常 */
    public static final int ERROR_JOIN_HOTSPOT = 2042;
    /** 创建热点失败 */
    public static final int ERROR_CREATE_HOTSPOT = 2043;
    /** 获取用户手机ip地址失败 */
    public static final int ERROR_PHONE_IP = 2044;
    /**
     * Like ERROR_2005, 2045 has no case in AppConstants.getErrorMessage and maps to the empty
     * string.
     */
    public static final int ERROR_2045 = 2045;
    /** 系统当前的ssid和要下线的ssid不匹配 */
    public static final int ERROR_SSID_MISMATCH = 2046;
    /** 下线参数丢失 */
    public static final int ERROR_LOGOUT_PARAMS = 2047;
    /** 不认识的商业热点 */
    public static final int ERROR_UNKNOWN_HOTSPOT = 2048;
    /** 暂不支持当前热点在当前地域认证链接 */
    public static final int ERROR_AREA_UNSUPPORTED = 2050;
    /** 时长已用完 */
    public static final int ERROR_TIME_EXHAUSTED = 2051;
    /** 下线失败 */
    public static final int ERROR_LOGOUT_FAILED = 2052;
    
}
