package com.evtatix.wifisdk.event;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.evtatix.wifisdk.common.RequestDeviceInfo;
import com.evtatix.wifisdk.common.JsonUtils;
import com.evtatix.wifisdk.common.WifiDbHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Queues the SDK's events in its database until EventManager uploads them. The queue is kept
 * under the key "Event" as a JSON list of texts, each one event {name, desc, time}.
 */
public class EventReporter {

	static final String EVENT_KEY = "Event";

	public static void reportEvent(Context context, String eventId, Map<String, ?> eventDesc) {
		Map<String, Object> event = new HashMap<String, Object>();
		event.put("name", eventId);
		event.put("desc", eventDesc);
		event.put("time", RequestDeviceInfo.getCurrentTime());
		synchronized (EventReporter.class) {
			List<String> events = readQueue(context);
			events.add(JsonUtils.toJson(event));
			WifiDbHelper.getInstance(context).putKeyValue(EVENT_KEY, JsonUtils.toJson(events));
		}
	}

	/**
	 * The queued events, oldest first; an empty list when there are none.
	 */
	static List<String> readQueue(Context context) {
		List<String> events = JsonUtils.fromJson(WifiDbHelper.getInstance(context).getKeyValue(EVENT_KEY),
				new TypeToken<List<String>>() {}.getType());
		return events == null ? new ArrayList<String>() : events;
	}
}
