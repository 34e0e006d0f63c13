package com.dkf.wifi.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the telecom Wi-Fi core's task runner (not served): runs each task on one
 * background thread, in order, and hands its result to the callback on the main thread.
 */
public class TaskExecutor {

	private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "telecom-core-stand-in");
		t.setDaemon(true);
		return t;
	});

	public static void execute(final Context context, final Task task, final TaskCallback callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		worker.execute(new Runnable() {
			@Override
			public void run() {
				final int result = task.run(context);
				main.post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(result);
					}
				});
			}
		});
	}
}
