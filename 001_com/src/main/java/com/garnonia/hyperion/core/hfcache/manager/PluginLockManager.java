package com.garnonia.hyperion.core.hfcache.manager;

import java.util.concurrent.ConcurrentHashMap;

/**
 * One lock object per plugin id, so that work on one plugin's cache files runs one at a time.
 */
public class PluginLockManager {
	private static final PluginLockManager INSTANCE = new PluginLockManager();

	private final ConcurrentHashMap<String, Object> mLocks = new ConcurrentHashMap<String, Object>();

	public static PluginLockManager getInstance() {
		return INSTANCE;
	}

	public Object getLock(String pluginId) {
		String key = String.valueOf(pluginId);
		Object lock = mLocks.get(key);
		if (lock == null) {
			Object newLock = new Object();
			lock = mLocks.putIfAbsent(key, newLock);
			if (lock == null) {
				lock = newLock;
			}
		}
		return lock;
	}
}
