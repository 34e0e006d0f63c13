/*
 * Delivers bind results on the handler's thread. Message 0 reports failure code 2004 to the SDK's
 * bind callback; message 1 reports success and then refreshes local data through upLocalDate.
 * Other codes are ignored. When no callback is set it is skipped, but upLocalDate still runs on
 * success.
 */
package com.evtatix.demo.connect;

import android.os.Handler;
import android.os.Message;

import com.evtatix.demo.tools.Log;

class MemberBindHandler extends Handler {

	private SDK sdk;

	MemberBindHandler(SDK mSDK) {
		this.sdk = mSDK;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 0:
			Log.i(sdk.tag, "向外通知绑定失败");
			if (sdk.wifiinMemberBindCallback != null) {
				sdk.wifiinMemberBindCallback.onFail(
						2004, "绑定失败");
			}
			break;
		case 1:
			Log.i(sdk.tag, "向外通知绑定成功");
			if (sdk.wifiinMemberBindCallback != null) {
				sdk.wifiinMemberBindCallback.onSuccess();
			}
			sdk.upLocalDate(sdk.mContext);
			break;
		default:

			break;
		}
		super.handleMessage(msg);
	}
}
