/*
 * Callback that receives a numeric result code and its description.
 */
package com.evtatix.demo.connect;

public interface ResultCallback {
	
	public void onResult(int code, String Descriptor);

}
