package com.evtatix.demo.connect;

/**
 * Reports a run status code to the caller.
 */
public interface StatusCallback2 {
	/**
	 * 通信的回调接口
	 * 
	 * @param code
	 *            运行状态
	 */
	public abstract void onResult(int code);
}
