/*
 * Event-name strings, grouped by the comment above each block: local and server authentication,
 * server account retrieval, logout, portal pages, account updates, ping and reconnect results,
 * plus generic result keys. Most values are the field name with an upper-case first letter, and
 * several equal values in PageNames, so changing a literal changes what any stored or reported
 * event is called.
 */
package com.evtatix.demo.common;

/**
 * Class containing names of events used in the application.
 *
 */

public final class EventKeys {

	// 本地认证
	public final static String localGetIpStartTime = "LocalGetIpStartTime";
	/**
	 * Start and end times bracket the plain LocalGetIp event; the server block repeats this trio
	 * with a Server prefix.
	 */
	public final static String localGetIpEndTime = "LocalGetIpEndTime";
	public final static String localGetIp = "LocalGetIp";
	public final static String localGetAccountStartTime = "LocalGetAccountStartTime";
	public final static String localGetAccount = "LocalGetAccount";
	public final static String localGetPortalTime = "LocalGetPortalTime";
	public final static String localGetPortal = "LocalGetPortal";
	public final static String localParsePortal = "LocalParsePortal";
	public final static String localGetPortalUrl = "LocalGetPortalUrl";
	public final static String localGetAccountCount = "LocalGetAccountCount";
	public final static String localRequestAuthorize = "LocalRequestAuthorize";
	public final static String localPingBaidu = "LocalPingBaidu";
	public final static String localConnectParseResult = "LocalConnectParseResult";
	public final static String localMatchTargetNetwork = "LocalMatchTargetNetwork";
	public final static String localConnect = "LocalConnect";
	public final static String localAccountConnectEndTime = "LocalAccountConnectEndTime";
	/**
	 * Fifteen of these seventeen local suffixes reappear with a Server prefix below;
	 * GetAccountStartTime and GetAccount have no server twin.
	 */
	public final static String localUserAgent = "LocalUserAgent";

	// 获取服务器账号
	public final static String retriveServerAccountStartTime = "RetriveServerAccountStartTime";
	/**
	 * The value keeps the Retrive spelling, so lookups of stored events must use it as written.
	 */
	public final static String retriveServerAccountEndTime = "RetriveServerAccountEndTime";
	public final static String getServerAccountFail = "GetServerAccountFail";
	public final static String getServerAccount = "GetServerAccount";

	// 本地下线
	public final static String localAccountLogOutPingBaidu = "LocalAccountLogOutPingBaidu";
	/**
	 * The field ends in Ssid but the value ends in SSID; code comparing event names must use the
	 * value.
	 */
	public final static String localAccountLogOutMatchSsid = "LocalAccountLogOutMatchSSID";
	public final static String localAccountLogOut = "LocalAccountLogOut";

	// 服务器认证
	public final static String serverGetIpStartTime = "ServerGetIpStartTime";
	public final static String serverGetIpEndTime = "ServerGetIpEndTime";
	public final static String serverGetIp = "ServerGetIp";
	public final static String serverGetPortalTime = "ServerGetPortalTime";
	public final static String serverGetPortal = "ServerGetPortal";
	public final static String serverGetPortalUrl = "ServerGetPortalUrl";
	public final static String serverParsePortal = "ServerParsePortal";
	public final static String serverGetAccountCount = "ServerGetAccountCount";
	public final static String serverRequestAuthorize = "ServerRequestAuthorize";

	// 服务器相关
	public final static String serverPingBaidu = "ServerPingBaidu";
	public final static String serverConnectParseResult = "ServerConnectParseResult";
	public final static String serverMatchTargetNetwork = "ServerMatchTargetNetwork";
	public final static String serverConnect = "ServerConnect";
	public final static String serverAccountConnectEndTime = "ServerAccountConnectEndTime";
	public final static String serverUserAgent = "ServerUserAgent";

	// 服务器下线
	public final static String serverAccountLogOutPingBaidu = "ServerAccountLogOutPingBaidu";
	/**
	 * Same Ssid versus SSID split as the local logout key.
	 */
	public final static String serverAccountLogOutMatchSsid = "ServerAccountLogOutMatchSSID";
	public final static String serverAccountLogOut = "ServerAccountLogOut";

	// CHINANETSDK 上线下线
	public final static String chinanetSdkLogin = "ChinanetSdkLogin";
	/**
	 * One login and one logout event cover this flow, with no time keys.
	 */
	public final static String chinanetSdkLogOut = "ChinanetSdkLogOut";

	// 上线页
	public final static String loginPortalApMac = "LoginPortalApMac";
	public final static String loginPortalLatitude = "LoginPortalLatitude";
	public final static String loginPortalLongitude = "LoginPortalLongitude";
	public final static String loginPortalAddress = "LoginPortalAddress";
	/**
	 * Equals PageNames.loginPortalPageName; LogoutPortalPage and LoginAbnormalPortalPage below
	 * likewise equal their PageNames fields.
	 */
	public final static String loginPortalPage = "LoginPortalPage";
	/**
	 * Only the login-page group has a NextUrl key; the logout and abnormal groups stop at the page
	 * entry.
	 */
	public final static String loginPortalNextUrl = "LoginPortalNextUrl";

	// 下线页
	public final static String logoutPortalApMac = "LogoutPortalApMac";
	public final static String logoutPortalLatitude = "LogoutPortalLatitude";
	public final static String logoutPortalLongitude = "LogoutPortalLongitude";
	public final static String logoutPortalAddress = "LogoutPortalAddress";
	public final static String logoutPortalPage = "LogoutPortalPage";

	// 异常页
	public final static String loginAbnormalPortalApMac = "LoginAbnormalPortalApMac";
	public final static String loginAbnormalPortalLatitude = "LoginAbnormalPortalLatitude";
	public final static String loginAbnormalPortalLongitude = "LoginAbnormalPortalLongitude";
	public final static String loginAbnormalPortalAddress = "LoginAbnormalPortalAddress";
	/**
	 * The abnormal-page group mirrors the logout group key for key, with a LoginAbnormal prefix.
	 */
	public final static String loginAbnormalPortalPage = "LoginAbnormalPortalPage";

	// 账号更新
	public final static String updateLocalAccount = "UpdateLocalAccount";

	/*
	 * 账户更新时间
	 */
	public final static String updateLocalAccountTime = "UpdateLocalAccountTime";

	// PingResult
	public final static String pingResult = "PingResult";

	// failedApAccount
	public final static String failedApAccount = "failedApAccount";

	// successApAccount
	public final static String successApAccount = "successApAccount";

	// 网络有效性检测
	public final static String checkNetworkValidity = "CheckNetworkValidity";
	public final static String pingResultValidity = "PingResultValidity";

	public final static String autoReconnectIsLocal = "AutoReconnectIsLocal";

	// 自动重连认证结果
	public final static String autoReconnectResult = "AutoReconnectResult";

	public final static String seconds = "Seconds";

	/**
	 * The result code and message are separate keys; the generic code and msg keys below use
	 * lower-case values.
	 */
	public final static String connectApResultCode = "ConnectApResultCode";

	public final static String connectApResultMsg = "ConnectApResultMsg";

	// 返回码
	public final static String code = "code";

	// 提示信息
	public final static String msg = "msg";
	
    /**
     * ApName, Province and City follow the capitalised style, unlike code and msg.
     */
    public final static String apName = "ApName";
	
	public final static String province = "Province";
	
	public final static String city = "City";
}
