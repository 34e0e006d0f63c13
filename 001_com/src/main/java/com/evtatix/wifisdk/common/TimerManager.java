/*
 * Runs one shared one-second Timer that pushes a rising tick count to every registered callback.
 * getInstance returns a lazily created singleton. Callers register named callbacks, call
 * startTimer to begin ticking after one second, and call closeTimer to cancel the timer and reset
 * the count, so the next start counts from 0 again. Callbacks run on the Timer's background
 * thread.
 */
package com.evtatix.wifisdk.common;

import com.evtatix.wifisdk.connect.BackNotifyCallback;
import com.evtatix.wifisdk.tools.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TimerManager {

	private static TimerManager instance=null;
	private String logTag="MyTimer";
	
	/**
	 * Keyed by listener name; add, remove and the copy made for notification all take this
	 * object's lock.
	 */
	private Map<String,BackNotifyCallback> listeners=new HashMap<String, BackNotifyCallback>();
	
	private Timer timer=null;
	private TimerTask timerTask=null;
	/**
	 * Next value to send; the timer thread increments it and closeTimer resets it.
	 */
	int tickCount=0;
	
	private boolean running=false;
	
	private TimerManager (){
		
	}
	
	/**
	 * The second check inside the class lock keeps two racing first callers from each creating an
	 * instance.
	 */
	public static TimerManager getInstance(){
		if (instance==null) {
			synchronized (TimerManager.class) {
				if (instance==null) {
					instance=new TimerManager();
				}
			}
		}
		return instance;
	}
	
	
	private class ScheduledRefreshTask extends TimerTask{

		@Override
		public void run() {
			
			// Sends the current count before incrementing it, so listeners see 0, 1, 2 and so on,
			// one second apart.
			instance.notifyListeners(tickCount);
			tickCount++;
			
		}
		
	}
	
	void notifyListeners(int oper){
		if (listeners!=null&&listeners.size()>0) {
			Map<String,BackNotifyCallback> snapshot;
			synchronized (this) {
				// Iterating a copy lets a callback add or remove listeners during the loop without
				// changing the map being walked.
				snapshot=new HashMap<String, BackNotifyCallback>(listeners);
			}
			for(String key:snapshot.keySet()){
				BackNotifyCallback back=snapshot.get(key);
				back.backNotify(oper);
			}
		}
	}
	
	/**
	 * 移除监听，仅对通过addListener()添加的监听有效
	 * @param listenerName
	 */
	public synchronized void removeListener(String listenerName){
		if (listenerName!=null&&listeners!=null&&listeners.containsKey(listenerName)) {
			listeners.remove(listenerName);
		}
	}
	
	
	/**
	 * 增加监听，同名监听已存在时不覆盖
	 * @param listenerName
	 * @param listener
	 */
	public synchronized void addListener(String listenerName,BackNotifyCallback listener){
		// An existing name keeps its first callback; to replace it, remove the name first.
		if (listener!=null&&listeners!=null&&!listeners.containsKey(listenerName)) {
			listeners.put(listenerName, listener);
		}
	}
	
	public void startTimer(){
		Log.e(logTag, "startTimer==========");
		if (!running) {
			running=true;
			if (timer==null) {
				timerTask=new ScheduledRefreshTask();
				timer=new Timer();
				// The first run comes after 1000 ms, then one every 1000 ms.
				timer.schedule(timerTask, 1000, 1000);
			}else{
				running=false;
			}
		}
	}
	
	public void closeTimer(){
		if (timer!=null) {
			// A cancelled Timer cannot be reused, so clearing the field makes the next startTimer
			// create a new one.
			timer.cancel();
			timer=null;
			running = false ;
		}
		
		if (timerTask!=null) {
			timerTask=null;
		}
		tickCount=0;
		
		Log.e(logTag, "closeTimer==========");
	}

}
