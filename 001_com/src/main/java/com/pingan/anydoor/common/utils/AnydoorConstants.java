/*
 * Holds shared string constants: log category tags, module keys, fully qualified class names, a
 * data-version key, a plugin name and a notification icon name. The private constructor means the
 * class is only used through its static fields.
 */
package com.pingan.anydoor.common.utils;

public class AnydoorConstants {
	private AnydoorConstants() {
	}

	public static final String NET_INVALID = "INVALID";
	public static final String SHARED_DISPLAY_STATE = "shared_display_state";

	public static final String LOG_PLUGIN_LIST = "pluginList";
	public static final String LOG_USER_SYS = "userSys";
	public static final String LOG_WEBVIEW = "adrWebview";
	public static final String LOG_UPDATE_DATA = "adrUpdateData";
	public static final String LOG_RED_MSG = "redMsg";
	public static final String LOG_BLUE_MSG = "blueMsg";
	public static final String LOG_APP_LIST = "appList";

	//模块
	public static final String MODULE_PLUGIN = "pluginModule";
	public static final String MODULE_APP = "appModule";
	public static final String MODULE_PCENTER = "pcenterModule";
    //参数列表
	public static final String CONTEXT_CLASSNAME = "android.content.Context";
	public static final String ACTIVITY_CLASSNAME = "android.app.Activity";
	public static final String INTEGER_CLASSNAME = "java.lang.Integer";
	public static final String OBJECT_CLASSNAME = "java.lang.Object";
	public static final String BOOLEAN_CLASSNAME = "java.lang.Boolean";
	public static final String DATAVERSION = "dataVersion";
	public static final String GET_INSTANCE = "getInstance";

	//插件名称
	public static final String PLUGIN_VOICE = "voice"; //语音插件

	//网络监听过程中的Wifi图标
	public static final String WIFI_NOTFICATIOA_ICON = "pawifi_notfication_icon";

}
