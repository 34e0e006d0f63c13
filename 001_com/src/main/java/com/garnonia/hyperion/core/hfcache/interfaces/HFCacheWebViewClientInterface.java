package com.garnonia.hyperion.core.hfcache.interfaces;

import com.garnonia.hyperion.core.hfcache.HFCache;

/**
 * A WebViewClient that answers requests from an offline cache.
 */
public interface HFCacheWebViewClientInterface {
	void setHFCache(HFCache hfCache);

	HFCache getHFCache();
}
