package com.umeng.message;

import android.content.Context;

import com.umeng.message.proguard.k;

/**
 * Stand-in for Umeng's push agent (a push service that can't be had here): it keeps the app's
 * start count and the aliases it is given, and receives no messages.
 */
public class PushAgent {

	private static PushAgent instance;

	private int appStarts;
	private final java.util.Map<String, String> aliases = new java.util.HashMap<String, String>();

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	/** Counts a start of the app, as the push service does to tell active devices. */
	public void onAppStart() {
		appStarts++;
	}

	/** Binds this device to an alias of the given type; both must be given. */
	public boolean addAlias(String alias, String type) throws k.e, org.json.JSONException {
		if (alias == null || alias.length() == 0 || type == null || type.length() == 0) {
			throw new k.e("alias and type must be given");
		}
		aliases.put(type, alias);
		return true;
	}
}
