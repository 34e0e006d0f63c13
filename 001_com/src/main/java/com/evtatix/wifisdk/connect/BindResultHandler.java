/*
 * Turns bind-result messages into calls on the SDK's member bind callback. A `what` of 1 refreshes
 * the local account, then reports success. A `what` of 0 reports failure code 2004, and -1 reports
 * failure code 2027. Any other value is ignored.
 */
package com.evtatix.wifisdk.connect;

import android.os.Handler;
import android.os.Message;

import com.evtatix.wifisdk.tools.Log;

/**
 *Reports the bind result to the member bind callback
 * 
 */
class BindResultHandler extends Handler {
	final SDK sdk;
	BindResultHandler(SDK sdk) {
		this.sdk = sdk;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// update local account
			sdk.updateLocalAccount(sdk.context);
			Log.i(sdk.TAG, "\u5411\u5916\u901a\u77e5\u7ed1\u5b9a\u6210\u529f");
			// Each branch checks for a null callback; with no callback registered, the message is
			// only logged.
			if (sdk.memberBindCallback != null) {
				sdk.memberBindCallback.onSuccess();
			}
			break;
		case 0:
			Log.i(sdk.TAG, "\u5411\u5916\u901a\u77e5\u7ed1\u5b9a\u5931\u8d25");
			if (sdk.memberBindCallback != null) {
				sdk.memberBindCallback.onFail(2004, "\u7ed1\u5b9a\u5931\u8d25");
			}
			break;
		case -1:
			Log.i(sdk.TAG, "\u6b64\u8d26\u53f7\u5df2\u5728\u5176\u4ed6\u8bbe\u5907\u767b\u5f55\uff0c\u8bf7\u6ce8\u9500\u540e\u518d\u8bd5");
			if (sdk.memberBindCallback != null) {
				sdk.memberBindCallback.onFail(2027,
						"\u6b64\u8d26\u53f7\u5df2\u5728\u5176\u4ed6\u8bbe\u5907\u767b\u5f55\uff0c\u8bf7\u6ce8\u9500\u540e\u518d\u8bd5");
			}
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}

	
}
