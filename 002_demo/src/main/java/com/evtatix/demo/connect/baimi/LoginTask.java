/*
 * Runs BaimiConnector.login on a background thread through a raw AsyncTask. Back on the UI thread,
 * it passes each entry of the result map to the ResultCallback, if one was given. The Integer
 * parameters are not used by login.
 */
package com.evtatix.demo.connect.baimi;

import android.content.Context;
import android.os.AsyncTask;

import com.evtatix.demo.connect.ResultCallback;
import com.evtatix.demo.tools.Log;

import java.util.Map;

class LoginTask extends AsyncTask {

	final BaimiConnector connector;
	private final Context context;
	private final String account;
	private final ResultCallback listener;
	
	LoginTask(BaimiConnector connector, Context context,String account, ResultCallback listener) {
		this.connector = connector;
		this.context = context;
		this.account = account;
		this.listener = listener;
	}
	
	protected Map<Integer, String> loginInBackground(Integer... params) {
		return connector.login(context,account,null);
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		// A raw AsyncTask gets Object[]; the cast works because loginAsync passes an Integer[] as
		// the varargs array.
		return loginInBackground((Integer[])params);
	}
	
	/**
	 * Each map key is a result code and its value is the message; a null listener only logs.
	 */
	protected void notifyResults(Map<Integer, String> result) {
		for (Integer key:result.keySet()) {
			Log.i(connector.logTag, "key="+key+" value="+result.get(key));
			if (listener != null) {
				listener.onResult(key,result.get(key));
			}
		}
		super.onPostExecute(result);
	}
	
	@Override
	protected void onPostExecute(Object paramObject) {
		notifyResults((Map<Integer,String>)paramObject);
	}
}
