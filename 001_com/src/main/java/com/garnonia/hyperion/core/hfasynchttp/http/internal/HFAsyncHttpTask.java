/*
 * Runs one OkHttp request on an AsyncTask worker thread and reports the outcome to a callback on
 * the main thread. The constructors store the URL, parameters and clients. doInBackground builds a
 * request for the parameter's type (GET, POST, DOWNLOD or UPLOAD) through getRequest and executes
 * it synchronously through doRequest, which records the status code, headers, body text or
 * exception in fields. onProgressUpdate forwards download progress, and onPostExecute reads those
 * fields to call onSuccess or onFail before calling cancelByUrl on the HFHttpClient. The callback
 * of type T is cast to HFBaseCallback, or to HFProgressCallback for downloads and uploads, so it
 * must implement the interface its path uses.
 */
package com.garnonia.hyperion.core.hfasynchttp.http.internal;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.garnonia.hyperion.core.hfasynchttp.http.HFBaseCallback;
import com.garnonia.hyperion.core.hfasynchttp.http.HFHttpClient;
import com.garnonia.hyperion.core.hfasynchttp.http.HFHttpClient.TYPE;
import com.garnonia.hyperion.core.hfasynchttp.http.HFProgressCallback;
import com.garnonia.hyperion.core.hfasynchttp.http.HFRequestParam;
import com.garnonia.hyperion.core.hfasynchttp.http.HFUtils;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Takes no input, publishes progress as Long pairs (bytes so far, total) and ends with a Boolean
 * success flag.
 */
public class HFAsyncHttpTask<T> extends AsyncTask<Void, Long, Boolean> {
	private String TAG = HFAsyncHttpTask.class.getSimpleName();
	/**
	 * Set from outside through setIsCancel; the download loop then stops as if the stream had
	 * ended, so the result still comes from the byte-count check.
	 */
	private boolean isCancel = false;
	/**
	 * Reset to false on init; when true, the download loop returns false at once.
	 */
	private boolean mCancel;
	private String mUrl;
	private OkHttpClient mOKHttpClient;
	private HFHttpClient mHFHttpClient;
	private T mHttpCallback;
	private HFRequestParam mRequestParam;
	private TYPE mType;
	private Exception mException;
	private int mStatusCode;
	/**
	 * Response headers as name-to-values lists; when no response arrived, onPostExecute fills this
	 * with the request's own headers instead.
	 */
	private Map<String, List<String>> mResultHeaderMap;
	private String mResultContent;
	private Response mResponse;
	private Request mRequest;
	private String mCookieStr;
	private Call call;
	private long mDownloadFileSize = -1;

	public HFAsyncHttpTask(String url, HFRequestParam requestParam, T httpCallback,
			OkHttpClient OKHttpClient, HFHttpClient hfHttpClient) {
		initHttpTask(url, requestParam, httpCallback, OKHttpClient, hfHttpClient, -1, null);
	}

	public HFAsyncHttpTask(String url, HFRequestParam requestParam, T httpCallback,
			OkHttpClient OKHttpClient, HFHttpClient hfHttpClient, long size, String httpCookie) {
		initHttpTask(url, requestParam, httpCallback, OKHttpClient, hfHttpClient, size, httpCookie);
	}

	/**
	 * Shared by both constructors. An empty URL, a missing OkHttpClient or missing parameters
	 * trigger onFail with code -2 right away and leave every field unset. doInBackground then
	 * returns false at its empty-URL check, and onPostExecute, finding no callback and no client,
	 * does nothing more.
	 */
	private void initHttpTask(String url, HFRequestParam requestParam, T httpCallback,
			OkHttpClient OKHttpClient, HFHttpClient hfHttpClient, long size, String httpCookie) {
		if (TextUtils.isEmpty(url) || OKHttpClient == null || requestParam == null) {
			HFBaseCallback callback = (HFBaseCallback) httpCallback;
			callback.onFail("invalide params", null, -2);
		} else {
			this.mUrl = url;
			this.mType = requestParam.getType();
			this.mRequestParam = requestParam;
			this.mHttpCallback = httpCallback;
			this.mOKHttpClient = OKHttpClient;
			this.mHFHttpClient = hfHttpClient;
			this.mCookieStr = httpCookie;
			this.mCancel = false;
			this.mDownloadFileSize = size;
		}
	}

	public HFRequestParam getRequestParam() {
		return mRequestParam;
	}

	public String getUrl() {
		return mUrl;
	}
	
	@Override
	protected Boolean doInBackground(Void... voids) {
		boolean isSuccess = false;
		if (TextUtils.isEmpty(mUrl)) {
			isSuccess = false;
		} else {
			mRequest = getRequest();
			if (mRequest == null) {
				isSuccess = false;
			} else {
				isSuccess = doRequest(mRequest);
			}
		}
		return isSuccess;
	}

	@Override
	protected void onProgressUpdate(Long... params) {
		super.onProgressUpdate(params);
		// Only downloads report progress; params arrive from doRequest as (bytes written, total),
		// and when the server sent no length the total equals the final byte count.
		if (mType == TYPE.DOWNLOD) {
			long curr = params[0];
			long total = params[1];
			if (mHttpCallback != null) {
				((HFProgressCallback) mHttpCallback).onProgress(curr, total);
			}
		}
	}

	@Override
	protected void onPostExecute(Boolean isSuccess) {
		super.onPostExecute(isSuccess);
		// For a canceled call nothing is reported and cancelByUrl is skipped; HFCancelTask can
		// send its own onFail in that case.
		if (call != null && call.isCanceled()) {
			return;
		}
		if (mHttpCallback != null) {
			if (isSuccess) {
				((HFBaseCallback) mHttpCallback).onSuccess(mResultContent, mResultHeaderMap, mStatusCode);
			} else {
				// With no response (an I/O error, or no call made), the request headers stand in
				// for response headers so onFail still gets a map; mStatusCode then stays 0.
				if (mResponse == null && mRequest != null && mRequest.headers() != null) {
					mResultHeaderMap = mRequest.headers().toMultimap();
				}
				// The exception text is preferred, then the HTTP reason phrase; the message stays
				// empty when neither exists.
				String msg = "";
				if (mException != null) {
					msg = mException.toString();
				} else if (mResponse != null) {
					msg = mResponse.message();
				}
				((HFBaseCallback) mHttpCallback).onFail(msg, mResultHeaderMap,
						mStatusCode);
			}
		}
		// Runs after either callback outcome, and also when no callback is set, but never after a
		// canceled call.
		if (mHFHttpClient != null) {
			mHFHttpClient.cancelByUrl(mUrl, false);
		}
	}

	/**
	 * Builds the OkHttp request for mType, starting with a cookie header when a cookie string was
	 * given. Returns null only when the builder rejects the URL, in which case that exception is
	 * stored.
	 */
	private Request getRequest() {
		Request request = null;
		Request.Builder builder = null;
		try {
			builder = new Request.Builder().url(mUrl);
		} catch (IllegalArgumentException e) {
			mException = e;
			return request;
		}
		String cookieStr = mCookieStr;
		if (!TextUtils.isEmpty(cookieStr)) {
			builder.addHeader("cookie", cookieStr);
		}
		switch (mType) {
		case GET:
			ConcurrentHashMap<String, String> params = mRequestParam.getParams();
			if (params != null) {
				// GET parameters go into the query string, and mUrl is overwritten with the full
				// URL, so getUrl and the cancelByUrl call in onPostExecute see the expanded form.
				mUrl = HFUtils.getFullUrl(mUrl, params);
			}
			Object tag = mRequestParam.getTag();
			if (tag != null) {
				builder.tag(tag);
			}
			request = builder.url(mUrl).get().build();
			break;
		case POST:
			ConcurrentHashMap<String, String> headers = mRequestParam.getHeaders();
			if (headers != null) {
				builder.headers(Headers.of(headers));
			}
			// A JSON string takes precedence: when it is set, form params are ignored and the body
			// is sent as UTF-8 application/json.
			String postStr = mRequestParam.getJsonString();
			RequestBody body = null;
			if (postStr != null) {
				body = RequestBody.create(MediaType.parse(
						"application/json; charset=utf-8"), postStr);
			} else {
				boolean hasParam = false;
				FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
				ConcurrentHashMap<String, String> postParams = mRequestParam.getParams();
				if (postParams != null) {
					for (Entry<String, String> param : postParams.entrySet()) {
						formEncodingBuilder.add(param.getKey(), param.getValue());
						hasParam = true;
					}
				}
				if (hasParam) {
					body = formEncodingBuilder.build();
				}
			}
			// With neither JSON nor any form entry, the builder keeps OkHttp's default method,
			// GET, so a POST with no data goes out as a GET.
			if (body == null) {
				request = builder.build();
			} else {
				request = builder.post(body).build();
			}
			break;
		// Downloads build their request exactly like POST (JSON body, else form body, else plain
		// GET); the response is streamed to a file later in doRequest.
		case DOWNLOD:
			ConcurrentHashMap<String, String> downloadHeaders = mRequestParam.getHeaders();
			if (downloadHeaders != null) {
				builder.headers(Headers.of(downloadHeaders));
			}
			String downloadPostStr = mRequestParam.getJsonString();
			RequestBody downloadBody = null;
			if (downloadPostStr != null) {
				downloadBody = RequestBody.create(MediaType.parse(
						"application/json; charset=utf-8"), downloadPostStr);
			} else {
				boolean hasParam = false;
				FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
				ConcurrentHashMap<String, String> downloadPostParams = mRequestParam.getParams();
				if (downloadPostParams != null) {
					for (Entry<String, String> param : downloadPostParams.entrySet()) {
						formEncodingBuilder.add(param.getKey(), param.getValue());
						hasParam = true;
					}
				}
				if (hasParam) {
					downloadBody = formEncodingBuilder.build();
				}
			}
			if (downloadBody == null) {
				request = builder.build();
			} else {
				request = builder.post(downloadBody).build();
			}
			break;
		case UPLOAD:
			ConcurrentHashMap<String, String> uploadHeaders = mRequestParam.getHeaders();
			if (uploadHeaders != null) {
				builder.headers(Headers.of(uploadHeaders));
			}
			// Uploads always send a multipart/form-data POST with plain fields first, then files,
			// then raw byte parts, and have no body-less fallback.
			MultipartBuilder multipartBuilder = new MultipartBuilder().type(MultipartBuilder.FORM);
			ConcurrentHashMap<String, String> uploadParams = mRequestParam.getParams();
			if (uploadParams != null) {
				for (Entry<String, String> param : uploadParams.entrySet()) {
					String key = param.getKey();
					String value = param.getValue();
					multipartBuilder.addPart(
							Headers.of("Content-Disposition",
									"form-data; name=\"" + key + "\""),
							RequestBody.create(null, value));
				}
			}
			ConcurrentHashMap<String, File> uploadFiles = mRequestParam.getUploadFile();
			if (uploadFiles != null) {
				for (Entry<String, File> param : uploadFiles.entrySet()) {
					String uploadKey = param.getKey();
					File file = param.getValue();
					// The part's file name is the bare name, and its MIME type is guessed from it,
					// e.g. photo.png maps to image/png when the platform map knows the extension.
					String fileName = file.getName();
					multipartBuilder.addFormDataPart(uploadKey, fileName,
							RequestBody.create(
									MediaType.parse(guessMimeType(fileName)), file));
				}
			}
			ConcurrentHashMap<String, byte[]> uploadByteFile = mRequestParam.getUploadByte();
			if (uploadByteFile != null) {
				// key is the media type of the byte content
				for (Entry<String, byte[]> param : uploadByteFile.entrySet()) {
					String type = param.getKey();
					byte[] data = param.getValue();
					multipartBuilder.addPart(RequestBody.create(MediaType.parse(type), data));
				}
			}
			RequestBody requestBody = multipartBuilder.build();
			// The multipart body is wrapped so that upload progress reaches the callback, which
			// must therefore be an HFProgressCallback.
			HFProgressRequestBody progressRequestBody = new HFProgressRequestBody(requestBody,
					(HFProgressCallback) mHttpCallback);
			request = builder.post(progressRequestBody).build();
			break;
		}
		return request;
	}

	/**
	 * Looks the name up in the JDK file-name map and falls back to application/octet-stream when
	 * the name is unknown.
	 */
	private String guessMimeType(String name) {
		FileNameMap fileNameMap = URLConnection.getFileNameMap();
		String contentType = fileNameMap.getContentTypeFor(name);
		if (contentType == null) {
			return "application/octet-stream";
		}
		return contentType;
	}

	/**
	 * Executes the call synchronously and stores the status, headers and body text in fields for
	 * onPostExecute. Other request types succeed on a 2xx code. Downloads also need a download
	 * file and, when Content-Length is sent, a matching byte count. An IOException during
	 * execution is kept in mException and yields false.
	 */
	private boolean doRequest(Request request) {
		mResultContent = "";
		Response response = null;
		long contentLength = -1;
		try {
			// Kept in a field so getCall lets others cancel it and onPostExecute can check whether
			// it was canceled.
			call = mOKHttpClient.newCall(request);
			response = call.execute();
			mResponse = response;
			if (response != null) {
				mStatusCode = response.code();
				ResponseBody body = response.body();
				if (body != null) {
					contentLength = body.contentLength();
				}
				// Download bodies are not read into a string, because the stream is consumed later
				// when it is copied to the file.
				if (mType != TYPE.DOWNLOD) {
					mResultContent = response.body().string();
				}
				if (response.headers() != null) {
					mResultHeaderMap = response.headers().toMultimap();
				}
			}
		} catch (IOException e) {
			mException = e;
			return false;
		}
		if (mType == TYPE.DOWNLOD) {
			FileOutputStream outputStream = null;
			try {
				if (response.isSuccessful() && response.body() != null) {
					long size = -1;
					if (response.isSuccessful() && mResultHeaderMap != null
							&& mResultHeaderMap.containsKey("Content-Length")) {
						// The header value is parsed as a long; a non-numeric value throws, and
						// the catch below turns that into a failure.
						size = Long.valueOf(mResultHeaderMap.get("Content-Length").get(0));
						HFLogger.d("tester", "doRequest size = " + size
								+ ", contentLength = " + contentLength);
					}
					InputStream inputStream = response.body().byteStream();
					File file = mRequestParam.getDownloadFile();
					if (file != null) {
						// Opened in append mode, so new bytes go after any existing content of the
						// file.
						outputStream = new FileOutputStream(file, true);
						byte[] buffer = new byte[2048];
						long curr = 0;
						int len = 0;
						// Reads 2048-byte chunks until end of stream or until isCancel is set.
						while ((len = inputStream.read(buffer))!= -1 && !isCancel) {
							if (mCancel) {
								return false;
							}
							outputStream.write(buffer, 0, len);
							curr += len;
							// Progress is published per chunk only when the length is known, e.g.
							// (4096, 10000) after two full chunks of a 10000-byte body.
							if (contentLength != -1) {
								publishProgress(curr, contentLength);
							}
						}
						// unknown length: report completion once at the end
						if (contentLength == -1) {
							publishProgress(curr, curr);
						}
						inputStream.close();
						outputStream.close();
						HFLogger.d("download", "doRequest download success currentSize = "
								+ curr + ", size = " + size);
						if (size == -1) {
							return true;
						} else {
							// With a Content-Length, every byte is required: 10000 expected and
							// 9000 written returns false. Without it, any finished copy counts as
							// success.
							return (curr == size);
						}
					}
				} else {
					return false;
				}
			} catch (Exception e) {
				mException = e;
				return false;
			} finally {
				// Closes the file and the body even after an early return or exception.
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException ignored) {
					}
				}
				if (response.body() != null) {
					try {
						response.body().close();
					} catch (IOException ignored) {
					}
				}
			}
		} else {
			// A non-2xx code falls through to false; the body text is still kept in
			// mResultContent.
			if (response.isSuccessful()) {
				return true;
			}
		}
		return false;
	}

	public void setIsCancel(boolean cancel) {
		this.isCancel = cancel;
	}
	
	public Call getCall() {
		return call;
	}
	
	public T getCallback() {
		return mHttpCallback;
	}
}
