package com.pingan.anydoor.common.utils;

import com.garnonia.hyperion.core.hfhybird.HFJsCallbackParam;
import com.pingan.anydoor.hybrid.bridge.ADH5IfManager;

/**
 * 保存一个尚未应答的 H5 调用，稍后再应答。
 */
public class JsCallbackWrapper {
	private final HFJsCallbackParam mCallbackParam;

	public JsCallbackWrapper(HFJsCallbackParam callbackParam) {
		mCallbackParam = callbackParam;
	}

	/**
	 * 以失败（1002 "cancel"）应答：调用未完成即被放弃。
	 */
	public void onCancel() {
		ADH5IfManager.postEventJson(mCallbackParam, 1002, "cancel");
	}
}
