/*
 * Forwards the result code carried in msg.what to the crack-business callback, skipping a null
 * callback.
 */
package com.evtatix.wifisdk.connect;

import android.os.Handler;
import android.os.Message;

class CrackBusinessHandler extends Handler {
	final CrackBusinessTask task; 
	
	CrackBusinessHandler(CrackBusinessTask task) {
		super();
		this.task = task;
	}

	@Override
	public void handleMessage(Message msg) { 
		if (task.callback != null) { 
			task.callback.CrackBusinessCallback(msg.what);
		}
	}

}
