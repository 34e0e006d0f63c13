/*
 * Client calls to the SDK backend. Each method builds a fresh HttpRequester, posts the given
 * parameters to one endpoint and maps the decrypted reply to an entity through JsonUtils.fromJson
 * and a type token. Most endpoint URLs come from the JNI singleton; share, hotspot list and switch
 * config use fixed URLs. In most methods, exceptions and UnsatisfiedLinkError from the URL lookup
 * or the post are logged and leave the reply null, and that null is still passed on.
 */
package com.evtatix.wifisdk.sdknet;

import com.evtatix.demo.common.DebugLog;
import com.evtatix.wifisdk.common.JsonUtils;
import com.evtatix.wifisdk.entity.ApListServerData;
import com.evtatix.wifisdk.entity.SDKServiceData;
import com.evtatix.demo.entity.ShareWifiResult;
import com.evtatix.jni.JNI;
import com.evtatix.wifisdk.tools.Log;

public class LinkServerApi
{
    private String logTag = "LinkServerConnect";
    /**
     * Native source of most endpoint URLs, taken once in the constructor from JNI.getInstance().
     */
    private JNI jni = null;

	public LinkServerApi()
	{
        jni = JNI.getInstance();
	}

	/**
	 * The reply passed to fromJson may be null (after an exception or I/O failure) or empty (after
	 * a non-200 status); whatever fromJson returns is handed back unchanged.
	 */
	public SDKServiceData login(String postParams)
    {
        HttpRequester networkConnect2 = new HttpRequester();
        SDKServiceData loginInfo = null;
        DebugLog.logInfo(logTag, "getUserLogin");

        String html = null;
        try
        {
            // The native URL getter runs inside the try block, so an UnsatisfiedLinkError, which
            // is an Error and not an Exception, lands in the second handler.
            html = networkConnect2.postData(jni.getUserLoginURL(), postParams);
        }
        catch(Exception e)
        {
            html = null;
            Log.e(logTag, e.toString());
        }
        catch(UnsatisfiedLinkError r)
        {
            html = null;
            Log.e(logTag, r.toString());
        }

        DebugLog.logDebug(logTag, "getUserLogin 服务器返回来的数据 ： " + html);
        // The type token's getType() gives fromJson its generic target type.
        loginInfo = JsonUtils.fromJson(html, new LoginTypeToken(this).getType());
        return loginInfo;
    }



	/**
	 * Same flow as login, but posted to the account-retrieval URL from JNI.
	 */
	public SDKServiceData retrieveApAccount(String postParams)
    {
        HttpRequester networkConnect2 = new HttpRequester();
        SDKServiceData apAccount = null;
        DebugLog.logInfo(logTag, "getApAccount");

        String html = null;
		try
        {
            html = networkConnect2.postData(jni.getRetriveAccountURL(), postParams);
		}
        catch(Exception e)
        {
            html = null;
            Log.e(logTag, e.toString());
        }
        catch(UnsatisfiedLinkError r)
        {
            html = null;
            Log.e(logTag, r.toString());
        }

        DebugLog.logDebug(logTag, "getApAccount 服务器返回来的数据 ： " + html);
        apAccount = JsonUtils.fromJson(html, new ApAccountTypeToken(this).getType());
		return apAccount;
    }
	
	/**
	 * Same flow, posted to the offline URL from JNI.
	 */
	public SDKServiceData logoutClient(String postParams) 
    {
        HttpRequester networkConnect2 = new HttpRequester();
        SDKServiceData offlineResult = null;
        DebugLog.logInfo(logTag, "logoutClient");

        String html = null;
        try
        {
            html = networkConnect2.postData(jni.getOfflineURL(), postParams);
        }
        catch(Exception e)
        {
            html = null;
            Log.e(logTag, e.toString());
        }
        catch(UnsatisfiedLinkError r)
        {
            html = null;
            Log.e(logTag, r.toString());
        }

        DebugLog.logDebug(logTag, "logoutClient 服务器返回来的数据 ： " + html);
        offlineResult = JsonUtils.fromJson(html, new LogoutTypeToken(this).getType());
        return offlineResult;
    }

    /**
     * Same flow, posted to the heartbeat URL from JNI.
     */
    public SDKServiceData sendHeart(String postParams) 
    {
        HttpRequester networkConnect2 = new HttpRequester();
        SDKServiceData sendHeartResult = null;

        DebugLog.logInfo(logTag, "sendHeart");

        String html = null;
        try
        {
            html = networkConnect2.postData(jni.getSendHeartURL(), postParams);
        }
        catch(Exception e)
        {
            html = null;
            Log.e(logTag, e.toString());
        }
        catch(UnsatisfiedLinkError r)
        {
            html = null;
            Log.e(logTag, r.toString());
        }

        DebugLog.logDebug(logTag, "sendHeart 服务器返回来的数据 ： " + html);
        sendHeartResult = JsonUtils.fromJson(html, new HeartTypeToken(this).getType());

        return sendHeartResult;
    }

    //服务器返回 status 为 1 时返回 true
    public boolean isNotifyConnection(String postParams)
    {
    	
        HttpRequester networkConnect2 = new HttpRequester();
        String html = null;
        boolean isnotNeed=false;
        DebugLog.logInfo(logTag, "getNotifyConnectionURL");
        
    	try
        {
            html = networkConnect2.postData(jni.getNotifyConnectionURL(), postParams);

        }
        catch(Exception e)
        {
        	html = null;
            Log.e(logTag, e.toString());
        }
        catch(UnsatisfiedLinkError r)
        {
        	html = null;
            Log.e(logTag, r.toString());
        }
    	
        DebugLog.logDebug(logTag, "getNotifyConnectionURL 服务器返回来的数据 ： " + html);
        
       // A null reply (failure) and an empty one (non-200) both leave the result false.
       if (html != null)
        {
        	// A plain substring test: "status": 1 with a space, or a quoted "1", does not match,
        	// while "status":10 does.
        	if(html.contains("\"status\":1"))
        	{
            	isnotNeed=true;
        	}
        }
       
        return isnotNeed;
    }
    
    /**
     * Same flow, posted to the AP-info upload URL from JNI.
     */
    public SDKServiceData upLoadApInfo(String postParams)
    {
        SDKServiceData uploadResult = null;
        HttpRequester networkConnect2 = new HttpRequester();
        DebugLog.logInfo(logTag, "upLoadApInfo");

        String html = null;
        try
        {
            html = networkConnect2.postData(jni.getUpLoadApInfoURL(), postParams);
        }
        catch(Exception e)
        {
            html = null;
            Log.e(logTag, e.toString());
        }
        catch(UnsatisfiedLinkError r)
        {
            html = null;
            Log.e(logTag, r.toString());
        }

        DebugLog.logDebug(logTag, "upLoadApInfo 服务器返回来的数据 ： " + html);
        uploadResult = JsonUtils.fromJson(html, new UploadApInfoTypeToken(this).getType());

        return uploadResult;
    }

    public ShareWifiResult shareWifi(String postParams)
    {
        HttpRequester networkConnect2 = new HttpRequester();
        DebugLog.logInfo(logTag, "shareWiFi");

        String html = null;
        try
        {
            // A fixed URL without "?gzip", so postData uses the non-gzip mode; no native lookup is
            // involved here.
            html = networkConnect2.postData("https://hotspotsdk.example/v4/hotspot/share.do", postParams);
        }
        catch(Exception e)
        {
            html = null;
            Log.e(logTag, e.toString());
        }
        catch(UnsatisfiedLinkError r)
        {
            html = null;
            Log.e(logTag, r.toString());
        }

        DebugLog.logDebug(logTag, "shareWiFi 服务器返回来的数据 ： " + html);
        ShareWifiResult shareWifiResult = JsonUtils.fromJson(html, new ShareWifiTypeToken(this).getType());

        return shareWifiResult;
    }

    /**
     * Only Exception is caught here, so an UnsatisfiedLinkError from getApListURL propagates to
     * the caller.
     */
    public ApListServerData getApList(String postParams)
    {
        HttpRequester networkConnect2 = new HttpRequester();
        DebugLog.logInfo(logTag, "getApList");

        String html = null;
        try
        {
            html = networkConnect2.postData(jni.getApListURL(), postParams);
        }
        catch(Exception e)
        {
        	html = null;
            Log.e(logTag, e.toString());
            e.printStackTrace();
        }
    	
    	
        DebugLog.logDebug(logTag, "getApList 服务器返回来的数据 ： " + html);
        ApListServerData appList;
        appList = JsonUtils.fromJson(html, new ApListTypeToken(this).getType());

    	return appList;
    	
    }

    public String getNearHotMap(String postParams)
    {
        HttpRequester networkConnect2 = new HttpRequester();
        String html = null;
        DebugLog.logInfo(logTag, "getNearHotMap");
        // Appending "?gzip" makes postData use gzip mode for both the request and the reply.
        String requestWifiUrl = "https://hotspotsdk.example/v4/hotspot/list.do"+"?gzip";
    	
        try
        {
            html = networkConnect2.postData(requestWifiUrl, postParams);
        }
        catch(Exception e)
        {
            html = null;
            Log.e(logTag, e.toString());
        }

        DebugLog.logInfo(logTag, "hotspot接口返回来的数据" + html);
        // Returned unparsed: null on failure, an empty string on a non-200 status.
        return html;
    }
    
    
    public SDKServiceData getServerSwitchInfo(String postParams)
    {
        HttpRequester networkConnect2 = new HttpRequester();
        DebugLog.logInfo(logTag, "getServerSwitchInfo params = " + postParams);

        String serverHostUrl = "http://authinfosdk.example/v4/ap/authModuleConfig.do";
        // Called outside any try block, unlike the other methods, so anything postData throws
        // reaches the caller. The URL is plain http.
        String html = networkConnect2.postData(serverHostUrl, postParams);

        DebugLog.logDebug(logTag, "getServerSwitchInfo返回来的数据" + html);
        
        SDKServiceData configSwitch = null;
        configSwitch = JsonUtils.fromJson(html, new ServerSwitchTypeToken(this).getType());
        return configSwitch;
    }
    
    public SDKServiceData getAccountUpdate(String postParams)
    {	
    	HttpRequester networkConnect2 = new HttpRequester();
        DebugLog.logInfo(logTag, "getAccountUpdate");  	
        
        // html starts as "", and each failure resets it to "".
        String html = "";
    	try
        {
            html = networkConnect2.postData(jni.getAccountUpdateURL(), postParams);
        }
        catch(Exception e)
        {
        	html = "";
            Log.e(logTag, e.toString());
        }
        catch(UnsatisfiedLinkError r)
        {
        	html = "";
            Log.e(logTag, r.toString());
        }
    	
    	SDKServiceData accountModify = null;
    	// Only a non-null, non-empty reply is parsed; otherwise null is returned without calling
    	// fromJson.
    	if(html != null&&!"".equals(html))
    	{
    		accountModify = JsonUtils.fromJson(html, new AccountUpdateTypeToken(this).getType());
    	}
        return accountModify;
    }

}
