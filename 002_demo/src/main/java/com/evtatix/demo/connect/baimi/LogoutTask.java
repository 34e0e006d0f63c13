/*
 * Runs BaimiConnector.logout in the background and keeps its int in the result field. It then
 * reports through publishProgress, so the callback fires on the UI thread from onProgressUpdate. A
 * result of 1 becomes 1006, 0 becomes 2052, and any other value reports nothing.
 */
package com.evtatix.demo.connect.baimi;

import android.content.Context;
import android.os.AsyncTask;

import com.evtatix.demo.connect.ResultCallback;

class LogoutTask extends AsyncTask {

	final BaimiConnector connector;
	private final Context context;
	private final ResultCallback listener;
	int result = 0;
	
	LogoutTask(BaimiConnector connector, Context context, ResultCallback listener) {
		this.connector = connector;
		this.context = context;
		this.listener = listener;
	}
	
	protected Boolean performLogout(Integer... params) {
		result = connector.logout(context);
		publishProgress(new Integer[]{1});
		return true;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return performLogout((Integer[])params);
	}
	
	protected void reportResult(Integer ... result) {
		// Switches on the field set by performLogout, not on the parameter of the same name.
		switch (this.result) {
		case 0:
			if (listener != null) {
				listener.onResult(2052, "");
			}
			break;
		case 1:
			if (listener != null) {
				listener.onResult(1006, "");
			}
			break;
		}
		super.onProgressUpdate(result);
	}

	@Override
	protected void onProgressUpdate(Object... result) {
		reportResult((Integer[])result);
	}
}
