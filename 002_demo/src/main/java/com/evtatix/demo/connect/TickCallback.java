package com.evtatix.demo.connect;

/**
 * Reports a run status code to the caller: TickTimer passes its listeners the tick count.
 */
public interface TickCallback {
	/**
	 * 通信的回调接口
	 * 
	 * @param code
	 *            运行状态
	 */
	public abstract void onResult(int code);
}
