/*
 * Fetches portal pages over Apache HttpClient. Each of sendGet, sendPost and fetchAreaOptions
 * builds a fresh client through setupClient, runs one request, and shuts that client's connection
 * manager down in finally, so a client never outlives its call. sendGet and sendPost decode the
 * body as gb2312 and store it in responseBody for getResponseBody. fetchAreaOptions parses an HTML
 * option list into a JSON name-to-code map and falls back to CommonUtils.getCityMap when there is
 * nothing to parse or anything throws. The request and client fields are shared across calls, so
 * one instance should run one request at a time.
 */
package com.evtatix.demo.connect.operate;

import com.evtatix.demo.common.CommonUtils;
import com.evtatix.demo.common.DebugLog;
import com.evtatix.demo.common.JsonUtils;
import com.evtatix.demo.sdknet.SslSocketFactory;
import com.evtatix.demo.tools.Log;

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

public class PortalHttpClient{
    String tag = "CectHttp";
    private String  responseBody  = null;
    private String   errorMessage = null;
    
    public String portalUrl = "https://wlan.ct10000.com/portal/index.do?NasType=Huawei&NasName=BJ-DW-SR-1.M.ME60";
    HttpGet getRequest = null;
    HttpPost postRequest = null;
    HttpClient httpClient = null;

    
    /**
     * Sets 15-second connect, read and pool-wait timeouts, follows redirects but refuses circular
     * ones, and registers http on 80 and https on 443, so the URI's scheme picks the socket
     * factory; if construction throws, the error is only logged and httpClient keeps its earlier
     * value.
     */
    private void setupClient(boolean isHttpsRequest, int port) {
        BasicHttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters,
                15000);
        HttpConnectionParams.setSoTimeout(httpParameters, 15000);
        ConnManagerParams.setTimeout(httpParameters, 15000L);
        HttpClientParams.setRedirecting(httpParameters, true);
        HttpProtocolParams
                .setUserAgent(httpParameters, "CDMA+WLAN");
        HttpProtocolParams.setContentCharset(httpParameters, "utf-8");
        try {
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", new SslSocketFactory(),
                    443));
            SingleClientConnManager mgr = new SingleClientConnManager(
                    httpParameters, schemeRegistry);
            httpClient = new DefaultHttpClient(mgr, httpParameters);
            httpClient.getParams().setParameter("http.protocol.allow-circular-redirects", false);
        } catch (Exception e) {
            Log.e(tag, e.toString());
        }
    }
    
    public String getErrorMessage() {
        return errorMessage;
    }
    
    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    /**
     * Returns true once a body has been read, whatever its status code, and false after any
     * exception.
     */
    public boolean sendGet(boolean isHttpsRequest, String url) {
        DebugLog.logInfo(tag, "url = " + url);
        try {
            URI uri = new URI(url);
            setupClient(isHttpsRequest, uri.getPort());
            getRequest = new HttpGet(uri);
            BufferedReader br;
            HttpResponse response = httpClient.execute(getRequest);
            br = new BufferedReader(new InputStreamReader(response.getEntity()
                    .getContent(), "gb2312"));
            // readLine drops line terminators and nothing is appended between lines, so a body
            // "a\nb" is stored as "ab".
            StringBuffer rspBuf = new StringBuffer();
            String line;
            // Cleared before reading, so a failure while reading leaves an empty body, while a
            // failure before this point leaves the previous body in place.
            setResponseBody("");
            while ((line = br.readLine()) != null) {
                rspBuf.append(line);
            }
            DebugLog.logError(tag, "===>>>sendDataGetC=" + "=="
                    + rspBuf.toString());
            setResponseBody(rspBuf.toString());
            return true;
        } catch (Exception e) {
            Log.e(tag, e.toString());
        } finally {
            if (getRequest != null) {
                getRequest.abort();
            }
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return false;
    } 
    
    /**
     * Same flow as sendGet, but data goes out as a URL-encoded form body built with no charset
     * argument, so its encoding follows the library default rather than the utf-8 content charset
     * set in setupClient.
     */
    public boolean sendPost(boolean isHttpsRequest, String url,
            List<NameValuePair> data) {
        DebugLog.logInfo(tag, "url = " + url);
        try {
            URI uri = new URI(url);
            setupClient(isHttpsRequest, uri.getPort());
            postRequest = new HttpPost(uri);
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(data);
            postRequest.setEntity(entity);
            BufferedReader br;
            HttpResponse response = httpClient.execute(postRequest);
            br = new BufferedReader(new InputStreamReader(response.getEntity()
                    .getContent(), "gb2312"));
            StringBuffer rspBuf = new StringBuffer();
            String line;
            setResponseBody("");
            while ((line = br.readLine()) != null) {
                rspBuf.append(line);
            }
            DebugLog.logError(tag, "===>>>sendDataPostC=" + "=="
                    + rspBuf.toString());
            setResponseBody(rspBuf.toString());
            return true;
        } catch (Exception e) {
            Log.e(tag, e.toString());
        } finally {
            if (postRequest != null) {
                postRequest.abort();
            }
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return false;
    }

    public String getResponseBody() {
        return responseBody;
    }
    
    /**
     * 获取电信认证的开户地信息
     */
    public String fetchAreaOptions(String url) {
        // Returns a JSON object mapping each area's display name to its option value, or
        // CommonUtils.getCityMap when the page has no options or anything throws.
        try {
            URI uri = new URI(url);
            setupClient(false, uri.getPort());
            getRequest = new HttpGet(uri);
            BufferedReader br;
            HttpResponse response = httpClient.execute(getRequest);
            br = new BufferedReader(new InputStreamReader(response.getEntity()
                    .getContent(), "utf-8"));
            StringBuffer rspBuf = new StringBuffer();
            String line;
            while ((line = br.readLine()) != null) {
                rspBuf.append(line);
            }
            br.close();
            
            String html = rspBuf.toString();
            // With no option tag there is nothing to parse, so the fallback map is returned at
            // once.
            if(! html.contains("<OPTION")){
                return CommonUtils.getCityMap();
            }
            
            // Cuts from the first option to the password field marker; if that marker is missing,
            // indexOf gives -1, substring throws and the catch returns the fallback.
            html = html.substring(html.indexOf("<OPTION"), html.indexOf("id=otherUserPwd"));
            // lastIndexOf finds the O of the final closing tag's OPTION; adding 7 steps past its
            // six letters and the >, so the cut ends right after the last </OPTION>.
            html = html.substring(html.indexOf("<OPTION"), html.lastIndexOf("OPTION")+7);
            // Drops the placeholder entry and reduces each option to code>name, e.g. <OPTION
            // value=bj selected>Beijing</OPTION> becomes bj>Beijing</OPTION>.
            html = html.replace("<OPTION value=all>--请选择开户地--</OPTION>", "").
                    replace("<OPTION value=", "").replace(" selected", "");
            // Splitting "bj>Beijing</OPTION>sh>Shanghai</OPTION>" gives ["bj>Beijing",
            // "sh>Shanghai"], since split drops the trailing empty string.
            String[] areaOptions = html.split("</OPTION>");
            
            Map<String, String> areaMap = new HashMap<String, String>();
            for(String option:areaOptions){
                String[] values = option.split(">");
                // Keyed by display name, so a repeated name keeps the last code; an entry without
                // > makes values[1] throw and the fallback is returned.
                areaMap.put(values[1].trim(), values[0].trim());
            }
            
            return JsonUtils.mapToJson(areaMap);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(tag, e.toString());
            for (StackTraceElement ste : e.getStackTrace()) {
                Log.e(tag, ste.toString());
            }
        } finally {
            if (getRequest != null) {
                getRequest.abort();
            }
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return CommonUtils.getCityMap();
    } 
}
