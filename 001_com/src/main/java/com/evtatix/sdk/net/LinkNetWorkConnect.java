/*
 * Sends raw-body POST requests and GET-based reachability checks, each over a newly built HTTP
 * client. The two POST methods turn the data string into a byte entity and return the reply body
 * as a String, or "" on any failure. getRspCode returns either the HTTP status or a content-based
 * 200, and -1 on error. isNetWorkConn combines that check with a ping fallback. Every method
 * builds httpClient through one of the init methods before its request and shuts the connection
 * manager down in finally. For this reason calls on one instance must not run at the same time.
 */
package com.evtatix.sdk.net;

import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.common.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.UnknownHostException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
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
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class LinkNetWorkConnect {
    static String tag = "NetWorkConnect";

    /**
     * Replaced by each init call and shut down at the end of each request, so it only holds a live
     * client during a single call.
     */
    HttpClient httpClient = null;

    /**
     * Uses 5000 ms connect and read timeouts and a fixed browser User-Agent, and disables
     * redirects, so a 3xx reply comes back as is and is not followed. A failure while building is
     * logged, and httpClient keeps its earlier value.
     */
    private void initHttpC(boolean isHttps, int port) {
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
        HttpConnectionParams.setSoTimeout(httpParams, 5000);

        HttpClientParams.setRedirecting(httpParams, false);
        HttpProtocolParams.setUserAgent(httpParams, "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_7_4) AppleWebKit/534.56.5 (KHTML, like Gecko) Version/5.1.6 Safari/534.56.5");

        try {
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http",
                    PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https",
                    new LinkSNSSSLSocketFactory(), 443));
            SingleClientConnManager mgr = new SingleClientConnManager(
                    httpParams, schemeRegistry);
            httpClient = new DefaultHttpClient(mgr, httpParams);
        } catch (Exception e) {
            Log.e(tag, e.toString());
        }
    }

    /**
     * Builds a client with exactly the same settings as initHttpC: 5000 ms timeouts, no redirects,
     * the same User-Agent and the same scheme registry.
     */
    private void initHttpCWithHeader(boolean isHttps, int port) {
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
        HttpConnectionParams.setSoTimeout(httpParams, 5000);

        HttpClientParams.setRedirecting(httpParams, false);
        HttpProtocolParams.setUserAgent(httpParams, "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_7_4) AppleWebKit/534.56.5 (KHTML, like Gecko) Version/5.1.6 Safari/534.56.5");

        try {
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http",
                    PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https",
                    new LinkSNSSSLSocketFactory(), 443));
            SingleClientConnManager mgr = new SingleClientConnManager(
                    httpParams, schemeRegistry);

            httpClient = new DefaultHttpClient(mgr, httpParams);
        } catch (Exception e) {
            Log.e(tag, e.toString());
        }
    }

    /**
     * Returns the reply body decoded by EntityUtils.toString, or "" when anything throws. A null
     * data value throws at data.length() and so also gives "".
     */
    public String sendDataPostWithHeader(boolean isHttps, String url,
                                         String data) {
        Log.e(tag, "sendDataPost params==" + data);
        Log.e("send post url:", url);

        String strResult = "";
        try {
            int port=0;
            URI uri = new URI(url);
            port = uri.getPort();
            initHttpCWithHeader(isHttps, port);

            HttpPost httpPost = new HttpPost(uri);
            // Empty data sends a POST with no entity. Otherwise the bytes come from getBytes() in
            // the platform default charset.
            if (data.length() > 0) {
                ByteArrayEntity entity = new ByteArrayEntity(data.toString()
                        .getBytes());
                httpPost.setEntity(entity);
            }
            HttpResponse httpRsp = httpClient.execute(httpPost);
            HttpEntity entity = httpRsp.getEntity();

            // EntityUtils.toString uses the charset the entity declares and falls back to
            // ISO-8859-1 when none is declared. This differs from the fixed UTF-8 of readResponse.
            strResult = EntityUtils.toString(entity).toString();
        } catch (Exception e) {
            Log.e(tag, e.toString());
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return strResult;
    }

    /**
     * Copies the entity stream into memory and decodes all of it at once as UTF-8, whatever
     * charset the reply declares. A null entity throws NullPointerException to the caller.
     */
    private String readResponse(HttpResponse response)
            throws UnsupportedEncodingException, IOException {
        InputStream inputStream = null;
        String result = "";
        HttpEntity entity = response.getEntity();

        ByteArrayOutputStream content = null;

        try {
            inputStream = entity.getContent();
            content = new ByteArrayOutputStream();

            byte[] sBuffer = new byte[1024];
            int rc;
            // read returns -1 at end of stream, which ends the loop. A 1024-byte buffer never gets
            // a 0 back, because read blocks until at least one byte arrives.
            while ((rc = inputStream.read(sBuffer)) > 0) {
                content.write(sBuffer, 0, rc);
            }
            // Decoding after the whole body is collected keeps a multibyte character intact even
            // when it spans two 1024-byte chunks.
            result = new String(content.toByteArray(), "UTF-8");

        } finally {
            if (inputStream != null) {
                inputStream.close();
            }

            if (content != null) {
                content.close();
            }
        }
        return result;
    }

    /**
     * Works like sendDataPostWithHeader but decodes the body through readResponse as UTF-8. It
     * returns "" on any failure, so an empty reply and an error look the same.
     */
    public String sendDataPost(boolean isHttps, String url, String data) {
        Log.e(tag, "sendDataPost params==" + data);
        Log.e("send post url:", url);

        String strResult = "";
        try {
            int port = 0;
            URI uri = new URI(url);
            port = uri.getPort();
            initHttpC(isHttps, port);

            HttpPost httpPost = new HttpPost(uri);
            if (data.length() > 0) {
                ByteArrayEntity entity = new ByteArrayEntity(data.toString()
                        .getBytes());
                httpPost.setEntity(entity);
            }
            HttpResponse httpRsp = httpClient.execute(httpPost);
            strResult = readResponse(httpRsp);

        } catch (Exception e) {
            Log.e(tag, e.toString());
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return strResult;
    }

    /**
     * Returns -1 on any exception, including a null checkContent, whose unboxing throws.
     */
    public int getRspCode(String url, Boolean checkContent) {
        try {
            int port = 0;
            URI uri = new URI(url);
            port = uri.getPort();
            initHttpC(false, port);
            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 2000);
            HttpConnectionParams.setSoTimeout(httpParams, 2000);
            HttpGet httpGet = new HttpGet(uri);
            // These request-level 2000 ms timeouts take precedence over the client's 5000 ms
            // values for this GET. The redirect setting still comes from the client parameters.
            httpGet.setParams(httpParams);
            HttpResponse httpResp = httpClient.execute(httpGet);
            HttpEntity entity = httpResp.getEntity();
            String rspCont = EntityUtils.toString(entity);
            int statusCode = httpResp.getStatusLine().getStatusCode();
            int rspCode = -1;
            // In content mode the status code is ignored. The result is 200 only when the marker
            // appears after index 0 of the body, and -1 otherwise, for example when a login page
            // replies 200 with other content.
            if (checkContent) {
                if (rspCont.indexOf("news.baidu.com") > 0) { //百度新闻
                    rspCode = 200;
                }
            } else {
                // Redirects are off, so a page that answers with a 302 makes this return 302, not
                // the status of the target page.
                rspCode = statusCode;
            }
            return rspCode;
        } catch (UnknownHostException uhe) {
            Log.e(tag, uhe.toString());
            return -1;
        } catch (Exception e) {
            Log.e(tag, e.toString());
            return -1;
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    //检测网络是否可用
    public boolean isNetWorkConn(){
        // A reply of exactly 200 from the hard-coded URL counts as connected. Any other status, or
        // -1 from an error or a timeout, falls through to the ping check.
        if(getRspCode("http://www.baidu.com",false) == 200){
        	return true;
        }
        // DeviceInfoUtils.ping is asked only when the HTTP check fails, and a result of 0 is taken
        // as reachable.
        if(DeviceInfoUtils.ping("www.baidu.com") == 0){
        	return true;
        }
        return false;
    }

}
