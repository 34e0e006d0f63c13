/*
 * Cancels an in-flight request on a worker thread and, when asked to, tells the request's callback
 * that it failed. doInBackground first cancels every OkHttp call carrying the parameters' tag,
 * then the given call. It returns true only when a tag exists, the call is not yet canceled and
 * isSuccessReturn was set; onPostExecute then sends onFail with code 404.
 */
package com.garnonia.hyperion.core.hfasynchttp.http.internal;

import android.os.AsyncTask;

import com.garnonia.hyperion.core.hfasynchttp.http.HFBaseCallback;
import com.garnonia.hyperion.core.hfasynchttp.http.HFRequestParam;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;

import java.net.HttpURLConnection;

public class HFCancelTask extends AsyncTask<Void, Void, Boolean> {

	private String TAG = HFCancelTask.class.getSimpleName();
	private OkHttpClient mOkHttpClient;
	private HFRequestParam mHfRequestParam;
	private HFBaseCallback mHFBaseCallback;
	private boolean isReturn = false;
	private Call mCall;
	public HFCancelTask(OkHttpClient okHttpClient, HFRequestParam requestParam, Call call
			, HFBaseCallback hfBaseCallback, boolean isSuccessReturn) {
		mOkHttpClient = okHttpClient;
		mHfRequestParam = requestParam;
		mCall = call;
		mHFBaseCallback = hfBaseCallback;
		isReturn = isSuccessReturn;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// Without a tag nothing is canceled, not even the given call, and no callback fires.
		final Object tag = mHfRequestParam.getTag();
		if (tag != null) {
			mOkHttpClient.cancel(tag);
			if (mCall != null) {
				if (!mCall.isCanceled() && isReturn) {
					mCall.cancel();
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (result) {
			mHFBaseCallback.onFail("cancel request", null
					, HttpURLConnection.HTTP_NOT_FOUND);
		}
	}

}
