package com.nordetra.api.ctwifi;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * The dialer's HTTP requests, with its user agent and time-outs; autoRedirect decides whether the
 * client follows redirects itself or hands the 3xx back. A request that gets no answer gives null.
 */
@SuppressWarnings("deprecation")
class HttpRequester {
	private final DefaultHttpClient client;

	HttpRequester(String userAgent, int connectTimeout, int readTimeout, boolean autoRedirect) {
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
		HttpConnectionParams.setSoTimeout(params, readTimeout);
		HttpClientParams.setRedirecting(params, autoRedirect);
		HttpProtocolParams.setUserAgent(params, userAgent);
		client = new DefaultHttpClient(params);
	}

	/**
	 * @param noCache asks every cache on the way for a fresh page (for the probes)
	 */
	HttpResponse get(String url, boolean noCache) {
		try {
			HttpGet get = new HttpGet(url);
			if (noCache) {
				get.setHeader("Cache-Control", "no-cache");
				get.setHeader("Pragma", "no-cache");
			}
			return execute(get);
		} catch (Exception e) {
			Logger.exception("DIALER", "get " + url + " failed", e);
			return null;
		}
	}

	HttpResponse post(String url, HttpEntity entity, boolean noCache) {
		try {
			HttpPost post = new HttpPost(url);
			if (noCache) {
				post.setHeader("Cache-Control", "no-cache");
			}
			post.setEntity(entity);
			return execute(post);
		} catch (Exception e) {
			Logger.exception("DIALER", "post " + url + " failed", e);
			return null;
		}
	}

	private HttpResponse execute(HttpRequestBase request) throws IOException {
		org.apache.http.HttpResponse response = client.execute(request);
		HttpEntity entity = response.getEntity();
		String body = entity == null ? null : EntityUtils.toString(entity, "UTF-8");
		return new HttpResponse(response.getStatusLine().getStatusCode(), body, response.getAllHeaders());
	}

	void shutdown() {
		client.getConnectionManager().shutdown();
	}

	/**
	 * One answer, read whole: its status, body and headers.
	 */
	static class HttpResponse {
		private final int statusCode;
		private final String body;
		private final Header[] headers;

		HttpResponse(int statusCode, String body, Header[] headers) {
			this.statusCode = statusCode;
			this.body = body;
			this.headers = headers;
		}

		int getStatusCode() {
			return statusCode;
		}

		String getBody() {
			return body;
		}

		/** the first header of that name, case ignored; null when there is none */
		String getHeader(String name) {
			for (Header h : headers) {
				if (h.getName().equalsIgnoreCase(name)) {
					return h.getValue();
				}
			}
			return null;
		}

		/** The body is read already; nothing stays open. */
		void close() {
		}
	}
}
