package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the Umeng share SDK's share-board item (the SDK isn't served): the platform and
 * the word the board shows for it.
 */
public class SnsPlatform {

	public final SHARE_MEDIA mPlatform;
	public final String mShowWord;

	public SnsPlatform(SHARE_MEDIA platform, String showWord) {
		mPlatform = platform;
		mShowWord = showWord;
	}
}
