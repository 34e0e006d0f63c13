package com.pingan.anydoor.module.voice;

import com.pingan.anydoor.common.utils.JsCallbackWrapper;

/**
 * 语音：等待应答的 H5 调用，以及语音打开插件时所带的参数 id。
 */
public class VoiceCallbackHub {
	private static final VoiceCallbackHub INSTANCE = new VoiceCallbackHub();

	private JsCallbackWrapper mCallback;
	private String mParamId;

	public static VoiceCallbackHub getInstance() {
		return INSTANCE;
	}

	public synchronized void setCallback(JsCallbackWrapper callback) {
		mCallback = callback;
	}

	public synchronized void setParamId(String paramId) {
		mParamId = paramId;
	}

	/**
	 * 语音打开插件时的参数 id，没有时为 null
	 */
	public synchronized String getCurrentParam() {
		return mParamId;
	}

	/**
	 * 语音结束：等待中的 H5 调用以取消应答
	 */
	public synchronized void release() {
		if (mCallback != null) {
			mCallback.onCancel();
			mCallback = null;
		}
	}

	public synchronized void clear() {
		mParamId = null;
	}
}
