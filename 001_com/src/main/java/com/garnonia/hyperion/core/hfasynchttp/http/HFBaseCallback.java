package com.garnonia.hyperion.core.hfasynchttp.http;

import java.util.List;
import java.util.Map;

/**
 * Answer of one HTTP request, on the main thread: the body (or the reason of the failure), the
 * response headers and the status code.
 */
public interface HFBaseCallback {
	void onSuccess(String content, Map<String, List<String>> headers, int statusCode);

	void onFail(String message, Map<String, List<String>> headers, int statusCode);
}
