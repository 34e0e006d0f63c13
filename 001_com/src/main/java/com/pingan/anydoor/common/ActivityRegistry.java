package com.pingan.anydoor.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 中打开着的页面，按打开顺序；最后打开且未结束的为当前页面。
 */
public class ActivityRegistry {
	private static final List<Activity> sActivities = new ArrayList<Activity>();

	public static synchronized void register(Activity activity) {
		sActivities.remove(activity);
		sActivities.add(activity);
	}

	public static synchronized void unregister(Activity activity) {
		sActivities.remove(activity);
	}

	public static synchronized Activity getCurrentActivity() {
		for (int i = sActivities.size() - 1; i >= 0; i--) {
			if (!sActivities.get(i).isFinishing()) {
				return sActivities.get(i);
			}
		}
		return null;
	}
}
