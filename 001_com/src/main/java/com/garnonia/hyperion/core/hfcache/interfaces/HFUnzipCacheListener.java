package com.garnonia.hyperion.core.hfcache.interfaces;

/**
 * Hears when the built-in plugin packages have all been unpacked, and whether the last one
 * succeeded.
 */
public interface HFUnzipCacheListener {
	void onSuccess();

	void onFailure();
}
