/*
 * Callback that receives a numeric result code and its description.
 */
package com.evtatix.demo.connect;

public  interface  StatusCallback{
    
    public void onResult(int code,String descriptor);
}
