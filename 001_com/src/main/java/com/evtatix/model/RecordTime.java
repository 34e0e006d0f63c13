/*
 * Singleton that collects Record lines between setStartTime and setEndTime, then writes the report
 * to record.txt under external storage. Calls must come in order: setStartTime clears the list and
 * putRecord appends to it. setEndTime stamps the end and writes getRecord() through
 * FileUtils.write.
 */
package com.evtatix.model;

import android.os.Environment;

import com.evtatix.util.FileUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class RecordTime {
	private static RecordTime instance = null;
	private String path = Environment.getExternalStorageDirectory()+"/wifiin/record.txt";
	private ArrayList<Record> list = new ArrayList<Record>();
	private String startTime = "";
	private String endTime = "";
	private long iStart = 0;
	private long iEnd = 0;
	
	private RecordTime(){
	}
	
	/**
	 * Formats epoch milliseconds down to the millisecond, building a new SimpleDateFormat on each
	 * call.
	 */
	private String formatTime(long time){
		String out = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		out = sdf.format(time);
		return out;
	}
	
	public static RecordTime getInstance(){
		if(null == instance){
			instance = new RecordTime();
		}
		return instance;
	}
	
	public void setStartTime(long t){
		this.startTime = formatTime(t);
		this.iStart = t;
		list.clear();
	}
	
	public void setEndTime(long t){
		this.endTime = formatTime(t);
		this.iEnd = t;
		FileUtils.write(path,getRecord());
	}
	
	public void putRecord(Record r){
		this.list.add(r);
	}
	
	public String getRecord(){
		StringBuilder out = new StringBuilder();
		out.append("开始时间："+this.startTime+"\r\n");
		out.append("连接地址："+"正式库地址"+"\r\n");
		
		for(int i=0; i<list.size(); i++){
			out.append(list.get(i).toString());
		}
		out.append("结束时间："+this.endTime+"\n\r");
		// Whole seconds by integer division, so a run from 1000 to 3500 ms reports 2.
		out.append("总耗时间："+(this.iEnd-this.iStart)/1000+"秒"+"\n\r");
		out.append("-----------------------"+"\r\n");
		return out.toString();
	}
	
	
}
