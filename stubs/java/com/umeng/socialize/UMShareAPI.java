package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the Umeng share SDK's sign-in entry (a sign-in service that can't be had here):
 * every sign-in through QQ or Weibo is reported cancelled, and removing a sign-in the device
 * doesn't hold completes at once.
 */
public class UMShareAPI {

	/** The action code of a sign-in, as the listeners receive it. */
	public static final int ACTION_AUTHORIZE = 0;
	/** The action code of removing a sign-in. */
	public static final int ACTION_DELETE = 1;

	private static UMShareAPI instance;

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	/** Asks the platform for the user's id and name: the sign-in is cancelled. */
	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		listener.onStart(platform);
		listener.onCancel(platform, ACTION_AUTHORIZE);
	}

	/** Forgets the platform's sign-in on this device. */
	public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		listener.onStart(platform);
		listener.onComplete(platform, ACTION_DELETE, new java.util.HashMap<String, String>());
	}

	/** Hands a platform screen's result on; no platform screen is opened here. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void release() {
	}
}
