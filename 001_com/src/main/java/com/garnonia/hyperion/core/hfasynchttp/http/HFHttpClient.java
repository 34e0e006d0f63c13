package com.garnonia.hyperion.core.hfasynchttp.http;

import android.os.AsyncTask;

import com.garnonia.hyperion.core.hfasynchttp.http.internal.HFAsyncHttpTask;
import com.garnonia.hyperion.core.hfasynchttp.http.internal.HFCancelTask;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs requests on one OkHttpClient, each as an HFAsyncHttpTask, and keeps the running ones so
 * that they can be cancelled by URL.
 */
public class HFHttpClient {

	public enum TYPE {
		GET, POST, DOWNLOD, UPLOAD
	}

	public enum RESPONSE_TYPE {
		STRING, STREAM
	}

	private final OkHttpClient mOkHttpClient = new OkHttpClient();
	private final List<HFAsyncHttpTask<?>> mTasks = new ArrayList<HFAsyncHttpTask<?>>();

	public HFHttpClient() {
		mOkHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
		mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
	}

	/**
	 * Sends the request of param's type to url; the callback hears the answer on the main thread.
	 * DOWNLOD and UPLOAD need an HFProgressCallback.
	 */
	public <T extends HFBaseCallback> void execute(String url, HFRequestParam param, T callback) {
		HFAsyncHttpTask<T> task = new HFAsyncHttpTask<T>(url, param, callback, mOkHttpClient, this);
		synchronized (mTasks) {
			mTasks.add(task);
		}
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Drops the tasks sent to url and cancels their calls by tag; with isSuccessReturn a call that
	 * is still running reports "cancel request" to its callback.
	 */
	public void cancelByUrl(String url, boolean isSuccessReturn) {
		List<HFAsyncHttpTask<?>> found = new ArrayList<HFAsyncHttpTask<?>>();
		synchronized (mTasks) {
			for (HFAsyncHttpTask<?> task : mTasks) {
				if (url != null && url.equals(task.getUrl())) {
					found.add(task);
				}
			}
			mTasks.removeAll(found);
		}
		for (HFAsyncHttpTask<?> task : found) {
			task.setIsCancel(true);
			new HFCancelTask(mOkHttpClient, task.getRequestParam(), task.getCall(),
					(HFBaseCallback) task.getCallback(), isSuccessReturn).execute();
		}
	}
}
