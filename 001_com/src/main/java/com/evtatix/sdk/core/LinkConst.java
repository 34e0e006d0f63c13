/*
 * Groups the constants of a Wi-Fi portal-connection SDK: integer status and error codes, Chinese
 * prompt texts, key names for stored settings and analytics events, operator SSID names and their
 * numeric ids, refresh cycles, charsets, user-agent strings and a cache directory path. The nested
 * classes only group values and there are no methods. The only values fixed at run time rather
 * than compile time are the non-final channel number and the cache path, which is computed when
 * the class is initialised. Every other field is a compile-time constant that Java copies into
 * each caller, so a changed value reaches only callers that are recompiled.
 */
package com.evtatix.sdk.core;

import android.os.Environment;

/**
 * Holds only static members, so callers read fields through the class name and never need an
 * instance.
 */
public class LinkConst {

	/**
	 * Progress codes lie in 1002–1006 and error codes in 2001–2027, so a single int reported to a
	 * listener can be sorted into progress or failure by its range alone.
	 */
	public static final class ConnectProcessStatus {
		/** 正在获取IP */
		public static final int INFO_GET_IP = 1002;

		/** 开始尝试认证AP的portal */
		public static final int INFO_TRY_AUTH_AP_PORTAL = 1003;

		/** 连接中 */
		public static final int INFO_CONNECTING = 1004;

		/** 连接成功 */
		public static final int INFO_CONNECT_SUCCESS = 1005;

		/** 成功释放WIFI并连接成功的消息 */
		public static final int INFO_DISCONNECT_SUCCESS = 1006;

	}

	/**
	 * Codes are distinct but not contiguous, so code that maps them to messages must list each
	 * value rather than index an array by offset from 2001.
	 */
	public static final class ErrorCode {
		/** 未知错误 */
		public static final int ERROR_UNKNOW = 2001;

		/** 没有找到符合条件的ap */
		public static final int ERROR_UNUSED = 2002;

		/** 绑定异常 */
		public static final int ERROR_BIND_FAIL = 2004;

		/** 服务状态繁忙 */
		public static final int ERROR_SERVICE_BUSY = 2005;

		/** 设备不支持 */
		public static final int ERROR_DEVICE_SUPPORT = 2006;

		/** 未获取授权信息 */
		public static final int ERROR_LICENSE = 2008;

		/** 请求被拒绝,需要重新发送 */
		public static final int ERROR_REJECT_REQUESE = 2009;

		/** 用户没有填充信息 */
		public static final int ERROR_PERSON_FILL = 2010;

		/** bind出错，从本地获取账号连接 */
		public static final int ERROR_NO_BIND = 2013;

		/** 网络繁忙请稍后重试 */
		public static final int ERROR_NET_BUSY = 2014;

		/** 服务返回message */
		public static final int ERROR_SERVICE_MSG = 2015;

		/** 没有获取IP */
		public static final int ERROR_GETIP_FAIL = 2016;

		/** 本地保存账号时间已过,re-bin失败 */
		public static final int ERROR_REMAINDER_TIME_ZERO = 2018;

		/**
		 * 无userId
		 * */
		public static final int ERROR_NO_USERID = 2019;

		/**
		 * 无本地账号
		 * */
		public static final int ERROR_NO_LOCAL_ACCOUNT = 2020;

		/**
		 * 解析portal页面出错
		 * */
		public static final int ERROR_PARSE_PORTAL_FAIL = 2021;

		/**
		 * 认证失败
		 * */
		public static final int ERROR_AUTHORIZE_FAIL = 2022;

		/**
		 * 获取portal页面失败
		 * */
		public static final int ERROR_GET_PORTAL_FAIL = 2023;

		/**
		 * ping baidu失败
		 * */
		public static final int ERROR_PING_BAIDU_FAIL = 2024;

		/**
		 * 匹配目标网络失败
		 * */
		public static final int ERROR_MATCH_TARGET_NETWORK = 2025;

		/**
		 * 无服务器反回账号
		 * */
		public static final int ERROR_NO_SERVER_ACCOUNT = 2026;

		/**
		 * 密码错误
		 * */
		public static final int ERROR_PASSWORD = 2027;
	}

	/**
	 * These values 1–4 overlap the SSID_* ids and the heartbeat values further down, so an int
	 * only has meaning together with the field it was read from.
	 */
	public static final class WiFiType {
		// 联网wifi
		public static final int OperationWiFi = 1;

		// 公共wifi
		public static final int ShareWiFi = 2;

		// 私有wifi
		public static final int PrivateWiFi = 3;

		// 分享wifi
		public static final int PrivateShareWiFi = 4;
	}

	/**
	 * Plain Java strings rather than Android string resources, so these messages are not localised
	 * through resource folders and change only by editing this class.
	 */
	public static final class Prompt {
		public static final String info_getip = "正在向运营商请求IP地址...";
		public static final String info_parse_portal_fail = "这个WiFi好像不支持，报修联系QQ：123456789";
		public static final String info_pingbaidu_fail = "哎呀呀，认证失败了，再试一次吧~";
		public static final String info_no_login = "找不到wifiin ID了，打开3G流量试试吧~";
		public static final String info_abnormal_portal = "这个WiFi出故障了，请稍等一段时间再试吧~";
		public static final String info_no_portal = "这个WiFi设备罢工了，稍后试试~";
		public static final String info_local_account_null = "账号不够啦…打开3G流量试试吧~";
		public static final String info_MatchedTargetNetwork_fail = "哎呀呀，WiFi出错了，再试一次吧~";
		public static final String info_authorized_fail = "哎呀呀，WiFi设备没动静了，再试一次吧~";
		public static final String info_tryautherror1 = "热点认证服务器繁忙，请稍后重试或换个热点试试";
		public static final String info_getip_fail = "IP没找着，可以去设置里面手动加入噢~";
		public static final String info_conn_success = "连接成功";
	}

	/**
	 * The string key here shares its name with the int REMAINDER (46) at the top level;
	 * LinkConst.Remainder.REMAINDER is the String and LinkConst.REMAINDER is the int.
	 */
	public static final class Remainder {
		public static final String REMAINDER = "remainderSeconds";
	}

	/**
	 * Each location setting comes as a triple of a key, a code key and a default value, and the
	 * _NET fields repeat that triple for a second setting with its own default.
	 */
	public static final class OpenLocation {
		public static final String OPEN_LOCATION = "openlocation";
		public static final String OPEN_LOCATION_CODE = "openlocationCode";
		public static final String DEFULT_OPEN_LOCATION = "gd";

		public static final String OPEN_LOCATION_NET = "openlocationNet";
		public static final String OPEN_LOCATION_CODE_NET = "openlocationCodeNet";
		public static final String DEFULT_OPEN_LOCATION_NET = "sh";

		/**
		 * Key names for a stored word list, its URL and two last-update timestamps, one of them
		 * for the _NET variant.
		 */
		public static final String WORDBOOK = "wordbook";

		public static final String WORDBOOK_URL = "wordbookUrl";

		public static final String WORDBOOK_UPDATA_TIME = "wordbookUpdataTime";
		public static final String WORDBOOK_UPDATA_TIME_NET = "wordbookUpdataTimeNet";

		/**
		 * 1000*60*60*24*7 = 604,800,000 ms; this fits in an int (limit 2,147,483,647) before
		 * widening to long, but adding a factor such as ×4 would overflow unless one operand gets
		 * an L suffix.
		 */
		public static final long WORDBOOK_UPDATA_CYCLE = 1000 * 60 * 60 * 24 * 7; // 七天

	}

	public static final class ServiceAction {
		/**
		 * The action string carries the package-style prefix, so any receiver must match this
		 * exact value.
		 */
		public static final String ACTION_STEP_CHANGED = "com.evtatix.STEP_CHANGED";
	}

	/**
	 * 事件名
	 * 
	 */
	public static final class EventName {
		/**
		 * 退出wifiin
		 * */
		public static final String EndApp = "EndApp";

		/**
		 * EventName values are event identifiers, and several are reused verbatim as EventDesc
		 * keys, so a rename in one class can silently break matching in the other.
		 */
		public static final String NotifyMessage = "NotifyMessage";

		/**
		 * 启动App
		 * */
		public static final String StartApp = "StartApp";

		public static final String PingBaidu = "PingBaidu";

		/**
		 * 联通定制助手连接
		 * */
		public static final String LOCAL_ACCOUNT_CONNECTED = "LocalAccountConnect";

		/**
		 * 服务器定制助手连接
		 * */
		public static final String SERVICE_ACCOUNT_CONNECTED = "ServerAccountConnect";

		/**
		 * The value equals EventDesc.UpdateLocalAccount, so the event name and its description key
		 * are the same string.
		 */
		public static final String UpdateLocalAccount = "UpdateLocalAccount";

		// 请求服务器账号
		public static final String RetriveServerAccount = "RetriveServerAccount";

		/**
		 * The value "LogoutResultPortalPage" differs from the field name, so anything searching
		 * logs must use the value.
		 */
		public final static String logoutResponsePage = "LogoutResultPortalPage";

		public final static String END_CONNECT_AP = "EndConnectAp";

		/**
		 * The value "LoginPortalPage" is the same as EventDesc.LoginPortalPage even though the
		 * field name is different.
		 */
		public final static String DONT_KNOW_PORTAL = "LoginPortalPage";

		/** 在MinitorService进行了强制关闭 */
		public static final String MonitorWifiinProgressClosed = "MonitorWifiinProgressClosed";

		/** 开始自动连网 */
		public static final String START_CONNECT_AP = "StartConnectAp";

		/** 登出portal页面 */
		public static final String LogoutPortalPage = "LogoutPortalPage";
		/** 登录异常portal页面 */
		public static final String LoginAbnormalPortalPage = "LoginAbnormalPortalPage";
		/** 点击电信首页的马上连接 */
		public static final String ChainaNetPhoneConnect = "ChainaNetPhoneConnect";
		
		/**服务器账号登出，**/
		public static final String ServerAccountLogOut = "ServerAccountLogOut";
		
		/**本地账号登出，**/
		public static final String LocalAccountLogOut = "LocalAccountLogOut";
	}

	/**
	 * 事件描述
	 * 
	 */
	public static final class EventDesc {
		/**
		 * 当前定位城市
		 * */
		public static final String City = "City";

		/**
		 * 当前定位省份
		 * */
		public static final String Province = "Province";

		/**
		 * 定制助手连接结果
		 * */
		public static final String ConnectApResult = "ConnectApResult";

		/**
		 * 定制助手运营商操作结果
		 * */
		public static final String LocalOperatorResult = "LocalConnectParseResult";
		
		/**
		 * 服务器申请定制账号，服务器运营商操作结果
		 * */
		public static final String ServerOperatorResult = "ServerConnectParseResult";
		
		/**
		 * Most step keys come in Local/Server pairs that differ only in their prefix, one set for
		 * each account source.
		 */
		public static final String LocalConnect = "LocalConnect";

		public static final String ServerConnect = "ServerConnect";

		/**
		 * ping baidu
		 * */
		public static final String LocalPingBaidu = "LocalPingBaidu";

		/**
		 * Server counterpart of LocalPingBaidu; the pair keeps results from the two account
		 * sources apart.
		 */
		public static final String ServerPingBaidu = "ServerPingBaidu";

		/**
		 * ping result
		 * */
		public static final String PingResult = "PingResult";

		/**
		 * 底层ping baidu 时返回的 http_code
		 * */
		public static final String PingCode = "PingResultValidity";

		/**
		 * 步骤：获取账号
		 * */
		public static final String LocalGetAccount = "LocalGetAccount";

		/**
		 * 获取账号的次数
		 * */
		public static final String LocalGetAccountCount = "LocalGetAccountCount";

		/**
		 * Server counterpart of LocalGetAccountCount.
		 */
		public static final String ServerGetAccountCount = "ServerGetAccountCount";

		/**
		 * 步骤：请求认证
		 * */
		public static final String LocalRequestAuthorize = "LocalRequestAuthorize";

		public static final String ServerRequestAuthorize = "ServerRequestAuthorize";

		/**
		 * 步骤：匹配目标网络
		 * */
		public static final String LocalMatchTargetNetwork = "LocalMatchTargetNetwork";

		public static final String ServerMatchTargetNetwork = "ServerMatchTargetNetwork";

		/**
		 * 步骤：获取portal页面
		 * */
		public static final String LocalGetPortal = "LocalGetPortal";

		public static final String ServerGetPortal = "ServerGetPortal";

		/**
		 * 步骤：解析portal页面
		 * */
		public static final String LocalParsePortal = "LocalParsePortal";

		public static final String ServerParsePortal = "ServerParsePortal";

		/**
		 * 步骤：获取IP
		 * */
		public static final String LocalGetIp = "LocalGetIp";

		/**
		 * Server counterpart of LocalGetIp; the start/end time keys below follow the same
		 * Local/Server split.
		 */
		public static final String ServerGetIp = "ServerGetIp";

		/**
		 * 获取IP的开始、结束时间
		 * */
		public static final String LocalGetIpStartTime = "LocalGetIpStartTime";
		/**
		 * Start and end keys are separate, so a duration has to be computed by whoever reads both
		 * values.
		 */
		public static final String LocalGetIpEndTime = "LocalGetIpEndTime";
		public static final String ServerGetIpStartTime = "ServerGetIpStartTime";
		public static final String ServerGetIpEndTime = "ServerGetIpEndTime";

		/**
		 * 操作时的ap信息
		 * */
		public static final String ApName = "ApName";

		/**
		 * 更新本地账号
		 * */
		public static final String UpdateLocalAccount = "UpdateLocalAccount";

		/**
		 * 上次更新账号时间
		 * */
		public static final String UpdateLocalAccountTime = "UpdateLocalAccountTime";

		/**
		 * 获取账号开始时间
		 * */
		public static final String LocalGetAccountStartTime = "LocalGetAccountStartTime";

		/**
		 * 获取portal页面所用的时间
		 * */
		public static final String LocalGetPortalTime = "LocalGetPortalTime";

		/**
		 * Server counterpart of LocalGetPortalTime.
		 */
		public static final String ServerGetPortalTime = "ServerGetPortalTime";

		/**
		 * 获取portal页面时请求的url
		 * */
		public static final String LocalGetPortalUrl = "LocalGetPortalUrl";

		public static final String ServerGetPortalUrl = "ServerGetPortalUrl";

		/**
		 * 通告消息
		 * */
		public static final String NotifyMessageSummary = "NotifyMessageSummary";

		/**
		 * 获取服务器账号
		 * */
		public static final String GetServerAccount = "GetServerAccount";

		/**
		 * Failure key paired with GetServerAccount above, letting success and failure be recorded
		 * under different names.
		 */
		public static final String GetServerAccountFail = "GetServerAccountFail";

		/**
		 * 请求服务器账号开始时间
		 * */
		public static final String RetriveServerAccountStartTime = "RetriveServerAccountStartTime";

		/**
		 * 请求服务器账号结束时间
		 * */
		public static final String RetriveServerAccountEndTime = "RetriveServerAccountEndTime";

		/**
		 * 完成connect wifi的出发点
		 * */
		public static final String StartConnectNetworkAble = "StartConnectNetworkAble";

		/**
		 * 使用联通账号连接的结束时间
		 * */
		public static final String LocalAccountConnectEndTime = "LocalAccountConnectEndTime";

		/**
		 * 服务器账号登出点
		 * */
		public static final String ServerAccountLogOut = "ServerAccountLogOut";

		/**
		 * 本地账号登出点
		 * */
		public static final String LocalAccountLogOut = "LocalAccountLogOut";

		/**
		 * 登出后，匹配目标网络
		 * */
		public static final String ServerAccountLogOutMatchSSID = "ServerAccountLogOutMatchSSID";
		/**
		 * Local counterpart of ServerAccountLogOutMatchSSID.
		 */
		public static final String LocalAccountLogOutMatchSSID = "LocalAccountLogOutMatchSSID";

		/**
		 * 进程被关闭时，匹配目标网络
		 * */
		public static final String ProgressClosedMatchSSID = "ProgressClosedMatchSSID";

		/**
		 * 登出后，ping百度
		 * */
		public static final String ServerAccountLogOutPingBaidu = "ServerAccountLogOutPingBaidu";
		/**
		 * Local counterpart of ServerAccountLogOutPingBaidu. Below, LoginAbnormalPortalApMac,
		 * LogoutPortalApMac and LoginPortalApMac all hold "ApMac", so writing two of them into one
		 * map keeps only the last value.
		 */
		public static final String LocalAccountLogOutPingBaidu = "LocalAccountLogOutPingBaidu";

		/**
		 * 服用服务器账号连接的结束时间
		 * */
		public static final String ServerAccountConnectEndTime = "ServerAccountConnectEndTime";

		/**
		 * 是否真的联网
		 * */
		public static final String GetAccIsNet = "CheckNetworkValidity";

		/**
		 * 匹配portal中出错的ap
		 * */
		public static final String LoginAbnormalPortalAddress = "LoginAbnormalPortalAddress";
		/**
		 * 匹配logout_portal中出错的ap
		 * */
		public static final String LogoutPortalAddress = "LogoutPortalAddress";
		/**
		 * 匹配portal中出错的MAC
		 * */
		public static final String LoginAbnormalPortalApMac = "ApMac";
		/**
		 * 匹配logout_portal中出错的MAC
		 * */
		public static final String LogoutPortalApMac = "ApMac";
		/**
		 * 匹配portal中出错的logoutResPage
		 * */
		public static final String LoginAbnormalPortalPage = "LoginAbnormalPortalPage";
		/**
		 * 匹配logout_portal中出错的logoutResPage
		 * */
		public static final String LogoutPortalLogoutPortal = "LogoutPortalPage";
		/**
		 * 匹配logout_portal中出错的LogoutPortalLatitude
		 * */
		public static final String LogoutPortalLatitude = "LogoutPortalLatitude";
		/**
		 * 匹配logout_portal中出错的LogoutPortalLongitude
		 * */
		public static final String LogoutPortalLongitude = "LogoutPortalLongitude";
		/**
		 * 匹配portal中出错的LoginAbnormalPortalLatitude
		 * */
		public static final String LoginAbnormalPortalLatitude = "LoginAbnormalPortalLatitude";
		/**
		 * 匹配portal中出错的LoginAbnormalPortalLongitude
		 * */
		public static final String LoginAbnormalPortalLongitude = "LoginAbnormalPortalLongitude";
		
		/**
		 * 获取portal页面时，target的AP地址
		 * */
		public static final String LoginPortalAddress = "LoginPortalAddress";
		/**
		 * 获取portal页面时，target的AP的MAC
		 * */
		public static final String LoginPortalApMac = "ApMac";
		/**
		 * 获取portal页面时，target的AP地址的纬度
		 * */
		public static final String LoginPortalLatitude = "LoginPortalLatitude";
		/**
		 * 获取portal页面时，target的AP地址的经度
		 * */
		public static final String LoginPortalLongitude = "LoginPortalLongitude";

		/**
		 * 获取portal页面，请求的url
		 * */
		public static final String LoginPortalPage = "LoginPortalPage";
		
		/**
		 * 本地账号连接时的UserAgent
		 * */
		public static final String LocalUserAgent = "LocalUserAgent";
		/**
		 * 服务器账号连接时的UserAgent
		 * */
		public static final String ServerUserAgent = "ServerUserAgent";
		
		/**
		 * 获取portal页面时的下一跳url
		 * */
		public static final String LoginPortalNextUrl = "LoginPortalNextUrl";
	}
	
	/**
	 * Refresh cycles in milliseconds: 2*60*60*1000 = 7,200,000 (two hours) and 24*60*60*1000 =
	 * 86,400,000 (one day).
	 */
	public static final class ConstLong {
		/**
		 * The lowercase l on the last factor makes that multiplication long; the earlier int
		 * product 7,200 is far below overflow.
		 */
		public static final long LOCAL_ACCOUNT_UPDATE_CYCLE = 2 * 60 * 60 * 1000l;
		public static final long ABNORMAL_PORTAL_UPDATE_CYCLE = 24 * 60 * 60 * 1000l;
	}

	/** 获取登录UserId */
	public static final String KEY_USERID = "KEY_USERID";
	/** 获取登录OpenId */
	public static final String KEY_OPENID = "KEY_OPENID";

	/** 用户登录类型 */
	public static final String KEY_LOGINTYPE = "KEY_LOGINTYPE";

	/**
	 * Unlike the KEY_* values above, these keys are camelCase strings, so the field name doesn't
	 * tell the stored key.
	 */
	public static final String KEY_APMACADDR = "apMacAddr";

	public static final String KEY_APID = "apID";

	public static final String KEY_STOPTIME = "KEY_STOPTIME";

	public static final String KEY_UPDATE_LAST_TIME = "KEY_UPDATE_LAST_TIME";

	public static final String KEY_RESPONSE_INFO = "response_info";

	/**
	 * LOGIN, LOGOFF, PROBATION, ACTIVATE, REMAINDER and UPDATE_LOCAL_ACCOUNT (24, 25, 21, 45, 46,
	 * 44) are distinct from each other, so one switch can tell them apart.
	 */
	public static final int LOGIN = 24;
	public static final int LOGOFF = 25;

	// 试用
	public static final int PROBATION = 21;

	// 激活
	public static final int ACTIVATE = 45;

	/** 剩余时间 */
	public static final int REMAINDER = 46;

	/** 更新本地账号 */
	public static final int UPDATE_LOCAL_ACCOUNT = 44;

	/** 存储本地账号版本key */
	public static final String ACC_VERSION = "clientAccountsVersion";

	/**
	 * Exact SSID strings, compared as written; "CMCC-edu" and "CMCC-WEB" differ in case after the
	 * hyphen, which matters for case-sensitive comparison.
	 */
	public static final String CMCC = "CMCC"; // 移动

	public static final String CMCC_EDU = "CMCC-edu"; // 移动教育网

	public static final String CMCC_WEB = "CMCC-WEB"; // 移动WEB

	public static final String CHINAUNICOM = "ChinaUnicom"; // 联通

	public static final String CHINANET = "ChinaNet"; // 电信

	public static final String CHINANET_EDU = "ChinaNet-edu"; // 电信教育网

	/**
	 * This value is Chinese text rather than an SSID-style ASCII name, unlike the operator names
	 * above it.
	 */
	public static final String PRIVATE_WIFI = "个人分享WIFI";

	/** SDK回调信息 中国移动 */
	public static final String ConnectWithCMCC = "ConnectWithCMCC";

	/** SDK回调信息 中国移动edu */
	public static final String ConnectWithCMCCedu = "ConnectWithCMCCedu";

	/** SDK回调信息 中国联通 */
	public static final String ConnectWithChinaUnicom = "ConnectWithChinaUnicom";

	/** SDK回调信息 中国电信 */
	public static final String ConnectWithChinaNet = "ConnectWithChinaNet";

	/** SDK回调信息 中国电信 */
	public static final String ConnectWithChinaNetEdu = "ConnectWithChinaNetEdu";

	/** SDK回调信息 中国电信 */
	public static final String ConnectWithChinaNetSDK = "ConnectWithChinaNetSDK";

	/** SDK回调信息 本地 中国移动 */
	public static final String ConnectWithLocalCMCC = "ConnectWithLocalCMCC";

	/** SDK回调信息 本地移动edu */
	public static final String ConnectWithLocalCMCCedu = "ConnectWithLocalCMCCedu";

	/** SDK回调信息 本地 中国联通 */
	public static final String ConnectWithLocalChinaUnicom = "ConnectWithLocalChinaUnicom";

	/** SDK回调信息 本地 中国电信 */
	public static final String ConnectWithLocalChinaNet = "ConnectWithLocalChinaNet";

	/** SDK回调信息 本地 中国电信 */
	public static final String ConnectWithLocalChinaNetEdu = "ConnectWithLocalChinaNetEdu";

	/** SDK回调信息 "正在连接本地 中国移动" */
	public static final String ConnectingWithLocalCMCC = "ConnectingWithLocalCMCC";
	/** SDK回调信息 "正在连接本地 中国移动edu" */
	public static final String ConnectingWithLocalCMCCedu = "ConnectingWithLocalCMCCedu";

	/** SDK回调信息 "正在连接本地 中国联通" */
	public static final String ConnectingWithLocalChinaUnicom = "ConnectingWithLocalChinaUnicom";

	/** SDK回调信息 "正在连接本地 中国电信" */
	public static final String ConnectingWithLocalChinaNet = "ConnectingWithLocalChinaNet";

	/** SDK回调信息 "正在连接本地 中国电信" */
	public static final String ConnectingWithLocalChinaNetEdu = "ConnectingWithLocalChinaNetEdu";

	/**
	 * Numeric ids for the SSID names above; 5 is not assigned and the private-share id is 100, so
	 * the ids cannot serve as a dense array index.
	 */
	public static final int SSID_CMCC = 1;
	public static final int SSID_UNICOM = 2;
	public static final int SSID_CHINANET = 3;
	public static final int SSID_CMCC_EDU = 4;
	public static final int SSID_CHINANET_EDU = 6;
	public static final int SSID_CMCC_WEB = 7;

	public static final int SSID_PRIVATE = 100; // 个人分享wifi

	/**
	 * Heartbeat results as ints, with success 1 and failure 0.
	 */
	public static final int HEARTBEAT_SUCCESS = 1;

	public static final int HEARTBEAT_FAIL = 0;

	/**
	 * GB2312 is the simplified-Chinese encoding, kept apart from DEFAULT_CHARSET (UTF-8), which
	 * the comment below ties to encryption.
	 */
	public static final String CHARSET = "GB2312";

	/** 加密用编码 */
	public static final String DEFAULT_CHARSET = "UTF-8";

	/**
	 * The value reverses the words of the field name, so look it up by value, not by name.
	 */
	public static final String TOKEN_STRING = "STRING_TOKEN";

	/**
	 * Lowercase storage keys for partner credentials passed into the SDK.
	 */
	public static final String KEY_SDK_PARTNERKEY = "sdkpartnerkey";
	public static final String KEY_SDK_PARTNERUSERID = "sdkpartneruserid";

	// 异常wifi
	public static final String KEY_ABNORMALPORTAL = "abnormalPortalMD5";

	/**
	 * Timestamp key that sits next to KEY_ABNORMALPORTAL; ConstLong.ABNORMAL_PORTAL_UPDATE_CYCLE
	 * gives a one-day interval in the same milliseconds unit.
	 */
	public static final String KEY_ABNORMAL_PORTAL_UPDATE_TIME = "abnormalPortalUpdateTime";

	/**
	 * A desktop Safari user-agent string, kept apart from default_userAgent below.
	 */
	public static final String userAgent = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_7_4) AppleWebKit/534.56.5 (KHTML, like Gecko) Version/5.1.6 Safari/534.56.5";

	/**
	 * Short fallback user-agent value, separate from the full browser string above.
	 */
	public static final String default_userAgent = "G3WLAN";

	/**
	 * Storage keys for logout data, with separate URL keys for the unicom, net and cmcc entries,
	 * plus a request, a cookie and a user-agent key for cmcc.
	 */
	public static final String logoutparems = "logoutparems";
	public static final String unicom_key_url = "UNICOM_KEY_logoffUrl";
	public static final String net_key_url = "NET_KEY_logoffUrl";
	public static final String cmcc_key_url = "CMCC_KEY_logoffUrl";
	public static final String cmcc_key_req = "CMCC_KEY_logoutReq";
	public static final String cmcc_key_cookie = "CMCC_KEY_cookie";
	public static final String cmcc_logout_userAgent = "cmcc_logout_userAgent";
	/**
	 * Key under which the connected SSID is stored next to the logout data.
	 */
	public static final String connect_ssid = "connect_ssid";
	

	/** 友盟欢迎页渠道号 **/
	
	public static int UMENG_CHANNEL_DEFAULT = 100009999;
	
	/**
	 * Not a compile-time constant, so it is evaluated once when LinkConst is initialised and then
	 * fixed; the trailing slash lets callers append a file name directly.
	 */
	public final static String KEY_CACHE_PATH = Environment.getExternalStorageDirectory() + "/.wifiin/cache_icon/";

	/**
	 * Key string for access-point information, named differently from its value.
	 */
	public static final String WIFI_POINT_ADDRESS = "Apinfo";
}
