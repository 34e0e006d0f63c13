package com.garnonia.hyperion.core.hfshare;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.garnonia.hyperion.core.hflog.HFLogger;
import com.garnonia.hyperion.core.hfshare.model.ShareEntity;

/**
 * Shares into one app (WeChat, QQ or Weibo) by handing it the text and link with ACTION_SEND.
 */
public class ShareToOther {
	private static final String TAG = "ShareToOther";

	private Activity mActivity;
	private final String mAppId;
	private final String mPackageName;
	private final int mShareType;

	public ShareToOther(Activity activity, String appId, String packageName, int shareType) {
		mActivity = activity;
		mAppId = appId;
		mPackageName = packageName;
		mShareType = shareType;
	}

	/**
	 * True when the app to share into is installed.
	 */
	public boolean isSupportAppShare() {
		if (mActivity == null) {
			return false;
		}
		try {
			mActivity.getPackageManager().getPackageInfo(mPackageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void shareContent(ShareEntity entity) {
		if (mActivity == null || entity == null) {
			return;
		}
		StringBuilder text = new StringBuilder();
		for (String part : new String[] { entity.mTitle, entity.mDescription, entity.mUrl }) {
			if (!TextUtils.isEmpty(part)) {
				text.append(text.length() > 0 ? "\n" : "").append(part);
			}
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage(mPackageName);
		intent.putExtra(Intent.EXTRA_SUBJECT, entity.mTitle);
		intent.putExtra(Intent.EXTRA_TEXT, text.toString());
		try {
			mActivity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			HFLogger.e(TAG, "share type " + mShareType + " (app " + mAppId + ") failed: " + e);
		}
	}

	public void destroy() {
		mActivity = null;
	}
}
