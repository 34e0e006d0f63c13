/*
 * Listener that receives a long time value through backNotify.
 */
package com.evtatix.callBackInterface;

/**
 * 说明：秒表监听
 */

public interface Looker {
	public void backNotify(long time);
}
