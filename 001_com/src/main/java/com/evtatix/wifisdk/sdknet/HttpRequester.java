/*
 * Wraps one OkHttp client for GET fetches, encrypted JSON POSTs and two reachability probes built
 * on GET. The constructor installs CertValidityTrustManager and CertHostnameVerifier and turns off
 * OkHttp's own redirects, so fetchUrl follows Location headers itself and counts hops in the
 * redirects field. postData encrypts the body with SdkUtils and decrypts the reply, choosing gzip
 * mode when the URL contains "?gzip". lastUrl records the URL of the last fetch that ended without
 * a Location header.
 */
package com.evtatix.wifisdk.sdknet;

import com.evtatix.demo.common.DebugLog;
import com.evtatix.wifisdk.common.SdkUtils;
import com.evtatix.wifisdk.tools.Log;

import java.io.IOException;
import java.net.CookieStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpRequester
{
	/**
	 * Content type sent with every postData body, even though the body is the encrypted string.
	 */
	public static final MediaType JSON_MEDIA_TYPE= MediaType.parse("application/json; charset=utf-8");
	private String logTag="NetWorkConnect2";
	/**
	 * Set only by fetchUrl when a response has no Location header, which makes it the last URL of
	 * a redirect chain; it stays null until then.
	 */
	public String lastUrl=null;
	/** Location hops followed by fetchUrl, at most MAX_REDIRECTS in one fetch. */
	private static final int MAX_REDIRECTS=20;
	/**
	 * Current redirect depth. It is incremented before each recursive fetchUrl and decremented in
	 * a finally block, so it returns to its earlier value after each hop, even when an exception
	 * is thrown.
	 */
	private int redirects=0;

	private String userAgent;
	public CookieStore cookieStore = null;
	OkHttpClient client=null;
	
	public HttpRequester()
	{
		userAgent = "Mozilla/5.0 (Linux; Android 6.0.1; Nexus 6 Build/MMB29V) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/49.0.2623.105 Mobile Safari/537.36";

		try
		{
			CertValidityTrustManager certTrustManager=new CertValidityTrustManager(this);
			TrustManager[] trustManager=new TrustManager[] { certTrustManager };
			
			// Null key managers mean no client certificate is offered during the handshake.
			SSLContext sslcontext=SSLContext.getInstance("SSL");
			sslcontext.init(null, trustManager, new SecureRandom());
			SSLSocketFactory socketFactory=sslcontext.getSocketFactory();
			OkHttpClient.Builder builder=new OkHttpClient.Builder();
			// OkHttp takes the X509TrustManager alongside the socket factory, and here it is the
			// same instance the context was built with.
			builder.sslSocketFactory(socketFactory, certTrustManager);
			builder.hostnameVerifier(new CertHostnameVerifier(this));
			// Both redirect kinds are disabled so that fetchUrl sees every Location header;
			// connect, write and read timeouts are each 15 seconds.
			client=builder.retryOnConnectionFailure(true)
					   .followSslRedirects(false)
					   .followRedirects(false)
					   .connectTimeout(15, TimeUnit.SECONDS)
					   .writeTimeout(15, TimeUnit.SECONDS)
					   .readTimeout(15, TimeUnit.SECONDS)
					   .build();
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
		
    }
	
	private String get(String urlStr)
	{
		String html="";
		// Type 0 selects the browser User-Agent string.
		html=fetchUrl(urlStr, 0);
	    return html;
	}
	
	
	public int isNetworkConnected()
	{
		// Starts at 1 (connected) and becomes 0 only if both probe URLs fail.
		int ret =1;
		 
		Log.i (logTag, "===isNetWorkConn===");
    	String  inHost = "http://ping.example/ping/check.html";
		String htmlCheck = get(inHost);
		
		if (htmlCheck != null)
			Log.i (logTag, "response = " + htmlCheck.trim().length());

		// A probe passes only if the trimmed body equals {"result":"success"}, ignoring case; a
		// null body from an I/O error or exhausted redirects fails it.
		if (null!=htmlCheck&&htmlCheck.trim().equalsIgnoreCase("{\"result\":\"success\"}"))
		{
			Log.i (logTag, "network connect success !");
		} 
		else 
		{
			//用第二个地址来ping
			String inHost02 ="http://ping02.example/ping/check.html";
			// The second probe runs only after the first has failed.
			String htmlCheck02 = get(inHost02);
			if(htmlCheck02 != null && htmlCheck02.trim().equalsIgnoreCase("{\"result\":\"success\"}"))
			{
				Log.i (logTag, "network connect success  !");
			}
			else
			{
				Log.i (logTag, "network connect fail");
				ret =0;;
			}
			
		}
		return ret;
    }
	
	
	/**
	 * A userAngetType of 1 sends "G3WLAN" as User-Agent; any other value sends the browser string.
	 * Any non-empty Location header is followed with the same agent type, whatever the status
	 * code, up to MAX_REDIRECTS hops. Returns null on IOException or when the hops run out.
	 */
	public String fetchUrl(String url,int userAngetType)
	{
		String html=null;
		try
		{
			String agent=null;
			if(userAngetType==1)
			{
				agent="G3WLAN";
			}
			else
			{
				agent=userAgent;
			}

			// Calling removeHeader before addHeader leaves exactly one User-Agent value on the
			// request.
			Request  request=new Request.Builder()
							.url(url)
							.removeHeader("User-Agent")
							.addHeader("User-Agent", agent)
							.build();
			Call call=client.newCall(request);
			Response response=call.execute();
			if(response!=null)
			{
				int code=response.code();
				Log.e(logTag, "code = "+ code);
				String localtion=response.header("Location");
				
				if(localtion!=null&&localtion.length()>0)
				{
					HttpUrl next=response.request().url().resolve(localtion);
					// The redirect response is closed before recursing so that its connection is
					// released.
					response.close();
					// With MAX_REDIRECTS at 20, hops are followed while redirects is 0 to 19,
					// which allows 20 hops; a Location on the 21st response returns null.
					if(next==null||redirects>=MAX_REDIRECTS)
					{
						return null;
					}
					redirects++;
					try
					{
						html=fetchUrl(next.toString(), userAngetType);
					}
					finally
					{
						redirects--;
					}
					return html;
				}
				else
				{
					lastUrl=url;
					
					ResponseBody body=response.body();
					// string() reads the whole body and closes the response.
					html=body.string();
					
					
				}
			}
		}
		catch(IOException e)
		{
			Log.e(logTag, "IOException = "+e.toString());
			e.printStackTrace();
		}
		
		
		return html;
		
	}

	public String postData(String url,String params)
	{
		String html=null;
		String agent;
		try
				{	
				
					Log.e(logTag, "url = "+ url);
		            // A null URL, or one not starting with "http", skips the request and returns
		            // null.
		            if (url != null && url.startsWith("http"))
		            {
		            	String datasDeter;
		            	
		            	// "?gzip" anywhere in the URL turns on gzip mode for both encrypting this
		            	// body and decrypting the reply.
		            	if (url.contains("?gzip"))
		            	{
		            		datasDeter = SdkUtils.encryptString(params, true);
		            	}
		            	else
		            	{
		            		datasDeter = SdkUtils.encryptString(params, false);
		            	}
		            	
		            	Log.e(logTag, "sendDataPost params=="+datasDeter);
		            	agent=userAgent;
		                RequestBody requestBody=RequestBody.create(JSON_MEDIA_TYPE, datasDeter);
					
						Request  request=new Request.Builder()
										.post(requestBody)
										.removeHeader("User-Agent")
										.addHeader("User-Agent", agent)
										.url(url)
										.build();
						Call call=client.newCall(request);
						Response response=call.execute();
						
						int code=response.code();
						Log.e(logTag, "response code = "+ code);
						DebugLog.logDebug(logTag,"response code:"+code);
						
						// Any status other than 200 returns an empty string, while an I/O failure
						// leaves null.
						if(code!=200)
						{
							response.close();
							return "";
						}
						else
						{
							ResponseBody body=response.body();
							String responseText=body.string();
							Log.e(logTag, "html="+responseText);
							
							if (url.contains("?gzip"))
			            	{
								html = SdkUtils.decryptString(responseText, true);
			            	}
			            	else
			            	{
			            		html = SdkUtils.decryptString(responseText, false);
			            	}		
						}
		            }
	
		}
		catch(IOException e)
		{
			Log.e(logTag, "IOException = "+e.toString());
			e.printStackTrace();
		}

		
		return html;
	}
	/**
     * 测试互联网是否连接
     *
     */
    public int isInternetReachable()
    {
        // Returns 1 if the first page contains any of its marker strings, otherwise fetches the
        // second page, and becomes 0 only when both pages miss.
        int reacheable =1;
             
        String htmll = get("http://www.baidu.com");

        if(!(htmll != null && ( htmll.contains("m.baidu.com/news")||htmll.contains("百度")||htmll.contains("news.baidu.com")))){
        	htmll = get("http://www.bing.com");
        if(!(htmll != null && (htmll.contains("microsoft.com")||htmll.contains("cn.bing.com"))))
        {
        	reacheable=0;
        }
        
        }
        
        return reacheable;
    }

}
