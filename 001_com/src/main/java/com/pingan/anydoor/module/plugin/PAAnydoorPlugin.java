package com.pingan.anydoor.module.plugin;

/**
 * 宿主与插件之间：插件的结果回调给宿主；插件是否由 SDK 自己打开（否则由宿主打开）。
 */
public class PAAnydoorPlugin {
	private static final PAAnydoorPlugin INSTANCE = new PAAnydoorPlugin();

	private boolean mIsOpenBySDK;
	private PluginCallBackListener mPluginCallBackListener;

	/**
	 * 插件的事件与结果（json）
	 */
	public interface PluginCallBackListener {
		void onEvent(int statusCode, String messageJson);
	}

	public static PAAnydoorPlugin getInstance() {
		return INSTANCE;
	}

	public boolean getIsOpenBySDK() {
		return mIsOpenBySDK;
	}

	void setIsOpenBySDK(boolean isOpenBySDK) {
		mIsOpenBySDK = isOpenBySDK;
	}

	public PluginCallBackListener getPluginCallBackListener() {
		return mPluginCallBackListener;
	}

	public void setPluginCallBackListener(PluginCallBackListener listener) {
		mPluginCallBackListener = listener;
	}
}
