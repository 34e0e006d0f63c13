/*
 * Builds query-string style log lines and passes each one to DeviceInfo.log. The os, OS version,
 * client version and device id are kept in map_system on the single lazily created instance. Each
 * section writer first re-emits the system line through wSystemInfo. It then writes its own line,
 * prefixed pre?, connection? or distributed?, from the caller's map. The system line is only
 * written while the file checked in wSystemInfo does not exist.
 */
package com.evtatix.model;

import com.evtatix.util.DeviceInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LogRecord {
	private static LogRecord log = null;
	private LogRecord(){
		
	}
	
	public static LogRecord getInstance(){
		if(null==log){
			log = new LogRecord();
		}
		return log;
	}
	
	public Map<String,String> map_system = new HashMap<String, String>();
	public static String key_os = "os";
	public static String key_osVersion = "osVersion";
	public static String key_clientVersion = "clientVersion";
	public static String key_devicesId = "deviceId";
	public static String key_start = "start";
	public static String key_end = "end";
	public static String key_logCode = "logCode";
	public static String key_apid = "apid";
	public static String key_account = "account";
	public static String key_ip = "ip";
	public static String key_apErrCode = "apErrCode";
	public static String key_sessionId = "sessionId";
	
	/**
	 * Joins map_system as key=value pairs. The counter i adds & after every pair but the last, so
	 * {os=a, osVersion=b} gives system?os=a&osVersion=b, or the reverse, because HashMap order is
	 * not fixed. An empty map gives just system?.
	 */
	private void wSystemInfo(){
		// format: system?os=...&osVersion=...&clientVersion=...&deviceId=...

		StringBuilder sb = new StringBuilder();
		if(!(new File("/data/data/com.evtatix/databases/c.db").exists())){
			int size = map_system.size();
			sb.append("system?");

			int i = 0;
			for(String key:map_system.keySet()){
				i++;
				sb.append(key + "=" + map_system.get(key));
				if(i<size){
					sb.append("&");
				}
			}

			DeviceInfo.log(sb.toString());
		}
	}
	
	/**
	 * Overwrites the same four keys on every call, then re-emits the system line.
	 */
	public void putSystemInfo(String _os, String _osv, String _cv,String _deviceId){
		map_system.put(key_os, _os);
		map_system.put(key_osVersion, _osv);
		map_system.put(key_clientVersion, _cv);
		map_system.put(key_devicesId, _deviceId);
		this.wSystemInfo();
	}
	
	/**
	 * The line starts with CRLF so it follows the system line. A map {apid=3} yields pre?apid=3
	 * after the CRLF, and a null map throws NullPointerException at map.size().
	 */
	public void putPreInfo(Map<String,String> map){
		this.wSystemInfo();
		StringBuilder sb = new StringBuilder();
		int size = map.size();
		sb.append("\r\npre?");
		
		int i = 0;
		for(String key : map.keySet()){
			i++;
			sb.append(key + "=" + map.get(key));
			if(i<size){
				sb.append("&");
			}
		}
		DeviceInfo.log(sb.toString());
	}
	
	public void putConnection(Map<String,String> map){
		this.wSystemInfo();
		StringBuilder sb = new StringBuilder();
		map.size();
		int size = map.size();
		sb.append("\r\nconnection?");
		
		int i = 0;
		for(String key : map.keySet()){
			i++;
			sb.append(key + "=" + map.get(key));
			if(i<size){
				sb.append("&");
			}
		}
		DeviceInfo.log(sb.toString());
	}
	
	public void putDistrebutedInfo(Map<String,String> map){
		this.wSystemInfo();
		StringBuilder sb = new StringBuilder();
		map.size();
		int size = map.size();
		sb.append("\r\ndistributed?");
		
		int i = 0;
		for(String key : map.keySet()){
			i++;
			sb.append(key + "=" + map.get(key));
			if(i<size){
				sb.append("&");
			}
		}
		DeviceInfo.log(sb.toString());
	}
	

}
