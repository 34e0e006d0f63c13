/*
 * Builds signed query strings and sends signed GET requests with Apache Commons HttpClient. Both
 * query builders call sign with the class-wide key and secret over the caller's parameters, then
 * put appkey and sign ahead of the parameters. requestApi uses the URL-encoded builder and returns
 * the response body as text, or an empty string on failure.
 */
package com.evtatix.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Map;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpClientParams;
import org.apache.commons.httpclient.util.URIUtil;

public class ApiTool {

	/**
	 * Shared by every method here; the key goes into both query and signature, the secret only
	 * into the signature.
	 */
	private static String appKey = "YOUR_APP_KEY";
	private static String secret = "YOUR_APP_SECRET";

	public static String getQueryString(Map<String, String> queryParam) {
		String sign = sign(appKey, secret, queryParam);
		StringBuilder query = new StringBuilder();
		// The values appended below are not encoded.
		query.append("appkey=").append(appKey).append("&sign=").append(sign);
		for (Map.Entry<String, String> entry : queryParam.entrySet()) {
			query.append('&').append(entry.getKey()).append('=')
					.append(entry.getValue());
		}
		return query.toString();
	}

	public static String getUrlEncodedQueryString(Map<String, String> queryParam) {
		// The signature covers the unencoded values, while only values, not keys, are URL-encoded
		// below.
		String sign = sign(appKey, secret, queryParam);
		StringBuilder query = new StringBuilder();
		query.append("appkey=").append(appKey).append("&sign=").append(sign);
		for (Map.Entry<String, String> entry : queryParam.entrySet()) {
			try {
				query.append('&').append(entry.getKey()).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
			}
		}
		return query.toString();

	}

	public static String requestApi(String server,
			Map<String, String> queryParam) {
		String query = getUrlEncodedQueryString(queryParam);
		StringBuffer stringBuffer = new StringBuffer();
		
		
		   HttpClientParams params = new HttpClientParams(); 
           params.setConnectionManagerTimeout(1000); 
           HttpClient hc = new HttpClient(params); 
		
		HttpMethod m = new GetMethod(server);
		try {
			if (query != null && !query.isEmpty()) {
				m.setQueryString(query);
			}
			hc.executeMethod(m);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					m.getResponseBodyAsStream(), "UTF-8"));
			String temp = null;

			// Reading by line drops the original line endings and adds the platform separator
			// after each line, the last included.
			while ((temp = reader.readLine()) != null) {
				stringBuffer.append(temp).append(
						System.getProperty("line.separator"));
			}
			reader.close();
		} catch (URIException e1) {
			e1.printStackTrace();
			return "";

		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}finally{
			// Runs on every path, the early returns included.
			m.releaseConnection();
		}
		return stringBuffer.toString();
	}

	public static String sign(String appKey, String secret,
			Map<String, String> param) {
		String[] paramKeys = param.keySet().toArray(new String[] {});
		// Sorting makes the signature independent of map order; for example, {b=2, a=1} signs
		// appKey + "a1b2" + secret.
		Arrays.sort(paramKeys);

		StringBuilder text = new StringBuilder();
		text.append(appKey);
		for (String key : paramKeys) {
			text.append(key).append(param.get(key));
		}
		text.append(secret);

		byte[] temp = DigestUtils.sha(text.toString());

		// Takes a SHA-1 digest and returns it as 40 uppercase hex characters.
		return new String(Hex.encodeHex(temp)).toUpperCase();
	}
}
