/*
 * Logs the device into an operator's Wi-Fi captive portal and reports the outcome as an integer
 * code. login() fetches a probe page through the shared UnicomHttp client and uses it to decide
 * whether the device is already online, is held by a known abnormal portal, or must follow a next
 * URL taken from the page. It then posts the credentials. Every later check reads
 * mHttp.getResponse(), so each request's page replaces the one the next step inspects.
 * parseLoginResponse fills resultMap, and login() uses it to build logoutUrl for logout(). The
 * account-area code comes from a wordbook cached in preferences.
 */
package com.evtatix.sdk.net;

import android.content.Context;

import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.common.util.Log;
import com.evtatix.entity.Address;
import com.evtatix.sdk.util.LinkWifiinJsonUtils;
import com.evtatix.tools.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.json.JSONException;
import org.json.JSONObject;

/******************************************************************
 * [用于联通的portal认证]
 ******************************************************************/
public class AuthenPortalUnicom {
	
	private String tag = "AuthenPortalUnicom";
	/**
	 * Gate checked by every request helper; at 0 or below they return false without sending
	 * anything.
	 */
	private int retryTime = 3;
	/**
	 * Filled by parseLoginResponse from the login JSON; login() reads useronlineId, basName and
	 * wlanuserip from it to build the logout query.
	 */
	private Map<String, String> resultMap = new HashMap<String, String>();   //认证时用到的参数
	private Context mContext = null;
	
	private String curSsid = "ChinaUnicom";   //联通的ssid
	/**
	 * Default only: requestAuth rebuilds it from mHttp.getHost() before posting, as login() does
	 * for logoutUrl after a successful post.
	 */
	public String loginUrl = "http://202.106.46.37/login.do";
	public String logoutUrl = "http://202.106.46.37/logout.do";
	public LinkNetWorkConnect netWorkConnect = null;  //验证 是否能联网
	/**
	 * Taken from the login JSON's message field; getUnicomMsg hands it out once and resets it to
	 * "".
	 */
	public String UnicomMsg = "";
	public UnicomHttp mHttp = null;
	/**
	 * True only when the parsed JSON's isLogin is "true"; login()'s return code also depends on
	 * connectivity and the SSID check.
	 */
	public boolean OperatorResult = false;  //运营商认证结果
	public AuthenPortalUnicom(){
		mHttp = new UnicomHttp();
		netWorkConnect = new LinkNetWorkConnect();
	}

	
    /**
     * 第一阶段：portal认证
     * 
     * @return  
     */
	public int login(Context context, String userName, String password,String openlocation,String ssid) {
		// Codes: -1 portal page not usable, -2 credential post failed, -3 probe failed, -4 no
		// connectivity after login, -5 wrong SSID, -6 known abnormal portal, 1 success, 2 or 3
		// already online.
		int result = -1;
		mContext = context;
		Log.i(tag, "帐号开户地：" + openlocation);
		// Probes a public site over plain HTTP; on a captive network the reply is expected to be
		// the portal's page instead of the real site.
		if (!requestGuidePage("http://www.baidu.com")) {
			Log.i(tag, "Fail to get Guide Page html!");
			result = -3;
		} else if (checkIsLoginned(mHttp.getResponse())) {
			Log.i(tag, "Already loginned!~");
			result = 2;
		}else if(DeviceInfoUtils.ping("www.baidu.com")==0){
			Log.i(tag, "Ping fiand already loginned!~");
			result = 3;
		} else if (checkIsAbnormalPortal(mHttp.getResponse())) {
			result = -6;
		} else {
			// A page that already contains the client's host is taken as the portal itself, and no
			// next URL is followed.
			if(mHttp.getResponse().contains(mHttp.getHost())){
				Log.e(tag, "  portal 解析成功   ");
			}else{
				String nextUrl = extractRedirectLocation(mHttp.getResponse());
				if(nextUrl!=null){
					// If the next page is fetched but still lacks the host, it is recorded and -1
					// returned. If the GET itself fails, the condition is false and login
					// continues to the wordbook and auth steps.
					if(mHttp.sendDataGet(nextUrl.startsWith("https:"), nextUrl)&&(!mHttp.getResponse().contains(mHttp.getHost()))){
						savePortal(mHttp.getResponse(), nextUrl);
						Log.e(tag, "parse portal fial");
						return result;
					}
				}else{
					// With no next URL found anywhere, the page is recorded without a URL and -1
					// is returned.
					savePortal(mHttp.getResponse(), nextUrl);
					Log.e(tag, "parse portal fial");
					return result;
				}
				
			}
			
/*
			如果有新的字典url地址，并且距上次更新已超过7天则更新字典
 */
			if (mHttp.wordbookUrl != null && Utils.queryLong(context, "wordbookUpdataTime") + 604800000 < System.currentTimeMillis()) {
				Log.i(tag, "开始更新开户地字典。地址是：" + mHttp.wordbookUrl);
				String wordbook = mHttp.getOpenLocationWordbook(mHttp.wordbookUrl);
				// A null or empty wordbook leaves the old one and its timestamp in place, so the
				// next login tries again.
				if (wordbook != null && !"".equals(wordbook)) {
					Utils.saveString(context, "wordbook", wordbook);
					Utils.saveLong(context, "wordbookUpdataTime", System.currentTimeMillis());
					Log.i(tag, "字典更新成功 " + wordbook);
				}
			}

			if (!requestAuth(userName, password,openlocation,context)) {
				Log.i(tag, "Fail to request Portal authentication!");
				Log.i(tag, "*****************************\n" + mHttp.getResponse() + "\n*****************************");
				result = -2;
			} else {
				// 动态化logout.do
				logoutUrl=mHttp.getHost()+"/logout.do";

				// Keeps the raw login reply in preferences under response_info before it is
				// parsed.
				Utils.saveString(mContext,"response_info",mHttp.getResponse());
				OperatorResult = parseLoginResponse(mHttp.getResponse());
			   	
			   	//保存logout.do需要的一些参数
			    if(resultMap != null && resultMap.size() > 0){
			    	logoutUrl = logoutUrl + "?synLogout=y&useronline_id="+resultMap.get("useronlineId")+
			    			"&basname="+resultMap.get("basName")+
			    			"&wlanuserip=" + (resultMap.get("wlanuserip") == null ? "" : resultMap.get("wlanuserip"));
			    }
			    
			    // 开始验证网络连通性
				if (!netWorkConnect.isNetWorkConn()){
					Log.i(tag, "ping 百度失败了");
					result = -4;
		        } else {
		        	//-------------验证是不是指定的热点---------------------------------------------------------------------------------
		        	String current_ssid = DeviceInfoUtils.getCurrentNetType(context);
		        	
		        	// A null ssid argument always gives -5, because it cannot match the current
		        	// network name.
		        	if (ssid == null || !ssid.equals(current_ssid)) {
		        		Log.i(tag, "错误的热点名称 :" + current_ssid);
		        		result = -5;
		        	}else {
		        		result = 1;
		        	}
		        }
			    
			} 
			
		}
		return result;
	}
    
    

    /**
     * Portal下线操作
     * 
     * @return
     */
	public boolean logout(String logoutUrl) {
		Log.i(tag, "logout===>"+logoutUrl);
		boolean result = true;
		if (!requestLogout(logoutUrl)) {
			Log.i(tag, "Fail to logout request!");
			Log.i(tag, "*****************************\n" + mHttp.getResponse()+ "\n*****************************");
			result = false;
		}
		return result;
	}
    
	/**
	 * 注销
	 * @param logoutUrl
	 * @return
	 */
    private boolean requestLogout(String logoutUrl){
		// The URL's own scheme picks the HTTPS flag, so a logout URL built on an https host is
		// sent that way.
		boolean enableHttps = logoutUrl.startsWith("https");
        return retryTime > 0 && mHttp.sendDataGet(enableHttps, logoutUrl);
    }
    
    /**
     * 获取引导页
     * @param url
     * @return
     */
    public boolean requestGuidePage(String url){
        return retryTime > 0 && mHttp.sendDataGet(false, url);
    }
    
    /**
     * 请求认证
     * @param userName
     * @param password
     * @return
     */
	private boolean requestAuth(String userName, String password,String openlocation,Context context) {
		String openlocationCode = null;
		Log.i(tag, "传进类的开户地是：" + openlocation);
		String[] locationArr = null;
/**
 * 如果传过来的地址不为空
 */
		if(openlocation!=null&&!"null".equals(openlocation)&&!"".equals(openlocation)){
			// The pipe is escaped because split takes a regex and a bare | would split between
			// every character. Example: "A|B" gives ["A","B"].
			locationArr = openlocation.split("\\|");//把传过来的地址，按|分割开，期待匹配上字典里
		}

		if(locationArr!=null && locationArr.length > 0){
			// If any element equals the cached openlocation, the cached code is reused and the
			// wordbook lookup is skipped.
			for (int i = 0; i < locationArr.length; i++) {
				if(locationArr[i].equals(Utils.queryString(context, "openlocation"))){//如果定位跟上次定位相同就无需匹配了
					openlocationCode = Utils.queryString(context, "openlocationCode");
					break;
				}
			}
		}
		if(openlocationCode == null){
			// Also runs when locationArr is null; queryOpenLocation then falls back to its default
			// code.
			openlocationCode = queryOpenLocation(context, locationArr);//查询传过来地址对应的code
		}
		

		Log.i(tag, "查询到的开户地是：" + openlocationCode);

		// The area code is sent twice, as localArea and userOpenAddress, and is not URL-encoded.
		// The username and password are UTF-8 encoded, and sap is the literal text null.
		StringBuffer paramBuffer = new StringBuffer().append("localArea=" + openlocationCode).
													  append("&username=" + encodeParam(userName)).
													  append("&userOpenAddress=" + openlocationCode).
													  append("&password=" + encodeParam(password)).
													  append("&sap=null");

		
		boolean enableHttps = false;
		// Rebuilt from the client's current host on every call, so the post goes to whichever
		// portal the last request reached.
		loginUrl = mHttp.getHost() + "/login.do";//登录网址
		
		return retryTime > 0 && mHttp.sendDataPost(enableHttps, loginUrl, paramBuffer.toString());
	}

	private static String encodeParam(String value) {
		// A null value comes back as null, and string concatenation then puts the text "null" into
		// the body.
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
    
    
	/**
	 * 解析登录后的response   (联通最终会有json数据)
	 * @param response
	 * @return
	 */
	public boolean parseLoginResponse(String response) {
		boolean result = false;
		Log.e(tag, "parseLoginResponse 开始解析json ： " + response);
		
		// The JSON is taken from after the first ':' up to the last '}', which is excluded.
		// Example: x:{"isLogin":"true"}} gives {"isLogin":"true"}.
		int indexs = response.indexOf(":");
		int indexe = response.lastIndexOf("}");
		String jsonStr = null;
		if (indexs != -1 && indexe != -1 && indexe > indexs && indexe < response.length()) {
			jsonStr = response.substring(indexs + 1, indexe);
		}

		if (jsonStr != null) {
			// The map is cleared only when a candidate substring exists; otherwise it keeps the
			// contents of an earlier parse.
			resultMap.clear();
			try {
				// Only the constructor can throw, so on bad JSON the map stays cleared and false
				// is returned. optString gives "" for missing keys, so every key below is present
				// after a parse.
				JSONObject jso = new JSONObject(jsonStr);
				resultMap.put("basName", jso.optString("basName"));
				resultMap.put("sessionId", jso.optString("sessionId"));
				resultMap.put("userinfoId", jso.optString("userinfoId"));
				resultMap.put("useronlineId", jso.optString("useronlineId"));
				resultMap.put("keepAliveTime", jso.optString("keepAliveTime"));
				resultMap.put("userName", jso.optString("userName"));
				resultMap.put("isLogin", jso.optString("isLogin"));
				resultMap.put("message", jso.optString("message"));
				resultMap.put("setUserOnline", jso.optString("setUserOnline"));
				resultMap.put("userOpenAdress", jso.optString("userOpenAdress"));
				resultMap.put("timelong", jso.optString("timelong"));
				resultMap.put("openAdress", jso.optString("openAdress"));
				resultMap.put("sap", jso.optString("sap"));
				resultMap.put("wlanuserip", jso.optString("wlanuserip"));
				
				UnicomMsg = jso.optString("message");
				Log.i(tag, "jso.getString(message) : " + jso.optString("message"));
				
				// A JSON boolean true also passes, because optString turns it into the text
				// "true".
				if ("true".equals(resultMap.get("isLogin"))) 
					result = true;
			} catch (JSONException e) {
				Log.e(tag, "json 解析异常了");
				e.printStackTrace();
				Log.e(tag, e.toString());
			}
			
		}
		return result;
	}
    
    /**
     * Returns the message once; a second call gives "" until the next login parse.
     */
    public String getUnicomMsg(){
    	String msg = UnicomMsg;
    	Log.i(tag, msg);
    	UnicomMsg = "";
    	return msg;
    }
    
    
	/**
	 * Each name is looked up first in the stored wordbook and then in the default one. A later
	 * match overwrites an earlier one, so the last matching element wins and is cached. "gd" is
	 * returned when nothing matches.
	 */
	public String queryOpenLocation(Context context, String[] locationArr){
		String openlocationCode = null;
/**
 * 如果传过来的地址不为空
 */
		if(locationArr != null){
			String wordbook = Utils.queryString(context, "wordbook");
			Map map = LinkWifiinJsonUtils.jsonToMap(wordbook);
			for(String value : locationArr){
				if(map.containsKey(value)){
					Utils.saveString(context, "openlocation", value);
					Utils.saveString(context, "openlocationCode", (String) map.get(value));
					Log.i(tag, "查询到的开户地信息 ： " + (String) map.get(value));
					openlocationCode = (String) map.get(value);
				}

			}
			/**
			 * 从默认字典匹配代号
			 */
			if(openlocationCode == null){
				for(String value : locationArr){
					// The default wordbook is parsed again for each element.
					Map mapDefult = LinkWifiinJsonUtils.jsonToMap(Utils.getDefultWordbook());
					if(mapDefult.containsKey(value)){
						Utils.saveString(context, "openlocation", value);
						Utils.saveString(context, "openlocationCode", (String) mapDefult.get(value));
						Log.i(tag, "查询到的开户地信息 ： " + (String) mapDefult.get(value));
						openlocationCode = (String) mapDefult.get(value);
					}
				}
			}

		}
		if(openlocationCode == null){
			openlocationCode = "gd";
		}
		return openlocationCode;
	}
     
    /**
     * Portal认证前认证是否已经认证过(如果已经认证直接校验网络连接)
     * @param lastResponse
     * @return
     */
    private boolean checkIsLoginned(String lastResponse) {
    	boolean result = false;
    	
        // The real search page links to its news site, so finding that text means the probe was
        // not intercepted.
        if (lastResponse.indexOf("news.baidu.com") >= 0) {
        	Log.i(tag, "Already loginned!~");
        	result = true;
        } 
        
        return result;
    }
    
    public String getPortalUrl(){
    	return mHttp.wordbookUrl;
    }
    
    /**
     * 解析下次跳转url
     * @param data
     * @return
     */
    private String extractRedirectLocation(String data){
        String result = null;
        String targetData = removeComment(data);
        result = extractPortalUrl(targetData);
        if(result == null){
        	result = extractNextUrl(data);
        	if(result == null){
        		result = parseAs1stPage(data);
        		if(result == null){
        			result = loginURL(data);
        			if(result == null){
        				result = null;
        			}
        		}
        	}
        }
        return result;
    }
    
	/**
	 * 删除注释内容
	 * @param content
	 * @return
	 */
    private String removeComment(String content){
        String result = "";
        // Example: "a<!--b-->c" splits into ["a","b-->c"] and becomes "ac". A piece with no "-->"
        // is kept whole, so an unclosed comment keeps its text and loses only the opener.
        String[] comments = content.split("<!--");

        StringBuffer buffer = new StringBuffer();
        for (String value:comments){
            int index = value.indexOf("-->");
            if (index >= 0){
                buffer.append(value.substring(index+"-->".length()));
            } else {
                buffer.append(value);
            }
        }
        
        result = buffer.toString();
        return result;
    }
    
    /***
     * 
     * 由表单信息生成url，规则如下:
     　　action?wlanacname=XXX&wlanuserip=XXX
     　　两个参数缺一则返回null
     * @param data
     * @return
     */
    
    private String extractPortalUrl(String data){
        String result = null;
        
        Map<String, String> params = extractFormParams(data);
        if (params.size() > 0){
            String action = params.get("action");
            String wlanacname = params.get("wlanacname");
            String wlanuserip = params.get("wlanuserip");

            // Example: action /auth, wlanacname ac1, wlanuserip ip1 give
            // /auth?wlanacname=ac1&wlanuserip=ip1. The values are not encoded, and other inputs
            // are dropped.
            if (action != null && action.length() > 0
                    && wlanacname != null && wlanacname.length() > 0
                    && wlanuserip != null && wlanuserip.length() >0){
                StringBuffer buffer = new StringBuffer(action);
                buffer.append("?");
                buffer.append("wlanacname").append("=").append(wlanacname);
                buffer.append("&");
                buffer.append("wlanuserip").append("=").append(wlanuserip);
                result = buffer.toString();
			}
        }
        return result;
    }
    
    /***
     * 从META refresh标签中解析下一次的跳转url
     * @param content
     * @return
     */
    private String parseAs1stPage(String content){
        String result = null;

        Elements nodeList = Jsoup.parse(content).select("META");
        int size = nodeList.size();
        for (int i=0;i<size;i++){
            Element element = nodeList.get(i);
            String httpEquiv = element.attr("http-equiv");
            // Only the first refresh tag that has URL= is used. The match ignores case, but the
            // value keeps the original case. Example: "0; url=/next" gives "/next", and quotes
            // around the URL stay in the result.
            if (httpEquiv.equalsIgnoreCase("refresh")) {
                String urlBuffer = element.attr("content");

                int index = urlBuffer.toUpperCase().indexOf("URL=");
                if (index != -1) {
                    result = urlBuffer.substring(index+("URL=".length()));
                    return result;
                }
            }
        }
        return result;
    }
    
    /***
     * 遇到<NEXTURL>就直接按照url跳转把
     * @param content
     * @return
     */
    private String extractNextUrl(String content){
        String result = null;
        // The tags are found case-insensitively, and the text between the first opening tag and
        // the first closing tag is returned.
        int startIndex = content.toLowerCase().indexOf("<nexturl>");
        int endIndex = content.toLowerCase().indexOf("</nexturl>");
        if (startIndex != -1 && endIndex != -1){
            result = content.substring(startIndex+("<nexturl>").length(), endIndex);
        }
        return result;
    }
    
    /***
     * 解析页面中From表单的信息
     * @param data
     * @return
     */
    private Map<String, String> extractFormParams(String data){

        Map<String, String> params = new HashMap<String, String>();

        String content = null;
        // Only the first form is parsed. With no form the map comes back empty, and any parse
        // error returns what was collected so far.
        int startIndex = data.toLowerCase().indexOf("<form");
        int endIndex = data.toLowerCase().indexOf("</form>");
        if (startIndex != -1 && endIndex != -1 && endIndex > startIndex && endIndex < data.length()){
            content = data.substring(startIndex, endIndex+ ("</form>".length()));
        }
        try{
        	if (content != null){
	            Elements nodeList = Jsoup.parse(content).select("form");

	            params.clear();
	            
	            // Elements.attr returns the attribute from the first matching form that has one.
	            String action = nodeList.attr("action");
	            Log.e(tag, "=========action========"+action);
	            params.put("action", action.trim());
	            
	            Elements inputs = nodeList.get(0).select("input");
	            for (Iterator iterator = inputs.iterator(); iterator.hasNext();) {
	            	Element input = (Element) iterator.next();
	            	// Inputs named USER or PWD are left out, matching any case. For duplicate
	            	// names the later value wins.
	            	if(!"USER".equalsIgnoreCase(input.attr("name"))&&!"PWD".equalsIgnoreCase(input.attr("name"))){
	            		params.put(input.attr("name").trim(), input.attr("value").trim());
	            	}
	            }
        	}
        }catch(Exception e){
        	e.printStackTrace();
        }
        return params;
    }
    
    /***
     * 找含有 <LoginURL> 的网址作为登陆网址跳转
     * @param content
     * @return
     */
    private String loginURL(String content){
        String result = null;
        // Case-sensitive; an empty value between the tags becomes null.
        int startIndex = content.indexOf("<LoginURL>");
        if (startIndex != -1) {
            int endIndex = content.indexOf("</LoginURL>");
            result = content.substring(startIndex+("<LoginURL>").length(), endIndex);
        }
        if (result == null || result.length() <= 0) {
            result = null;
        }
        return result;
    }
    
    /**
     * Records the page as a LoginPortalPage event with the stored AP MAC, the fixed curSsid, the
     * current coordinates and address parts, and the next URL when it is not empty.
     */
    private void savePortal(String response, String url){
    	Map properties = new HashMap();
    	properties.put("LoginPortalPage", response);
    	properties.put("ApMac", Utils.queryString(mContext, "apMacAddr"));
    	properties.put("ApName", curSsid);
    	
    	properties.put("LoginPortalLatitude", String.valueOf(Address.getLatitude()));
    	properties.put("LoginPortalLongitude", String.valueOf(Address.getLongitude()));

    	properties.put("Province",Address.getProvince());
    	properties.put("City", Address.getCity());
    	if(url!=null&&!"".equals(url)){
    		properties.put("LoginPortalNextUrl", url);
    	}
    	properties.put("LoginPortalAddress",new StringBuilder().append(Address.getProvince()).append(Address.getCity()).append(Address.getDistrict()).append(Address.getStreet()).append(Address.getStreetNumber()).toString());
    	Utils.saveEvent(mContext, "LoginPortalPage", properties, DeviceInfoUtils.getSystemTime());
   }
    
    /**
     * 校验是不是沃的非正常portal
     * @param response
     * @return
     */
    private boolean checkIsAbnormalPortal(String response){
    	boolean result = false;
    	
    	// The MD5 of the trimmed page is searched as a substring of the stored list; on a match
    	// the page is recorded and login() returns -6.
    	String md5 = Utils.getMD5(response.trim());//计算下这个页面的 MD5码值
    	
    	String localMap = Utils.queryString(mContext, "abnormalPortalMD5");
    	Log.e(tag, "从数据库中查出来的MD5集合："+localMap);
    	Log.e(tag, "算出来的MD5值："+md5);

    	if(md5!=null&&localMap!=null&&localMap.contains(md5)){
    		savePortal(mHttp.getResponse(), null);
    		result = true;
    	}
    	return result;
    	
    }

}
