/*
 * Automates login to a captive portal. It fetches an external probe page, then finds the portal's
 * jump address either from a meta refresh or from a page that address leads to. It visits that
 * address, posts fixed credentials to the controller login endpoint, opens the welcome page parsed
 * from the reply, and finally checks internet access. Every request goes through the one
 * httpHelper field, whose cookieStore and redirectUrl carry state from one call to the next, so
 * the order of requests inside login and logout matters.
 */
package com.evtatix.demo.connect.amwifigo;

import android.content.Context;

import com.evtatix.demo.connect.HttpClientHelper;
import com.evtatix.demo.connect.PortalProvider;
import com.evtatix.demo.sdkEntity.ClientAccount;
import com.evtatix.demo.tools.Log;
import com.evtatix.demo.tools.WiFiinPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class AmWifiGoAuth implements PortalProvider
{
    private String logTag = "WiFiGoAuthentiction";
    
    /**
     * Shared by login, logout and requestArubaLogin. Session cookies set by earlier portal pages
     * reach later requests only because this one instance is reused.
     */
    private HttpClientHelper httpHelper = new HttpClientHelper();;
    
    /**
     * Builds a form with a user field and a password field and posts it with the helper's cookie
     * store, so the portal session opened by the jump URL goes along with it. Returns whatever
     * sendPost returns, and login treats null as no reply.
     */
    private String requestArubaLogin(HttpClientHelper httpHelper)
    {
        List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        
        String userName = "wifigoportal@-Android";
        String password = "PASSWORD_PLACEHOLDER";
        
        BasicNameValuePair userPair = new  BasicNameValuePair("user", userName);
        valuePairs.add(userPair);
        
        BasicNameValuePair passwordPair = new BasicNameValuePair("password", password);
        valuePairs.add(passwordPair);
        
        return httpHelper.sendPost("http://securelogin.arubanetworks.com/cgi-bin/login", valuePairs, httpHelper.cookieStore, false, 0);
    }
    
    private String extractRefreshUrl(String htmlResponse)
    {
        String refreshUrl = null;
        
        if( htmlResponse != null && htmlResponse.length() > 0 )
        {
            Document doc = Jsoup.parse(htmlResponse);
            
            Elements elements = doc.select("META");
            int length = elements.size();
            for( int i = 0; i < length; i++ )
            {
                Element element = elements.get(i);
                
                String httpEquiv = element.attr("http-equiv");
                if( httpEquiv.equalsIgnoreCase("refresh") )
                {
                    refreshUrl = element.attr("content");
                    
                    Log.i(logTag, "content=" + refreshUrl);
                    String url = "";
                    // If the content has no "http", the result is an empty string rather than
                    // null.
                    if( refreshUrl.contains("http") )
                    {
                        int start = refreshUrl.indexOf("http");
                        url = refreshUrl.substring(start);
                    }
                    Log.i(logTag, "url=" + url);
                    refreshUrl = url;
                    break;
                }
            }
        }
        
        return refreshUrl;
    }
    
    private String extractJumpUrl(String url, String htmlResponse )
    {
        String jumpUrl = null;
        
        Document doc = Jsoup.parse(htmlResponse);
        Elements inputLinks = doc.select("input");
        
        String sport = null;
        
        if( inputLinks != null && inputLinks.size() > 0 )
        {
            // Each pass overwrites sport, so only the last input's value survives. Jsoup's attr
            // returns an empty string for a missing attribute.
            for( Element element : inputLinks )
            {
                sport = element.attr("value");
            }
            
            Log.i(logTag, "sport = " + sport);
            
            if( sport != null && url != null && url.startsWith("http") )
            {
                //跳过协议头后查找路径起始处
                int start = 9;
                
                int index = url.indexOf("/", start);
                if( index != -1 )
                {
                    String temp = url.substring(0, index);
                    
                    jumpUrl = temp + sport;
                    
                    Log.i(logTag, "jumpUrl = " + jumpUrl);
                    
                    if( jumpUrl == null )
                    {
                        jumpUrl = null;
                    }
                }                
            }
        }
        
        return jumpUrl;
    }
    
    /**
     * Returns a one-entry map from result code to message. The codes are 1005 when already online
     * or when the post-login network check passes, 2023 when the probe fails, 2021 when no jump
     * URL is found, 2022 when the controller login gives no reply, and 2024 when the network check
     * fails.
     */
    @Override
    public Map<Integer,String> login(Context context, String account, List<ClientAccount> clientAccountList)
    {
        Map<Integer, String> retMap = new HashMap<Integer, String>();
        
        //这里借用百度来重定向，确定自己是否已经登录认证。
        String baiduUrl = "http://www.baidu.com";
        
        //路径重定向的地址
         String inputJumpUrl = null;
         
         //暖屏页路径
         String refreshUrl = null;
         
         //先再百度的首页，来获取重定向地址
         String baiduResponse =httpHelper.sendGet(baiduUrl, null, true, 0);
         // A null probe reply means the request itself failed, which is reported as 2023 before
         // any portal step.
         if( baiduResponse != null )
         {
             // A probe reply matching any of these checks is taken as already online. The stored
             // AuthAccountId is reset to 0 and success is returned without contacting the portal.
             if( baiduResponse.contains("") 
                     ||baiduResponse.contains("m.baidu.com/news")
                     || baiduResponse.contains("") 
                     || baiduResponse.contains("news.baidu.com"))
             {
                 //已经认证过了
                 WiFiinPreferences.setPreferenceInt(context, "AuthAccountId", 0);
                 
               //认证成功
                 retMap.put(1005, "");
                 return retMap;
             }
             else
             {
                 //获取到重定向地址
                 inputJumpUrl = extractRefreshUrl(baiduResponse);
                 
                 // With a refresh URL, that page is fetched with the session cookies and the jump
                 // URL is derived from it together with the helper's redirectUrl. Without one, the
                 // jump URL is derived from the probe page itself.
                 if( inputJumpUrl != null )
                 {
                	 String httpResponse = httpHelper.sendGet(inputJumpUrl, httpHelper.cookieStore, true, 0);
                	 // If this fetch returns null, inputJumpUrl keeps the refresh URL, and that is
                	 // the address visited next.
                	 if( httpResponse != null )
                	 {
                		 inputJumpUrl = extractJumpUrl(httpHelper.redirectUrl, httpResponse);
                     }
                 }
                 else
                 {
                     inputJumpUrl = extractJumpUrl(httpHelper.redirectUrl, baiduResponse);
                 }
             }
         }
         else
         {
            retMap.clear();
            retMap.put(2023, "");
            return retMap;
         }
         
         // The jump URL is visited before the credentials are posted, so any cookies it sets go
         // along with the login post through the shared cookie store.
         if( inputJumpUrl != null )
         {
             //重定向到路径处
        	 httpHelper.sendGet(inputJumpUrl, httpHelper.cookieStore, true, 0);
        	 
             //请求aruba登录，从返回结果中解析欢迎页的地址。
        	 String authResult = requestArubaLogin(httpHelper);
             if( authResult != null )
             {
                 //获取到暖屏页路径
                 refreshUrl = extractRefreshUrl(authResult);
                 
                 Log.i(logTag, "解析到的欢迎页地址：" + refreshUrl);
                 
                 // The response to the welcome page is ignored; the outcome is decided by the
                 // connectivity check below.
                 httpHelper.sendGet(refreshUrl,httpHelper.cookieStore,false , 0);
             }
             else
             {
                 //aruba登录请求没有返回结果
                 retMap.clear();
                 retMap.put(2022, "");
                 return retMap;
             }
         }
         else
         {
             //未能解析到重定向地址
             retMap.clear();
             retMap.put(2021, "");
             return retMap;
         }
         
         // A helper from the sdknet package. A positive checkInternetAccess value counts as
         // working internet.
         com.evtatix.demo.sdknet.HttpClientHelper networkChecker = new com.evtatix.demo.sdknet.HttpClientHelper();
      int netState = networkChecker.checkInternetAccess();
      if( netState > 0 )
      {
          Log.i(logTag, "认证后验证网络成功");
          retMap.clear();
          retMap.put(1005, "");
          return retMap;
      }
      else
      {
          retMap.clear();
          retMap.put(2024, "认证后网络不通，请重试");
          return retMap;
      } 
    }
    
    /**
     * Requests the logout page with the session cookies and derives a jump URL from it, which is
     * only logged. It then requests the fixed logout-success page: a non-null reply returns 1006,
     * otherwise 2052.
     */
    @Override
    public int logout(Context context)
    {
        String onlineUrl = "http://login.wifi.gov.mo/logout.php";
        
        //这是最后的退出的地址
        String logoutUrl = "http://login.wifi.gov.mo/en/logout_success.php";
        
        String response = httpHelper.sendGet(onlineUrl, httpHelper.cookieStore, false, 0);
        String inputJumpUrl = response != null ? extractJumpUrl(httpHelper.redirectUrl, response) : null;
    
         if( inputJumpUrl != null )
         {
             Log.i(logTag, "inputJumpUrl=" + inputJumpUrl);
         }
         
         String logoutResponse = httpHelper.sendGet(logoutUrl, httpHelper.cookieStore, false, 0);
         if( logoutResponse != null )
         {
             return 1006;
         }
         
         return 2052;
    }

    /**
     * Reports a constant 0 for this provider.
     */
    @Override
    public int getProviderId()
    {
        return 0;
    }
}
