/*
 * Builds an OkHttp request from an HFRequestParam and executes it synchronously on the calling
 * thread, packing status, headers and body into an HFSyncResponse. doTask calls getRequest, which
 * shapes the request by the param's type: multipart for upload, query string for GET, and a JSON
 * or form body for POST and download. doRequest then runs the call. The constructor leaves every
 * field unset when the url, the param or the OkHttp client is missing; mType then stays null and
 * doTask returns null. The GET branch rewrites mUrl, and mResponse and mException keep the state
 * of the last call.
 */
package com.garnonia.hyperion.core.hfasynchttp.http.internal;

import android.text.TextUtils;

import com.garnonia.hyperion.core.hfasynchttp.http.HFHttpClient;
import com.garnonia.hyperion.core.hfasynchttp.http.HFRequestParam;
import com.garnonia.hyperion.core.hfasynchttp.http.HFSyncResponse;
import com.garnonia.hyperion.core.hfasynchttp.http.HFUtils;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HFSyncHttpTask<T> {
    //请求
    private Request mRequest;
    /**
     * Last OkHttp response received; set inside doRequest.
     */
    private Response mResponse;
    //返回结果类型（字符串或者流）
    private HFHttpClient.RESPONSE_TYPE mResponseType;
    //返回结果的内容
    private Object mResultObject;
    //返回结果的HTTP头
    private Map<String, List<String>> mResultHeaderMap;

    //异常
    private Exception mException;

    private HFHttpClient.TYPE mType;
    private HFRequestParam mRequestParam;
    private String mUrl;
    private HFHttpClient mHFHttpClient;

    private OkHttpClient mOKHttpClient;
    private int mStatusCode;

    private final static String TAG = "HFSyncHttpTask";
    private boolean mCancel;

    /**
     * 同步请求
     */
    public HFSyncHttpTask(String url, HFRequestParam hfRequestParam, OkHttpClient okClient,
            HFHttpClient.RESPONSE_TYPE respType, HFHttpClient httpClient) {

        // Bails out without throwing; the task stays half-built and getRequest later sees a null
        // mType.
        if (TextUtils.isEmpty(url) || hfRequestParam == null)
            return;

        if (okClient == null)
            return;

        mUrl = url;
        mType = hfRequestParam.getType();
        mRequestParam = hfRequestParam;
        mResponseType = respType;
        mOKHttpClient = okClient;
        mHFHttpClient = httpClient;
        mCancel = false;
    }

    public HFRequestParam getRequestParam() {
        return mRequestParam;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Returns null only when getRequest builds nothing, i.e. for a missing type or a type the
     * switch does not handle. Otherwise it always returns a response object.
     */
    public HFSyncResponse doTask() {
        // The built request is also kept in mRequest, so it is visible on the task after the call.
        mRequest = getRequest();//创建HTTP请求
        if (mRequest == null) {
            return null;
        }
        return doRequest(mRequest);
    }

    /**
     * 开始http请求，根据请求得到应答
     */
    private HFSyncResponse doRequest(Request request) {
        // A response object is always returned from here, even on I/O failure; only doTask can
        // return null.
        HFSyncResponse syncResponse = new HFSyncResponse();
        mResultObject = "";
        try {
            // execute blocks the current thread until the server answers or an IOException is
            // thrown.
            mResponse = mOKHttpClient.newCall(request).execute();
            if (null != mResponse) {
                syncResponse.setStatusCode(mResponse.code());
                ResponseBody body = mResponse.body();
                if (mResponse.headers() != null)
                    syncResponse.setHeaderMap(mResponse.headers().toMultimap());

                // isSuccessful is true for status codes 200 to 299; for example, a 304 or a 404
                // goes to the else branch.
                if (mResponse.isSuccessful()) {
                    syncResponse.setSuccess(mResponse.isSuccessful());
                    if (null != body) {
                        if (mResponseType == HFHttpClient.RESPONSE_TYPE.STRING) {
                            // string() reads the whole body into memory, so large downloads should
                            // use the STREAM response type instead.
                            syncResponse.setContentByString(body.string());
                        } else if (mResponseType == HFHttpClient.RESPONSE_TYPE.STREAM) {

                            // The body is left open here; whoever consumes the stream must close
                            // it. Any response type other than STRING or STREAM leaves the content
                            // unset.
                            syncResponse.setContentByStream(body.byteStream());
                        }
                    }
                } else {
                    syncResponse.setSuccess(false);
                    // For failed statuses the content is the HTTP reason phrase, not the body. The
                    // body is closed because nothing reads it.
                    syncResponse.setContentByString(mResponse.message());
                    if (null != body) {
                        body.close();
                    }
                }
            }
        } catch (IOException e) {
            // The exception is kept on the task, and its message becomes the response content.
            mException = e;
            syncResponse.setSuccess(false);
            syncResponse.setContentByString(e.getMessage());
        }
        return syncResponse;
    }

    /**
     * 根据入参创建http请求
     */
    private Request getRequest() {
        Request request = null;
        // Null when the constructor returned early.
        if (mType == null) {
            return null;
        }
        // Starts from the URL as given; the GET branch replaces it with the query-augmented URL.
        Request.Builder requestBuilder = new Request.Builder().url(mUrl);

        switch (mType) {
            case UPLOAD: {
                //设置http包头
                ConcurrentHashMap<String, String> requestHeader = mRequestParam
                        .getHeaders();
                if (null != requestHeader) {
                    // Headers.of replaces any headers already on the builder with exactly this
                    // map.
                    requestBuilder.headers(Headers.of(requestHeader));
                }

                MultipartBuilder multiBuilder = new MultipartBuilder()
                        .type(MultipartBuilder.FORM);

                //添加文本部分
                ConcurrentHashMap<String, String> params = mRequestParam
                        .getParams();
                if (null != params) {
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        String key = param.getKey();
                        String value = param.getValue();
                        // Each text parameter becomes its own form-data part with no media type.
                        multiBuilder.addPart(Headers.of(
                                        "Content-Disposition",
                                        "form-data; name=\"" + key + "\""),
                                RequestBody.create(null, value));
                    }
                }

                //添加文件部分
                ConcurrentHashMap<String, File> uploadFile = mRequestParam
                        .getUploadFile();
                if (null != uploadFile) {
                    for (Map.Entry<String, File> file : uploadFile.entrySet()) {
                        String fileFormName = file.getKey();
                        File fileObj = file.getValue();
                        String fileName = fileObj.getName();
                        // The MIME type is guessed from the file name's extension. Unknown
                        // extensions fall back to a generic binary type.
                        String mediaTypeString = URLConnection
                                .getFileNameMap().getContentTypeFor(fileName);
                        if (mediaTypeString == null) {
                            mediaTypeString = "application/octet-stream";
                        }

                        // The file is read when the request body is written, not here, so it must
                        // still exist when the call runs.
                        multiBuilder.addFormDataPart(fileFormName, fileName,
                                RequestBody.create(
                                        MediaType.parse(mediaTypeString),
                                        fileObj));
                    }
                }

                //构造POST的request
                request = requestBuilder.post(multiBuilder.build()).build();
                break;
            }

            case GET: {
                ConcurrentHashMap<String, String> params = mRequestParam
                        .getParams();
                // Parameters go into the URL through HFUtils.getFullUrl. Because mUrl is
                // overwritten, getUrl returns the full URL afterwards.
                if (params != null) {
                    //构造url参数
                    mUrl = HFUtils.getFullUrl(mUrl, params);
                }

                // Attaches the caller's tag object to the request, for example so calls can be
                // matched later by tag.
                Object tagObj = mRequestParam.getTag();
                if (tagObj != null) {
                    requestBuilder.tag(tagObj);
                }

                // url is set again so the rewritten mUrl takes effect over the one passed at
                // builder creation.
                request = requestBuilder.url(mUrl).get().build();
                break;
            }
            case POST:{
                //构造http头部
                ConcurrentHashMap<String, String> requestHeader = mRequestParam
                        .getHeaders();
                if (null != requestHeader) {
                    requestBuilder.headers(Headers.of(requestHeader));
                }
                //构造包体
                RequestBody postBody = null;

                //优先处理json格式
                String content = mRequestParam.getJsonString();
                // A JSON string takes priority; when present, the form params are ignored
                // entirely.
                if (content != null) {
                    postBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content);
                } else {
                    FormEncodingBuilder multiBuilder = new FormEncodingBuilder();

                    ConcurrentHashMap<String, String> params = mRequestParam
                            .getParams();
                    // An empty or null params map leaves postBody null instead of sending an empty
                    // form.
                    boolean isBodyParamsExist = false;
                    if (null != params) {
                        for (Map.Entry<String, String> param : params
                                .entrySet()) {
                            isBodyParamsExist = true;
                            multiBuilder.add(param.getKey(), param.getValue());
                        }
                    }
                    if (isBodyParamsExist) {
                        postBody = multiBuilder.build();
                    }
                }

                // With no body the builder keeps OkHttp's default method, GET, so a POST with
                // neither JSON nor params is sent as a GET.
                if (postBody == null) {
                    request = requestBuilder.build();
                } else {
                    request = requestBuilder.post(postBody).build();
                }

                break;
            }
            // Builds the request exactly as the POST branch does; the download case differs only
            // in how the caller handles the response.
            case DOWNLOD: {
                //构造http头部
                ConcurrentHashMap<String, String> requestHeader = mRequestParam
                        .getHeaders();
                if (null != requestHeader) {
                    requestBuilder.headers(Headers.of(requestHeader));
                }
                //构造包体
                RequestBody postBody = null;

                //优先处理json格式
                String content = mRequestParam.getJsonString();
                if (content != null) {
                    postBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content);
                } else {
                    FormEncodingBuilder multiBuilder = new FormEncodingBuilder();

                    ConcurrentHashMap<String, String> params = mRequestParam
                            .getParams();
                    boolean isBodyParamsExist = false;
                    if (null != params) {
                        for (Map.Entry<String, String> param : params
                                .entrySet()) {
                            isBodyParamsExist = true;
                            multiBuilder.add(param.getKey(), param.getValue());
                        }
                    }
                    if (isBodyParamsExist) {
                        postBody = multiBuilder.build();
                    }
                }

                if (postBody == null) {
                    request = requestBuilder.build();
                } else {
                    request = requestBuilder.post(postBody).build();
                }

                break;
            }
            // Any other type leaves request null, which makes doTask return null.
            default:
                break;
        }
        return request;
    }
}
