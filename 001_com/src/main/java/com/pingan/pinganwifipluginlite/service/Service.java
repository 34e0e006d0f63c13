/*
 * Base class for services that turn a ServiceRequest into a ServiceResponse through execute, with
 * helpers that send a request object's fields over HTTP. getParams reads the object's declared
 * String, long and int fields by reflection, and the request helpers send them as a GET query
 * string, a multipart POST, a URL-encoded form POST or a JSON body. Each helper returns the
 * response body text only for status 200, and null otherwise. The helpers share the client,
 * requestGet and requestPost fields, and each ends with cancel, which aborts those requests, shuts
 * the client down and clears it so the next call builds a new one. requestUpdateVersion instead
 * polls the volatile updateVersion field until it is set or a delay runs out.
 */
package com.pingan.pinganwifipluginlite.service;

import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public abstract class Service {
    public String REQUEST_TYPE = "POST";
    /**
     * Charset used to decode every successful response body.
     */
    public String CHARSET = "UTF-8";
    /**
     * These fields hold the client and the requests in flight, so that cancel, which may run while
     * a request is pending, can reach and abort them.
     */
    protected DefaultHttpClient client = null;
    protected HttpGet requestGet = null;
    protected HttpPost requestPost = null;
    /**
     * Serializes request objects for the log lines and for the JSON body in request_raw_data.
     */
    protected Gson gson = new Gson();
    private Http http = null;

    /**
     * 30 * 1000 = 30000 ms, so 30 seconds; request() passes both limits to request3 as its
     * defaults.
     */
    public static final int SET_CONNECTION_TIMEOUT = 30 * 1000; //联接超时 毫秒
    public static final int SET_SOCKET_TIMEOUT = 30 * 1000; // 传输超时 毫秒


    public Service() {
    }

    protected abstract ServiceResponse execute(ServiceRequest request);

    /**
     * Each step checks for null or an already aborted request first, so repeated calls, or a call
     * before any request, skip the missing parts. Setting client to null makes the next
     * createHttpClient call build a fresh client.
     */
    public void cancel() {
        if (requestGet != null && !requestGet.isAborted()) {
            requestGet.abort();
        }
        if (requestPost != null && !requestPost.isAborted()) {
            requestPost.abort();
        }
        if (http != null) http.cancel();
        if (client != null) {
            client.getConnectionManager().shutdown();
            client = null;
        }
    }

    /**
     * Creates the client only while the field is null; later calls get the same instance until
     * cancel() clears it.
     */
    protected DefaultHttpClient createHttpClient() {
        if (client == null) {
            client = new DefaultHttpClient();
        }
        return client;
    }

    /**
     * Only fields declared on the runtime class itself are read, not inherited ones. String fields
     * are used as they are, and long and int fields are turned into decimal text, so String
     * name="x" and int n=3 give name=x and n=3. Fields of any other type, and String fields
     * holding null, are left out. A field that reflection cannot read raises
     * IllegalAccessException, which is printed, and the field is skipped.
     */
    protected List<BasicNameValuePair> getParams(ServiceRequest dto) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        Field[] fields = dto.getClass().getDeclaredFields();
        for (Field f : fields) {
            String value = null;
            try {
                if (f.getType().equals(String.class)) value = (String) f.get(dto);
                else if (f.getType().equals(long.class)) value = "" + f.getLong(dto);
                else if (f.getType().equals(int.class)) value = "" + f.getInt(dto);
                BasicNameValuePair p = new BasicNameValuePair(f.getName(), value);
                // The pair is built before the null check, so a value that was never assigned
                // never reaches the list.
                if (value != null) params.add(p);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    /**
     * Posts the whole request object, serialized by Gson as JSON, as the raw request body to url.
     */
    protected String request_raw_data(String requestType,String url,
                                         ServiceRequest params) {
        String content = null;
        // The client is built directly rather than through createHttpClient, so no timeouts are
        // set on this path.
        client = new DefaultHttpClient();

        HttpPost requestPost = new HttpPost(url);

        try {
            Lg.print("network","params:"+gson.toJson(params));
            // getBytes() with no argument uses the platform default charset, which is UTF-8 on
            // Android.
            requestPost.setEntity(new ByteArrayEntity(gson.toJson(params).getBytes()));
            HttpResponse response = client.execute(requestPost);

            // Only status 200 yields content; other statuses, and any exception caught below,
            // leave content null.
            if ((response != null) && (response.getStatusLine().getStatusCode() == 200)) {
                content = EntityUtils.toString(response.getEntity(), CHARSET);
                Lg.print("network","charset:"+CHARSET);
                Lg.print("network",content);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure alike, releasing connections and clearing client.
            cancel();
        }

        return content;
    }

    /**
     * Sends a GET with a query string for any requestType other than exactly "POST", and a
     * multipart POST otherwise. Uses the fixed 30-second limits.
     */
    protected String request2(String requestType,String url, ServiceRequest params) {

        //设置连接超时和 Socket 超时
        client = createHttpClient();
        // Timeouts are written into the client's parameters on every call, because cancel clears
        // the client after each request.
        HttpConnectionParams.setConnectionTimeout(client.getParams(), SET_CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(client.getParams(), SET_SOCKET_TIMEOUT);

        Lg.print("network","URL:"+url);
        Lg.print("network","params:"+gson.toJson(params));

        String content = null;
        try {
            HttpResponse response = null;
            // equals is case-sensitive, so "post" takes the GET branch.
            if (!requestType.equals("POST")) {
		 Lg.print("Type:GET");
                List<BasicNameValuePair> paramsList = getParams(params);
                // The string starts with "?" and every later pair is prefixed with "&", so a=1 and
                // b=2 give "?a=1&b=2". Values are URL-encoded as UTF-8.
                String s_params = "?";
                for (BasicNameValuePair param : paramsList) {
                    if (s_params.length() > 1) s_params += "&";
                    s_params += param.getName() + "=" + URLEncoder.encode(param.getValue(), "UTF-8");
                }
                // Kept in the field rather than a local variable so that cancel can abort it.
                this.requestGet = new HttpGet(url + s_params);

                response = client.execute(this.requestGet);

            } else {
			Lg.print("network","Type:POST");
                this.requestPost = new HttpPost(url);

                //mime的设置
                MultipartEntity multipartEntity = new MultipartEntity(
                        HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
                List<BasicNameValuePair> paramsList = getParams(params);
                // With no parameters no entity is set, and the POST goes out with an empty body.
                if (paramsList.size() > 0) {
                    for (BasicNameValuePair param : paramsList) {
                        // values containing "file://" are uploaded as file parts
                        if (param.getValue().toLowerCase().indexOf("file://") != -1) {
                            String str = param.getValue().replaceAll("(?i)file://", "");
                            multipartEntity.addPart(param.getName(), new FileBody(new File(str)));
                        } else {
                            // All other values become UTF-8 text parts.
                            multipartEntity.addPart(param.getName(), new StringBody(param.getValue(), Charset.forName("UTF-8")));
                        }
                    }
                    this.requestPost.setEntity(multipartEntity);
                }
                response = client.execute(this.requestPost);

            }
            if ((response != null) && (response.getStatusLine().getStatusCode() == 200)) {
                content = EntityUtils.toString(response.getEntity(), CHARSET);
                Lg.print("network","charset:"+CHARSET);
                Lg.print("network",content);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            cancel();
        }

        return content;
    }

    /**
     *
     * @param connection_timeout  联接超时 毫秒
     * @param socket_timeout 传输超时 毫秒
     */
    protected String request3(String requestType,String url, ServiceRequest params,int connection_timeout,int socket_timeout) {
        //设置连接超时和 Socket 超时
        client = createHttpClient();
        // Both limits are in milliseconds and come from the caller; request() passes 30000 for
        // each.
        HttpConnectionParams.setConnectionTimeout(client.getParams(), connection_timeout);
        HttpConnectionParams.setSoTimeout(client.getParams(), socket_timeout);

        Lg.print("network_pingan, request URL:" + url);
        String content = null;

        try {
            HttpResponse response = null;
            // Chooses the method the same way as request2: anything other than exactly "POST"
            // becomes a GET.
            if (!requestType.equals("POST")) {
		        Lg.print("network_pingan, Type:GET");
                    List<BasicNameValuePair> paramsList = getParams(params);
                    String s_params = "?";
                    for (BasicNameValuePair param : paramsList) {
                        if (s_params.length() > 1) s_params += "&";
                        s_params += param.getName() + "=" + URLEncoder.encode(param.getValue(), "UTF-8");
                    }
                    Lg.print("network_pingan, s_params=" + s_params);
                    this.requestGet = new HttpGet(url + s_params);
                    response = client.execute(this.requestGet);
                } else {
			Lg.print("network_pingan", "Type:POST");
                this.requestPost = new HttpPost(url);
                // The form entity URL-encodes the names and values as UTF-8.
                this.requestPost.setEntity(new UrlEncodedFormEntity(getParams(params),"UTF-8"));
                response = client.execute(this.requestPost);
            }
            // As in the other helpers, content stays null unless the status is 200.
            if ((response != null) && (response.getStatusLine().getStatusCode() == 200)) {
                content = EntityUtils.toString(response.getEntity(),CHARSET);
                Lg.print("network_pingan","charset:"+CHARSET);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            cancel();
        }
        // Logged after cancel has run, so this may log null after a failure.
        Lg.print("network_pingan", content);
        return content;
    }

    /**
     * Default entry point. It goes through request3, so POSTs here are URL-encoded forms, not
     * multipart, and both limits are 30 seconds.
     */
    protected String request(String requestType,String url,ServiceRequest params) {
        return request3(requestType, url, params, Service.SET_CONNECTION_TIMEOUT, Service.SET_SOCKET_TIMEOUT);
    }

    /**
     * volatile makes the polling loop in requestUpdateVersion see a value written by another
     * thread instead of a cached copy.
     */
    public volatile String updateVersion = null;
    protected String requestUpdateVersion(String requestType, String url,
                                          ServiceRequest params, int delay) {
        String content = null;

        // Cleared first so that a value left over from an earlier call does not end the wait at
        // once.
        updateVersion = null;

        // The thread is given this service, which lets it reach updateVersion.
        VersionUpdateThread updateThread = new VersionUpdateThread(this, requestType, url, params);
        long startTime = System.currentTimeMillis();
        updateThread.start();

        boolean isTimeout = false;

        // busy-wait until the thread sets updateVersion or the delay elapses
        while (!isTimeout) {
            long currentTime = System.currentTimeMillis();
            // With delay 5000, the loop ends once more than 5000 ms have passed, and content stays
            // null. Until then the loop runs without sleeping.
            if (currentTime - startTime > delay) {
                isTimeout = true;
                Log.d("yueang", "time: " + (currentTime - startTime));
            } else if (updateVersion != null) {
                content = updateVersion;
                break;
            }
        }

        return content;
    }
}
