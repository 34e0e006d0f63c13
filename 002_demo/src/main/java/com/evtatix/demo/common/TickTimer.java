/*
 * A single, process-wide one-second ticker. startTimer schedules a TickTask on a java.util.Timer
 * thread, and that task increments tickCount and calls notifyTick, which passes the count to every
 * keyed TickCallback. closeTimer cancels the timer and resets the count to zero, so a later start
 * counts from 1 again.
 */
package com.evtatix.demo.common;

import com.evtatix.demo.connect.TickCallback;
import com.evtatix.demo.tools.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TickTimer {

	private static TickTimer instance = null;

	private String timerTag = "MyTimer";

	private Map<String, TickCallback> listeners = new HashMap<String, TickCallback>();

	private Timer timer = null;

	private TimerTask tickTask = null;

	/**
	 * Package-private so TickTask can increment it. It is written only on the timer thread and by
	 * closeTimer.
	 */
	int tickCount = 0;

	private boolean running = false;

	private TickTimer() {
	}

	public static TickTimer getInstance() {
		if (instance == null) {
			synchronized (TickTimer.class) {
				if (instance == null) {
					instance = new TickTimer();
				}
			}
		}
		return instance;
	}

	void notifyTick(final int tickCount) {

		if (listeners != null && listeners.size() > 0) {

			Map<String, TickCallback> snapshot;
			synchronized (listeners) {
				// Callbacks run on a copy taken under the lock, so a callback may add or remove
				// listeners without disturbing this loop.
				snapshot = new HashMap<String, TickCallback>(listeners);
			}

			Iterator<String> iter = snapshot.keySet().iterator();

			while (iter.hasNext()) {
				String key = iter.next();
				TickCallback callback = snapshot.get(key);
				callback.onResult(tickCount);
			}

		}
	}

	public void removeListener(String key) {

		if (key != null && listeners != null) {
			synchronized (listeners) {
				if (listeners.containsKey(key)) {
					listeners.remove(key);
				}
			}
		}

	}

	public void addListener(String key, TickCallback callback) {
		if (callback != null && listeners != null) {
			synchronized (listeners) {
				// A duplicate key keeps the first callback and ignores the new one.
				if (!listeners.containsKey(key)) {
					listeners.put(key, callback);
				}
			}
		}
	}

	public void startTimer() {
		Log.e(timerTag, "startTimer==========");
		if (!running) {
			running = true;

			if (timer == null) {
				tickTask = new TickTask(this);
				timer = new Timer();
				// The first tick fires after 1 s and then repeats every 1 s.
				timer.schedule(tickTask, 1 * 1000L, 1 * 1000L);
			} else {
				running = false;
			}

		}
	}

	public void closeTimer() {

		if (timer != null) {
			timer.cancel();
			timer = null;
			running = false;
		}

		if (tickTask != null) {
			tickTask = null;
		}

		tickCount = 0;
		Log.e(timerTag, "closeTimer==========");
	}

}
