/*
 * Keeps the device logged in through the wifi core. A start with flag 2 registers with Registry,
 * builds a new ConnectionManager and runs one ConnectTask. Any other start creates the manager
 * once and keeps a single ConnectThread. That thread runs a StateCheckTask every
 * reconnectInterval; a failed check triggers a ConnectTask, and a failed connect clears the
 * manager's listeners and interval through resetState. onDestroy kills the whole process.
 */
package com.zalvafen.wifi;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;
import android.util.Log;

import com.dkf.wifi.core.ConnectTask;
import com.dkf.wifi.core.StateCheckTask;
import com.dkf.wifi.core.TaskCallback;
import com.dkf.wifi.core.TaskExecutor;
import com.dkf.wifi.core.registry.Registry;

public class WifiConnectService extends Service {

	/** 是否第一次运行Service */
	private static boolean firstStart = true;
	/** 连接线程 */
	ConnectThread connectThread;
	/** 连接状态管理器 */
	ConnectionManager connectionManager;
	/** 重连时间 */
	long reconnectInterval = 5 * 60 * 1000;

	/**
	 * 启动连接线程
	 */
	private void startConnectThread() {
		// Prevents a second check loop when the thread is still alive.
		if (connectThread == null || !connectThread.isAlive()) {
			connectThread = new ConnectThread(this);
			connectThread.start();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the process, which also stops ConnectThread and resets firstStart.
		Process.killProcess(Process.myPid());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as after a sticky restart, takes the ordinary path.
		if (intent != null && intent.getIntExtra("flag", 0) == 2) {
			startConnection();
		} else {
			if (connectionManager == null) {
				connectionManager = new ConnectionManager();
				connectionManager.init(this);
			}
			startConnectThread();
			if (firstStart) {
				Log.d("WifiSdk", "WifiConnectService onStartCommand START_STICKY");
				firstStart = false;
				return START_STICKY;
			} else {
				Log.d("WifiSdk", "WifiConnectService onStartCommand START_NOT_STICKY");
			}
			return START_NOT_STICKY;
		}
		return START_NOT_STICKY;
	}

	/**
	 * Assumes connectionManager has been created by one of the start paths.
	 */
	final void resetState() {
		connectionManager.setStateListener(null);
		connectionManager.setConnectListener(null);
		connectionManager.setInterval(0L);
	}

	/**
	 * Called from ConnectThread's loop on that background thread.
	 */
	final void startCheck() {
		TaskExecutor.execute(this, new StateCheckTask(connectionManager), new CheckCallback(this));
	}

	private void startConnection() {
		Registry.getInstance().register(this);
		connectionManager = new ConnectionManager();
		connectionManager.init(this);
		TaskExecutor.execute(this, new ConnectTask(connectionManager, 2, ""),
				new ConnectCallback(this));
	}

	/**
	 * 连接线程: checks the connection through the core every reconnectInterval, until the
	 * service's process ends.
	 */
	static class ConnectThread extends Thread {
		final WifiConnectService service;

		ConnectThread(WifiConnectService service) {
			this.service = service;
		}

		@Override
		public void run() {
			// An interrupt during sleep returns at once; one between sleeps ends the loop at the
			// next check.
			while (!isInterrupted()) {
				service.startCheck();
				try {
					Thread.sleep(service.reconnectInterval);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/** A state check: when the phone is not online through the core, logs in again. */
	static class CheckCallback implements TaskCallback {
		final WifiConnectService service;

		CheckCallback(WifiConnectService service) {
			this.service = service;
		}

		@Override
		public void onResult(int result) {
			Log.d("WifiSdk", "WifiConnectService state check " + result);
			// Each failed check leads to exactly one connect attempt, whose result goes to
			// ConnectCallback.
			if (result != TaskCallback.OK) {
				TaskExecutor.execute(service, new ConnectTask(service.connectionManager, 2, ""),
						new ConnectCallback(service));
			}
		}
	}

	/** A login: when it fails, the connection's listeners and check interval are cleared. */
	static class ConnectCallback implements TaskCallback {
		final WifiConnectService service;

		ConnectCallback(WifiConnectService service) {
			this.service = service;
		}

		@Override
		public void onResult(int result) {
			Log.d("WifiSdk", "WifiConnectService connect " + result);
			// Any result other than OK clears the listeners and sets the interval to 0.
			if (result != TaskCallback.OK) {
				service.resetState();
			}
		}
	}
}
