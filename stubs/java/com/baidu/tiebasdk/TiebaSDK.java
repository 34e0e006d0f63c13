package com.baidu.tiebasdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the Baidu Tieba SDK (not served), which shows a forum inside the app: here the
 * forum's web page opens in whatever app views web pages.
 */
public class TiebaSDK {

	/** The forum's web page, by the forum's name. */
	static final String FORUM_PAGE = "http://tieba.baidu.com/f?kw=";

	public static void openBar(Context context, String forumName) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(FORUM_PAGE + Uri.encode(forumName)));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
