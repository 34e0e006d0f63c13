package com.garnonia.hyperion.core.hfasynchttp.http;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What one request sends: its type (GET by default), form or query parameters, headers, a JSON
 * body, files and byte parts to upload, the file a download goes to, and a tag to cancel it by.
 */
public class HFRequestParam {
	private HFHttpClient.TYPE mType = HFHttpClient.TYPE.GET;
	private final ConcurrentHashMap<String, String> mParams = new ConcurrentHashMap<String, String>();
	private final ConcurrentHashMap<String, String> mHeaders = new ConcurrentHashMap<String, String>();
	private final ConcurrentHashMap<String, File> mUploadFile = new ConcurrentHashMap<String, File>();
	private final ConcurrentHashMap<String, byte[]> mUploadByte = new ConcurrentHashMap<String, byte[]>();
	private String mJsonString;
	private Object mTag;
	private File mDownloadFile;

	public HFRequestParam() {
	}

	public HFHttpClient.TYPE getType() {
		return mType;
	}

	public void setType(HFHttpClient.TYPE type) {
		mType = type;
	}

	public ConcurrentHashMap<String, String> getParams() {
		return mParams;
	}

	/**
	 * Null while no header is set, so that a request without headers keeps the ones it already has.
	 */
	public ConcurrentHashMap<String, String> getHeaders() {
		return mHeaders.isEmpty() ? null : mHeaders;
	}

	public String getJsonString() {
		return mJsonString;
	}

	public Object getTag() {
		return mTag;
	}

	public ConcurrentHashMap<String, File> getUploadFile() {
		return mUploadFile;
	}

	public ConcurrentHashMap<String, byte[]> getUploadByte() {
		return mUploadByte;
	}

	public File getDownloadFile() {
		return mDownloadFile;
	}

	public void addDownloadFile(File file) {
		mDownloadFile = file;
	}
}
