package com.garnonia.hyperion.core.hfasynchttp.http;

/**
 * Callback of a download or upload that also hears how many bytes have gone so far of the total.
 */
public interface HFProgressCallback extends HFBaseCallback {
	void onProgress(long current, long total);
}
