/*
 * Base for sharing activities: share starts a ShareThread holding this activity and the title, and
 * a ShareHandler built on this activity is kept in handler.
 */
package com.evtatix;

import android.app.Activity;
import android.os.Handler;

import com.evtatix.controller.ShareCallback;

public abstract class ActivityWithUmengShare extends Activity implements
		ShareCallback {

	final Handler handler = new ShareHandler(this);

	@Override
	public void share(String tittle) {
		ShareThread thread = new ShareThread(this, tittle);
		thread.start();
	}

}
