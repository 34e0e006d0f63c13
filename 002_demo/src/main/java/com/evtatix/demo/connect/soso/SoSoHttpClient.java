package com.evtatix.demo.connect.soso;

import com.evtatix.demo.tools.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * GET、POST操作类
 */
public class SoSoHttpClient {
	String tag = SoSoHttpClient.class.getSimpleName();

	HttpGet getRequest = null;
	HttpPost postRequest = null;

	DefaultHttpClient client = null;

	private void configureClient(int port, boolean isPolice) {
		BasicHttpParams params = new BasicHttpParams();

		/* 从连接池中取连接的超时时间 */
		ConnManagerParams.setTimeout(params, 15000L);
		/* 连接超时 */
		HttpConnectionParams.setConnectionTimeout(params, 15000);
		/* 请求超时 */
		HttpConnectionParams.setSoTimeout(params, 15000);
		HttpClientParams.setRedirecting(params, true);

		HttpProtocolParams
				.setUserAgent(
						params,
						"Mozilla/5.0 (Linux; U; Android 4.1.1; ja-jp; T-01D Build/F0001) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
		HttpProtocolParams.setContentCharset(params, "utf-8");

		try {
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));

			SingleClientConnManager manager = new SingleClientConnManager(
					params, schemeRegistry);
			client = new DefaultHttpClient(manager, params);
			client.getParams().setParameter(
					"http.protocol.allow-circular-redirects", true);
			if (isPolice) {
				client.setRedirectHandler(new SoSoRedirectHandler(this));
			}
		} catch (Exception e) {
			Log.e(tag, e.toString());
		}
	}

	public String post(String urlString, List<NameValuePair> nameValuePairs,
			boolean isPolice) {
		try {
			URI urlInt = new URI(urlString);
			configureClient(urlInt.getPort(), isPolice);

			postRequest = new HttpPost(urlInt);

			UrlEncodedFormEntity myEntity = new UrlEncodedFormEntity(nameValuePairs);
			postRequest.setEntity(myEntity);

			HttpResponse httpResponse = client.execute(postRequest);
			int code = httpResponse.getStatusLine().getStatusCode();
			if (code == 302) {
				Header[] headers = httpResponse.getAllHeaders();
				for (Header header : headers) {
					String name = header.getName();
					String value = header.getValue();
					if (name.equals("Location")) {
						return value;
					}
				}
			}
			BufferedReader br = new BufferedReader(new InputStreamReader(httpResponse
					.getEntity().getContent(), "utf-8"));
			String readLine;
			StringBuffer rspBuf = new StringBuffer();
			while (((readLine = br.readLine()) != null)) {
				rspBuf.append(readLine + "\r\n");
			}
			Log.e(tag, "===>>>sendDataPostC==rspBuf=" + rspBuf);
			if (code == HttpURLConnection.HTTP_OK) {
				return rspBuf.toString();
			}
			return null;
		} catch (Exception e) {
			Log.e(tag, e.toString());
			e.printStackTrace();
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return null;
	}

	public String get(String urlString, boolean isPolice) {
		try {
			URI urlInt = new URI(urlString);
			configureClient(urlInt.getPort(), isPolice);

			getRequest = new HttpGet(urlInt);

			HttpResponse httpResponse = client.execute(getRequest);
			int code = httpResponse.getStatusLine().getStatusCode();
			Log.i(tag, "code=" + code);
			if (code == 302) {
				Header[] headers = httpResponse.getAllHeaders();
				for (Header header : headers) {
					String name = header.getName();
					String value = header.getValue();
					if (name.equals("Location")) {
						return value;
					}
				}
			}
			BufferedReader br = new BufferedReader(new InputStreamReader(
					httpResponse.getEntity().getContent()));
			String readLine;
			StringBuffer rspBuf = new StringBuffer();
			while (((readLine = br.readLine()) != null)) {
				rspBuf.append(readLine + "\r\n");
			}
			Log.e(tag, "===>>>sendDataGetC==rspBuf=" + rspBuf.toString());
			if (code == HttpURLConnection.HTTP_OK) {
				return rspBuf.toString();
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(tag, e.toString());
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return null;
	}
}
