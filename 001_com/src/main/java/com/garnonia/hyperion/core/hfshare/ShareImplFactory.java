package com.garnonia.hyperion.core.hfshare;

import android.app.Activity;

public class ShareImplFactory {

	/**
	 * Share types 1 (WeChat friend) and 2 (WeChat moments) go to WeChat, 3 (QQ friend) and 4 (QQ
	 * zone) to QQ, 6 to Weibo; any other type has no implementation and gives null.
	 */
	public static ShareToOther getShareImpl(Activity activity, String appId, int shareType) {
		String packageName;
		switch (shareType) {
			case 1:
			case 2:
				packageName = "com.tencent.mm";
				break;
			case 3:
			case 4:
				packageName = "com.tencent.mobileqq";
				break;
			case 6:
				packageName = "com.sina.weibo";
				break;
			default:
				return null;
		}
		return new ShareToOther(activity, appId, packageName, shareType);
	}
}
