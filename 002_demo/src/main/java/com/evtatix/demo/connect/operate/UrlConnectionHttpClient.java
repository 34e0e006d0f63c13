/*
 * Sends GET and POST requests over HttpURLConnection and follows 302 redirects by hand, up to
 * maxRedirects hops, reissuing each hop as a GET. openConnection fills the shared connection field
 * with 10-second timeouts, form headers and automatic redirects turned off. sendGet and sendPost
 * then connect, walk the redirect chain and, only on a final 200, store the UTF-8 body with CRLF
 * line ends in responseBody. Any other final status, or any exception, returns false. Because
 * connection is a field, one instance should serve one request at a time.
 */
package com.evtatix.demo.connect.operate;

import com.evtatix.demo.common.DebugLog;
import com.evtatix.demo.tools.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class UrlConnectionHttpClient{
    String tag = UrlConnectionHttpClient.class.getSimpleName();
    private String responseBody = null;
    private HttpURLConnection connection;
    public String lastUrl = null;
    
    /**
     * Hop limit for the redirect loops; at 10, a chain of eleven 302 responses stops on the last
     * 302 and the call returns false.
     */
    private int maxRedirects = 10;
    public String requestUrl = null;
    public String requestData = null;

    /**
     * On a malformed URL, or a failed cast when isHttpsRequest is true for an http URL, the
     * exception is only logged and connection keeps its previous object, which the caller then
     * uses.
     */
    private void openConnection(boolean isHttpsRequest, String url){
        try {
            if (isHttpsRequest) {
                URL conUrl = new URL(url);
                connection = (HttpsURLConnection) conUrl.openConnection();
            } else {
                URL conUrl = new URL(url);
                connection = (HttpURLConnection) conUrl.openConnection();
            }

            // The static call turns off redirect following for every HttpURLConnection created
            // later in the process, and the instance call below does the same for this one, so 302
            // responses reach the loops in the send methods.
            HttpURLConnection.setFollowRedirects(false);
            connection.setDoInput(true);
            // Off by default; sendPost turns it on before connecting so that it can write a body.
            connection.setDoOutput(false);
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestProperty("Accept-Charset", "UTF-8");

            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            connection.setRequestProperty("User-Agent", "CDMA+WLAN");
            
            connection.setInstanceFollowRedirects(false);    
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(tag, e.toString());
        }
    }

    public String getResponseBody(){
        return responseBody;
    }

    public void setResponseBody(String responseBody){
        this.responseBody = responseBody;
    }

    public boolean sendGet(boolean isHttpsRequest, String url){
        try {
            DebugLog.logInfo(tag, "url = " + url);

            openConnection(isHttpsRequest, url);
            connection.setRequestMethod("GET");
            connection.connect();
            // Cleared before the status is read, so any non-200 outcome from here on leaves null.
            responseBody = null;
            int responseCode = connection.getResponseCode();
            DebugLog.logError(tag, "== respond code ==" + responseCode);
            if (0 < maxRedirects) {
                int countRedirects = 0;
                // The first test is implied by the second, so only 302 continues the loop, and
                // 301, 303 or 307 end it with a false result. Example: 302, 302, 200 takes two
                // hops and then reads the body.
                while (responseCode != HttpURLConnection.HTTP_OK
                        && responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                        && countRedirects < maxRedirects) {
                    String newUrl = connection.getHeaderField("Location");
                    countRedirects++;
                    connection.disconnect();
                    // A null Location makes startsWith throw, and the catch turns that into false.
                    openConnection(newUrl.startsWith("https://"), newUrl);
                    connection.setRequestMethod("GET");
                    connection.connect();
                    responseCode = connection.getResponseCode();
                }

                if (HttpURLConnection.HTTP_OK == responseCode) {
                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(connection.getInputStream(),
                                    "UTF-8"));
                    StringBuffer rspBuf = new StringBuffer();
                    String line;
                    setResponseBody("");
                    while ((line = br.readLine()) != null) {
                        rspBuf.append(line).append("\r\n");// 加上换行符
                    }
                    DebugLog.logError(tag,
                            "===>>>sendDataGet==========================" + rspBuf.toString());
                    setResponseBody(rspBuf.toString());
                    br.close();
                    connection.getInputStream().close();
                    connection.disconnect();
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            Log.e(tag, "sendDataGet exception: " + e.toString());
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return false;
    }

    public boolean sendPost(boolean isHttpsRequest, String url, String data){
        try {
            DebugLog.logInfo(tag, "url = " + url);
            
            openConnection(isHttpsRequest, url);
            // Must be set before connect, because output settings cannot change once the
            // connection is open.
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.connect();
            DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());
            // getBytes() encodes the form data in the platform default charset, while the response
            // is read as UTF-8.
            dataOutputStream.write(data.getBytes());
            dataOutputStream.flush();
            dataOutputStream.close();
            responseBody = null;
            int responseCode = connection.getResponseCode();
            DebugLog.logError(tag, "== respond code ==" + responseCode);
            if (0 < maxRedirects) {
                int countRedirects = 0;
                // The POST body is not resent after a redirect: each hop is a GET with no output.
                while (responseCode != HttpURLConnection.HTTP_OK
                        && responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                        && countRedirects < maxRedirects) {
                    String newUrl = connection.getHeaderField("Location");
                    countRedirects++;
                    connection.disconnect();
                    // The false flag only skips the HttpsURLConnection cast; an https Location
                    // still opens an HTTPS connection, because the URL scheme picks the handler.
                    openConnection(false, newUrl);
                    connection.setRequestMethod("GET");
                    connection.connect();
                    responseCode = connection.getResponseCode();
                }

                // A non-200 final status falls through to return false without reading the body.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(connection.getInputStream(),
                                    "UTF-8"));
                    StringBuffer rspBuf = new StringBuffer();
                    String line;
                    setResponseBody("");
                    while ((line = br.readLine()) != null) {
                        rspBuf.append(line).append("\r\n");// 加上换行符
                    }
                    DebugLog.logError(tag, "===>>>sendDataPost==" + rspBuf.toString());

                    setResponseBody(rspBuf.toString());
                    br.close();
                    connection.getInputStream().close();
                    connection.disconnect();
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(tag, e.toString());
            for (StackTraceElement ste : e.getStackTrace()) {
                Log.e(tag, ste.toString());
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return false;
    }
}
