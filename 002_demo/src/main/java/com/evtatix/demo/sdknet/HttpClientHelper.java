/*
 * Sends the SDK's HTTP requests: plain GETs that return the page body, encrypted POSTs whose reply
 * is decrypted, and a two-page reachability probe built on the GET. Each request method first
 * calls one of the two init methods, which differ only in their timeouts, and then executes
 * through the httpClient field. httpGet follows 302 responses by calling itself again and tracks
 * the depth in the shared redirects field.
 */
package com.evtatix.demo.sdknet;

import com.evtatix.demo.common.CommonUtils;
import com.evtatix.demo.tools.Log;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * Every request builds a new client into this helper's field, and the request's finally block
 * shuts that client's connection manager down. A client therefore serves exactly one request.
 */
public class HttpClientHelper {
	/**
	 * Tag for every Log.e call in this class, taken from the class's simple name.
	 */
	static String logTag = HttpClientHelper.class.getSimpleName();


	/**
	 * Null until the first init call. After each request it still points at the client that
	 * request's finally block shut down.
	 */
	DefaultHttpClient httpClient = null;
	/** 302 hops followed by httpGet, at most MAX_REDIRECTS in one get. */
	private static final int MAX_REDIRECTS = 20;
	/**
	 * Current redirect depth. It is raised before each nested httpGet and lowered in that call's
	 * finally, so it returns to 0 once the outermost httpGet returns.
	 */
	private int redirects = 0;
    /**
     * Builds the client that sendDataPost uses. It sets 15-second connect and read timeouts, turns
     * automatic redirects off, and serves http on port 80 and https on port 443 through
     * SslSocketFactory, all behind a single-connection manager.
     */
    private void initHttpClient(int usePort) {
        BasicHttpParams httpParams = new BasicHttpParams();
        // 设置连接超时和 Socket 超时
        HttpConnectionParams.setConnectionTimeout(httpParams, 15 * 1000);
        HttpConnectionParams.setSoTimeout(httpParams, 15 * 1000);

        // Redirects stay off so that a 302 reaches the caller; httpGet depends on this to count
        // and follow hops itself.
        HttpClientParams.setRedirecting(httpParams, false);

        HttpProtocolParams.setUserAgent(httpParams, "Mozilla/5.0 (Linux; U; Android 4.1.1; ja-jp; T-01D Build/F0001) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
        try {
            SchemeRegistry supportedSchemes = new SchemeRegistry();
            supportedSchemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            supportedSchemes.register(new Scheme("https", new SslSocketFactory(), 443));
            SingleClientConnManager ccm = new SingleClientConnManager(httpParams, supportedSchemes);
            httpClient = new DefaultHttpClient(ccm, httpParams);
        } catch (Exception e) {
            Log.e(logTag, e.toString());
        }
    }
	
    /**
     * Same setup as initHttpClient but with 5-second timeouts; httpGet uses this one.
     */
    private void initHttpClientWithTimeout(boolean useTimeouts, int usePort) {
    	BasicHttpParams httpParams = new BasicHttpParams();
        // 设置连接超时和 Socket 超时
        HttpConnectionParams.setConnectionTimeout(httpParams, 5 * 1000);
        HttpConnectionParams.setSoTimeout(httpParams, 5 * 1000);

        HttpClientParams.setRedirecting(httpParams, false);

        HttpProtocolParams.setUserAgent(httpParams, "Mozilla/5.0 (Linux; U; Android 4.1.1; ja-jp; T-01D Build/F0001) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
        try {
            SchemeRegistry supportedSchemes = new SchemeRegistry();
            supportedSchemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            supportedSchemes.register(new Scheme("https", new SslSocketFactory(), 443));
            SingleClientConnManager ccm = new SingleClientConnManager(httpParams, supportedSchemes);
            httpClient = new DefaultHttpClient(ccm, httpParams);
        } catch (Exception e) {
            Log.e(logTag, e.toString());
        }
    }
    
    /**
     * Returns 1 when either probe page looks genuine and 0 otherwise. The first page must contain
     * one of three marker strings. Only if it fails, including when httpGet returns null, is the
     * second page fetched and checked for a single marker. A reachable host that serves some other
     * page without the markers still yields 0.
     */
    public int checkInternetAccess() {
        int rvInt = 0;

        String url1 = "http://www.baidu.com";
        String url2 = "http://www.bing.com";
        String rv = null;

        // check internet through Baidu page
        rv = httpGet(url1);

        if (rv != null && (rv.contains("m.baidu.com/news") || rv.contains("百度") || rv.contains("news.baidu.com")))
            rvInt = 1;
        else {
            // check internet through Bing page
            rv = httpGet(url2);

            if (rv != null && rv.contains("microsoft.com"))
                rvInt = 1;
        }

        return rvInt;
    }
    
    /**
     * Returns the body as a string, or null after any exception. Only status 302 is followed, up to
     * MAX_REDIRECTS hops, and each hop repeats the whole call, including a new client.
     */
    public String httpGet(String url) {
        String rv = null;
        DefaultHttpClient client = null;

        try {
            try {
                // A malformed url throws URISyntaxException here, which the generic catch logs,
                // leaving rv null.
                URI uri = new URI(url);

                initHttpClientWithTimeout(false, uri.getPort());
                // Kept in a local because a redirect calls httpGet again, and the nested call's
                // init replaces the field. This call's finally must shut down the client it built,
                // not the nested one.
                client = httpClient;
                HttpConnectionParams.setConnectionTimeout(new BasicHttpParams(), 5000);
                HttpConnectionParams.setSoTimeout(new BasicHttpParams(), 5000);

                HttpGet httpGet = new HttpGet(uri);
                HttpResponse response = httpClient.execute(httpGet);

                // follow redirects manually
                if (response.getStatusLine().getStatusCode() == 302) {
                    // Only status 302 reaches this loop. Other codes, 301 and 307 among them, fall
                    // through, and their body is returned.
                    Header[] allHeaders = response.getAllHeaders();
                    for (Header head : allHeaders) {
                        String name = head.getName();
                        String value = head.getValue();
                        // The header name is compared case-sensitively. A 302 whose header is
                        // spelt differently, or which has none, falls through and its own body is
                        // returned.
                        if (name.equals("Location") == true) {
                            String url2 = value;

                            // The redirect target's result is returned as is, or null when the
                            // hops run out. This call's finally block still runs on the way out.
                            if (redirects >= MAX_REDIRECTS) {
                                return null;
                            }
                            // Worked example with MAX_REDIRECTS 20: the first call sees redirects
                            // 0 and follows. Call k sees k-1, so the twenty-first call, after
                            // getting its own 302, sees 20 and returns null, which passes back up
                            // the chain.
                            redirects++;
                            try {
                                return httpGet(url2);
                            } finally {
                                redirects--;
                            }
                        }
                    }
                }

                // Reads the whole body using the entity's declared charset, or the library's
                // default when none is given.
                rv = EntityUtils.toString(response.getEntity());
            } catch (UnknownHostException e) {
                Log.e(logTag, e.toString());
            } catch (Exception e) {
                Log.e(logTag, e.toString());
            }
        } finally {
            if (client != null) {
                // Shuts down only the client this call built. It runs on every path, including the
                // early returns inside the redirect branch.
                client.getConnectionManager().shutdown();
            }
        }

        return rv;
    }

	/**
	 * Returns the decrypted reply, null when the server answers with an empty body, and "" when an
	 * exception is thrown inside the try. Callers can therefore tell an empty reply from a failed
	 * request.
	 */
	public String sendDataPost(String Url_, String params_) {
		Log.e(logTag, "url=" + Url_);
		String enParams;
		if (Url_ != null && Url_.contains("?gzip") == true) {
			enParams = CommonUtils.encrypt(params_, true);
		} else {
			enParams = CommonUtils.encrypt(params_, false);
		}
		
        Log.e(logTag,"sendDataPost params==" + enParams);
		
		try {
            URI uri = new URI(Url_);
            initHttpClient(uri.getPort());

            HttpPost httpPost = new HttpPost(uri);
            // An empty encrypted string sends the POST with no body at all.
            if (enParams.length() > 0) {
			    // getBytes uses the platform's default charset.
			    ByteArrayEntity se = new ByteArrayEntity(enParams.toString().getBytes());
			    httpPost.setEntity(se);
            }
            HttpResponse httpResponse = httpClient.execute(httpPost);

            String responseInfo = EntityUtils.toString(httpResponse.getEntity());
            Log.e("response data:", responseInfo.toString());
            // An empty reply returns null without calling decrypt.
            if (responseInfo != null && !"".equals(responseInfo)) {
                if (Url_ != null && Url_.contains("?gzip") == true) {
                    return CommonUtils.decrypt(responseInfo.toString(), true);
                } else {
                    return CommonUtils.decrypt(responseInfo.toString(), false);
                }
            } else {
                return null;
            }
        } catch (ConnectException e) {
			// Unlike the other catches, this one has no return, so control passes through finally
			// to the "" at the end, with the same result.
			Log.e(logTag, e.toString());
		} catch (SSLException e) {
			Log.e(logTag, e.toString());
			return "" ;
		} catch (SocketTimeoutException e) {
			Log.e(logTag, e.toString());
			return "" ;
		} catch (UnknownHostException e) {
			Log.e(logTag, e.toString());
			return "" ;
		}
		catch (Exception e) {
			Log.e(logTag, e.toString());
			return "" ;
		} finally {
			// Uses the field rather than a local; since sendDataPost does not call itself, the
			// field still holds the client initHttpClient built for this call.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}return "" ;
	}
}
