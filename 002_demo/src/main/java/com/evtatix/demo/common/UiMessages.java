/*
 * Chinese user-facing message strings for connection, authentication, account and logout outcomes.
 * connectSuccess and logoutSuccess are the only success texts and requestingIp is a progress
 * notice; every other entry reports a failure or refusal.
 */
package com.evtatix.demo.common;

/**
 * Class containing set of UI messages.
 *
 */
public final class UiMessages {
	public final static String getAuthUrlFailed = "获取认证地址失败";
	public final static String encryptFailed = "数据加密失败";
	/**
	 * Shown when the current hotspot cannot be authenticated in the current region.
	 */
	public final static String regionNotSupported = "暂不支持当前热点在当前地域认证链接";
	public final static String durationUsedUp = "时长已用完";

	public final static String requestingIp = "正在向运营商请求IP地址...";
	public final static String connectSuccess = "连接成功";
	public final static String dataVerifyFailed = "数据校验失败";
	public final static String getPortalFailed = "portal获取失败";
	public final static String getAuthDataFailed = "获取认证数据失败";
	/**
	 * This message and the three after it end by asking the user to retry.
	 */
	public final static String authFailedRetry = "认证失败，请重试";
	public final static String networkDownAfterAuth = "认证后网络不通，请重试";
	public final static String networkMismatch = "当前设备网络不匹配，请重试";
	public final static String loginFailed = "登录失败，请重试";
	public final static String licenseExhausted = "license已发放完毕稍后重试";
	public final static String accountNotAllowed = "对方服务器不允许发送账号";
	public final static String tooManyUsers = "当前人数太多";
	public final static String deviceNotSupported = "该设备不被支持";
	public final static String requestTimeout = "请求超时，当前网络异常";
	public final static String serverAccountError = "获取服务器账号异常";
	public final static String accountLoggedInElsewhere = "此账号已在其他设备登录，请注销后再试";
	public final static String tokenExpired = "koken失效,请重试";
	public final static String memberIdEmpty = "memberId为空，不允许绑定";
	
	public final static String sdkStatusError = "SDK状态错误，请重试";
	public final static String cardCheckError = "确认是否开卡接口发生异常";
	public final static String getIpFailed = "获取ip地址失败";
	public final static String logoutFailed = "下线失败";
	public final static String logoutSuccess = "下线成功";
	/**
	 * Reports that the system's current SSID differs from the one being logged out.
	 */
	public final static String ssidMismatch = "系统当前的ssid和要下线的ssid不匹配";
	public final static String logoutParamsLost = "下线参数丢失";
	
	//未识别商业热点
	public final static String unknownHotspot = "不认识的商业热点";
}
