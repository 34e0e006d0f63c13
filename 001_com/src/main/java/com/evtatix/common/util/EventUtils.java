package com.evtatix.common.util;

import android.content.Context;
import android.content.Intent;

import com.evtatix.controller.EventService;

import java.util.Map;

/**
 * 事件工具类: hands an event to EventService, which counts it, stores it and uploads what is stored.
 */
public class EventUtils {

	/**
	 * @param eventName 事件名
	 * @param desc      事件描述, sent as JSON; may be null
	 */
	public static void saveEvent(Context context, String eventName, Map<String, ?> desc) {
		Intent intent = new Intent(context, EventService.class);
		intent.putExtra("EventName", eventName);
		if (desc != null) {
			intent.putExtra("EventDesc", WifiinJsonUtils.ObjToJson(desc));
		}
		context.startService(intent);
	}
}
