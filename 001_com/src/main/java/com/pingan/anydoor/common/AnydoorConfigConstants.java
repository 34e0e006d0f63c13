/*
 * Shared string constants: SDK and personal-centre appids, key names for common configuration
 * fields, names of online configuration entries, and three nested classes for service endpoints.
 * In OnlineURL each value equals its own field name, so these act as lookup keys, while
 * OnlineURL_STG and OnlineURL_PRD hold the endpoint strings for the STG and PRD environments. All
 * three nested classes declare the same eighteen field names, so a new endpoint has to be added to
 * each of them. InitialConfig, for example, passes OnlineURL.URL_GENERICCFG to
 * ADConfigManager.getConfigUrl to get its request address. The top-level URL_ constants hold entry
 * names, such as the online configuration name, rather than addresses.
 */
package com.pingan.anydoor.common;

/**
 * @brief 常用常量定义
 */
public class AnydoorConfigConstants {
	/**********************************************************************
	 * SDK的appid
	 *********************************************************************/
	public static final String ANY_DOOR_CACHE_APPID = "YOUR_SDK_APP_ID";

	/**********************************************************************
	 * 个人中心接口appid
	 *********************************************************************/
	public static final String ANY_DOOR_GRZX = "YOUR_GRZX_APP_ID";

	public static final String ANY_DOOR_F_GRZX = "YOUR_GRZX_F_APP_ID";

	// 个人中心appid
	public static final String ANY_DOOR_RYM_GRZX = "YOUR_RYMGRZX_APP_ID";

	/**
	 * These four are field names of a common configuration record: version, environment, log
	 * switch and date. Each constant is the key string itself, not the value of the setting.
	 */
	public static final String COMMON_CONFIG_VERSION = "version";
	public static final String COMMON_CONFIG_ENVIRONMENT = "environment";
	public static final String COMMON_CONFIG_LOG_SWITCH = "logSwitch";
	public static final String COMMON_CONFIG_DATE = "date";

	// 在线配置名称
	public static final String URL_ONLINE_CONFIG = "AnyDoorRequestConfig";
	// 个人中心静态资源链接地址
	public static final String URL_PCENTER_ASSETS = "pcenter_assert_url_default";
	// 个人中心消息接口地址
	public static final String URL_PCENTER_MESSAGE = "pcenter_message_url_default";

	// 在线配置参数
	public static class OnlineURL {
		// 开关Url
		public static final String URL_ANYDOOR_SWITCH_MAAM = "URL_ANYDOOR_SWITCH_MAAM";
		// 开关xml配置文件
		public static final String URL_ANYDOOR_SWITCH_XML_ANDROID = "URL_ANYDOOR_SWITCH_XML_ANDROID";
		/**
		 * This is the key for the iOS switch configuration. Unlike the Android entry, both
		 * environment classes give it a bare name rather than an address.
		 */
		public static final String URL_ANYDOOR_SWITCH_XML_IOS = "URL_ANYDOOR_SWITCH_XML_IOS";

		// 离线插件
		public static final String URL_OFFLINE_CACHE = "URL_OFFLINE_CACHE";

		// 个人中心用户信息
		public static final String URL_PERSON_CENTER_INFO = "URL_PERSON_CENTER_INFO";

		// 获取蓝色消息运营位
		public static final String URL_BULE_OPERATE_MSG = "URL_BULE_OPERATE_MSG";
		// 插件列表
		public static final String URL_PLUGIN_LIST = "URL_PLUGIN_LIST";
		/**
		 * InitialConfig resolves this key through ADConfigManager to reach the endpoint that
		 * serves the initial configuration. It requests it with command=initialConfig, and it
		 * sends nothing if the returned address is null.
		 */
		public static final String URL_GENERICCFG = "URL_GENERICCFG";
		// 活动组件
		public static final String URL_OPERATE_MAGNET = "URL_OPERATE_MAGNET";
		// H5 登录页面跳转地址 静态
		public static final String URL_H5_LOGIN = "URL_H5_LOGIN";
		// H5 登录页面跳转地址 根据用户手机号查询
		public static final String URL_H5_LOGIN_BY_PHONENUMBER = "URL_H5_LOGIN_BY_PHONENUMBER";
		// UN 登录校验
		public static final String CHECK_LOGIN_STATUS = "CHECK_LOGIN_STATUS";

		/**
		 * This is the key for the app loading list. Both environment classes map it to a
		 * getAppLoadingList.do endpoint on their main service host.
		 */
		public static final String URL_APP_LOADING_LIST = "URL_APP_LOADING_LIST";

		// 推送消息接口Url
		public static final String URL_PULL_MSG = "URL_PULL_MSG";
		// 推送消息接口Url V2版本
		public static final String Url_PULL_MSG_V2 = "Url_PULL_MSG_V2";
		// 语音指令
		public static final String URL_VOICE_COMMAND = "URL_VOICE_COMMAND";
		// 语音平台接口
		public static final String URL_VOICE_PLATEFORM = "URL_VOICE_PLATEFORM";
		// 获取banner运营广告接口
		public static final String URL_BANNER = "URL_BANNER";
	}

	// 在线配置参数
	public static class OnlineURL_STG {
		// 开关Url
		public static final String URL_ANYDOOR_SWITCH_MAAM = "https://maam-dmzstg2.sample-corp.example:9041/maam/isOpen.do";
		// 开关xml配置文件
		public static final String URL_ANYDOOR_SWITCH_XML_ANDROID = "https://maam-dmzstg2.sample-corp.example:9041/maam/sdkcfg/config/anydoor_config_android.xml";
		/**
		 * This holds a name, not an address, and the PRD class holds the same name. URL_PULL_MSG
		 * below is likewise a bare name in both environment classes.
		 */
		public static final String URL_ANYDOOR_SWITCH_XML_IOS = "anydoor_config_ios";

		// 离线插件
		public static final String URL_OFFLINE_CACHE = "http://203.0.113.10:13080/dmz/aopcore_dmz/manifest.mf";

		// 个人中心用户信息
		public static final String URL_PERSON_CENTER_INFO = "https://maam-dmzstg3.sample-corp.example:56443/pcenter/getuserInfo_center.do";

		// 获取数据运营位（活动磁贴，蓝色消息数，H5链接等）
		public static final String URL_OPERATE_MAGNET = "https://maam-dmzstg2.sample-corp.example:9041/maam/plugin/magnet/getOperationMagnet.do";

		// 获取蓝色消息运营位
		public static final String URL_BULE_OPERATE_MSG = "https://maam-dmzstg2.sample-corp.example:9041/maam/blueopr/getBlueOperationMsg.do";

		// 插件列表
		public static final String URL_PLUGIN_LIST = "https://maam-dmzstg2.sample-corp.example:9041/maam/getPluginList.do";

		/**
		 * This is the STG endpoint for the generic configuration that InitialConfig requests. Its
		 * host and port are shared by many of the STG entries here, including the switch, plugin
		 * list, magnet and banner endpoints.
		 */
		public static final String URL_GENERICCFG = "https://maam-dmzstg2.sample-corp.example:9041/maam/getGenericCfg.do";

		// 语音指令
		public static final String URL_VOICE_COMMAND = "https://maam-dmzstg2.sample-corp.example:9041/maam/config/getVoiceCommandMapperList.do";
		// H5 登录页面跳转地址 静态
		public static final String URL_H5_LOGIN = "https://mamc-dmzstg2.sample-corp.example:43443/login/toaLogin.html";
		/**
		 * H5 登录页面跳转地址
		 * **/
		public static final String URL_H5_LOGIN_BY_PHONENUMBER = "https://mamc-dmzstg2.sample-corp.example:43443/upgrade/toaUpgrade.html";
		// UN 登录校验
		public static final String CHECK_LOGIN_STATUS = "https://mamc-core-dmzstg2.sample-corp.example:40443/oauth2/v2/user/getuserprincipalbysign";

		/**
		 * This is the STG app loading list, on the same host and port as URL_GENERICCFG.
		 */
		public static final String URL_APP_LOADING_LIST = "https://maam-dmzstg2.sample-corp.example:9041/maam/getAppLoadingList.do";

		// 推送消息接口Url
		public static final String URL_PULL_MSG = "pullMsg";
		// 推送消息接口Url V2版本
		public static final String Url_PULL_MSG_V2 = "https://test-msgpush.sample-push.example:47843/msgpush/v2/pullMsg.do";
		// 语音平台接口
		public static final String URL_VOICE_PLATEFORM = "https://isps-core-stg.sample-corp.example:48005/msp.do";

		// 获取banner运营广告接口
		public static final String URL_BANNER = "https://maam-dmzstg2.sample-corp.example:9041/maam/banneropr/getSdkOperateBanner.do";
	}

	// 在线配置参数
	public static class OnlineURL_PRD {
		// 开关Url
		public static final String URL_ANYDOOR_SWITCH_MAAM = "https://maam.sample-corp.example/maam/isOpen.do";
		// 开关xml配置文件
		public static final String URL_ANYDOOR_SWITCH_XML_ANDROID = "https://maam.sample-corp.example/maam/sdkcfg/config/anydoor_config_android.xml";
		/**
		 * As in the STG class, this is a bare name rather than an address.
		 */
		public static final String URL_ANYDOOR_SWITCH_XML_IOS = "anydoor_config_ios";

		// 离线插件
		public static final String URL_OFFLINE_CACHE = "http://ff-app-cms.sample-corp.example/dmz/aopcore_dmz/manifest.mf";

		// 个人中心用户信息
		public static final String URL_PERSON_CENTER_INFO = "https://maam.sample-corp.example/pcenter/getuserInfo_center.do";

		// 获取数据运营位（活动磁贴，蓝色消息数， H5链接等）
		public static final String URL_OPERATE_MAGNET = "https://maam.sample-corp.example/maam/plugin/magnet/getOperationMagnet.do";

		// 获取蓝色消息运营位
		public static final String URL_BULE_OPERATE_MSG = "https://maam.sample-corp.example/maam/blueopr/getBlueOperationMsg.do";

		// 插件列表
		public static final String URL_PLUGIN_LIST = "https://maam.sample-corp.example/maam/getPluginList.do";
		/**
		 * This is the PRD endpoint for the generic configuration. Unlike the STG entries, no port
		 * is given, so the default port for https applies.
		 */
		public static final String URL_GENERICCFG = "https://maam.sample-corp.example/maam/getGenericCfg.do";

		// 语音指令
		public static final String URL_VOICE_COMMAND = "https://maam.sample-corp.example/maam/config/getVoiceCommandMapperList.do";
		// H5 登录页面跳转地址 静态
		public static final String URL_H5_LOGIN = "https://mobilemember.sample-corp.example/login/toaLogin.html";
		/**
		 * H5 登录页面跳转地址
		 * **/
		public static final String  URL_H5_LOGIN_BY_PHONENUMBER = "https://mamc-dmzstg2.sample-corp.example:43443/upgrade/toaUpgrade.html";
		// UN 登录校验
		public static final String CHECK_LOGIN_STATUS = "https://mobilemember.sample-corp.example/oauth2/v2/user/getuserprincipalbysign";

		/**
		 * This is the PRD app loading list, on the same host as URL_GENERICCFG.
		 */
		public static final String URL_APP_LOADING_LIST = "https://maam.sample-corp.example/maam/getAppLoadingList.do";

		// 推送消息接口Url
		public static final String URL_PULL_MSG = "pullMsg";
		// 推送消息接口Url V2版本
		public static final String Url_PULL_MSG_V2 = "https://msgpush.sample-push.example:47843/msgpush/v2/pullMsg.do";
		// 语音平台接口
		public static final String URL_VOICE_PLATEFORM = "https://isps-core.sample-corp.example/msp.do";
		// 获取banner运营广告接口
		public static final String URL_BANNER = "https://maam.sample-corp.example/maam/banneropr/getSdkOperateBanner.do";

	}

}
