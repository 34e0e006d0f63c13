/*
 * Relays service start, stop and rate events to a ScienceOnlineActivity. One shared instance holds
 * whichever activity was last passed to setActivity. Start and stop results reach that activity's
 * handler as messages with what codes 1 to 4. Failures carry the error code and state in a Bundle,
 * while rate updates are posted to the UI thread. Events that arrive while no activity is set are
 * dropped.
 */
package com.evtatix.callBackInterface;

import android.os.Bundle;
import android.os.Message;

import com.evtatix.common.util.Log;
import com.evtatix.inesdk.INECallback;
import com.evtatix.ui.ScienceOnlineActivity;

/**
 * 说明：网络加速监听类
 */

public class MyStartINECallBack implements INECallback {
	private String tag = "ScienceOnlineActivity";
	
	ScienceOnlineActivity mActivity;
	/**
	 * Created on the first getInstance call and shared after that.
	 */
	private static MyStartINECallBack instence = null;
	
	private MyStartINECallBack(){
	}
	
	public static MyStartINECallBack getInstance(){
		if(instence == null){
			synchronized (MyStartINECallBack.class){
				if(instence == null){
					instence = new MyStartINECallBack();
				}
			}
		}
		return instence;
	}
	
	/**
	 * Setting null turns every later event into a no-op.
	 */
	public void setActivity(ScienceOnlineActivity mActivity){
		this.mActivity = mActivity;
	}
	
	/**
	 * 启动INE成功　<br/>
	 * 对用户来说，此时科学上网可以使用
	 */
	@Override
	public void onStartSuccess() {
		if(mActivity != null){
			Log.w(tag, "成功启动INE");
			// obtainMessage returns a pooled Message already targeted at this handler.
			Message msg = mActivity.handler.obtainMessage();
			// 启动成功
			msg.what = 1;
			mActivity.handler.sendMessage(msg);
		}
	}

	/**
	 * 启动INE失败 
	 * 
	 * @param errorCode 错误码
	 * @param errorState 错误状态
	 */
	@Override
	public void onStartFail(int errorCode, String errorState) {
		if(mActivity != null){
			Log.w(tag, "启动INE失败");
			Message msg = mActivity.handler.obtainMessage();
			// 启动失败
			msg.what = 2;
			// The code and state travel under these keys with what == 2.
			Bundle data = new Bundle();
			data.putInt("startFailCode", errorCode);
			data.putString("startFailState", errorState);
			msg.setData(data);
			mActivity.handler.sendMessage(msg);
		}
	}
	
	/**
	 * 停止INE成功
	 */
	@Override
	public void onStopSuccess() {
		if(mActivity != null){
			Log.w(tag, "成功停止INE");
			Message msg = mActivity.handler.obtainMessage();
			// 停止成功
			msg.what = 3;
			mActivity.handler.sendMessage(msg);
		}
	}

	/**
	 * 停止INE失败
	 * 
	 * @param errorCode 错误码
	 * @param errorState 错误状态
	 */
	@Override
	public void onStopFail(int errorCode, String errorState) {
		if(mActivity != null){
			Log.w(tag, "停止INE失败");
			Message msg = mActivity.handler.obtainMessage();
			// 停止失败
			msg.what = 4;
			Bundle data = new Bundle();
			data.putInt("stopFailCode", errorCode);
			data.putString("stopFailState", errorState);
			msg.setData(data);
			mActivity.handler.sendMessage(msg);
		}
	}

	@Override
	public void orderStatus(int status, String state) {
	}

	@Override
	public void currentRate(String upload, String download) {
		if (mActivity != null) {
			// runOnUiThread moves the update onto the activity's main thread, where views may be
			// touched.
			mActivity.runOnUiThread(new CurrentRateRunnable(this, upload, download));
		}
	}

	@Override
	public void currentTotalTrafficData(long totalSFlow, long totalRFlow) {
		
		
	}
}
