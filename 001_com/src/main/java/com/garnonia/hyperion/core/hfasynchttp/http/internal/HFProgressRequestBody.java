package com.garnonia.hyperion.core.hfasynchttp.http.internal;

import com.garnonia.hyperion.core.hfasynchttp.http.HFProgressCallback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps a request body so each write reports the bytes sent so far against its full length.
 */
public class HFProgressRequestBody extends RequestBody {
	private final RequestBody mRequestBody;
	private final HFProgressCallback mProgressCallback;

	public HFProgressRequestBody(RequestBody requestBody, HFProgressCallback callback) {
		mRequestBody = requestBody;
		mProgressCallback = callback;
	}

	@Override
	public MediaType contentType() {
		return mRequestBody.contentType();
	}

	@Override
	public long contentLength() throws IOException {
		return mRequestBody.contentLength();
	}

	@Override
	public void writeTo(BufferedSink sink) throws IOException {
		final long total = contentLength();
		BufferedSink countingSink = Okio.buffer(new ForwardingSink(sink) {
			long written = 0L;

			@Override
			public void write(Buffer source, long byteCount) throws IOException {
				super.write(source, byteCount);
				written += byteCount;
				if (mProgressCallback != null) {
					mProgressCallback.onProgress(written, total);
				}
			}
		});
		mRequestBody.writeTo(countingSink);
		countingSink.flush();
	}
}
