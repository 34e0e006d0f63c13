/*
 * Logs a device into a captive Wi-Fi portal. It sends a probe request, reads the XML the portal
 * embeds in its redirect page, and posts the user's credentials to the login URL named there.
 * login drives the sequence: requestGuidePage, checkEquiv and parseAnhuiPrevence each replace the
 * single response held by mHttp, then processRedirectData and parserGuideXML fill guidMap so
 * requestAuth can read LoginURL. checkNetwork parses the reply into loginMap, confirms
 * reachability and the SSID, and stores logoutUrl for logout. If that fails, requestAuth2 retries
 * with a user name built another way. Because the steps share mHttp's response and the maps, each
 * call depends on the one before it.
 */
package com.evtatix.sdk.net;

import android.content.Context;

import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.common.util.Log;
import com.evtatix.entity.Address;
import com.evtatix.sdk.util.LinkWifiinJsonUtils;
import com.evtatix.tools.Utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 电信认证类:
 */
public class AuthenPortalCect {
	/**
	 * 构造函数
     */
	public AuthenPortalCect() {
		// mHttp keeps only the latest response body, so every request below overwrites the page
		// that the next parsing step reads.
		mHttp = new CectHttp();
		netWorkConnect = new LinkNetWorkConnect();
	}

	/**
	 * 登陆认证. return 1, 联网成功;
	 * 
	 * @return -1, 前处理错误(页面不符合协议标准);-2, 认证失败(密码不对);-3,
	 *         重定向页面获取失败(检查网络);-4, ping 百度失败(联网失败).2, 已经在线 .
	 *         3, ping 成功已经在线. -5,错误的热点名称.-6 异常重定向页面.
	 */
	public int login(Context context, String szUserName, String szPassword,
			String openAddress, String apName) {
		// Stored in the field because checkIsAbnormalPortal and savePortal read mContext instead
		// of taking a parameter.
		mContext = context;
		// Cleared per attempt, so the event saved at the end holds only what requestAuth2 adds
		// during this call.
		eventDesc.clear();		
		int nLoginRes = -1;
		try {
				// 获取重定向页面. (第一次前处理)
				if (!requestGuidePage("http://www.baidu.com")) {
					// -3 means the probe request itself failed, before any portal page could be
					// examined.
					Log.i(tag, "Fail to get Guide Page html!");
					return -3; // 获取重定向页面失败.
				}

				// 抓取到的页面是异常页面时直接返回.
				if(checkIsAbnormalPortal(mHttp.getResponse()))
					return -6;
					// Reaching this check means the page's MD5 was not in the stored abnormal
					// list. A page containing the news link came from the real site rather than
					// the portal, so the device is already online (2).
					if(checkIsLoginned(mHttp.getHost(), mHttp.getResponse())){
						Log.i(tag, "Already loginned!~");
						return 2;
					}
					// A ping result of 0 is taken as reaching the host, which gives 3 even though
					// the probe looked intercepted.
					if(DeviceInfoUtils.ping("www.baidu.com")==0)
					{
						Log.i(tag, "Ping fiand already loginned!~");
						return 3;
					}
					// checkEquiv may follow a meta-refresh target, replacing mHttp's response with
					// the real portal page before it is stripped and parsed. It returns false only
					// when an exception is thrown.
					if(!checkEquiv(mHttp.getResponse()))
					{
						Log.i(tag, "checkEquiv error");
						return -1;
					}
				// 进行重定向返回页面的预处理.
				mHttp.setResponse(processRedirectData(mHttp.getResponse()));
				// parserGuideXML fails only on a parse exception. The fallback fetches the frame
				// page and parses the new response again, without another processRedirectData
				// pass. If either step fails, the page is recorded and -1 returned.
				if (!parserGuideXML(new ByteArrayInputStream(mHttp.getResponse().getBytes()), "UTF-8")) {
					Log.i(tag, "parserGuideXML error" + mHttp.getResponse());
					//处理安徽省页面
					if(!parseAnhuiPrevence(mHttp.getResponse())
							|| !parserGuideXML(new ByteArrayInputStream(mHttp.getResponse().getBytes()), "UTF-8"))
					{
						//记录登陆页面
						savePortal(apName);
						return -1; // 重定向页面数据预处理失败.
					}
				}
				// The POST reply stays in mHttp, and checkNetwork parses it next.
				if (!requestAuth(szUserName, szPassword, openAddress, mContext)) {
					Log.i(tag, "Fail to request Portal authentication!");
					// 认证不通过.
					return -2; // 认证失败.
				}
				// checkNetwork gives 1 only when the ping check passes and the SSID equals apName.
				// Any other code triggers the second, differently formatted attempt.
				nLoginRes = checkNetwork(mContext, apName);
				if (nLoginRes != 1) {
					// Only this path adds the name, the masked password and the final code to
					// eventDesc.
					if (!requestAuth2(szUserName, szPassword, openAddress, mContext)) {
						eventDesc.put("code", -2 + "");
						return -2; // 认证失败.
					}
					nLoginRes = checkNetwork(mContext, apName);
					eventDesc.put("code", nLoginRes + "");
				}
			// Because eventDesc is filled only on the retry path, a first-attempt success saves no
			// event.
			if (eventDesc.size() > 0) {
				Utils.saveEvent(mContext, "ChainaNetPhoneConnect", eventDesc, DeviceInfoUtils.getSystemTime());
			}

		} catch (Exception e) {
			// Any exception above ends the attempt with -1. One example is a guide page without
			// LoginURL, which makes requestAuth call startsWith on null.
			e.printStackTrace();
			Log.e(tag, "catch " + e.toString());
			nLoginRes = -1;
		}
		return nLoginRes;
	}
	/**
	 * 检查网络是否认证成功
	 * */
	private int checkNetwork(Context context,String apName) {
		// The return value comes from reachability and the SSID. The parsed ResponseCode only sets
		// OperatorResult and does not change the result.
		int nLoginRes = -1;
		try {
			// 用正则表达式匹配到有用的信息.
			mHttp.setResponse(processRedirectData(mHttp.getResponse()));
			// The stripped reply is persisted under "response_info" before parsing, so it is kept
			// even if parsing throws.
			Utils.saveString(mContext, "response_info", mHttp.getResponse());
			OperatorResult = parserLoginXML(new ByteArrayInputStream(mHttp.getResponse().getBytes()), "UTF-8");
			// 由 ping 的结果确保连网成功!
			if (!netWorkConnect.isNetWorkConn()) {
				Log.i(tag, "ping 百度失败了");
				return -4; // 连网失败.
			}
			String SSID = DeviceInfoUtils.getCurrentNetType(context);
			// A null apName always gives -5. The comparison is exact and case-sensitive.
			if (apName != null && apName.equals(SSID)) {
				Log.e(tag, "--电信---" + loginMap.toString());
				nLoginRes = 1;
				// LogoffURL comes from the reply just parsed into loginMap and is null when the
				// reply lacked that element.
				logoutUrl = loginMap.get("LogoffURL");
			}else{
				Log.i(tag, "错误的热点名称 :"+SSID);
				return -5; // 错误的热点名称.
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(tag, "catch " + e.toString());
			nLoginRes = -1;
		}
		return nLoginRes;
	}

	/**
	 * 签退 
	 * */
	public boolean logout(String LogoffUrl) {
		// true only when the logoff reply, after comment stripping, parses with ResponseCode 150.
		boolean b_Logoff = false;
		if(!requestLogout(LogoffUrl))
		{
			Log.i(tag, "Fail to logout request!");
			Log.i(tag, "*****************************\n"+mHttp.getResponse()+"\n*****************************");
			return b_Logoff;
		}
		String tmpReturn = mHttp.getResponse();
		mHttp.setResponse(processRedirectData(tmpReturn));
		b_Logoff = parserLogoffXML(new ByteArrayInputStream(mHttp.getResponse().getBytes()), "UTF-8");
		return b_Logoff;
	}

	/**
	 * 签退
	 * ****/
	private boolean requestLogout(String LogoffUrl) {
		boolean bLoginReq = false;
		// Callers must pass a non-null URL, such as logoutUrl after a successful login. A null
		// value throws here and nothing in logout catches it.
		boolean bIsSSL = LogoffUrl.startsWith("https");
		// The request is sent only while retryTime is positive. sendDataGetC's result decides the
		// return value, and its body lands in mHttp.
		if (0 < retryTime && mHttp.sendDataGetC(bIsSSL, LogoffUrl)) {
			bLoginReq = true;
		}
		return bLoginReq;
	}

	/**
	 * 获取重定向的页面.
	 */
	private boolean requestGuidePage(String strUrl) {
		boolean bReq = false;
		// The probe always goes out over plain HTTP. When a portal intercepts it, the portal's
		// page becomes the response that login inspects.
		if (0 < retryTime && mHttp.sendDataGetC(false, strUrl)) {
			bReq = true;
		}
		return bReq;
	}

	/**
	 * 检查是否已经登陆在线上了.
	 */
	private boolean checkIsLoginned(String host, String response) {
		boolean bIsLoginned = true;
		// A case-sensitive substring search: the link appearing anywhere in the page counts as
		// online.
		if (response.indexOf("http://news.baidu.com") < 0) {
			// 查找不到 http://news.baidu.com 关键字.
			bIsLoginned = false;
		} else {
			Log.i(tag, "Already loginned!~");
		}
		return bIsLoginned;
	}
	/**
	 * 页面含 HTTP-EQUIV 刷新时请求其跳转地址, 仅在出现异常时返回 false.
	 */
	private boolean checkEquiv(String source) {

			Log.e(tag, "----checkEquiv---"+source);

			String url = null;
			boolean bReq = true;
			try {

				// Upper-casing the source lets the marker be found in any casing. Only a position
				// above 0 leads to parsing.
				int idx = source.toUpperCase().indexOf("HTTP-EQUIV");
				if(idx > 0)
				{
					// url is null when no Refresh meta tag carries "URL=". Nothing is sent then,
					// and the method still returns true.
					url = parserEquiv(source);
					if(url != null)
					{
						boolean bIsSSL = url.startsWith("https://");
						// The send result is not checked. If the request fails, mHttp keeps
						// whatever response it then holds.
						mHttp.sendDataGetC(bIsSSL, url);
					}


				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.e(tag, "checkEquiv"+ e.toString());
				bReq =  false;
			}
			return bReq;
		

	}
	private String parserEquiv(String response) {
			String url = null;
			Element metaTag = null;
			String equivContent = null;
			Elements nodeList = null;
			int nPos = 0;

				// Tags are scanned in document order, and the first Refresh tag whose content
				// contains "URL=" decides the result.
				nodeList = Jsoup.parse(response).select("META");
				int nListCount = nodeList.size();
				for (int i = 0; i < nListCount; i++) {
					metaTag = nodeList.get(i);
					if (metaTag.attr("HTTP-EQUIV").equalsIgnoreCase(
									"Refresh")) {
						equivContent = metaTag.attr("Content");
						// For content "0; URL=/portal/login" the text after the marker,
						// "/portal/login", is returned as is. The search is case-sensitive, so a
						// lower-case "url=" is not matched.
						nPos = equivContent.indexOf("URL=");
						if (nPos != -1) {
							url = equivContent.substring(nPos + "URL=".length());
							break;
						}
					}
				}

			return url;

	}
	

	/**
	 * 预处理: 去掉多余数据. 搜索 "<!--" 与 "-->" 字符串, 并将其去除, 以便解析XML字符串(ChinaNet USW).
	 */
	private String processRedirectData(String respXml) {
		Log.e(tag, "----processRedirectData----"+respXml);
		if (respXml != null) {
			String strSTag = "<!--";
			String strETag = "-->";
			// 寻找 "<!--" 与 "-->".
			int sPos = respXml.indexOf(strSTag);
			int ePos = respXml.indexOf(strETag);
			// Uses the first "<!--" and the first "-->", and both must sit after index 0. For
			// "<html><!--<Redirect>..</Redirect>-->" only the inner XML is returned. If the first
			// "-->" comes before the first "<!--", substring throws.
			if (sPos > 0 && ePos > 0) {
				respXml = respXml.substring(sPos + strSTag.length(), ePos);
				Log.i(tag, "process shanghai");
			}
		}
		return respXml;
	}

	/**
	 * 获取认证页面的开户地信息
	 */
	private String getOpenLocationCode(String openAddress,Context context) {
		String[] openLoaction = null;
		// null, empty or the literal text "null" all mean no location, and queryOpenLocation then
		// returns "sh".
		if (null==openAddress||"null".equals(openAddress)||"".equals(openAddress)) {
			openLoaction=null;
		}else {
			// 使用分隔符对字符串就行分割
			openLoaction=openAddress.split("\\|");
		}	
		// Several locations can be passed joined by "|". For example, "a|b" is looked up as "a"
		// and then "b".
		String sAddress1 = queryOpenLocation(context,openLoaction);
		return sAddress1;
	}

	/**
	 * 请求上网认证.
	 */
	private boolean requestAuth(String userName, String userPwd, String openAddress,Context context) {
		boolean bLoginReq = false;
		Log.i(tag, "传进类的开户地是："+openAddress);
		String sAddress1 =getOpenLocationCode(openAddress,context);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("UserName", userName + "@wlan."
				+ sAddress1 + ".chntel.com"));

		params.add(new BasicNameValuePair("Password", userPwd));

		// http://www.baidu.com.
		params.add(new BasicNameValuePair("OriginatingServer",
				"http://www.baidu.com"));

		params.add(new BasicNameValuePair("button", "login"));

		params.add(new BasicNameValuePair("FNAME", "0"));

		// LoginURL is taken from guidMap, which parserGuideXML filled. The public loginUrl field
		// keeps the value for other callers.
		loginUrl = guidMap.get("LoginURL");
		boolean bIsSSL = loginUrl.startsWith("https://");
		// On success the portal's reply stays in mHttp for checkNetwork.
		if (0 < retryTime && mHttp.sendDataPostC(bIsSSL, loginUrl, params)) {
			bLoginReq = true;
		}
		return bLoginReq;
	}
	
	/**
	 * 请求上网认证.
	 */
	private boolean requestAuth2(String userName, String userPwd, String openAddress,Context context) {
		boolean bLoginReq = false;
		// The password is masked in logs and in eventDesc.
		Log.i(tag, "传进类的参数是： name=" + userName + "   passwd=***  openAddress=" + openAddress);
		String sAddress1 ="";
		String postfix = "";
		eventDesc.put("name",userName);
		eventDesc.put("passwd", "***");
		// 匹配电话命名.
		boolean bPhone = true;
		// matches() covers the whole string, so only names of exactly 11 digits starting with 1
		// take the phone branch.
		if(userName.matches("[\\d]{11}?") && userName.startsWith("1"))
		{
			Log.i(tag, "要登录 的是手机号："+userName);
			bPhone = true;
			String preChar = userName.substring(0, 3);
			// Numbers with the listed prefixes get a location-coded suffix. Any other phone number
			// gets a fixed suffix and no address code.
			if(preChar.equals("189") || preChar.equals("153") || preChar.equals("133") || preChar.equals("180") ||preChar.equals("181") )
			{
				sAddress1 =getOpenLocationCode(openAddress,context);
				postfix = "@wlan."+sAddress1+".chntel.com";
			}
			else
			{
				// The check compares the account plus the 21-character suffix against 32
				// characters.
				if((userName+"@wlanwz.zx.chntel.com").length()>32)
					postfix = "@z.zx";
				else
					postfix = "@wlanwz.zx.chntel.com";
			}
		}
		else
		{
			
			Log.i(tag, "要登录的是电子卡："+userName);
			bPhone = false;
			// Card names starting with "CH" or "W" are fixed to location "sh". Other cards use the
			// "@cw." suffix with the looked-up code.
			if(userName.startsWith("CH") ||userName.startsWith("W"))
			{
				sAddress1 = "sh";
				postfix = "@wlan."+sAddress1+".chntel.com";
			}else 
			{
				sAddress1 = getOpenLocationCode(openAddress,context);
				postfix = "@cw."+sAddress1+".chntel.com";
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Phones send the bare number and put the suffix in the postfix field. Cards always put
		// the "@wlan." form in UserName, while postfix carries the branch's own suffix.
		if(bPhone)
		{
			Log.e(tag, "为手机号准备参数");
			params.add(new BasicNameValuePair("UserName", userName));
			params.add(new BasicNameValuePair("Password", userPwd));
			params.add(new BasicNameValuePair("OriginatingServer","http://www.baidu.com"));
			params.add(new BasicNameValuePair("button", "login"));
			params.add(new BasicNameValuePair("FNAME", "0"));
			params.add(new BasicNameValuePair("validateCode", "false"));
			// sAddress1 stays empty for phone numbers outside the listed prefixes, so the address
			// field is left out.
			if(!sAddress1.equals(""))
			{
				params.add(new BasicNameValuePair("address", sAddress1));
				Log.i(tag, "sAddress 不为空 sAddress="+sAddress1);
			}
			if(!postfix.equals(""))
			{
				params.add(new BasicNameValuePair("postfix", postfix));
				Log.i(tag, "postfix 不为空 postfix="+postfix);
			}
		}else
		{
			Log.e(tag, "为电子卡准备参数");
			params.add(new BasicNameValuePair("UserName", userName + "@wlan."+ sAddress1 + ".chntel.com"));
			params.add(new BasicNameValuePair("Password", userPwd));
			params.add(new BasicNameValuePair("OriginatingServer","http://www.baidu.com"));
			params.add(new BasicNameValuePair("button", "login"));
			params.add(new BasicNameValuePair("FNAME", "0"));
			if(!sAddress1.equals(""))
			{
				params.add(new BasicNameValuePair("address", sAddress1));
				Log.i(tag, "sAddress 不为空 sAddress="+sAddress1);
			}
			if(!postfix.equals(""))
			{
				params.add(new BasicNameValuePair("postfix", postfix));
				Log.i(tag, "postfix 不为空 postfix="+postfix);
			}
		}
		
		

		loginUrl = guidMap.get("LoginURL");
		boolean bIsSSL = loginUrl.startsWith("https://");
		if (0 < retryTime && mHttp.sendDataPostC(bIsSSL, loginUrl, params)) {
			bLoginReq = true;
		}
		return bLoginReq;
	}

	/**
	 * 使用开户地哈希表进行查询,获取开户地的代号.未传入开户地时为 sh,查询不到时为 gd.
	 */
	private String queryOpenLocation(Context context, String[] address) {
		String returnAddr = null;
		// A null or empty array yields "sh" without reading the wordbook.
		if (address == null || address.length < 1) {
			returnAddr ="sh";
		} else {
			for (String location : address) {
				// The wordbook map is rebuilt on each pass. Every matching location overwrites
				// returnAddr and the saved preferences, so the last match wins.
				Map map = LinkWifiinJsonUtils.jsonToMap(Utils
						.getDefultWordbook());
				if (map.containsKey(location)) {
					Utils.saveString(context, "openlocationNet", location);
					Utils.saveString(context, "openlocationCodeNet", (String) map.get(location));
					Log.i(tag, "从getDefultWordbook查询到的开户地信息 ： "
							+ (String) map.get(location));
					returnAddr = (String) map.get(location);

				}
			}

			// If no location matches, "gd" is used. For example, ["x"] with "x" absent from the
			// map returns "gd".
			if (returnAddr == null || "".equals(returnAddr)) {
				returnAddr = "gd";
				Log.i(tag, "使用默认的开户地" + returnAddr);
			}
		}
		return returnAddr;
	}

	/**
	 * 解析响应的登陆页面 保存登陆页面对应的 APID 响应代码,原始编码,开户地,URL,类型 等信息.
	 */
	private boolean parserGuideXML(InputStream xml, String form) {
		boolean error_free = true;
	
		
		// Cleared first, so keys from an earlier page cannot remain when the new page lacks them.
		guidMap.clear();
		String key = "";
		try {
			// 实例化 xml解析器.
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			// 设置解析的xml数据.
			parser.setInput(xml, form);

			// 索引 xml 事件.
			int eventType = parser.getEventType();

			// nextText leaves the parser on the element's END_TAG, and the following next() moves
			// past it. Each listed element therefore adds one entry, and a repeated element keeps
			// the last value.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// 索引当前元素的名称.
				String nodeName = parser.getName();
				switch (eventType) {

				case XmlPullParser.END_TAG:
					break;
				case XmlPullParser.START_TAG:
					// The Redirect root element carries no text and is only passed over.
					if ("Redirect".equals(nodeName)) {
					} else if ("AbortLoginURL".equals(nodeName)) {
						key = "AbortLoginURL";
						String abortLoginURL = parser.nextText();
						guidMap.put(key, abortLoginURL);
					} else if ("AccessLocation".equals(nodeName)) {
						key = "AccessLocation";
						String accessLocation = parser.nextText();
						guidMap.put(key, accessLocation);
					} else if ("AccessProcedure".equals(nodeName)) {
						key = "AccessProcedure";
						String accessProcedure = parser.nextText();
						guidMap.put(key, accessProcedure);
					} else if ("LocationName".equals(nodeName)) {
						key = "LocationName";
						String locationName = parser.nextText();
						guidMap.put(key, locationName);
					} else if ("LoginURL".equals(nodeName)) {
						key = "LoginURL";
						String loginURL = parser.nextText();
						guidMap.put(key, loginURL);
					} else if ("MessageType".equals(nodeName)) {
						key = "MessageType";
						String messageType = parser.nextText();
						guidMap.put(key, messageType);
					} else if ("ResponseCode".equals(nodeName)) {
						key = "ResponseCode";
						String responseCode = parser.nextText();
						guidMap.put(key, responseCode);
					}
					break;
				}
				eventType = parser.next();
			}

		} catch (Exception e) {
			// 打印异常及其堆栈跟踪.
			e.printStackTrace();
			// 打印出错误描述.
			Log.e(tag, e.toString());
			for (StackTraceElement s : e.getStackTrace()) {
				Log.e(tag, s.toString());
			}
			// On an exception, guidMap may still hold the entries read before the failure.
			return false;
		}
		Log.e(tag, "guid map.size()=" + guidMap.size());
		return error_free;

	}

	/**
	 * Created by initHttpC and used only by getLocation, which shuts its connection manager down
	 * after every call.
	 */
	private HttpClient httpClient = null;

	/**
	 * Returns the Location header of the unfollowed response, or null when no such header arrives
	 * or the request fails.
	 */
	private String getLocation(String url) {
		try {
			URI uri = null;
			String strResponse = null;
			try {
				uri = new URI(url);
				// uri.getPort() is -1 when the URL gives no port.
				initHttpC(false, uri.getPort());
				// Shortens the 5-second timeouts set in initHttpC to 2 seconds for this probe.
				httpClient.getParams().setIntParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 2000);
				httpClient.getParams().setIntParameter(
						CoreConnectionPNames.SO_TIMEOUT, 2000);
				HttpGet method = new HttpGet(uri);
				HttpResponse response = httpClient.execute(method);
				Header headers[] = response.getAllHeaders();
				for (int i = 0; i < headers.length; i++) {
					// The header name is compared with exact case, so only "Location" matches.
					if ("Location".equals(headers[i].getName()))
						return headers[i].getValue();
				}

				return strResponse;
			} catch (UnknownHostException e) {
				Log.e(tag, e.toString());
				return strResponse;
			} catch (Exception e) {
				Log.e(tag, e.toString());
				return strResponse;
			}

		} finally {
			// The client is closed after every call, so each later call needs a fresh one from
			// initHttpC.
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Redirect following is turned off so that a 3xx reply comes back with its Location header for
	 * getLocation to read.
	 */
	private void initHttpC(boolean isHttps, int port) {
		BasicHttpParams params = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(params, 5 * 1000);
		HttpConnectionParams.setSoTimeout(params, 5 * 1000);
		HttpClientParams.setRedirecting(params, false);
		HttpProtocolParams
				.setUserAgent(
						params,
						"Mozilla/5.0 (Macintosh; Intel Mac OS X 10_7_4) AppleWebKit/534.56.5 (KHTML, like Gecko) Version/5.1.6 Safari/534.56.5");

		try {
			SchemeRegistry supportedSchemes = new SchemeRegistry();

			// Register the "http" and "https" protocol schemes, they are
			// required by the default operator to look up socket factories.
			supportedSchemes
					.register(new Scheme("http", PlainSocketFactory
							.getSocketFactory(), 80));
			LinkSNSSSLSocketFactory sslSocketFactory = new LinkSNSSSLSocketFactory();
			// https requests use LinkSNSSSLSocketFactory on port 443, and plain http uses port 80.
			supportedSchemes.register(new Scheme("https", sslSocketFactory, 443));
			SingleClientConnManager m_httpConnectionManager = new SingleClientConnManager(
					params, supportedSchemes);

			// SingleClientConnManager keeps one connection at a time.
			httpClient = new DefaultHttpClient(m_httpConnectionManager, params);

		} catch (Exception ex) {
			Log.e(tag, ex.toString());
		}
	}

	private String parseSrc(String sData) {
		String src = null;
		// For the frame text `name="mainFrame" src="/auth/page" noresize`, the text between "src="
		// and "noresize" is trimmed and its quotes removed, giving /auth/page.
		int pos = sData.indexOf("mainFrame");
		if (pos != -1) {
			String sSubData = sData.substring(pos);
			pos = sSubData.indexOf("src=");
			int pos1 = sSubData.indexOf("noresize");
			// Both markers must appear after "mainFrame", with "noresize" later than "src=".
			// Otherwise null is returned.
			if (pos != -1 && pos1 != -1 && pos1 > pos) {
				src = sSubData.substring(pos + 4, pos1);
				src = src.trim();
				src = src.replace("\"", "");
			}
		}
		return src;

	}
	/**
	 * 处理安徽省重定向页面
	 * */
	private boolean parseAnhuiPrevence(String response)
	{
		boolean b = true;
		String src = parseSrc(response);
		String realURL = null;
		// Only a frame source longer than 10 characters leads to the separate Location probe.
		if(src!=null && src.length()>10)
		{
			// The probe uses its own client rather than mHttp, so the current portal page is not
			// replaced yet.
			String l = getLocation("http://www.baidu.com");
			Log.e(tag, "获取到location了："+l);
			//如果得到了Location就解析出来.
			if(l!=null&&l.length()>0)
			{
				//解析得到跳转页面
				Pattern pattern = Pattern.compile("http[s]{0,1}:\\/\\/([\\w]+\\.)+[\\w]+[:0-9]{0,5}");
		        Matcher matcher = pattern.matcher(l);
		        // The loop keeps the last match, which holds the scheme, host and up to five port
		        // characters. Any path and query are dropped.
		        while(matcher.find()) {
		            realURL = matcher.group();
		        }
			}
		}
		//然后发送GET请求
		if(realURL!=null)
		{
			boolean bIsSSL = realURL.startsWith("https://");
			// The GET reply replaces mHttp's response, and login parses it again as guide XML.
			b = mHttp.sendDataGetC(bIsSSL, realURL);
		}else
			b = false;
		return b;

	}
	/**
	 * 判断是否为异常页面.
	 * 
	 * @return true 异常页面
	 */
		private boolean checkIsAbnormalPortal(String loginPortalPage) {
			boolean isMd5 = false;
			// The page is trimmed before hashing, so leading and trailing whitespace does not
			// change the MD5.
			String md5 = Utils.getMD5(loginPortalPage.trim());
			String abnormalPortalMd5 = Utils.queryString(mContext, "abnormalPortalMD5");
			Log.e(tag,"从数据库中查出来的MD5集合："+abnormalPortalMd5);
			Log.e(tag,"算出来的MD5值："+md5);
			if(md5 != null && abnormalPortalMd5 != null){
				// The stored MD5 values are held in one string and checked with contains, so the
				// hash only has to appear inside it.
				if(abnormalPortalMd5.contains(md5)){
					isMd5 = true;
					//记录捕获的异常页面
					savePortal(DeviceInfoUtils.getCurrentNetType(mContext));
				}
			}
			return isMd5;
		}


	/****************************************************/
	/**
	 * 解析响应的登录认证页面.
	 */
	private boolean parserLoginXML(InputStream xml, String form) {
		// 认证不通过.
		boolean error_free = false;
		// Cleared so a reply without some elements cannot reuse values from an earlier login.
		loginMap.clear();
		String key = "";
		Log.e(tag, "--电信---"+xml);
		try {
			// 实例化 xml解析器.
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			// 设置解析的xml数据.
			parser.setInput(xml, form);

			// 索引 xml 事件.
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				// 索引当前元素的名称.
				String nodeName = parser.getName();
				switch (eventType) {

				case XmlPullParser.END_TAG:
					break;
				case XmlPullParser.START_TAG:
					if ("AuthenticationReply".equals(nodeName)) {
					} else if ("LoginResultsURL".equals(nodeName)) {
						key = "LoginResultsURL";
						String LoginResultsURL = parser.nextText();
						loginMap.put(key, LoginResultsURL);
					} else if ("LogoffURL".equals(nodeName)) {
						key = "LogoffURL";
						String LogoffURL = parser.nextText();
						loginMap.put(key, LogoffURL);
					} else if ("MessageType".equals(nodeName)) {
						key = "MessageType";
						String messageType = parser.nextText();
						loginMap.put(key, messageType);
					} else if ("ResponseCode".equals(nodeName)) {
						key = "ResponseCode";
						// Also kept in fields so that getResponseCode and getReplyMessage can
						// return it after checkNetwork.
						responseCode = parser.nextText();
						loginMap.put(key, responseCode);//50 合法登录;100 非法登录.
					} else if ("ReplyMessage".equals(nodeName)) {
						key = "ReplyMessage";
						replyMessage = parser.nextText();
						loginMap.put(key, replyMessage);
					} else if ("KeepAliveEnable".equals(nodeName)) {
						key = "KeepAliveEnable";
						String KeepAliveEnable = parser.nextText();
						loginMap.put(key, KeepAliveEnable);
					}
					break;
				}
				eventType = parser.next();
			}

		}catch (Exception e) {
			// 打印异常及其堆栈跟踪.
			e.printStackTrace();
			// 打印出错误描述.
			Log.e(tag, e.toString());
			for (StackTraceElement s : e.getStackTrace()) {
				Log.e(tag, s.toString());
			}

			return error_free;

		}
		for (String keys : guidMap.keySet()) {
			Log.i(tag, "key=" + keys + " values=" + guidMap.get(keys));
		}
		
		// Success requires ResponseCode to be exactly "50". A missing element or any other value
		// gives false.
		if ("50".equals(loginMap.get("ResponseCode"))) {
			error_free = true;
		}
			
		return error_free;
	}
	// 解析响应的签退页面.
	private boolean parserLogoffXML(InputStream xml, String form) {
		// 认证不通过.
		boolean error_free = false;
		// Cleared so an earlier logoff reply cannot make this one look successful.
		logoffMap.clear();
		String key = "";

		try {
			// 实例化 xml解析器.
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			// 设置解析的xml数据.
			parser.setInput(xml, form);

			// 索引 xml 事件.
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				// 索引当前元素的名称.
				String nodeName = parser.getName();
				switch (eventType) {

				case XmlPullParser.END_TAG:
					break;
				case XmlPullParser.START_TAG:
					if ("LogoffReply".equals(nodeName)) {
					} else if ("MessageType".equals(nodeName)) {
						key = "MessageType";
						String messageType = parser.nextText();
						logoffMap.put(key, messageType);
					} else if ("ResponseCode".equals(nodeName)) {
					key = "ResponseCode";
					String responseCode = parser.nextText();
					logoffMap.put(key, responseCode);
				}
				break;
				}
				eventType = parser.next();
			}

		} catch (Exception e) {
			// 打印异常及其堆栈跟踪.
			e.printStackTrace();
			// 打印出错误描述.
			Log.e(tag, e.toString());
			for (StackTraceElement s : e.getStackTrace()) {
				Log.e(tag, s.toString());
			}
			return error_free;

		}

		// Only ResponseCode "150" counts as a successful logoff.
		if ("150".equals(logoffMap.get("ResponseCode"))) {
			error_free = true;
		}
		return error_free;
	}

	
	/**
	 * 记录当前登陆页面及位置信息
	 * 
	 * */
	private void savePortal(String apName){
		// Records the page now in mHttp, together with the stored AP MAC, the network name and the
		// device location, as a "LoginPortalPage" event.
		Map<String, String> param = new HashMap<String, String>();
		param.put("LoginPortalPage", mHttp.getResponse());
		param.put("ApMac",Utils.queryString(mContext, "apMacAddr"));
		param.put("ApName",apName);
		param.put("LoginPortalLatitude",String.valueOf(Address.getLatitude()));
		param.put("LoginPortalLongitude",String.valueOf(Address.getLongitude()));
		param.put("Province",Address.getProvince());
		param.put("City",Address.getCity());
		// The address parts are joined with no separator.
		param.put("LoginPortalAddress",Address.getProvince()+Address.getCity()+Address.getDistrict()+Address.getStreet()+Address.getStreetNumber());
		
		Utils.saveEvent(mContext, "LoginPortalPage", param, DeviceInfoUtils.getSystemTime());
	}
	/**
	 * Must follow a login that parsed a reply; calling it a second time gets an empty code.
	 */
	public String getResponseCode() {
		//返回的ResponseCode
		String result = this.responseCode;
		//判断返回ResponseCode如果等于100,就去解析ReplyMessage.
		if(this.responseCode.equals("100")){
			// For code "100" the first run of letters followed by digits in replyMessage is
			// returned. For example, "err E12 x" gives "E12", and if nothing matches, "100" itself
			// is returned.
			Pattern p = Pattern.compile("[a-zA-Z]*\\d{1,}");  
	        Matcher matcher = p.matcher(this.replyMessage);  
	        if (matcher.find()) {
				result = matcher.group();
			}
		}
		// Cleared after reading, so a later call returns an empty string until another reply is
		// parsed.
		this.responseCode= "";
		return result;
	}

	public String getReplyMessage() {
		
		String resultCode = this.replyMessage;
		// Read-once as well: the message is emptied after it is returned.
		this.replyMessage = "";
		return resultCode;
	}

	/**
	 * Only compared against 0 before each request, and it stays at 3 throughout this class.
	 */
	private int retryTime = 3;
	/**
	 * Filled by parserGuideXML and read by requestAuth and requestAuth2 for LoginURL.
	 */
	private Map<String, String> guidMap = new HashMap<String, String>();
	/**
	 * Filled by parserLoginXML. checkNetwork reads LogoffURL from it.
	 */
	private Map<String, String> loginMap = new HashMap<String, String>();
	private Map<String, String> logoffMap = new HashMap<String, String>();
	/**
	 * Collects the retry-path details that login saves as a single event.
	 */
	private Map<String, String> eventDesc =new HashMap<String, String>();
	/**
	 * tag
	 */
	private static String tag = "AuthenPortalCect";
	/**
	 * 认证页面返回码
	 */
	private String responseCode = "";
	/**
	 * Set by parserLoginXML and cleared by getReplyMessage.
	 */
	private String replyMessage = "";
	private Context mContext = null;
	/**
	 * 登陆认证地址
	 */
	public String loginUrl = "";
	/**
	 * 记录成功后的签退地址
	 */
	public String logoutUrl = "";
	/**
	 * 单纯的http请求工具类
	 */
	public CectHttp mHttp = null;
	/**
	 * networkConnect对象
	 */
	public LinkNetWorkConnect netWorkConnect = null;
	/**
	 * 认证响应码是否为 50
	 */
	public boolean OperatorResult = false;
}
