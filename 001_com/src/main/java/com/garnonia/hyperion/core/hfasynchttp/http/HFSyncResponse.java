package com.garnonia.hyperion.core.hfasynchttp.http;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Result of a request run on the calling thread: status, headers, whether it succeeded, and the
 * body as a string or as an open stream.
 */
public class HFSyncResponse {
	private int mStatusCode;
	private Map<String, List<String>> mHeaderMap;
	private boolean mSuccess;
	private String mContentString;
	private InputStream mContentStream;

	public void setStatusCode(int statusCode) {
		mStatusCode = statusCode;
	}

	public void setHeaderMap(Map<String, List<String>> headerMap) {
		mHeaderMap = headerMap;
	}

	public void setSuccess(boolean success) {
		mSuccess = success;
	}

	public void setContentByString(String content) {
		mContentString = content;
	}

	public void setContentByStream(InputStream content) {
		mContentStream = content;
	}
}
