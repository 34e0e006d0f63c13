/*
 * Sends HTTP GET and form-encoded POST requests, saves the decoded reply text and passes a session
 * cookie from a GET to later POSTs. It works like G3WLANHttp, except that the User-Agent is a
 * fixed desktop-browser string and not a caller argument. Each call rebuilds httpClient in
 * initHttpC, executes one request, stores the body in response and shuts the connection manager
 * down in finally. The GET must run first so that the cookie it extracts is present for the POST.
 */
package com.evtatix.sdk.net;

import android.net.http.AndroidHttpClient;

import com.evtatix.common.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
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

public class G3WLANHttp2 {
	/**
	 * This tag is the same string that G3WLANHttp uses, so log lines from the two classes cannot
	 * be told apart by tag.
	 */
	String tag = "G3WLANHttp";
	
	/**
	 * cookie survives across calls until a GET finds a new matching segment. response holds the
	 * body of the latest call that reached the read loop.
	 */
	private String cookie = null, response=null;
	public String getResponse() {
		return response;
	}
	
	public void setResponse(String response) {
		this.response = response;
	}

	public String getCookie() {
		return cookie;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}
	
	HttpGet httpGet = null;
	HttpPost httpPost = null;
	
	HttpClient httpClient = null;
	AndroidHttpClient androidHttpClient = null;
	
	public static final String GD_JSESSIONID = "JSESSIONID=";
	public static final String BJ_PHPSESSID = "PHPSESSID=";
	
	
	/**
	 * Builds a client with 10000 ms timeouts for the manager wait, the connect and the read,
	 * follows redirects and uses mEncodeType as the content charset. A construction failure is
	 * only logged, and the old httpClient value stays in place.
	 */
	private void initHttpC(boolean isHttps, int port,String mEncodeType) {
		BasicHttpParams httpParams = new BasicHttpParams();
		ConnManagerParams.setTimeout(httpParams, 10000);
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		HttpClientParams.setRedirecting(httpParams, true);
		
		// Every request from this class reports this fixed User-Agent string, whatever the caller
		// wants.
		HttpProtocolParams.setUserAgent(httpParams, "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_7_4) AppleWebKit/534.56.5 (KHTML, like Gecko) Version/5.1.6 Safari/534.56.5");
        HttpProtocolParams.setContentCharset(httpParams, mEncodeType);
        try {
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http",PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https",new LinkSNSSSLSocketFactory(),443));
            
            SingleClientConnManager mgr = new SingleClientConnManager(httpParams, schemeRegistry);	

            httpClient = new DefaultHttpClient(mgr, httpParams);
            
            // Circular redirects are allowed, so a redirect chain that passes the same URL twice
            // does not abort the request.
            httpClient.getParams().setParameter("http.protocol.allow-circular-redirects", true);
        } catch (Exception e) {
        	Log.e(tag, e.toString());
        }
	}
	
	

	/**
	 * Returns false on any exception, such as a malformed URL, a timeout or a null entity, after
	 * logging the exception and each stack frame.
	 */
	public boolean sendDataGetC(boolean isHttps, String  url,String mEncodeType) {
		boolean ret=false;
		Log.e(tag, "===>>>sendDataGetC==url="+url);
		try{
			URI uri = new URI(url);
			int port = uri.getPort();
			initHttpC(isHttps, port,mEncodeType);
			 
			
			httpGet = new HttpGet(uri);
			
			HttpResponse httpRsp = httpClient.execute(httpGet);
			BufferedReader br = new BufferedReader(new InputStreamReader(httpRsp.getEntity().getContent(), mEncodeType));
			StringBuffer responseMessage = new StringBuffer();
			String line = null;
			// The reset comes after the stream is opened, so an error during the read leaves ""
			// and not a stale body.
			setResponse("");
			while ((line = br.readLine()) != null) {
				// Each line read gets "\r\n" appended, so every stored line, including the last,
				// ends in CRLF whatever terminator the server used.
				responseMessage.append(line + "\r\n");
			}
			Log.e(tag, "===>>>sendDataGetC==rspBuf="+responseMessage.toString());
			setResponse(responseMessage.toString());
			
		  //get response headers
			Header []headers= httpRsp.getAllHeaders();
			Log.e(tag,"==============打印头信息开始==============");
			for (Header header : headers) {
				Log.e(tag,"header.getName():"+header.getName()+"    header.getValue()"+header.getValue());
			}
			Log.e(tag,"==============打印头信息结束==============");
			
			
			//get session id
			Header[] headerArraty = httpRsp.getHeaders("Set-Cookie");
			for (Header header : headerArraty) {
				if(header.getName().equalsIgnoreCase("Set-Cookie")){
					// For "PHPSESSID=xyz; path=/" the segments are "PHPSESSID=xyz" and " path=/",
					// and the trimmed first one is stored as the cookie.
					String[] cookies = header.getValue().split(";");
					for (String cookie: cookies) {
						if(cookie.trim().startsWith(GD_JSESSIONID)  ||    cookie.trim().startsWith(BJ_PHPSESSID) ){
							setCookie(cookie.trim());
							// Ends the scan of this header only; a later matching Set-Cookie
							// header replaces the value stored here.
							break;
						}
					}
				}
			}
			ret = true;
			
			
		}catch (Exception e) {
			e.printStackTrace();
			Log.e(tag, "请求portal页是异常："+e.toString());
			for (StackTraceElement  traceElement : e.getStackTrace()) {
				Log.e(tag,traceElement.toString());
			}
			Log.e(tag,"============异常打印结束=============");
		}finally{
			if (httpClient != null) {
				// Shutting down after every request means a client is never reused, so initHttpC
				// must run before each execute.
				httpClient.getConnectionManager().shutdown();  
			}
		}
		return ret;
	}

	
	/**
	 * Posts params as an application/x-www-form-urlencoded body in mEncodeType and returns true
	 * after the reply is stored.
	 */
	public boolean sendDataPostC(boolean isHttps, String url, List<NameValuePair> params,String mEncodeType) {
		boolean ret=false;
    	Log.e(tag, "===>>>sendDataPostC==url=0.0=="+url+" data="+params);
		try{
			URI uri = new URI(url);
			int port = uri.getPort();
			initHttpC(isHttps, port,mEncodeType);
			
			httpPost = new HttpPost(uri);
			
			// Without a prior successful GET that set a cookie, the POST goes out with no Cookie
			// header.
			if(getCookie() != null && !getCookie().equals("") )
				httpPost.addHeader("Cookie", getCookie());
			
			httpPost.setEntity(new UrlEncodedFormEntity(params, mEncodeType));
			HttpResponse httpRsp = httpClient.execute(httpPost);
			BufferedReader br = new BufferedReader(new InputStreamReader(httpRsp.getEntity().getContent(), mEncodeType));
			StringBuffer responseMessage = new StringBuffer();
			String line="";
			setResponse("");
			while ((line = br.readLine()) != null) {
				responseMessage.append(line + "\r\n");
			}
			Log.e(tag, "===>>>sendDataPostC==rspBuf="+responseMessage);
			setResponse(responseMessage.toString());
			ret = true;
			
		}catch (Exception e) {
			Log.e(tag, e.toString());
			e.printStackTrace();
			for (StackTraceElement  traceElement : e.getStackTrace()) {
				Log.e(tag,traceElement.toString());
			}
		}finally{
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown(); 
			}
		}
		return ret;
	}
}
