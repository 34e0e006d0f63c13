/*
 * Holds one shared 60-second countdown that records the whole seconds left, which callers poll
 * through getLeft.
 */
package com.evtatix.timer;

import android.os.CountDownTimer;

/**
 * 计时器，倒计时60秒
 */
public class WiFiinCountDownTimer extends CountDownTimer {

	private static WiFiinCountDownTimer instance = null;

	/** 记录剩余秒数 */
	private int left;

	public WiFiinCountDownTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	public int getLeft() {
		return left;
	}
	/**
	 * 获取单例
	 */
	public static WiFiinCountDownTimer getInatnce() {

		if (instance == null) {
			instance = new WiFiinCountDownTimer(60000, 1000);
		}

		return instance;

	}

	/**
	 * 开始倒计时
	 */
	public void startCountDown() {

		// Cancelling before starting restarts the countdown from 60 when it is already running.
		left = 60;
		cancel();
		start();

	}

	@Override
	public void onFinish() {
		left = 0;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Division truncates, so 59,400 ms left reads as 59.
		left = (int) (millisUntilFinished / 1000);
	}

}
