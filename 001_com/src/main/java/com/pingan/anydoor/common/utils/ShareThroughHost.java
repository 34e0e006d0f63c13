package com.pingan.anydoor.common.utils;

import android.app.Activity;
import android.os.Bundle;

import com.garnonia.hyperion.core.hfshare.model.ShareEntity;
import com.pingan.anydoor.module.share.PAAnydoorShare;
import com.pingan.anydoor.module.share.ShareCallback;
import com.pingan.anydoor.module.share.ShareListener;

/**
 * 通过宿主 App 注册的 ShareListener 分享（宿主用自己的分享模块）。
 */
public class ShareThroughHost {
	private final ShareListener mShareListener;

	public ShareThroughHost(ShareListener shareListener) {
		mShareListener = shareListener;
	}

	/**
	 * 宿主可分享的渠道：微信、QQ、新浪微博、平安 WeTalk
	 */
	public static boolean isSupportChannel(String channel) {
		return PAAnydoorShare.CHANNEL_WX.equals(channel) || PAAnydoorShare.CHANNEL_QQ.equals(channel)
				|| PAAnydoorShare.CHANNEL_SINA.equals(channel) || PAAnydoorShare.CHANNEL_PA_WETALK.equals(channel);
	}

	public boolean isAppInstalled(Activity activity, String channel) {
		return mShareListener.isAppInstalled(activity, channel);
	}

	/**
	 * shareType：1 微信好友，2 朋友圈，3 QQ 好友，4 QQ 空间，6 新浪微博
	 */
	public void share(Activity activity, ShareEntity entity, int shareType, ShareCallback callback) {
		String channel;
		if (shareType == 1 || shareType == 2) {
			channel = PAAnydoorShare.CHANNEL_WX;
		} else if (shareType == 3 || shareType == 4) {
			channel = PAAnydoorShare.CHANNEL_QQ;
		} else {
			channel = PAAnydoorShare.CHANNEL_SINA;
		}
		Bundle content = new Bundle();
		content.putString(PAAnydoorShare.SHARE_MSG_TITLE, entity.mTitle);
		content.putString(PAAnydoorShare.SHARE_MSG_DESCRIPTION, entity.mDescription);
		content.putString(PAAnydoorShare.SHARE_MSG_URL, entity.mUrl);
		content.putString(PAAnydoorShare.SHARE_MSG_IMGURL, entity.mImageUrl);
		content.putString(PAAnydoorShare.SHARE_MSG_TYPE, String.valueOf(entity.mMsgType));
		mShareListener.share(activity, channel, shareType, content, callback);
	}
}
