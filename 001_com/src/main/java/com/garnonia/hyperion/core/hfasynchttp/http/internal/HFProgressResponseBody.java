/*
 * Wraps an OkHttp response body so that each read from it reports the running byte count and the
 * total length to an HFProgressCallback. Content type and length are passed through from the
 * wrapped body. source() builds one buffered source around a forwarding source and reuses it, so
 * the count accumulates across every read of the body.
 */
package com.garnonia.hyperion.core.hfasynchttp.http.internal;

import com.garnonia.hyperion.core.hfasynchttp.http.HFProgressCallback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class HFProgressResponseBody extends ResponseBody {

	HFProgressCallback mProgressCallback;
	ResponseBody mResponseBody;
	private BufferedSource mBufferedSource;
	private File mFile;

	public HFProgressResponseBody(ResponseBody responseBody, HFProgressCallback callback) {
		mProgressCallback = callback;
		mResponseBody = responseBody;
		mFile = new File("/sdcard/test_progress_test.apk");
	}
	
	@Override
	public MediaType contentType() {
		return mResponseBody != null ? mResponseBody.contentType() : null;
	}

	@Override
	public long contentLength() {
		// A read failure of the wrapped length is printed and turned into -1.
		if (mResponseBody != null) {
			try {
				return mResponseBody.contentLength();
			} catch (IOException e) {
				e.printStackTrace();
				return -1L;
			}
		}
		// 0 is returned for a missing body; -1 when the length cannot be read.
		return 0L;
	}

	@Override
	public BufferedSource source() throws IOException {
		// Built on first use and then returned as is, so the byte counter is never reset; with no
		// wrapped body this returns null.
		if (mBufferedSource == null && mResponseBody != null) {
			mBufferedSource = Okio.buffer(source(mResponseBody.source()));
		}
		return mBufferedSource;
	}

	private Source source(Source source) {
		return new ForwardingSource(source) {
			long totalBytesRead = 0L;

			@Override
			public long read(Buffer sink, long byteCount) throws IOException {
				// At end of stream the total stays unchanged, but the callback still fires once
				// more with the final count.
				long bytesRead = super.read(sink, byteCount);
				// read() returns the number of bytes read, or -1 if this source is exhausted.
				totalBytesRead += bytesRead != -1 ? bytesRead : 0;
				if (mProgressCallback != null) {
					// The total comes from the wrapped body on each read and is -1 when the server
					// gave no length.
					mProgressCallback.onProgress(totalBytesRead, mResponseBody.contentLength());
				}
				return bytesRead;
			}
		};
	}
}
