/*
 * Defines integer event-type codes and a small carrier class that pairs one of those codes with
 * payload values. A sender builds a BusEvent from a type code and an Object payload, and can add
 * either a String or an int. getType() returns the code so a handler can choose its branch, and
 * the other getters return the payload values. There are no setters, so an event's fields cannot
 * change after construction.
 */
package com.pingan.anydoor.common.eventbus;

public class BusEvent {

	/**
	 * Type codes are plain ints compared by value. Every code declared here is distinct, but the
	 * numbers have gaps and are not declared in numeric order. A new code must therefore be
	 * checked against the whole list, not just the last entry.
	 */
	public static final int EVENT_CLEAR_COMBIZ = 1;
	public static final int EVENT_CLOSE_WEBVIEW = 2;
	public static final int EVENT_PLUGIN_DATA_UPDATED = 3;
	public static final int EVENT_COMBIZ_DATA_UPDATED = 4;
	public static final int EVENT_HOMEMSG_DATA_UPDATED = 5;
	public static final int EVENT_PLUGIN_DATA_UPDATED_FINISH = 6;
	public static final int SHOW_CENTER_MSG = 8;
	public static final int HIDE_CENTER_MSG = 9;
	public static final int EVENT_PCENTER_UPDATE = 10;
	public static final int EVENT_PLUGIN_ANIM_FINISH = 11;
	public static final int EVENT_SINGLE_LINE_SCROLLED_TO_LEFT = 14;
	public static final int EVENT_WEBVIEW_RETRY = 16;			//webview重试
	public static final int EVENT_WEBVIEW_SETTING = 17;			//设置webview
	public static final int EVENT_CONTROL_PCENTER_VIEW = 18;	//个人中心的显示与隐藏
	public static final int EVENT_TOAST = 20;				//toast
	public static final int EVENT_SHADE_COLOR = 21;				//涂层color
	public static final int EVENT_MSGCENTER_SWITCHER = 22;		//消息中心开关
	public static final int WEBVIEW_LOADURL = 23;		//webview loadUrl
	public static final int SWITCH_BUTTON_VISIBLE_CHANGE = 24;			//消息显示开关
	public static final int EVENT_SNAP_TO_LEFT = 26;	//移出屏幕的时候，跳回左边
	public static final int EVENT_ON_START = 27;		//onStart
	public static final int EVENT_ON_FINISHED = 28;	//webview结束
	public static final int EVENT_ON_RECEIVE_ERROR = 29;	//webview异常
	public static final int EVENT_ON_RECEIVE_SSL_ERROR = 30;	//webview异常
	public static final int EVENT_CLOSEBUTTON_POSITION_UPDATED = 31;	//设置closeButton位置
	public static final int APP_UPDATE_FINISH = 35;//应用更新完成
	
	public static final int EVENT_SHADE_LAYOUT_CLICKED = 37;//阴影层点击事件

	public static final int EVENT_APPDATA_CHANGE = 40;//子应用数据变化
	public static final int EVENT_APPVIEW_CHANGE = 41;//子应用位置重排
	public static final int EVENT_RED_SHAKE = 43;//红点消息刷新
	public static final int EVENT_APP_DOWNLOAD_RUNNING = 45;//子应用下载中
	public static final int EVENT_APP_DOWNLOAD_SUCCESS = 46;//子应用下载成功
	public static final int EVENT_APP_DOWNLOAD_FAILED = 47;//子应用下载失败
	
	/**
	 * Declared out of sequence: 72 falls between EVENT_CHECK_CENTER_ANIM (71) and
	 * EVENT_HIDE_MSG_CENTER (74).
	 */
	public static final int APP_DUOLAEMENG_DISMISS = 72;//哆啦猛消失
	
	public static final int EVENT_CLOSE_VOICE_PLUGIN = 49;//关闭语音插件
	public static final int EVENT_WEBVIEW_GOBACK_FORWARD = 50;//返回键
	public static final int EVENT_RESET_MESSAGE = 52;
	public static final int EVENT_SHOW_VOICE_VIEW = 53;//显示关闭语音插件
	public static final int EVENT_MSG_INIT = 54;

	public static final int EVENT_WEBVIEW_NAVI_IS_SHOW = 55; // 网页是否展示动画
	public static final int EVENT_DOWNLOAD_PROGRESSBAR_HIDE = 56;//子应用列表隐藏进度条
	/**
	 * 58 is declared before 57, so the declaration order of this pair does not match their values.
	 */
	public static final int EVENT_FIRST_CHECK_APP_DOWNLOAD_STATE = 58;//子应用状态查询：首次启动
	public static final int EVENT_CHECK_APP_DOWNLOAD_STATE = 57;//子应用状态查询：子应用下载事件变化

	public static final int LOADING_SHOW_CLOSEBUTTON = 61;

	/**
	 * 进度更新
	 */
	public static final int  LOADING_SATRT_ANIA = 60;// 进度开始
	/**
	 * 参数：isShow ,show 消息中心的状态包括 ：消息中心 开关 ，点击消息中心小图标 ，然后改变
	 * 消息中心 阴影 大小
	 */
	public static final int EVENT_SCALE_ALPHA = 62;// 消息中心阴影 大小改变是
	
	/**
	 *  消息轮询、消息中心事件
	 */
	public static final int DISPLAY_ICON = 63;
	
	/**
	 * activity onResume  
	 */
	public static final int EVENT_PAANYDOOR_ON_ACTIVITY_RESUME = 64;//activity resume 
	
	public static final int EVENT_SHOW_DYNAMIC_MAGNET = 65;//显示动态图磁铁
	
	public static final int EVENT_CHECK_NEW_PLUGIN_ANIMA = 66; //检测并开启新插件通知动画
	
	public static final int EVENT_CANCEL_NEW_PLUGIN_ANIMA = 67;//主动消除动啦猛动画
	public static final int EVENT_CANCEL_ANIMA_ON_TOUCH = 69;//点击消除动画
	public static final int EVENT_MSG_CENTER_UNDISPLAYED_MSG_UPDATE = 70;//消息中心UI未展示的消息数量变更
	public static final int EVENT_CHECK_CENTER_ANIM = 71;
	
	
	/**
	 * 隐藏消息中心
	 */
	public static final int EVENT_HIDE_MSG_CENTER = 74;
	
	/**
	 * 推送缓存
	 */
	public static final int EVENT_PUSH_CACHE = 75;
	
	/**
	 * 消息中心底部展示哆拉猛
	 */
	public static final int EVENT_MSG_PLANT_DORAEMON_SHOW = 76;
	/**
	 * 消息中心底部取消展示
	 */
	public static final int EVENT_MSG_PLANT_DORAEMON_CANCEL = 77;
	
	/**
	 * H5webview 中进度 banner 展示
	 */
	public static final int EVENT_PAANYDOOR_BANNER_SHOW = 78;
	
	/**
	 * H5webview 中进度 banner 隐藏
	 */
	public static final int EVENT_PAANYDOOR_BANNER_HIDE = 79;
	
	/**
	 * H5webview 中裁边界面 加载开始
	 */
	public static final int EVENT_PAANYDOOR_CROP_LOADING_START = 80;
	
	/**
	 * H5webview 中裁边界面 加载结束
	 */
	public static final int EVENT_PAANYDOOR_CROP_LOADING_END = 81;
	
	/**
	 * H5虚拟键TalkingData埋点
	 */
	public static final int EVENT_GET_H5_TALKINGDATA = 82;
	
	/**
	 * H5open新窗口
	 */
	public static final int EVENT_WEBVIEW_OPEN = 83;
	
	/**
	 * H5CLOSE窗口
	 */
	public static final int EVENT_WEBVIEW_CLOSE = 84;
	
	/**
	 * H5屏幕亮度
	 */
	public static final int EVENT_PAANYDOOR_SCREEN_BRIGHTNESS = 85;
	
	/**
	 * H5修改屏幕亮度
	 */
	public static final int EVENT_PAANYDOOR_SET_SCREEN_BRIGHTNESS = 86;
	
	/**
	 * H5修改BACK点坐标
	 */
	public static final int EVENT_PAANYDOOR_SET_GOBACK_POSITION = 87;

	/**
	 * 插件展示模式切换
	 */
	public static final int EVENT_PLUGIN_DISPLAY_MODE_SWITCH = 90;
	
	/**
	 * 运营位前台动态更新
	 */
	public static final int EVENT_OPERATION_PLUGIN_DATA_UPDATED = 91;
	
	/**
	 * H5修改标题
	 */
	public static final int EVENT_SET_WEBVIEW_TITLE_TEXT = 94;
	
	/**
	 * H5设置内容
	 */
	public static final int EVENT_SET_WEBVIEW_CONTENT = 95;
	
	/**
	 * H5设置首图
	 */
	public static final int EVENT_SET_WEBVIEW_FIRST_IMG = 96;
	
	/**
	 * H5设置导航栏信息
	 */
	public static final int EVENT_SET_NAVIGATIONBARINFO = 97;
	
	/**
	 * H5扫一扫事件
	 */
	public static final int EVENT_SCAN_QRCODE = 98;
	public static final int EVENT_HOST_APP_ENTER_HOME_VIEW = 99;
	/**
	 * 接管返回按钮事件
	 */
	public static final int Event_TAKE_OVER_BACK_MENU = 100;
	public static final int EVENT_CHECK_RED_MSG_AND_LEFT_DORAEMON = 101;

	
	/**
	 * 隐藏maskLayout
	 */
	public static final int EVENT_HIDE_MASKLAYOUT = 102;
	/**
	 * 一闪而过右门插件动画被中断
	 */
	public static final int EVENT_RIGHT_SHADE_DOOR_ANIM_INTERUPT = 103;
	/**
	 * 左门哆啦猛 初始化完毕
	 */
	public static final int EVENT_LEFT_DORAEMON_MOVE = 104;
	
	/**
	 *设置webview title
	 */
	public static final int EVENT_SET_WEBTITLE_SELF = 105;
	
	
	
	/**
	 * Starts at 0, which no constant in this class uses; every constructor overwrites it.
	 */
	private int mType = 0;
	private Object mParam;
	/**
	 * Stays at the int default 0 unless the (type, param, int) constructor is used, so a 0 from
	 * getIntParam() cannot tell an explicit 0 from an absent value.
	 */
	private int mIntParam;
	/**
	 * Null unless the (type, param, String) constructor is used; no constructor sets both
	 * mIntParam and mStrParam.
	 */
	private String mStrParam;
	
	/**
	 * Two-argument form sets only the type code and the Object payload, so getIntParam() returns 0
	 * and getStrParam() returns null for such an event.
	 */
	public BusEvent(int type, Object param) {
		super();
		this.mType = type;
		this.mParam = param;
	}
	
	/**
	 * Adds a String alongside the payload; the int slot stays 0.
	 */
	public BusEvent(int type, Object param,String str) {
		super();
		this.mType = type;
		this.mParam = param;
		this.mStrParam = str;
	}
	
	/**
	 * Adds an int alongside the payload; the String slot stays null.
	 */
	public BusEvent(int type, Object param, int intParam) {
		super();
		this.mType = type;
		this.mParam = param;
		this.mIntParam = intParam;
	}
	
	public int getType() {
		return mType;
	}
	/**
	 * Returns the payload exactly as it was given, including null; its runtime type depends on the
	 * event code, so callers must cast to match it.
	 */
	public Object getParam() {
		return mParam;
	}
	public int getIntParam() {
		return mIntParam;
	}
	public String getStrParam() {
		return mStrParam;
	}
	
	
}
