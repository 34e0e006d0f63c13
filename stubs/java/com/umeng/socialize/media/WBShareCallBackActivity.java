package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Umeng share SDK's Weibo callback screen (not served): the Weibo app hands a
 * share's result back to it. No Weibo app is here to answer, so it has nothing to hand on and
 * closes.
 */
public class WBShareCallBackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
