package com.evtatix.wifisdk.common;

/**
 * 通讯过程信息提示
 */
public final class WiFiinMessages {

	/** 下线成功 */
	public final static String OFFLINE_SUCCESS = "下线成功";
	/** 下线失败 */
	public final static String OFFLINE_FAILED = "下线失败";
	/** 下线参数丢失 */
	public final static String OFFLINE_PARAMS_MISSING = "下线参数丢失";
	/** 系统当前的ssid和要下线的ssid不匹配 */
	public final static String OFFLINE_SSID_MISMATCH = "系统当前的ssid和要下线的ssid不匹配";
	/** 正在向运营商请求IP地址... */
	public final static String REQUESTING_IP = "正在向运营商请求IP地址...";
	/** 不认识的商业热点 */
	public final static String UNKNOWN_COMMERCIAL_HOTSPOT = "不认识的商业热点";
	/** 连接成功 */
	public final static String CONNECT_SUCCESS = "连接成功";
	/** 获取认证地址失败 */
	public final static String GET_AUTH_URL_FAILED = "获取认证地址失败";
	/** 数据校验失败 */
	public final static String DATA_VERIFY_FAILED = "数据校验失败";
	/** 数据加密失败 */
	public final static String DATA_ENCRYPT_FAILED = "数据加密失败";
	/** 获取portal失败 */
	public final static String PORTAL_GET_FAILED = "portal获取失败";
	/** 获取认证数据失败 */
	public final static String GET_AUTH_DATA_FAILED = "获取认证数据失败";
	/** 认证失败，请重试 */
	public final static String AUTH_FAILED_RETRY = "认证失败，请重试";
	/** 暂不支持当前热点在当前地域认证链接 */
	public final static String REGION_NOT_SUPPORTED = "暂不支持当前热点在当前地域认证链接";
	/** 认证后网络不通，请重试 */
	public final static String NETWORK_DOWN_AFTER_AUTH = "认证后网络不通，请重试";
	/** 当前设备网络不匹配，请重试 */
	public final static String NETWORK_MISMATCH = "当前设备网络不匹配，请重试";
	/** 时长已用完 */
	public final static String TIME_USED_UP = "时长已用完";
	/** 登录失败，请重试 */
	public final static String LOGIN_FAILED = "登录失败，请重试";
	/** 服务器错误 */
	public final static String SERVER_ERROR = "服务器错误";
	/** ssid为空 */
	public final static String SSID_EMPTY = "ssid为空";
	/** 加入热点时发生异常 */
	public final static String JOIN_HOTSPOT_EXCEPTION = "加入热点时发生异常";
	/** 创建热点失败 */
	public final static String CREATE_HOTSPOT_FAILED = "创建热点失败";
	/** IP获取失败 */
	public final static String IP_GET_FAILED = "IP获取失败";
	/** license已发放完毕 稍后重试 */
	public final static String LICENSE_EXHAUSTED = "license已发放完毕稍后重试";
	/** 不是WiFiinSDK 支持的运营商热点 */
	public final static String UNSUPPORTED_CARRIER_HOTSPOT = "不是WiFiinSDK 支持的运营商热点";
	/** 当前wifi不可用 */
	public final static String WIFI_UNAVAILABLE = "当前wifi不可用";
	/** 绑定失败 */
	public final static String BIND_FAILED = "绑定失败";
	/** koken失效,请重试 */
	public static final String TOKEN_EXPIRED = "koken失效,请重试";
	/** 未绑定，请绑定后重试 */
	public static final String NOT_BOUND = "未绑定，请绑定后重试";
	/** memberId为空，不允许绑定 */
	public static final String MEMBER_ID_EMPTY = "memberId为空，不允许绑定";
	/** partnerKey为空，不允许绑定 */
	public static final String PARTNER_KEY_EMPTY = "partnerKey为空，不允许绑定";
	/** SDK状态错误，请重试 */
	public static final String SDK_STATE_ERROR = "SDK状态错误，请重试";
	/** 确认是否开卡接口发生异常 */
	public static final String OPEN_CARD_CHECK_EXCEPTION = "确认是否开卡接口发生异常";
	/** 获取用户手机ip地址失败 */
	public static final String GET_PHONE_IP_FAILED = "获取用户手机ip地址失败";
	/** 认证过程中发生异常 */
	public static final String AUTH_EXCEPTION = "认证过程中发生异常";
	/** 传进来的aplist为空 */
	public static final String AP_LIST_EMPTY = "传进来的aplist为空";
	/** 正在获取附近可用wifi列表了，请不要重复执行 */
	public static final String SCAN_IN_PROGRESS = "正在获取附近可用wifi列表了，请不要重复执行";
	/** 链接失败 */
	public static final String LINK_FAILED = "链接失败";
	/** 请输入密码 */
	public static final String PASSWORD_REQUIRED = "请输入密码";
	/** 密码错误 */
	public static final String PASSWORD_WRONG = "密码错误";
	/** 对方服务器不允许发送账号 */
	public static final String ACCOUNT_SEND_NOT_ALLOWED = "对方服务器不允许发送账号";
	/** 当前人数太多 */
	public static final String TOO_MANY_USERS = "当前人数太多";
	/** 该设备不被支持 */
	public static final String DEVICE_NOT_SUPPORTED = "该设备不被支持";
	/** 请求超时，当前网络异常 */
	public static final String REQUEST_TIMEOUT = "请求超时，当前网络异常";
	/** 获取服务器账号异常 */
	public static final String GET_SERVER_ACCOUNT_EXCEPTION = "获取服务器账号异常";
	/** 此账号已在其他设备登录，请注销后再试 */
	public static final String ACCOUNT_LOGGED_IN_ELSEWHERE = "此账号已在其他设备登录，请注销后再试";
}
