/*
 * Records analytics events passed in by Intent and uploads the stored backlog to the server.
 * onHandleIntent runs on the IntentService worker thread: it reports a non-empty event name to
 * MobclickAgent and saves it locally with the user id and time. It then starts a separate thread
 * whose EventUploadTask calls extracted. extracted reads the user's stored events, turns them into
 * JSON, encrypts and uploads them, and deletes local events only when the server answers with
 * status 1. saveEvent and extracted are both synchronized on the service instance, so a save and
 * an upload never overlap.
 */
package com.evtatix.controller;

import android.app.IntentService;
import android.content.Intent;

import com.umeng.analytics.MobclickAgent;
import com.evtatix.common.util.DBUtils;
import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.common.util.Log;
import com.evtatix.common.util.WifiinJsonUtils;
import com.evtatix.core.Const;
import com.evtatix.entity.EventList;
import com.evtatix.entity.ServiceData;
import com.evtatix.net.ServerConnect;
import com.evtatix.tools.Cache;
import com.evtatix.tools.Utils;

/**
 * IntentService 独立的线程来处理耗时操作
 * 
 */
public class EventService extends IntentService {

	private String tag = EventService.class.getSimpleName();

	public EventService() {
		super("EventService");
	}

	/**
	 * 统计并存储传入的事件,然后上传已存储的事件
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// A null intent skips both saving and uploading, while a missing or empty event name still
		// triggers an upload of earlier events.
		if (intent != null) {
			// 抽取传过来的参数
			String eventName = intent.getStringExtra("EventName");
			String eventDesc = intent.getStringExtra("EventDesc");
			// 事件名不为空时统计并存储事件
			if (eventName != null && eventName.length() > 0) {
				// 统计触发的事件
				MobclickAgent.onEvent(this, eventName);
				Log.i(tag, "EventService 接收到的参数 eventName=" + eventName);
				Log.i(tag, "EventService 接收到的参数 eventDesc=" + eventDesc);
				// 存储事件
				saveEvent( eventName,  eventDesc );
			}
			// 上传事件
			uploadEvent();
		}
	}

	/**
	 * 存储事件 只是单纯的存储,事件上传有另一个方法去控制
	 */
	private synchronized void saveEvent( String eventName , String eventDesc) {
		// A new DBUtils on Const.dbPath is opened for each save.
		DBUtils dbUtils = new DBUtils(getApplicationContext(),
				Const.dbPath);
		// 存储事件
		dbUtils.saveEvent(
				Cache.getInstance().getUserId(getApplicationContext()),
				eventName, eventDesc, DeviceInfoUtils.getSystemTime());
	}

	/**
	 * 上传事件
	 */
	 private void uploadEvent() {
		 // extracted reads the time again just before its query. After a successful upload, that
		 // value is passed to deleteEvent.
		 final String systemTime = DeviceInfoUtils.getSystemTime();
		 // The user id is read here, before the upload thread starts, so that thread uses this id.
		 final int userId = Cache.getInstance().getUserId(getApplicationContext());
		 new Thread(
					new EventUploadTask(EventService.this,systemTime, userId)
					).start();
	}

	  /**
	   * Package-private so EventUploadTask can call it.
	   */
	  final synchronized void extracted(String systemTime,int userId) {
		//创建数据库操作类对象             
		 DBUtils dbUtils = new DBUtils(getApplicationContext(),
		 Const.dbPath);
		systemTime = DeviceInfoUtils.getSystemTime();
		// 查询用户的事件
		EventList eventList = dbUtils
		 .getEventList(getApplicationContext(),userId);
		// With no event list, nothing is uploaded and nothing is deleted.
		if (eventList != null) {
		//转换成json           
		 String eventStringData = WifiinJsonUtils.ObjToJson(eventList);
		 Log.i(tag, "需要上报的事件列表：" + eventStringData);
		 //加密数据
		 String eventEncryptorData = Utils.getEncryptor(eventStringData);

		 //上传数据
		 ServerConnect server = new ServerConnect();
		 ServiceData serviceData =server.uploadEvent(eventEncryptorData);
		  //根据返回判断是否需要删除本地已有事件
		 if(serviceData!=null){
			 // 返回状态为1即代表成功
		    if (serviceData.getStatus() == 1) {
		   		Log.i(tag, "事件上报是否成功：" + "status="+ serviceData.getStatus());
		   		// A null response or any status other than 1 leaves the local events stored for
		   		// the next upload.
		   		dbUtils.deleteEvent(systemTime);
			 }
		}
	  }
	}

	/**
	 * 上传已存储的事件, on its own thread.
	 */
	static class EventUploadTask implements Runnable {
		private final EventService service;
		private final String systemTime;
		private final int userId;

		EventUploadTask(EventService service, String systemTime, int userId) {
			this.service = service;
			this.systemTime = systemTime;
			this.userId = userId;
		}

		@Override
		public void run() {
			// Runs on its own thread, so onHandleIntent returns without waiting for the upload.
			service.extracted(systemTime, userId);
		}
	}
}
