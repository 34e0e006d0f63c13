/*
 * Logs a device into a hotspot's captive portal over HTTP and later logs it out. login fetches a
 * guide page through the shared mHttp client and decides from the reply whether the device is
 * already online. Otherwise processRedirectData follows form, script, tag and meta-refresh
 * redirects until it finds the named login form, whose hidden inputs go into connParams.
 * requestAuth posts the credentials and those inputs to the form action, and parseLoginResponse2
 * stores logout parameters for requestLogout2. Every send replaces mHttp's stored response, so
 * each step reads getResponse right after its own request.
 */
package com.evtatix.sdk.net;

import android.content.Context;

import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.common.util.Log;
import com.evtatix.entity.Address;
import com.evtatix.tools.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class AuthenPortal2 {
	
	private   String tag = "AuthenPortal";

	/**
	 * getPortalUrl returns this value and resets it to empty.
	 */
	private String GetPortalUrl = "";

	/**
	 * extractParams_CMCC fills this with the form action and hidden inputs; requestAuth removes
	 * "action" and posts the rest, and getLogoutReq joins whatever remains.
	 */
	private   Map<String, String> connParams = null;        //存放下一跳地址的
	
    /**
     * -1 means no offline result; parseLogoutResponseCmcc sets it and getCmccresCode resets it on
     * each read.
     */
    private   int cmccresCode = -1;
    
    /**
     * getCmccresMsg returns this and clears it.
     */
    private   String cmccresMsg = null;

	/**
	 * requestAuth replaces this with any non-blank form action, and getLogoutUrl2 derives the
	 * logout base from the current value.
	 */
	private   String strLoginUrl = "https://221.176.1.140/wlan/index.php";    //portal认证的主要地址,登陆的地址
	
	/**
	 * getLogoutUrl2 overwrites this with the scheme, host and port taken from strLoginUrl.
	 */
	private   String strLogoutUrl = "https://211.137.185.106:8443//";    //下线的主要地址,

	/**
	 * Field names under which requestAuth posts the user name and password.
	 */
	private   String INDICATOR_LOGIN_USERNAME = "username";
	private   String INDICATOR_LOGIN_PASSWORD = "password";

	private   Context mContext = null;
    /**
     * Passed to every GET and POST; setCharset affects only requests made after the call.
     */
    private   String charset = "GB2312";
	
	private   String curSsid = "CMCC";
	/**
	 * Last redirect target followed by processRedirectData; it is kept across login calls and
	 * saved as the next URL with portal pages.
	 */
	private   String redirectLocation = "";

	public LinkNetWorkConnect netWorkConnect = null;

	/**
	 * True when the login reply contained logout parameters; login logs it but does not base its
	 * return code on it.
	 */
	public boolean OperatorResult = false;
	public void setCharset(String charset){
		this.charset = charset;
	}
	
	public AuthenPortal2(){
		connParams = new HashMap<String, String>();
		netWorkConnect=new LinkNetWorkConnect();
	}
	
	/**
	 * One client for every request, holding the latest response and the cookie, so calls must not
	 * overlap.
	 */
	public G3WLANHttp2 mHttp = new G3WLANHttp2();

	/**
	 * 登录成功返回1，已在线返回2或3，解析portal页失败返回-1，认证请求失败返回-2，
	 * 获取引导页失败返回-3，网络不通返回-4，热点名称不符返回-5，异常portal页返回-6
	 */
	public  int login(String userName, String password,int request_type,Context context, String ssid) {
		// The ssid is saved with portal pages and compared with the current network name after
		// authentication.
		this.mContext = context;
		this.curSsid = ssid;
		// Plain HTTP, so an unauthenticated hotspot can intercept the request and answer with its
		// portal or redirect page.
		String guidePageUrl = "http://www.baidu.com";
		
		if (!requestGuidePage(guidePageUrl)) {
			Log.i(tag, "Fail to get Guide Page html!");
			return -3;
		} else {
			Log.i(tag,"获取响应信息成功");
			String response = mHttp.getResponse();
            // The guide page still containing its news link means the request was not intercepted.
            if (checkIsLoginned(response)) {  
                //如果百度首页引导过程中没有跳转，说明已经登陆。  
            	Log.i(tag, "Already loginned!~");
            	return 2;
            } else {
            	Log.i(tag,"非news.baidu页");
                // A ping result of 0 is taken as the site being reachable, so the device counts as
                // online even though the page looked different.
                if(DeviceInfoUtils.ping("www.baidu.com") == 0){  		   //能ping通百度，说明已经在线
                	Log.i(tag, "Ping fiand already loginned!~");  
                	return 3; 
                }	
                else{
                Log.i(tag,"非百度页");
                // Pages whose MD5 is in the stored set are reported as known bad portals before
                // any parsing.
                if(checkIsAbnormalPortal(response)){				 //返回的是已知的异常页面
                	Log.i(tag, "responese is abnormal portal !"); 
                	return -6;
                }    
                else{
                	Log.i(tag,"非异常页");
                // Saves the first intercepted page before redirects are followed.
                savePortal(response,redirectLocation);//保存portal页面                
                if (!processRedirectData(response)) {
                	Log.i(tag, "Fail to get Guide Parameters from Guide page!~");
                	// mHttp now holds the last page fetched while following redirects, which can
                	// differ from response.
                	savePortal(mHttp.getResponse(),redirectLocation);//保存跳转后的portal页面
                	return -1;
                } else {
                	
                	Log.i(tag,"portal页解析成功");
					if (!requestAuth(userName, password,request_type)) {
						Log.i(tag, "Fail to request Portal authentication!");
						return -2;
					} else {
						Log.i(tag,"认证后成功获得响应信息");
						/**
						 * 将返回的信息存起来
						 */
						String reponseInfo = mHttp.getResponse();
						// Keeps the raw authentication reply under "response_info".
						Utils.saveString(mContext, "response_info", reponseInfo);
						
						OperatorResult = parseLoginResponse2(mHttp.getResponse());  
		                Log.e(tag, "解析认证后获得的响应信息的结果OperatorResult = " +OperatorResult);
						// The result depends only on connectivity and the current network name; a
						// null ssid always gives -5.
						if(netWorkConnect.isNetWorkConn()){
	                     String ssidTemp = DeviceInfoUtils.getCurrentNetType(mContext);   //检查当前连接的热点是否仍是认证的热点
								if((ssid!=null) &&  ssid.equals(ssidTemp)){
									return 1;    //验证成功返回1
								}
								Log.i(tag, "错误的热点名称 :" + ssidTemp);
								return -5;    //热点名称不符返回-5
		                     }
							else
							{
								Log.i(tag, "ping 百度失败了");
								return -4;
							}
						}
	                }			
                }
			 }
            }
         }
	}
	

	/**
	 * 注销Portal，根据下线请求的响应判断是否成功。
	 */
	public boolean logout( String strLogoutUrl,String otherparams ) {
		// The URL argument hides the field of the same name; requestLogout2 appends the stored
		// logout parameters to it.
		if (!requestLogout2(strLogoutUrl)) {
			Log.i(tag, "Fail to logout request!");
			return false;
		} else {
			String logoutRsp = mHttp.getResponse();
			Log.e(tag, "--logout_logoutRsp--" + logoutRsp);
			// True only when the reply carries the offline marker with code 0.
			return parseLogoutResponseCmcc(logoutRsp);
		}
	}

	//请求访问服务地址,获取登录参数信息
	private boolean  requestGuidePage(String urlStr){
		Log.e(tag, "--requestGuidePage--" + urlStr+charset);
		// The first argument is false here, while other calls pass a flag derived from an "https"
		// prefix.
		return mHttp.sendDataGetC(false, urlStr, charset);
	}
	
	//解析响应消息，获取验证参数
	/**
	 * 当解析为本地跳转时，将跳转的url赋予redirectLocation，请求该地址后继续解析返回的页面
	 * @param pageHtml
	 * @return
	 */
	private boolean processRedirectData(String pageHtml) {
		
		// A page containing the marker "cmcccs|login_req" is parsed for a form named "loginform";
		// other pages need "loginForm" in their text.
		if(pageHtml.indexOf(("cmcccs") + "|" + "login_req")!=-1){
			return extractParams_CMCC(pageHtml,"loginform");
		}
		else if (pageHtml.indexOf("loginForm") != -1) {
			// Only the first form is kept, so extractParams_CMCC sees that form alone.
			int beginIdx = pageHtml.indexOf("<form");
			int endIdx = pageHtml.indexOf("</form>");
			if (beginIdx != -1 && endIdx != -1 && endIdx > beginIdx) {
				pageHtml = pageHtml.substring(beginIdx, endIdx
						+ "</form>".length());
				return extractParams_CMCC(pageHtml, "loginForm");
			}
		}
		// Not a login page: look for a redirect, and any parsing exception makes the whole chain
		// fail.
		Log.e(tag,"响应页不是portal页，开始判断是不是跳转页");
		Map<String, String> retParts = null;
		try {
			retParts = extractRedirectLocation(pageHtml);
		} catch (Exception e) {
			Log.e(tag, e.toString());
			return false;
		}
		if (retParts != null && retParts.get("method") != null
				&& retParts.get("method").equalsIgnoreCase("get")) {// redirect url received
			redirectLocation = retParts.get("action");
			Log.e(tag, "--页面二次跳转地址--get方式：" + redirectLocation);
			if (redirectLocation != null && redirectLocation.trim().length() > 0) {
				Log.i(tag, "redirect url is:" + redirectLocation);
				// The fetched page goes back through this method, so the chain continues until a
				// login form is found or a step fails.
				if(mHttp.sendDataGetC(false, redirectLocation,charset)){
					String temp_pageHtml = mHttp.getResponse(); // 获取下跳页面正文
					return processRedirectData(temp_pageHtml);
				}else{
					return false;
				}
			}else{
				return false;
			}
			
		} else if (retParts != null && retParts.get("method") != null
				&& retParts.get("method").equalsIgnoreCase("post")) {// form received
			redirectLocation = retParts.get("action");
			// An action shorter than three characters cannot be a usable URL and ends the chain.
			if (redirectLocation == null || redirectLocation.length() < 3) {
				return false;
			}
			Log.e(tag, "--页面二次跳转地址--post方式：" + redirectLocation);
			// Action and method are taken out so that only the form inputs are posted.
			retParts.remove("action");
			retParts.remove("method");
			
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			// Keys come from a HashMap, so the order of posted parameters is unspecified.
			Set<String> postSet = retParts.keySet();
			for (String key : postSet) {
				postParams.add(new BasicNameValuePair(key, retParts.get(key)));
			}
			if (mHttp.sendDataPostC(false, redirectLocation, postParams,charset)) {
				String temp_pageHtml = mHttp.getResponse();
				return processRedirectData(temp_pageHtml);
			}else{
				return false;
			}
		} else {
			return false;
		}
	}

	//返回参数中有几种形式来表示目标地址，包括：form表单、window.location.href、nexturl、var url
	private Map<String, String> extractRedirectLocation(String pageHtml) {
		// Sources are tried in order: a form (POST, or GET with an http action), then
		// window.location.href, then a nexturl tag, then a meta-refresh page with "var url".
		Map<String,String> ret = null;
		// 去掉注释
		pageHtml = removeComment(pageHtml);
		Log.e(tag,"--去掉注释后的响应页--"+pageHtml);
		ret = extractPortalUrl(pageHtml);
        // A GET form folded into one URL has exactly two entries, so it is checked against the
        // script sources too, which override its action when they find one.
        if (ret == null || ret.size() <= 2) {
			if (ret == null) {
				ret = new HashMap<String, String>();
			}
			String redirect = extractHref(pageHtml);
			if (redirect != null) {
				ret.put("method", "get");
				ret.put("action", redirect);
			} else {
				redirect = extractNextUrl(pageHtml);
				if (redirect != null) {
					ret.put("method", "get");
					ret.put("action", redirect);
				} else {
					redirect = extractVarUrl(pageHtml);
					if (redirect != null) {
						ret.put("method", "get");
						ret.put("action", redirect);
					} else if (!"get".equalsIgnoreCase(ret.get("method"))) {
						ret = null;
					}
				}
			}
		}
        return ret;
	}
	//pageHtml由上面传来，是ajax自动跳转页面，该函数获取跳转的下一跳的地址。
	public String extractVarUrl(String pageHtml) {
		// Follows the meta-refresh URL with a real request, replacing mHttp's stored response, and
		// then reads "var url" from that second page.
		String new2ndUrl = parseAs1stPage(pageHtml);
		if (new2ndUrl != null) {
			boolean isHttps = new2ndUrl.startsWith("https");
			if(mHttp.sendDataGetC(isHttps, new2ndUrl,charset) == false){
				return null;
			}
			String newResponse = mHttp.getResponse();
			Log.e(tag, "--extractVarUrl_newResponse--" + newResponse);
			if (newResponse != null) {
				int varUrlIndex = newResponse.indexOf("var url");
				if (varUrlIndex != -1) {
					int beginIndex = newResponse.indexOf("\"", varUrlIndex);
					if (beginIndex != -1
							&& beginIndex < newResponse.length() - 1) {
						int endIndex = newResponse.indexOf("\"",
								beginIndex + 1);
						if (endIndex != -1) {
							String redirectUrl = newResponse.substring(
									beginIndex + 1, endIndex);
							Log.e(tag, "--extractVarUrl_redirectUrl2--"
									+ redirectUrl);
							return redirectUrl;
						}
					}
				}
			}
		}
		return null;
	}
   //返回页面中<META>节点的url中的页面，是传进来的ajax跳转页面的下一个的地址。
	private String parseAs1stPage(String pageHtml) {
		Log.e(tag, "--parseAs1stPage--" + pageHtml);
		// Jsoup matches tag names case-insensitively, so META and meta are both found.
		Elements elems = Jsoup.parse(pageHtml).select("META");
		for (int i = 0; i < elems.size(); i++) {
			Element e = elems.get(i);
			String httpEquiv = e.attr("http-equiv");
			if (httpEquiv.equalsIgnoreCase("refresh")) {
				String content = e.attr("content");
				int index = content.indexOf("URL=");
				if (index != -1) {
					Log.e(tag, "--parseAs1stPage--" + content + "\n"
							+ content.substring(index + ("URL=").length()));
					return content.substring(index + ("URL=").length());
				}
			}
		}
		return null;
	}
    //获取到以post方式进行的请求参数，若是get方式的话则要重新组装下，加上“？”“=”“&”符号。
	private Map<String, String> extractPortalUrl(String pageHtml) {
		
		Log.e(tag, "========extractPortalUrl========="+pageHtml);
		// No form gives an empty map, whose null method then makes this method return null.
		Map<String,String> ret = extractFormParams(pageHtml);
		
		String method = ret.get("method");
		// A POST form is returned unchanged, with action, method and every input.
		if (method == null || !method.equalsIgnoreCase("post")) {
			// form method is not post.
			if (method != null && method.equalsIgnoreCase("get")
					&& ret.size() > 0) {
				String action = ret.remove("action");
				if (action != null && action.startsWith("http")) {
					StringBuffer actionBuf = new StringBuffer(action);
					actionBuf.append("?");
					Set<String> keySet = ret.keySet();
					for (String key : keySet) {
						if(key.equals("action") || key.equals("method"))
							continue;
						actionBuf.append(key + "=" + ret.get(key));
						actionBuf.append("&");
					}
					// Drops the trailing "&", or the "?" itself when the form had no inputs.
					actionBuf.deleteCharAt(actionBuf.length() - 1);
					ret.clear();
					ret.put("action", actionBuf.toString());
					ret.put("method", method);
				} else {
					// A GET action not starting with "http" cannot be requested directly.
					ret = null;
				}
			} else {
				ret = null;
			}
		}
		return ret;
	}
	
	private String extractHref(String pageHtml) {
		String loc = "window.location.href";
		int index = pageHtml.indexOf(loc);
		if (index != -1) {
			String tmp = pageHtml.substring(index + loc.length());
			int equalIndex = tmp.indexOf("=");
			if (equalIndex != -1 && equalIndex < tmp.length() - 1) {
				tmp = tmp.substring(equalIndex + 1).trim();
				if (tmp.length() > 0) {
					int begin = 0;
					int end = 0;
					if (tmp.startsWith("\"")) {
						begin = 1;
						end = tmp.indexOf("\"", 1);
					} else {
						end = tmp.indexOf(";", 0);
					}

					// Rejects empty quotes and a missing closing quote or semicolon, where end is
					// -1.
					if (end > begin) {
						return tmp.substring(begin, end);
					}
				}
			}
		}
		return null;
	}

	private String extractNextUrl(String pageHtml) {
		String REDIRECT_TAG_START = "<nexturl>";
		String REDIRECT_TAG_END = "</nexturl>";
		// Only the first start tag and first end tag are used; if the end tag comes first,
		// substring throws, which processRedirectData catches as a failure.
		int urlBeginIdx = pageHtml.toLowerCase().indexOf(REDIRECT_TAG_START);
		int urlEndIdx = pageHtml.toLowerCase().indexOf(REDIRECT_TAG_END);
		if (urlBeginIdx != -1 && urlEndIdx != -1) {
			String next = pageHtml.substring(urlBeginIdx
					+ REDIRECT_TAG_START.length(), urlEndIdx);
			return next;
		}
		return null;
	}

	//判断返回的内容是否为百度网站的内容信息，判断是否已经连接成功
	private  boolean checkIsLoginned(String resp) {
		// Matches anywhere in the reply, not only in links.
		if(resp.indexOf("http://news.baidu.com")>= 0){
			return true;
		}
		return false;
	}
	
	//判断返回的数据是否是异常的portal页面
	private  boolean checkIsAbnormalPortal(String resp){
			// The stored set is one string searched with contains, so the hash only has to appear
			// somewhere inside it.
			String respMd5 = Utils.getMD5(resp.trim());
			String md5Set = Utils.queryString(mContext, "abnormalPortalMD5");
			Log.e(tag, "从数据库中查出来的MD5集合："+md5Set);
			Log.e(tag, "算出来的MD5值："+respMd5);
			if(respMd5 != null && md5Set != null && (md5Set.contains(respMd5))){
				// Saved without a next URL, as this happens before any redirect is followed.
				savePortal(mHttp.getResponse(),null);
				return true;
			}else{
				return false;
			}
	}
	// 去掉注释<!-- -->
	private  String removeComment(String pageHtml) {
		// "a<!--x-->b" splits into "a" and "x-->b", and dropping text up to "-->" gives "ab"; an
		// unclosed comment stays in as text without its opening marker.
		String[] segments = pageHtml.split("<!--");
		StringBuffer sb = new StringBuffer();
		for(String segment : segments){
			int endIdx = segment.indexOf("-->");
			int endTagLength = "-->".length();
			if(endIdx < 0){
				sb.append(segment);
			}else{
				sb.append(segment.substring(endIdx + endTagLength));
			}
		}
		Log.e(tag,"--removeComment--"+sb.toString());
		return sb.toString();
	}

	
	private   final String cmccsign = "cmcccs";
	// 解析标准网页，获取含登录参数的form表单
			// <form name="loginform" method="post"
			// action="http://192.168.1.8/api/login">
			// <input type="hidden" name="uid" id="uid" value="e10adc3949ba59ab"
			// />
			// <input type="hidden" name="ssid" id="ssid"
			// value="aa739615f6b42162" />
	// </form>
	private   boolean extractParams_CMCC(String pageHtml,String something){
		int beginIdx = pageHtml.indexOf("<form");
		int endIdx = pageHtml.indexOf("</form>");
		Log.e(tag, "start=" + beginIdx + "  end="+endIdx +"7");
		
		// Works only on the first form; a page without both tags in order fails without parsing.
		if (beginIdx != -1 && endIdx != -1 && endIdx > beginIdx
				&& endIdx < pageHtml.length()) {
			pageHtml = pageHtml.substring(beginIdx, endIdx
					+ "</form>".length());
		} else {
			pageHtml = null;
		}
		
		if (pageHtml != null) {
			try {
				Elements elems = Jsoup.parse(pageHtml).select("form");
				String tmp = elems.attr("name");
				Log.e(tag,"============name="+tmp+"===================");
				// The form's name must equal the expected name exactly, including case, or nothing
				// is stored.
				if (something.equals(tmp)) {
					// Cleared only after a name match, so a failed attempt leaves earlier values
					// in place.
					connParams.clear();
					tmp = elems.attr("action");
					connParams.put("action", tmp);
					
					// The method is only logged; requestAuth always posts.
					String method = elems.attr("method");
					Log.e(tag, "========method========="+method);
					Elements inputs = elems.get(0).select("input");

					Iterator<Element> iter = inputs.iterator();
					while (iter.hasNext()) {
						Element e = iter.next();
						// Skips unnamed inputs and the credential and button fields, so
						// requestAuth's own username and password are not sent twice.
						if(e.attr("name").equals("")|| e.attr("name") == null || "username".equalsIgnoreCase(e.attr("name"))   || "password".equalsIgnoreCase(e.attr("name")) || "btnDynPwd".equalsIgnoreCase(e.attr("name")) || "autosubmitid".equalsIgnoreCase(e.attr("name")))
                    	   continue;
						connParams.put(e.attr("name"), e.attr("value"));
					}
					Log.i(tag, " 从portal页中获取到的参数："+connParams.toString());
					
					Log.e(tag, "==================================2===================================");

					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(tag, e.toString());
			}
		}
		return false;
	}

	//解析标准网页，获取form表单的action、method和各input的参数（不含USER、PWD）
	private   Map<String,String> extractFormParams(String pageHtml) {
	       Map<String,String> ret = new HashMap<String, String>();
			// Tags are found case-insensitively, but the substring is cut from the original text
			// at the same positions.
			int formBegin = pageHtml.toLowerCase().indexOf("<form");
			int formEnd = pageHtml.toLowerCase().indexOf("</form>");
			// An empty map tells extractPortalUrl there is no form.
			if (formBegin < 0 || formEnd < formBegin) {
				return ret;
			}
			String formHtml = pageHtml.substring(formBegin, formEnd+"</form>".length());

			Log.e(tag, "--extractFormParams_guideHtml--" +pageHtml);
			
			Log.e(tag, "--extractFormParams--" +formHtml);
			try {
				Elements elems = Jsoup.parse(formHtml).select("form");
				ret.clear();
				String tmp = elems.attr("action");
				String method = elems.attr("method");
				Log.e(tag, "extractFormParams()=========method========"+method);
				Log.e(tag, "extractFormParams()=========action========"+tmp);
				ret.put("action", tmp.trim());
				ret.put("method", method);
				
				Elements inputs = elems.get(0).select("input");
				Iterator<Element> iter = inputs.iterator();
				while (iter.hasNext()) {
					Element e = iter.next();
                  // USER and PWD inputs are left out so that credentials are never folded into a
                  // redirect URL or reposted.
                  if("USER".equalsIgnoreCase(e.attr("name")) ||  "PWD".equalsIgnoreCase(e.attr("name")))
                	  continue;
					// Inputs with the same name overwrite each other, so the last value wins; an
					// exception here returns whatever was stored up to that point.
					ret.put(e.attr("name").trim(), e.attr("value").trim());
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(tag, e.toString());
			}
		return ret;
	}

	private   boolean requestAuth(String userName, String password, int type) {
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		StringBuffer logoutParams = new StringBuffer();
		
		// Removing the action keeps it out of the posted fields; a blank action leaves the
		// previous or default login URL.
		String loginReq = connParams.remove("action");
		if(loginReq != null && loginReq.trim().length() > 0){
			this.strLoginUrl = loginReq.trim();
		}
		boolean isHttps = strLoginUrl.startsWith("https");
		logoutParams.append(INDICATOR_LOGIN_USERNAME + "=" + userName);
		logoutParams.append("&" + INDICATOR_LOGIN_PASSWORD + "=" + password);
		logoutParams.append("&forceflag=1");
		postParams.add(new BasicNameValuePair(INDICATOR_LOGIN_USERNAME,
				userName));
		postParams.add(new BasicNameValuePair(INDICATOR_LOGIN_PASSWORD,
				password));
		postParams.add(new BasicNameValuePair("forceflag", "1"));
		
		Set<String> paramsKey = connParams.keySet();
		for (String key : paramsKey) {
			// For password type 2 the form's pwdtype value is replaced by "2"; every other input
			// is sent with the value read from the page.
			if(key.equalsIgnoreCase("pwdtype") && type == 2){
				logoutParams.append("&" + key + "=2");
				postParams.add(new BasicNameValuePair(key, "2"));
			}else{
				String value = connParams.get(key);
				logoutParams.append("&" + key + "=" + value);
				postParams.add(new BasicNameValuePair(key, value));
			}
			
		}
		Log.e(tag, "======requestAuth()========this.strLoginUrl = " + this.strLoginUrl);
		return mHttp.sendDataPostC(isHttps, strLoginUrl, postParams,charset);
	}


	private  boolean parseLoginResponse2(String loginRsp){
		// A reply holding servlets/Out?x=1" and &uuid=ab" gives "servlets/Out?x=1&uuid=ab", built
		// from the first occurrence of each marker.
		int otsindex = loginRsp.indexOf("servlets");
		if(otsindex!=-1){
			int endindex = loginRsp.indexOf("\"", otsindex);
			if(endindex!=-1&&endindex>otsindex){
				String logoutrequestParems = loginRsp.substring(otsindex, endindex);
				int uuidindex = loginRsp.indexOf("&uuid");
				if(uuidindex!=-1){
					endindex = loginRsp.indexOf("\"", uuidindex);
					if(endindex!=-1&&endindex>uuidindex){
						logoutrequestParems +=  loginRsp.substring(uuidindex, endindex);
						Log.e(tag, "解析出来的下线参数："+logoutrequestParems);
						// requestLogout2 reads this saved string back; when parsing fails, any
						// earlier saved value stays.
						Utils.saveString(mContext, "logoutparems", logoutrequestParems);
						return true;
					}
				}
			}
		}
		return false;

	}
	
 private   boolean requestLogout2(String logoutUrl){
	        String LogoutParems = Utils.queryString(mContext, "logoutparems");
		    StringBuffer logoutUrl_temp = new StringBuffer();
		    // The stored parameters are appended directly to the base URL, which is expected to
		    // end in a slash.
		    logoutUrl_temp.append(logoutUrl+LogoutParems);
		    String logoutUrlString = logoutUrl_temp.toString();
		    boolean isHttps = logoutUrlString.startsWith("https");
		    Log.e(tag, "--requestLogout--" + logoutUrlString);
		    return mHttp.sendDataGetC(isHttps, logoutUrlString,charset);

		}

// 0 代表下线完成，读取后重置为-1
	  public int getCmccresCode() {
       int temp = this.cmccresCode;
          this.cmccresCode = -1;
        return temp;
	}

	  public String getCmccresMsg() {
		String temp = this.cmccresMsg;
        this.cmccresMsg = null;
	      return temp;
	}
	
	/**
	 * For sign "cmcccs|offline_res" and a reply containing "cmcccs|offline_res|0|ok", a "|" is
	 * added to the sign, and the text up to the next "|" is "0", which gives 0.
	 */
	private   int getCMCCResponseCode(String sign,String Respones){
		int returnCode=-1;
		if(!sign.endsWith("|"))
			sign += "|";
		// Callers check that the sign is present first, since a missing sign would give -1 plus
		// the sign length as the start.
		int index = Respones.indexOf(sign) + sign.length();
		String temp = Respones.substring(index);
		int tempindex=temp.indexOf("|");
		if(tempindex!=-1){
			String codestr = temp.substring(0,tempindex);
				try{
					returnCode=Integer.valueOf(codestr);
				}catch(NumberFormatException e){
					Log.i(tag,e.toString());
				}
		}
				return returnCode;
		

	 }
	

	 
	private   boolean parseLogoutResponseCmcc(String logoutRsp) {
	    // Starts as true; a missing offline marker or a non-zero code makes it false.
	    boolean result=true;
		if(logoutRsp!="I/O error during system call"){
		String signCmcc = cmccsign + "|" + "offline_res";
		if(signCmcc!=null && logoutRsp.indexOf(signCmcc)!=-1){
			cmccresCode=getCMCCResponseCode(signCmcc,logoutRsp);
			if(cmccresCode!=0){
				result=false;
			}
		}else{
			Log.i(tag, "parseLogoutResponseCmcc error");
			result = false;
		}
		}
		return result;
	}
	
	public String getCookie(){
		return mHttp.getCookie();
	}
	
	public void setCookie(String cookie){
		// An existing cookie is kept; the argument is used only when the client has none or an
		// empty one.
		if(mHttp.getCookie() == null || "".equals(mHttp.getCookie())){
			mHttp.setCookie(cookie);
		}
	}

	public String getLogoutUrl2(){
		Log.e(tag," 下线的地址为空了吗？  == " + strLoginUrl);
		// A blank login URL leaves the previous logout URL unchanged.
		if(strLoginUrl != null && strLoginUrl.trim().length() > 0){
		String logoutUrl = "";
		// Keeps the scheme, four dotted number groups, an optional port and any slashes after
		// them, dropping the path.
		String strPattern = "http[a-z]?://\\d{1,3}.\\d{1,3}.\\d{1,3}.\\d{1,3}(:\\d*)?/*";
         
		Pattern r = Pattern.compile(strPattern);
      
		Matcher m=r.matcher(strLoginUrl);
		if(m.find()){
		       logoutUrl = m.group();
		          System.out.println("=========="+"logoutUrl="+logoutUrl+"=========");
		}else{
			System.out.println("没有找到");			
		}		

		// With no match, logoutUrl is still empty, so the logout URL becomes the empty string.
		this.strLogoutUrl = logoutUrl.trim();
	}else{
		Log.e(tag," 下线的地址为空了  ");
	}
	return strLogoutUrl;
	}
	
	public String getLogoutReq() {
		// Joins connParams as key=value pairs separated by "&"; after requestAuth the action is no
		// longer among them, and an empty map gives "".
		StringBuffer buf = new StringBuffer();
		Set<String> keys = this.connParams.keySet();
		Iterator<String> it = keys.iterator();
		if(it.hasNext()) {
			String key = it.next();
			String value = this.connParams.get(key);
			buf.append(key + "=" + value);
			while(it.hasNext()) {
				key = it.next();
				value = this.connParams.get(key);
				buf.append("&" + key + "=" + value);
			}
		}
		return buf.toString();
	}
	
	private void savePortal(String response,String nextUrl){
		// Records the page with the access point's MAC address, the network name and location
		// fields as an event stamped with the system time.
		Map<String,String> params = new HashMap<String,String>();
		params.put("LoginPortalPage", response);
        params.put("ApMac",Utils.queryString(mContext, "apMacAddr"));
        params.put("ApName",curSsid);
        params.put("LoginPortalLatitude",String.valueOf(Address.getLatitude()));
        params.put("LoginPortalLongitude",String.valueOf(Address.getLongitude()));
        params.put("Province",Address.getProvince());
        params.put("City",Address.getCity());
        // A next URL is recorded only when one is known.
        if(nextUrl != null && !"".equals(nextUrl)){
            params.put("LoginPortalNextUrl",nextUrl);
        }
        params.put("LoginPortalAddress",Address.getProvince()+Address.getCity()+Address.getDistrict()+Address.getStreet()+Address.getStreetNumber());
        Utils.saveEvent(mContext, "LoginPortalPage", params, DeviceInfoUtils.getSystemTime());
	}
	public String getPortalUrl(){
		// Read-and-reset: a second call returns "".
		String url = GetPortalUrl;
		GetPortalUrl = "";
		return url;
	}
}
