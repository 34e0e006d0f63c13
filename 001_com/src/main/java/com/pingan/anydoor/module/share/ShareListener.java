package com.pingan.anydoor.module.share;

import android.app.Activity;
import android.os.Bundle;

/**
 * 宿主 App 的分享模块：SDK 的分享经由它发出。
 */
public interface ShareListener {
	boolean isAppInstalled(Activity activity, String channel);

	/**
	 * content 中为 PAAnydoorShare.SHARE_MSG_* 各项；分享结束后宿主调用 callback.onResult。
	 */
	void share(Activity activity, String channel, int shareType, Bundle content, ShareCallback callback);
}
