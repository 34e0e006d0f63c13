/*
 * Central table of shared constants: string keys under which values are stored in the database or
 * passed between processes, fixed User-Agent header strings, on/off flags, numeric status codes,
 * SDK version data and path format patterns. Its only logic, getErrorMessage, turns an ErrorCode
 * value into the Chinese text shown to users, so the two classes have to change together. The
 * static final String and int fields are compile-time constants that Java inlines into callers, so
 * changing a value needs those callers to be rebuilt. VERSION_CODE, WIFIIN_DIR_FORMAT and
 * DB_PATH_FORMAT are not final and can be reassigned at run time.
 */
package com.evtatix.wifisdk.common;

public class AppConstants {

    // ----------DB存储固定值定义--------
    // DB存储时关键字的定义
    public static final String UPDATE_LAST_TIME_KEY = "KEY_UPDATE_LAST_TIME";

    public static final String ABNORMAL_PORTAL_UPDATE_TIME = "abnormalPortalUpdateTime";

    /**
     * Each key below is the literal string under which a value is saved and later looked up.
     * Editing a value string orphans anything already stored under the old one, while the field
     * names themselves can be renamed freely.
     */
    public static final String CHINANET_AUTH_CLASS_KEY = "chinaNetAuthClass";
    public static final String SMSAUTH_NEXTSTEP_APID_KEY = "SMSAUTH_NEXTSTEP_APID";
    public static final String CMCC_LOGOFF_URL_KEY = "CMCC_KEY_logoffUrl";// 中国移动认证方式的登出Url
    public static final String CMCC_LOGOUT_REQ_KEY = "CMCC_KEY_logoutReq";// 中国移动认证方式的登出方式
    public static final String UNICOM_LOGOFF_URL_KEY = "UNICOM_KEY_logoffUrl";// 中国联通认证方式的登出Url
    public static final String UNICOM_LOGOUT_PARAMS_KEY = "UNICOM_LOGOUT_PARAMS";// 中国联通认证方式的登出参数
    public static final String NET_LOGOFF_URL_KEY = "NET_KEY_logoffUrl";// ChinaNet认证方式的登出Url
    public static final String CSL_LOGOUT_URL_KEY = "CSL_LOGOUT_URL";// CSL认证方式的登出Url
    public static final String DOCOMO_LOGOUT_URL_KEY = "DOCOMO_LOGOUT_URL";// DOCOMO认证方式的登出Url
    public static final String MOBLIEPOINT_LOGOUT_URL_KEY = "MOBLIEPOINT_LOGOUT_URL";// MobilePoint认证方式的登出Url
    public static final String WITWO_LOGOUT_URL_KEY = "WITWO_LOGOUT_URL";// WiTwo认证方式的登出Url

    public static final String USER_ID_KEY = "KEY_USERID";
    public static final String TESTMATCH_LOGIC_KEY = "KEY_TESTMATCH_LOGIC";
    public static final String STOP_TIME_KEY = "KEY_STOPTIME";

    /**
     * Charset name in the form that String.getBytes(String) and similar APIs look up by name at
     * run time.
     */
    public static final String UTF8_CHARSET = "UTF-8";
    public static final String OPEN_WIFI_SCAN_KEY = "open_wifi_scan";

    // -------IPC---------
    // IPC通用数据
    public static final String STRING_TOKEN_KEY = "STRING_TOKEN";
    public static final String REMAINDER_TIME_KEY = "get_remainder_time";
    /**
     * These two hold the same strings as ProcessKeys.FAILED_AP_ACCOUNT and
     * ProcessKeys.SUCCESS_AP_ACCOUNT, so a value written through either class can be reached
     * through the other.
     */
    public static final String FAILED_AP_ACCOUNT = "failedApAccount";
    public static final String SUCCESS_AP_ACCOUNT = "successApAccount";

    // ---------------认证时使用的UA-----------------
    public static final String USER_AGENT_T01D = "Mozilla/5.0 (Linux; U; Android 4.1.1; ja-jp; T-01D Build/F0001) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
    /**
     * Identical to USER_AGENT_T01D character for character; they are separate constants, so
     * editing one leaves the header sent through the other unchanged.
     */
    public static final String USER_AGENT_T01D_ALT = "Mozilla/5.0 (Linux; U; Android 4.1.1; ja-jp; T-01D Build/F0001) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";

    // IPC通用数据
    public static final String AP_INFO = "Apinfo";
    public static final String SWITCH_INFO = "switchInfo";
    public static final String AUTH_TIME = "authTime";
    public static final String PORTAL_NATION = "portal_nation";// 界面国家信息
    /**
     * Its string differs from that of CHINANET_AUTH_CLASS_KEY ("chinaNetAuthClass"), so the two
     * address different entries despite their similar names.
     */
    public static final String CHINANET_AUTH_CLASS = "ChinaNet_auth_class";
    // ID计费参数关键字
    public static final String AUTH_ACCOUNT_ID = "AuthAccountId";
    public static final String AUTH_ACCOUNT_TYPE = "AuthAccountType";
    public static final String SERVER_ACCOUNT = "ServerAccount";
    /**
     * FLAG_ON and FLAG_OFF give 1 and 0 as int switch values; any other int matches neither state.
     */
    public static final int FLAG_ON = 1;
    public static final int FLAG_OFF = 0;
    public static final String BD_LOCATION_ADDRESS = "bd_location_address";
    public static final String BUSINESS_LOGOUT_PARAMETERS = "BusinessLogoutParameters";
    public static final String APP_VERSION_NAME = "appVersionName";

    // ----------3W宽带---------------//
    public static final String G3WLAN_NAME = "G3WLAN";
    // ----------SDK连接状态---------------//
    public static final String LINK_SDK_STATUS = "link_SDK_status";
    // ----------网络配置参数---------------//
    public static final String LOCAL_VERSION = "localVersion";

    // ----------邻近AP上传---------------//
    public static final String NEIGHBORING_UPLOAD_TIME = "neighboringUploadTime";
    // ----------UA-------------------//
    public static final String CHINAUNICOM_USER_AGENT = "Chinaunicom /1.0 (Wlan Client;iOS4.1)";
    // ----------登出服务器通知---------------//
    public static final String CLIENT_ACCOUNTS_VERSION = "clientAccountsVersion";
    /**
     * CMCC_LOGOUT_USER_AGENT and UNICOM_LOGOUT_USER_AGENT are keys whose stored value is a
     * User-Agent. CHINAUNICOM_USER_AGENT above is different: it is the header text itself.
     */
    public static final String CMCC_LOGOUT_USER_AGENT = "cmcc_logout_userAgent";
    public static final String UNICOM_LOGOUT_USER_AGENT = "unicom_logout_userAgent";
    // ----------AP更新数据---------------//
    public static final String NEARBY_WIFI_UPDATE_NUMBER = "nearbyWifiUpdataNumber";// 附近wifi自动更新数量
    public static final String NEARBY_WIFI_UPDATE_TIME = "nearbyWifiUpdataTime";// 附近wifi自动更新时间
    public static final String NEARBY_WIFI_DELETE_NUMBER = "nerbyWifiDeleteNumber";// 附近wifi自动删除数量
    public static final String AP_LIST_VERSION = "apListVersion";
    public static final String RESPONSE_INFO = "response_info";
    public static final String SDK_PARTNER_KEY = "sdkpartnerkey";
    public static final String SDK_PARTNER_USER_ID = "sdkpartneruserid";

    // -----------公用常量------------
    // 版本的完整值
    public static int VERSION_CODE = 100009999;
    /**
     * A dotted version string kept apart from the numeric VERSION_CODE above; nothing in this
     * class ties the two together, so bumping one leaves the other as it was.
     */
    public static final String SDK_VERSION = "2.7.12";
    /**
     * Pattern for String.format with one %s and no separator. A prefix of "/sdcard/" yields
     * "/sdcard/wifiin", but "/sdcard" would yield "/sdcardwifiin", so callers must pass the
     * trailing slash.
     */
    public static String WIFIIN_DIR_FORMAT = "%swifiin";
    /**
     * Unlike WIFIIN_DIR_FORMAT, this pattern supplies the slash itself: "/data/data/app" becomes
     * "/data/data/app/databases/wifiin.db". An argument that already ends in a slash gives a
     * doubled slash.
     */
    public static String DB_PATH_FORMAT = "%s/databases/wifiin.db";

    // 后台计费：mac
    public static final String AP_MAC_ADDR = "apMacAddr";
    // 后台计费：AP名称
    public static final String AP_ID = "apID";

    // 状态码定义
    public static final int CODE_ONE = 1;
    /**
     * Status codes named by their own value, for example CODE_SIX is 6. This class gives them no
     * meaning beyond the number, and none of them overlaps the 2001-2052 values in ErrorCode.
     */
    public static final int CODE_TWO = 2;
    public static final int CODE_THREE = 3;
    public static final int CODE_FOUR = 4;
    public static final int CODE_SIX = 6;
    public static final int CODE_SEVEN = 7;
    public static final int CODE_101 = 101;
    public static final int CODE_661 = 661;
    public static final int CODE_663 = 663;

    public static final int CODE_811 = 811;
    public static final int CODE_812 = 812;

    /**
     * Looks up the user-facing message for an ErrorCode value. Every case label is a static final
     * int from ErrorCode, which a switch needs as a compile-time constant, and two ErrorCode
     * fields sharing one value would stop this switch from compiling. For example,
     * getErrorMessage(2014) matches ERROR_REQUEST_TIMEOUT and returns the request-timeout text.
     * ErrorCode.ERROR_2005, ErrorCode.ERROR_2045 and any int outside ErrorCode have no case and
     * return the empty string, never null.
     */
    public static String getErrorMessage(int error) {
        String msg = "";
        switch (error) {
            case ErrorCode.ERROR_UNSUPPORTED_HOTSPOT:
                msg = "不是WiFiinSDK 支持的运营商热点";
                break;
            case ErrorCode.ERROR_WIFI_UNAVAILABLE:
                msg = "当前wifi不可用";
                break;
            case ErrorCode.ERROR_BIND_FAILED:
                msg = "绑定失败";
                break;
            case ErrorCode.ERROR_DEVICE_UNSUPPORTED:
                msg = "该设备不被支持";
                break;
            case ErrorCode.ERROR_LICENSE_RETRY:
                msg = "license已发放完毕稍后重试";
                break;
            case ErrorCode.ERROR_SERVER_REFUSES_ACCOUNT:
                msg = "对方服务器不允许发送账号";
                break;
            case ErrorCode.ERROR_TOO_MANY_USERS:
                msg = "当前人数太多";
                break;
            case ErrorCode.ERROR_NOT_BOUND:
                msg = "未绑定，请绑定后重试";
                break;
            case ErrorCode.ERROR_REQUEST_TIMEOUT:
                msg = "请求超时，当前网络异常";
                break;
            case ErrorCode.ERROR_SERVER:
                msg = "服务器错误";
                break;
            case ErrorCode.ERROR_IP_FETCH_FAILED:
                msg = "IP获取失败";
                break;
            case ErrorCode.ERROR_AUTH_EXCEPTION:
                msg = "认证过程中发生异常";
                break;
            case ErrorCode.ERROR_DATA_VALIDATION:
                msg = "数据校验失败";
                break;
            case ErrorCode.ERROR_AUTH_DATA_FETCH:
                msg = "获取认证数据失败";
                break;
            case ErrorCode.ERROR_AUTH_FAILED:
                msg = "认证失败，请重试";
                break;
            case ErrorCode.ERROR_PORTAL_FETCH:
                msg = "portal获取失败";
                break;
            case ErrorCode.ERROR_NETWORK_AFTER_AUTH:
                msg = "认证后网络不通，请重试";
                break;
            case ErrorCode.ERROR_NETWORK_MISMATCH:
                msg = "当前设备网络不匹配，请重试";
                break;
            case ErrorCode.ERROR_SERVER_ACCOUNT:
                msg = "获取服务器账号异常";
                break;
            case ErrorCode.ERROR_ACCOUNT_IN_USE:
                msg = "此账号已在其他设备登录，请注销后再试";
                break;
            case ErrorCode.ERROR_TOKEN_EXPIRED:
                msg = "koken失效,请重试";
                break;
            case ErrorCode.ERROR_MEMBER_ID_EMPTY:
                msg = "memberId为空，不允许绑定";
                break;
            case ErrorCode.ERROR_SDK_STATE:
                msg = "SDK状态错误，请重试";
                break;
            case ErrorCode.ERROR_OPEN_CARD:
                msg = "确认是否开卡接口发生异常";
                break;
            // Case order has no effect: each label matches one exact value, so
            // ERROR_PASSWORD_WRONG (2033) can come before ERROR_PASSWORD_REQUIRED (2032) without
            // changing any result.
            case ErrorCode.ERROR_PASSWORD_WRONG:
                msg = "密码错误";
                break;
            case ErrorCode.ERROR_PASSWORD_REQUIRED:
                msg = "请输入密码";
                break;
            case ErrorCode.ERROR_LINK_FAILED:
                msg = "链接失败";
                break;
            case ErrorCode.ERROR_APLIST_EMPTY:
                msg = "传进来的aplist为空";
                break;
            case ErrorCode.ERROR_ALREADY_FETCHING:
                msg = "正在获取附近可用wifi列表了，请不要重复执行";
                break;
            case ErrorCode.ERROR_AUTH_ADDRESS:
                msg = "获取认证地址失败";
                break;
            case ErrorCode.ERROR_ENCRYPTION:
                msg = "数据加密失败";
                break;
            case ErrorCode.ERROR_SSID_EMPTY:
                msg = "ssid为空";
                break;
            case ErrorCode.ERROR_JOIN_HOTSPOT:
                msg = "加入热点时发生异常";
                break;
            case ErrorCode.ERROR_CREATE_HOTSPOT:
                msg = "创建热点失败";
                break;
            case ErrorCode.ERROR_PHONE_IP:
                msg = "获取用户手机ip地址失败";
                break;
            case ErrorCode.ERROR_SSID_MISMATCH:
                msg = "系统当前的ssid和要下线的ssid不匹配";
                break;
            case ErrorCode.ERROR_LOGOUT_PARAMS:
                msg = "下线参数丢失";
                break;
            case ErrorCode.ERROR_UNKNOWN_HOTSPOT:
                msg = "不认识的商业热点";
                break;
            case ErrorCode.ERROR_AREA_UNSUPPORTED:
                msg = "暂不支持当前热点在当前地域认证链接";
                break;
            case ErrorCode.ERROR_TIME_EXHAUSTED:
                msg = "时长已用完";
                break;
            case ErrorCode.ERROR_LOGOUT_FAILED:
                msg = "下线失败";
                break;
            // Unknown codes arrive here and leave msg as the empty string, so callers should test
            // for "" rather than null.
            default:
                break;
        }
        return msg;
    }

}
