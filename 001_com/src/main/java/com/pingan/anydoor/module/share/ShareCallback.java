package com.pingan.anydoor.module.share;

/**
 * 宿主分享的结果：成功的分享计入统计。
 */
public class ShareCallback {

	/**
	 * shareType：1 微信好友，2 朋友圈，3 QQ 好友，4 QQ 空间，6 新浪微博
	 */
	public void onResult(int shareType, boolean success) {
		if (success) {
			String[] names = { "", "WX_USER", "WX_CIRCLE", "QQ_USER", "QQ_ZONE", "", "WEIBO" };
			ShareStatistics.getInstance().reportShare(shareType > 0 && shareType < names.length ? names[shareType] : "");
		}
	}
}
