package com.evtatix.wifisdk.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.evtatix.jni.JNI;
import com.evtatix.wifisdk.common.JsonUtils;
import com.evtatix.wifisdk.common.LoginDataUtils;
import com.evtatix.wifisdk.common.WifiDbHelper;
import com.evtatix.wifisdk.entity.SDKServiceData;
import com.evtatix.wifisdk.sdknet.HttpRequester;
import com.evtatix.wifisdk.tools.Log;
import com.evtatix.wifisdk.tools.WiFiinPreferences;

import java.util.List;

/**
 * Uploads the events EventReporter queued, for the bound user, to the event URL (gzip variant of
 * the encryption). The sent events leave the queue only when the server answers status 1; events
 * queued meanwhile stay for the next upload.
 */
public class EventManager {

	private static String logTag = "EventManager";

	public static void flushEvents(Context context) {
		List<String> events;
		synchronized (EventReporter.class) {
			events = EventReporter.readQueue(context);
		}
		int userId = LoginDataUtils.getUserId2(context);
		if (events.size() <= 0 || userId <= 0) {
			Log.i(logTag, "no event to upload");
			return;
		}
		JsonArray eventArray = new JsonArray();
		for (String event : events) {
			eventArray.add(JsonParser.parseString(event));
		}
		JsonObject upload = new JsonObject();
		upload.addProperty("userId", userId);
		upload.addProperty("token", LoginDataUtils.getToken2(context));
		upload.addProperty("sdkPartnerKey", WiFiinPreferences.getPreferenceString(context, "sdkpartnerkey"));
		upload.addProperty("os", 0);
		upload.addProperty("clientVersion", "2.7.12");
		upload.add("event", eventArray);

		String url = JNI.getInstance().getUploadEventURL();
		String reply = new HttpRequester().postData(url.contains("?gzip") ? url : url + "?gzip", upload.toString());
		SDKServiceData data = JsonUtils.fromJson(reply, new TypeToken<SDKServiceData>() {}.getType());
		if (data != null && data.getStatus() == 1) {
			synchronized (EventReporter.class) {
				List<String> queue = EventReporter.readQueue(context);
				queue.subList(0, Math.min(events.size(), queue.size())).clear();
				WifiDbHelper.getInstance(context).putKeyValue(EventReporter.EVENT_KEY, JsonUtils.toJson(queue));
			}
			Log.i(logTag, events.size() + " events uploaded");
		} else {
			Log.i(logTag, "event upload failed: " + reply);
		}
	}
}
