/*
 * One timed step for RecordTime's report: elapsed milliseconds, a message and a retry count,
 * rendered by toString as one CRLF-terminated line.
 */
package com.evtatix.model;

public class Record {
	String tag = "";
	private long elapsedMillis=0;
	private String msg="";
	private int count = 0;
	
	public Record(long _elapsedMillis , String _msg, int _count){
		this.elapsedMillis = _elapsedMillis ;
		this.msg=_msg;
		this.count = _count;
	}
	
	public String toString(){
		String out = "耗时:"+elapsedMillis+"毫秒"+
		"\t执行:"+msg+
		(count==0?"":" 重试次数:"+count)+
		"\r\n";
		return out;
	}
}
