/*
 * Sends single HTTP requests for portal traffic and keeps the last reply body as text. Each send
 * method builds a fresh client through initHttpC, runs one GET or form POST, reads the body line
 * by line, and stores it in response. In finally it aborts the request and shuts down the
 * connection manager, so no client outlives its call. getOpenLocationWordbook fetches a page as
 * UTF-8 and turns its OPTION list into a JSON map of names to codes. It falls back to
 * Utils.getDefultWordbook().
 */
package com.evtatix.sdk.net;

import com.evtatix.common.util.Log;
import com.evtatix.sdk.util.LinkWifiinJsonUtils;
import com.evtatix.tools.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

public class CectHttp {
	String tag = "CectHttp";
	/**
	 * Set to "" only once the reply stream is open. A failure while reading leaves "", but an
	 * earlier failure (bad URI, connect error) leaves the previous body.
	 */
	private String response = null;
	private String host = null;
	
	/**
	 * Page the area wordbook is parsed from.
	 */
	public String wordbookUrl = "https://wlan.ct10000.com/portal/index.do?NasType=Huawei&NasName=BJ-DW-SR-1.M.ME60";
	
	HttpGet httpGet = null;
	HttpPost httpPost = null;
	HttpClient httpClient = null;
	
	public String getHost() {
		return host;
	}
	
	/**
	 * @return the response
	 */
	public String getResponse() {
		return response;
	}
	
	/**
	 * @param response the response to set
	 */
	public void setResponse(String response) {
		this.response = response;
	}


	/*********************************************************************************************************************
	 * CDMA http 连接基础
	 *********************************************************************************************************************/
	
	
	private void initHttpC(boolean enableHttps, int port) {
		BasicHttpParams httpParams = new BasicHttpParams();
		// 6000 ms applies to waiting for a connection, connecting and each socket read. Redirects
		// are followed, but circular ones are refused.
		ConnManagerParams.setTimeout(httpParams, 6000);
		HttpConnectionParams.setConnectionTimeout(httpParams, 6000);
		HttpConnectionParams.setSoTimeout(httpParams, 6000);
		HttpClientParams.setRedirecting(httpParams, true);
		HttpProtocolParams.setUserAgent(httpParams,"CDMA+WLAN");
		HttpProtocolParams.setContentCharset(httpParams, "utf-8");
		try {
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
					
			schemeRegistry.register(new Scheme("https",new LinkSNSSSLSocketFactory(), 443));
			
			// SingleClientConnManager serves one connection at a time, which fits building and
			// shutting down a client per request.
			SingleClientConnManager connectionManager = new SingleClientConnManager(httpParams,schemeRegistry);
			httpClient = new DefaultHttpClient(connectionManager, httpParams);
			httpClient.getParams().setParameter("http.protocol.allow-circular-redirects",false);
		} catch(Exception e) {
			// On failure httpClient is left unchanged, so the caller's execute uses whatever
			// instance it held before.
			String strByte = e.toString();
			Log.e(tag,strByte);
		}
	}
	
	/**
	 * 发送GET请求
	 * @param enableHttps
	 * @param URL
	 * @return
	 */
	public boolean sendDataGetC(boolean enableHttps, String URL) {
		boolean result = false;
		try {
			URI uri = new URI(URL);
			initHttpC(enableHttps, uri.getPort());
			httpGet = new HttpGet(uri);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			
			// Decoded as GB2312; readLine drops line breaks, so a multi-line page becomes one
			// string for the callers' substring searches.
			BufferedReader br = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(),"gb2312"));
			StringBuffer sb = new StringBuffer();
			setResponse("");
            String readerTemp = "";
            while((readerTemp = br.readLine()) != null)
        	{
                sb.append(readerTemp);
			}
            
            
            Log.e(tag, "===>>>sendDataGetC==" + sb.toString());
            setResponse(sb.toString());
            // True once the whole body is read, whatever the HTTP status code.
            result = true;
            
            
		} catch (Exception e) {
			String strByte = e.toString();
			Log.e(tag, strByte);
		}finally
		{
			if (httpGet != null) {
				httpGet.abort();
			}
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return result;
	}
	
	/**
	 * 发送Post请求
	 * @param enableHttps
	 * @param URL
	 * @param params
	 * @return
	 */
	public boolean sendDataPostC(boolean enableHttps, String URL, List<NameValuePair> params) {
		boolean result = false;
		try {
			URI uri = new URI(URL);
			initHttpC(enableHttps,uri.getPort());
			httpPost = new HttpPost(uri);
			UrlEncodedFormEntity en;
			// Uses the library's default form charset, ISO-8859-1, for the name/value pairs.
			en = new UrlEncodedFormEntity(params);
			httpPost.setEntity(en);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			
			BufferedReader br = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(),"gb2312"));
			StringBuffer sb = new StringBuffer();
			setResponse("");
            String readerTemp = "";
            while((readerTemp = br.readLine()) != null)
        	{
                sb.append(readerTemp);
			}
		    
            Log.e(tag, "===>>>sendDataPostC==" + sb.toString());
            setResponse(sb.toString());
            
            result = true;
            
			
		} catch (Exception e) {
			String strByte = e.toString();
			Log.e(tag, strByte);
		}finally
		{
			if (httpPost != null) {
				httpPost.abort();
			}
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return result;
	}
	
	public String getOpenLocationWordbook(String wordbookURL) {
		String getWordbookResponse = "";
		try {
			URI uri = new URI(wordbookURL);
			
			initHttpC(false, uri.getPort());
			
			httpGet = new HttpGet(uri);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			BufferedReader br = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(),"utf-8"));
			StringBuffer sb = new StringBuffer();
			String readerTemp = "";
            while((readerTemp = br.readLine()) != null)
        	{
                sb.append(readerTemp);
			}
            br.close();
            getWordbookResponse = sb.toString();
            
            Log.e(tag, "===========带开户地信息的protal页============="+getWordbookResponse);
            
            if(getWordbookResponse.contains("<OPTION")){
            	Log.i(tag, "找到带开户地信息的portal页了");
            	// Cuts from the first <OPTION up to id=otherUserPwd and keeps through the last
            	// </OPTION> ("OPTION>" is 7 characters). It then removes the placeholder option,
            	// the value= prefix and " selected".
            	String wordbookHead = getWordbookResponse.substring(getWordbookResponse.indexOf("<OPTION"), getWordbookResponse.indexOf("id=otherUserPwd"));
            	wordbookHead = wordbookHead.substring(wordbookHead.indexOf("<OPTION"), wordbookHead.lastIndexOf("OPTION") + 7);
            	wordbookHead = wordbookHead.replace("<OPTION value=all>--请选择开户地--</OPTION>", "");
            	wordbookHead = wordbookHead.replace("<OPTION value=", "");
            	wordbookHead = wordbookHead.replace(" selected", "");
            	
            	Log.i(tag, wordbookHead);
            	
            	// Example: "bj>Beijing</OPTION>" gives the entry "bj>Beijing", which maps Beijing
            	// to bj. A missing marker or an entry without ">" throws, and the catch returns
            	// the default wordbook.
            	String wordbookArr[] = wordbookHead.split("</OPTION>");
            	Map paramMap = new HashMap();
            	for(String value : wordbookArr){
            		String wordArr[] = value.split(">");
            		paramMap.put(wordArr[1].trim(), wordArr[0].trim());	
            	}
            	getWordbookResponse = LinkWifiinJsonUtils.paramMapToJsonString(paramMap);//解析出来的json字符串
            }else{
            	Log.e(tag, "没有找到带开户地信息的portal页");
            	getWordbookResponse = Utils.getDefultWordbook();
            }
            
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(tag, e.toString());
			for(StackTraceElement str : e.getStackTrace()){
				Log.e(tag, str.toString());
			}
			// Returning from the catch still runs finally, so the client is shut down on this path
			// too.
			getWordbookResponse = Utils.getDefultWordbook();
			return getWordbookResponse;
		}finally{
			if (httpGet != null) {
				httpGet.abort();
			}
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return getWordbookResponse;
	}
	
}
