/*
 * Keeps one shared timer that, once started, counts up by one each second after a one-second delay
 * and passes the count to a single registered Looker on the Timer's thread. closeTimer stops it
 * and resets the count to 0, so the next startTimer counts from 1 again.
 */
package com.evtatix.timer;

import com.evtatix.callBackInterface.Looker;
import com.evtatix.common.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class WiFiinTimer {
	
	private String tag = "MyTimer";
	private static WiFiinTimer myTimer        = null;
	private Looker             lookers        = null;
	private Timer              wifiinmTimer   = null;
	private TimerTask          wifiinTimerTask= null;
	private int                mTimerID       = 0;
	private boolean            start          = false;

	private WiFiinTimer() {
	}
	
	public static WiFiinTimer getInstance(){
		if (null == myTimer) {
			myTimer = new WiFiinTimer();
		}
		return myTimer;
	}
	
	/** 启动计时器 */
	public void startTimer() {
		Log.e(tag,"startTimer==========");
		// The start flag and the null-timer check stop repeated calls from scheduling a second
		// task.
		if (!start) {
			start = true;
			if (wifiinmTimer == null) {
				wifiinTimerTask = new TimerTask() {
					@Override
					public void run() {
						mTimerID ++;
						notifyLooker(mTimerID);
					}
				};
				wifiinmTimer = new Timer();
				wifiinmTimer.schedule(wifiinTimerTask, 1000, 1000);
			}else {
				start = false;
			}
		}
	}
	/** 关闭计时器 */
	public void closeTimer() {
		if (wifiinmTimer != null) {
			wifiinmTimer.cancel();
			wifiinmTimer = null;
			start = false;
		}
		if (wifiinTimerTask!= null) {
			wifiinTimerTask = null;
		}
		mTimerID = 0;
	}

	/** 设置注册 */
	public void setLooker(String key, Looker lookers) {
		// The key is not used. Each call replaces the single stored looker, and removLooker clears
		// it whatever key is given.
		this.lookers = lookers;
	}

	/** 移除注册 */
	public void removLooker(String key) {
		this.lookers = null;
	}


	/** 通知注册者 */
	private void notifyLooker(int data) {
		if (lookers != null) {
			lookers.backNotify(data);
		}
	}
}
