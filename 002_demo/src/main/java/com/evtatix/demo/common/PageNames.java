/*
 * Page-name strings, each an upper-camel value except authResultCode; several equal EventKeys
 * values, such as LocalAccountLogOut, ServerAccountLogOut and UpdateLocalAccount, so the two
 * classes share these names.
 */
package com.evtatix.demo.common;

/**
 * Class containing page names used in the application.
 *
 */

public final class PageNames {

	// 上线页
	public final static String loginPortalPageName = "LoginPortalPage";

	// CONNECT AP
	public final static String startConnectAp = "StartConnectAp";
	/**
	 * Paired with StartConnectAp above as the closing name of one connection step.
	 */
	public final static String endConnectAp = "EndConnectAp";

	// 本地认证
	public final static String localAccountConnect = "LocalAccountConnect";

	// 服务器认证
	public final static String serverAccountConnect = "ServerAccountConnect";

	// 本地下线
	public final static String localAccountLogOutName = "LocalAccountLogOut";

	// 服务器下线
	public final static String serverAccountLogOutName = "ServerAccountLogOut";

	// 服务器获取账号
	public final static String retriveServerAccount = "RetriveServerAccount";

	// 下线页
	public final static String logoutPortalPageName = "LogoutPortalPage";

	// 提示信息
	public final static String notifyMessage = "NotifyMessage";

	// 异常页
	public final static String loginAbnormalPortalPageName = "LoginAbnormalPortalPage";

	// 账号更新
	public final static String updateLocalAccountName = "UpdateLocalAccount";

	/**
	 * Its value matches no EventKeys entry, unlike the logout page name above it.
	 */
	public final static String logoutResultPortalPage = "LogoutResultPortalPage";

	// PingBaidu
	public final static String pingBaidu = "PingBaidu";

	// 自动重连
	public final static String autoReconnect = "AutoReconnect";

	/**
	 * The only value starting in lower case; keep the literal as written.
	 */
	public final static String authResultCode = "authResultCode";

	// CHINANET SDK
	public final static String chinaNetSdk = "ChinaNetSdk";
}
