/*
 * Static handlers that carry out requests from web pages: each takes the page's callback handle
 * and a parameter string, most often JSON, and replies through ADH5IfManager with status 1001 on
 * success and 1002 on failure. Work that belongs to the hosting screen is not done here but posted
 * as a numbered BusEvent on the default EventBus. Device, login, preference, clipboard and
 * host-app data are read or written directly. One shared static listener, set by the host,
 * receives loading-control requests. A few handlers register a callback first and only then
 * trigger the action, so that the later answer can reach the page.
 */
package com.pingan.anydoor.hybrid.bridge;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.paem.puhuidispatcher.PhDispatcher;
import com.garnonia.hyperion.core.hfasynchttp.http.HFProgressCallback;
import com.garnonia.hyperion.core.hfasynchttp.http.HFRequestParam;
import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.garnonia.hyperion.core.hfhybird.HFJsCallbackParam;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.R;
import com.pingan.anydoor.common.eventbus.BusEvent;
import com.pingan.anydoor.common.http.AnydoorHttpClient;
import com.pingan.anydoor.common.model.AnydoorInfo;
import com.pingan.anydoor.common.talkingdata.TalkingDataHelper;
import com.pingan.anydoor.common.utils.JsonUtils;
import com.pingan.anydoor.common.utils.PreferenceUtils;
import com.pingan.anydoor.common.utils.ResourceUtils;
import com.pingan.anydoor.hybrid.activity.CacheableWebViewActivity;
import com.pingan.anydoor.hybrid.model.CloseButtonInfo;
import com.pingan.anydoor.hybrid.model.NavigationBarInfo;
import com.pingan.anydoor.module.login.LoginInfoManager;
import com.pingan.anydoor.module.login.PAAnydoorLogin;
import com.pingan.anydoor.module.login.model.LoginInfo;
import com.pingan.anydoor.module.plugin.PAAnydoorPlugin;
import com.pingan.anydoor.module.plugin.model.PluginInfo;
import com.sina.weibo.sdk.utils.UIUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共的H5Interface接口
 */
public class ADH5IfCommon {
    private static final String TAG = ADH5IfCommon.class.getSimpleName();
    private static final String LOCTION_FAIL = "4.9E-324";
    /**
     * Shared by all callers and read only by loadingControl; it stays null until
     * setLoadingControlListener is called, and while it is null loading requests are still
     * reported as successful.
     */
    public static LoadingControlListener sLoadingControlListener;

    /**
     * Receives the parsed request, converted back to a JSON string, rather than separate fields,
     * so the implementer reads showOrNot or type itself.
     */
    public interface LoadingControlListener {
        public void onLoadingControl(String json);
    }

    /**
     * Replaces any earlier listener; passing null turns forwarding off.
     */
    public static void setLoadingControlListener(LoadingControlListener listener){
        sLoadingControlListener = listener;
    }

    /**
     * Dispatches on the first element of a JSON array, e.g. ["getDeviceInfo"] gives type
     * "getDeviceInfo". An empty params string is rejected with 1002 straight away. Any other
     * unknown type, or a parse error (type stays ""), falls through every branch and the page gets
     * no reply.
     */
    public static void sendMessage(HFJsCallbackParam jsObjectName,String params) {
        if(TextUtils.isEmpty(params)){
            ADH5IfManager.postEventJson(jsObjectName, 1002, "");
            return;
        }
        String type = "";
        try {
            JSONArray array = new JSONArray(params);
            Object obj = array.get(0);
            if (obj != null) {
                type = array.get(0).toString();
                HFLogger.i(TAG, "----------------->type:" + type);
            }
        } catch (JSONException e) {
            // The exception is only logged, and type remains "", so none of the branches below
            // match.
            HFLogger.e(TAG, e);
        }
        // These two types return at once and send no callback at all.
        if (type.equals("getWLTPoints")) {
            return;
        } else if (type.equals("getTXTUserData")) {
            return;
        } else if (type.equals("getDeviceInfo")) {
            getDeviceInfo(jsObjectName);
        } else if (type.equals("getSSOTicket")) {
            getSSOTicket(jsObjectName);
        }
    }

    /**
     * 获取设备信息
     */
    private static void getDeviceInfo(final HFJsCallbackParam jsObjectName) {
        // Builds one flat JSON object from the SDK's stored device info and always answers with
        // 1001. If a put fails, the fields added so far are still sent.
        AnydoorInfo anydoorInfo = PAAnydoor.getInstance().getAnydoorInfo();
        JSONObject obj = new JSONObject();
        try {

            // For that one appId the app-supplied device id is reported, but only when it is
            // non-null. Every other case uses the SDK's own devicedId.
            if (anydoorInfo.appId != null && anydoorInfo.appId.equals("PA02100000000_01_WLT") &&
                    anydoorInfo.appDevicedId != null) {
                    obj.put("deviceId", anydoorInfo.appDevicedId);
            } else {
                obj.put("deviceId", anydoorInfo.devicedId);
            }
            obj.put("deviceType", anydoorInfo.deviceType);
            obj.put("osVersion", anydoorInfo.osVersion);
            obj.put("anyDoorSdkVersion", anydoorInfo.sdkVersion);
            obj.put("appVersion", anydoorInfo.appVersion);
            obj.put("appId", anydoorInfo.appId);
        } catch (JSONException e) {
            HFLogger.e(TAG, e.toString());
        }
        HFLogger.i(TAG, "---------->getDeviceInfo:" + obj.toString());
        //回调到web
        ADH5IfManager.postEventJson(jsObjectName,1001, obj.toString());
    }

    /**
     * Passes the plugin id to the dispatcher together with the current activity. Every event the
     * plugin reports is forwarded as 1001 with its message JSON, whatever its statusCode. Only an
     * exception thrown while dispatching yields 1002 "error".
     */
    public static void h5InvokePlugin(HFJsCallbackParam mHFJsCallbackParam,String pluginId){
        HFLogger.i(TAG, "PLUGIN_ID_ZED11=" + pluginId);
        try {
            PhDispatcher.getInstances().accept(PAAnydoor.getInstance().getActivity(), pluginId, new PAAnydoorPlugin.PluginCallBackListener() {
                @Override
                public void onEvent(int statusCode, String messageJson) {
                    ADH5IfManager.postEventObject(mHFJsCallbackParam, 1001, messageJson);
                }
            });
            HFLogger.i(TAG, "PLUGIN_ID_ZED55=" + "SUCCESS");
        } catch (Exception e) {
            ADH5IfManager.postEventObject(mHFJsCallbackParam, 1002, "error");
            HFLogger.i(TAG, "PLUGIN_ID_ZED=" + "error");
        }
    }


    /**
     * Needs at least one of showOrNot or type to be present and non-null. For example,
     * {"type":"x"} is accepted, while {} or {"showOrNot":null} is rejected with 1002. Unparsable
     * input is reported with the parser's message.
     */
    public static void loadingControl(HFJsCallbackParam mHFJsCallbackParam, String params) {
        try {
            JSONObject json = new JSONObject(params);
            HFLogger.i("loadingControl", "json=" + json.toString());
            if (json.isNull("showOrNot") && json.isNull("type")) {
                ADH5IfManager.postEventJson(mHFJsCallbackParam, 1002, "{\"error\":\"json数据不正确\"}");
            } else {
                if(sLoadingControlListener != null){
                    sLoadingControlListener.onLoadingControl(json.toString());
                }
                ADH5IfManager.postEventJson(mHFJsCallbackParam, 1001, "success");
            }
        } catch (JSONException e) {
            ADH5IfManager.postEventJson(mHFJsCallbackParam, 1002, "{\"error\":\"" + e.getMessage() + "\"}");
        }
    }

    /**
     * Replies with the current SSO ticket, plus a timestamp and signature worked out from the
     * ticket and the login key. When nobody is logged in it replies 1002 "not login" and returns
     * early.
     */
    private static void getSSOTicket(HFJsCallbackParam jsCallbackName) {
        JSONObject js = new JSONObject();
        HFLogger.i("notifyLogin", "getSSOTicket==>");
        try {
            LoginInfo info = LoginInfoManager.getInstance().getLoginInfo();
            if (info == null) {
                ADH5IfManager.postEventJson(jsCallbackName, 1002, "{\"error\":\"not login\"}");
                return;
            }
            HashMap<String, String> sshMap = PAAnydoorLogin.getInstance().
                    getSSOSHA1(info.mamcSsoTicket, info.key);
            js.put("SSOTicket", info.mamcSsoTicket);
            // If no signature map comes back, the reply still succeeds but carries only SSOTicket.
            if (sshMap != null) {
                js.put("timestamp", sshMap.get("timestamp"));
                js.put("signature", sshMap.get("SHA1Value"));
                HFLogger.i("notifyLogin", "getSSOTicket==>" + sshMap.toString());
            }
        } catch (JSONException e) {
            // On a JSON error the partly filled object is still sent below as 1001.
            HFLogger.e(TAG, e);
        }
        HFLogger.d(TAG, "------------>getSSOTicket  = " + js.toString());

        ADH5IfManager.postEventJson(jsCallbackName, 1001, js.toString());
    }

    /**
     * A zero index is refused, because it would not move through history. The return value tells
     * the caller whether navigation was requested, not whether it happened.
     */
    public static boolean goBackOrForward(HFJsCallbackParam jsCallbackParam, int index) {
        boolean gooBackOrForward;
        if(index!=0){
            // On KitKat and later the move is done by running script in the page, e.g. index -2
            // becomes "javascript:history.go(-2);". Older versions post the raw index instead.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                String url = "javascript:history.go("+index+");";
                EventBus.getDefault().post(new BusEvent(23,url));
            }else{
                EventBus.getDefault().post(new BusEvent(50,index));
            }
            // Success is reported as soon as the event is posted, before any navigation has taken
            // place.
            ADH5IfManager.postEventJson(jsCallbackParam, 1001, "{\"result\":\"true\"}");
            gooBackOrForward = true;
        }else{
            ADH5IfManager.postEventJson(jsCallbackParam, 1002, "{\"error\":\"index=0\"}");
            gooBackOrForward = false;
        }
        return gooBackOrForward;
    }

    /**
     * The listener is registered before the scan event is posted, so that the scanned code can be
     * delivered back to this page's callback.
     */
    public static void scanQRCode(HFJsCallbackParam jsCallbackParam, String title) {
        ADH5Interface.setScanQRCodeListener(new ADH5Interface.ScanQRCodeListener() {
            @Override
            public void scanQRCode(String code) {
                // JSONObject.quote escapes the scanned text, so quotes or backslashes in a code
                // cannot break the reply JSON.
                ADH5IfManager.postEventObject(jsCallbackParam, 1001, "{\"qrcode\":" + JSONObject.quote(code) + "}");
            }
        });
        EventBus.getDefault().post(new BusEvent(98, title));
    }

    /**
     * The params string is only logged; the value returned is always the one stored under
     * exParameterId_F.
     */
    public static void getExtraParamFromHostApp(HFJsCallbackParam jsCallbackParam, String params) {
        try {
            //非host调的才去获取，否则返回错误
            if (!PAAnydoorPlugin.getInstance().getIsOpenBySDK()) {
                Context context = PAAnydoor.getInstance().getContext();
                String extraParams = "";
                // With no context the empty string is still returned as a 1001 success.
                if (context != null) {
                    SharedPreferences preferences = context.getSharedPreferences("anyDoor_preferences",
                            Context.MODE_PRIVATE);
                    extraParams = preferences.
                            getString("exParameterId_F", "");
                }
                HFLogger.d(TAG, "getExtraParamFromHostApp: pluginId=" + params + " extraParam=" + extraParams);
                ADH5IfManager.postEventJson(jsCallbackParam, 1001, extraParams);
            } else {
                ADH5IfManager.postEventJson(jsCallbackParam, 1002, "fail");
            }
        } catch (Exception e) {
            ADH5IfManager.postEventJson(jsCallbackParam, 1002, "fail");
            HFLogger.e(e);
        }
    }

    /**
     * Posts the close request with an empty payload and reports success at once, without waiting
     * for the web view to close.
     */
    public static void closeNativeWebview(HFJsCallbackParam hfjsCallbackParam, String param) {
        EventBus.getDefault().post(new BusEvent(2,""));
        ADH5IfManager.postEventObject(hfjsCallbackParam, 1001, "success");
    }

    /**
     * Accepts {"imgUrl":...} and/or {"imgBase64":...}. The URL path downloads in the background
     * and replies from its callbacks, while the base64 path writes the file straight away. When
     * both are given, both run and each sends its own reply. A null callback handle makes the
     * whole call do nothing.
     */
    public static void saveImageToAlbum(final HFJsCallbackParam jsCallbackParam, String param) {
        if (jsCallbackParam != null) {
            final Activity activity = PAAnydoor.getInstance().getActivity();
            final Resources res = ResourceUtils.getResources();
            String sdcardPath = null;
            try {
                // The public Pictures directory is used so that saved images show up in the
                // gallery. If it cannot be resolved, the user only sees a toast and the code goes
                // on.
                sdcardPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
            } catch (Exception e) {
                {
                    UIUtils.showToast(activity, res.getText(R.string.rym_find_sdcard_fail),0);
                }
            }
            FileOutputStream localOutputStream = null;
            try {
                JSONObject mJsonObject = new JSONObject(param);
                final String imgBase64 = mJsonObject.optString("imgBase64");
                final String imgUrl = mJsonObject.optString("imgUrl");
                // With both sources empty the error is sent, and neither branch below runs,
                // because both of them test for non-empty input.
                if (TextUtils.isEmpty(imgUrl) && TextUtils.isEmpty(imgBase64)) {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("code", 1001);
                        result.put("message", "图片数据来源为空");
                    } catch (JSONException e) {
                        HFLogger.e(TAG, e.toString());
                    }
                    ADH5IfManager.postEventObject(jsCallbackParam, 1002, result.toString());
                }
                if (!TextUtils.isEmpty(imgUrl)) {
                    final JSONObject result = new JSONObject();
                    // Each save gets a millisecond timestamp name, e.g. /1700000000000.png under
                    // the Pictures path.
                    String filename = "/" + System.currentTimeMillis() + ".png";
                    final String savePath = sdcardPath + filename;
                    HFRequestParam mHFRequestParam = new HFRequestParam();
                    mHFRequestParam.addDownloadFile(new File(savePath));
                    // The download writes directly to savePath. The result object is captured by
                    // the callbacks and filled in only when the download ends.
                    AnydoorHttpClient.getInstance().download(imgUrl, mHFRequestParam, new HFProgressCallback() {
                        @Override
                        public void onFail(String s, Map<String, List<String>> map, int i) {
                            try {
                                result.put("code", 1002);
                                result.put("message", "图片下载失败");
                            } catch (JSONException e) {
                                HFLogger.e(TAG, e.toString());
                            }
                            ADH5IfManager.postEventJson(jsCallbackParam, 1002, result.toString());
                        }

                        @Override
                        public void onSuccess(String s, Map<String, List<String>> map, int i) {
                            try {
                                result.put("code", 0);
                                result.put("message", "图片保存成功");
                            } catch (JSONException e) {
                                HFLogger.e(TAG, e.toString());
                            }
                            // Telling the media scanner about the new file makes it appear in the
                            // device's album.
                            MediaScannerConnection.scanFile(activity, new String[]{savePath}, null, null);
                            ADH5IfManager.postEventObject(jsCallbackParam, 1001, result.toString());
                        }

                        @Override
                        public void onProgress(long wroted, long roundTotal) {

                        }
                    });
                }
                if (!TextUtils.isEmpty(imgBase64)) {
                    JSONObject result = new JSONObject();
                    String filename = "/" + System.currentTimeMillis() + ".png";
                    final String savePath = sdcardPath + filename;
                    // Expects a data URL such as data:image/png;base64,<payload> and keeps the
                    // part after the first comma. Input without a comma throws here and is
                    // answered with code 1003.
                    String strImage = imgBase64.split(",")[1];
                    byte[] bytes = Base64.decode(strImage, Base64.DEFAULT);
                    // This stream is the only resource the finally block below closes; the
                    // download branch manages its own file.
                    localOutputStream = new FileOutputStream(savePath);
                    localOutputStream.write(bytes);
                    try {
                        result.put("code", 0);
                        result.put("message", "图片保存成功");
                    } catch (JSONException e) {
                        HFLogger.e(TAG, e.toString());
                    }
                    ADH5IfManager.postEventObject(jsCallbackParam, 1001, result.toString());
                    MediaScannerConnection.scanFile(activity, new String[]{savePath}, null, null);
                }
            } catch (Exception e) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", 1003);
                    jsonObject.put("message", "图片数据解析失败");
                } catch (JSONException e1) {
                    HFLogger.e(TAG, e1.toString());
                }
                ADH5IfManager.postEventJson(jsCallbackParam, 1002, jsonObject.toString());
            } finally {
                if (localOutputStream != null) {
                    try {
                        localOutputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Forwards the raw parameter string to the screen and sends no reply to the page.
     */
    public static void setHtmlContent(HFJsCallbackParam jsCallbackParam, String param) {
        HFLogger.i(TAG, "setHtmlContent:" + param);
        EventBus.getDefault().post(new BusEvent(95,param));
    }

    /**
     * Like setHtmlContent, this only posts the title and never calls back.
     */
    public static void setHtmlWebtitle(HFJsCallbackParam jsCallbackParam, String title) {
        HFLogger.i(TAG, "setHtmlContent:" + title);
        EventBus.getDefault().post(new BusEvent(105,title));
    }

    /**
     * needMoreBtn and needMineShare default to "Y" when their keys are missing, while title is
     * left unset. For example, {"title":"A"} yields Y, Y, "A".
     */
    public static void setWebNavigationBar(HFJsCallbackParam jsCallbackParam, String param) {
        try {
            JSONObject mJsonObject = new JSONObject(param);
            NavigationBarInfo navigationBarInfo = new NavigationBarInfo();
            if (mJsonObject.has("needMoreBtn")) {
                navigationBarInfo.setNeedMoreBtn(mJsonObject.getString("needMoreBtn"));
            } else {
                navigationBarInfo.setNeedMoreBtn("Y");
            }
            if (mJsonObject.has("needMineShare")) {
                navigationBarInfo.setNeedMineShare(mJsonObject.getString("needMineShare"));
            } else {
                navigationBarInfo.setNeedMineShare("Y");
            }
            if(mJsonObject.has("title")){
                navigationBarInfo.setTitle(mJsonObject.getString("title"));
            }
            // The success reply goes out before the event is posted, so it only confirms that the
            // input was parsed.
            ADH5IfManager.postEventJson(jsCallbackParam, 1001, "success");
            EventBus.getDefault().post(new BusEvent(97, navigationBarInfo));
        } catch (Exception e) {
            ADH5IfManager.postEventJson(jsCallbackParam, 1002, "error");
        }
    }

    /**
     * returnType is a separate JSON string whose "returnType" value is passed on to postEvent as
     * the work id. If that key is missing, getString throws before the event is posted, so nothing
     * changes and the page gets 1002.
     */
    public static void webNavigationBarShowOrHidden(HFJsCallbackParam jsCallbackParam, String param, String returnType) {
        try {
            JSONObject mJsonObject = new JSONObject(param);
            String isShow = mJsonObject.optString("isShow");
            String title = "";
            if(mJsonObject.has("title")){
                title = mJsonObject.optString("title");
            }
            JSONObject mReturnType = new JSONObject(returnType);
            String workId = mReturnType.getString("returnType");
            EventBus.getDefault().post(new BusEvent(94, isShow, title));
            ADH5IfManager.postEvent(jsCallbackParam, 1001, "{\"result\":\"success\"}", workId);
        } catch (JSONException e) {
            ADH5IfManager.postEventObject(jsCallbackParam, 1002, "error");
        }
    }

    /**
     * An absent key gets its default from optString, and the isEmpty check also maps an explicit
     * empty string to that default. For example, {"canMove":"","position":"3"} gives canMove "N",
     * direction "right", position "3".
     */
    public static void setWebCloseButton(HFJsCallbackParam jsCallbackParam, String param) {
        try {
            JSONObject mJsonObject = new JSONObject(param);
            CloseButtonInfo closeButtonInfo = new CloseButtonInfo();
            String canmove = mJsonObject.optString("canMove", "N");
            closeButtonInfo.canMove = TextUtils.isEmpty(canmove) ? "N" : mJsonObject.optString("canMove", "N");
            String direction = mJsonObject.optString("direction", "right");
            closeButtonInfo.direction = TextUtils.isEmpty(direction) ? "right" : mJsonObject.optString("direction", "right");
            String position = mJsonObject.optString("position", "0");
            closeButtonInfo.position = TextUtils.isEmpty(position) ? "0" : mJsonObject.optString("position", "0");
            EventBus.getDefault().post(new BusEvent(31, closeButtonInfo));
            ADH5IfManager.postEventJson(jsCallbackParam, 1001, "success");
        } catch (JSONException e) {
            ADH5IfManager.postEventJson(jsCallbackParam, 1002, "error");
        }
    }

    /**
     * Follows the same order as webNavigationBarShowOrHidden: the work id is read first, so a bad
     * returnType string stops the call before the show/hide event is posted.
     */
    public static void webCloseButtonShowOrHidden(HFJsCallbackParam jsCallbackParam, String param, String returnType) {
        try {
            JSONObject mJsonObject = new JSONObject(param);
            String isShow = mJsonObject.optString("isShow");
            JSONObject mReturnType = new JSONObject(returnType);
            String workId = mReturnType.getString("returnType");
            EventBus.getDefault().post(new BusEvent(55, isShow));
            ADH5IfManager.postEvent(jsCallbackParam, 1001, "{\"result\":\"success\"}", workId);
        } catch (JSONException e) {
            ADH5IfManager.postEventObject(jsCallbackParam, 1002, "error");
        }
    }

    /**
     * Stores each top-level key/value pair in preferences. A value that is not a string fails the
     * cast and yields 1002, while pairs written before it stay stored.
     */
    public static void setShareData(HFJsCallbackParam jsCallbackParam, String param) {
        try {
            Map<String, Object> keyAndValue = JsonUtils.parseJson(param);
            Set<String> keys = keyAndValue.keySet();
            for (String key : keys) {
                String value = (String) keyAndValue.get(key);
                PreferenceUtils.putValue(PAAnydoor.getInstance().getContext().getApplicationContext(), key, value);
            }
            ADH5IfManager.postEventJson(jsCallbackParam, 1001, "success");
        } catch (Exception e) {
            ADH5IfManager.postEventJson(jsCallbackParam, 1002, "error");
        }
    }

    /**
     * Copies every top-level key into a string map. A non-string value, such as a number, throws a
     * ClassCastException, so the reply is 1002 and no event is posted.
     */
    public static void setCloseTalkingDataParams(HFJsCallbackParam jsCallbackParam, String param) {
        try {
            Map<String, String> hashmap = new HashMap<String, String>();
            JSONObject jsonObject = new JSONObject(param);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = String.valueOf(keys.next());
                String value = (String) jsonObject.get(key);
                hashmap.put(key, value);
            }
            // The reply is sent before the map is posted to the bus.
            ADH5IfManager.postEventJson(jsCallbackParam, 1001, "success");
            EventBus.getDefault().post(new BusEvent(82,hashmap));
        } catch (Exception e) {
            ADH5IfManager.postEventJson(jsCallbackParam, 1002, "error");
        }
    }

    /**
     * Always replies 1001 success, even when parsing or recording fails, because the reply sits
     * outside the try block.
     */
    public static void saveTalkingData(HFJsCallbackParam jsCallbackParam, String params) {
        HFLogger.i(TAG, "------------------->saveTalkingData:" + params);
        try {
            JSONObject jsonObject = new JSONObject(params);
            String label = jsonObject.optString("label");
            String event = jsonObject.optString("event");
            String pluginId = jsonObject.optString("pluginId");
            // optString returns a nested object as its JSON text and a string value unchanged, so
            // "map" works either way.
            String mapJson = jsonObject.optString("map");
            Map<String, String> map = new HashMap<String, String>();
            // pluginId is added first, so an entry called pluginId inside "map" overwrites it. For
            // example, {"pluginId":"a","map":{"pluginId":"b"}} records "b".
            map.put("pluginId", pluginId);
            if (!TextUtils.isEmpty(mapJson)) {
                JSONObject mapObject = new JSONObject(mapJson);
                JSONArray names = mapObject.names();
                if (names != null && names.length() > 0) {
                    int length = names.length();
                    for (int i = 0; i < length; i++) {
                        String name = names.optString(i);
                        map.put(name, mapObject.optString(name));
                    }
                }
            }
            TalkingDataHelper.setTalkingData(event, label, map);
        } catch (Exception e) {
            HFLogger.e(TAG, "--->JS\u8c03\u7528\u5356\u70b9\u51fa\u9519");
        }
        ADH5IfManager.postEventJson(jsCallbackParam, 1001, "success");
    }

    /**
     * Expects a JSON array of keys and answers with an object that maps each key to its stored
     * value. For example, ["k"] gives {"k":<stored>}, and [] gives "{}" as a success. A duplicated
     * key simply appears once.
     */
    public static void getShareData(HFJsCallbackParam jsCallbackParam, String param) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray array = new JSONArray(param);
            for (int i = 0; i < array.length(); i++) {
                String key = array.getString(i);
                String value = PreferenceUtils.getValue(PAAnydoor.getInstance().getContext().getApplicationContext(), key);
                jsonObject.put(key, value);
            }
            ADH5IfManager.postEventJson(jsCallbackParam, 1001, jsonObject.toString());
        } catch (JSONException e) {
            ADH5IfManager.postEventJson(jsCallbackParam, 1002, "error");
        }
    }

    /**
     * Reads only the first item of the primary clip; an empty clipboard or a non-text item returns
     * "" as a success. The text is passed through JSONObject.quote so that it stays valid JSON.
     */
    public static void getTextFromClipboard(HFJsCallbackParam jsCallbackParam, String param) {
        ClipboardManager clipboardManager = (ClipboardManager) PAAnydoor.getInstance().getContext().
                getSystemService(Context.CLIPBOARD_SERVICE);
        // API level 11 is where the ClipData-based clipboard calls used here became available;
        // older systems get 1002.
        if (Build.VERSION.SDK_INT >= 11) {
            String string = "";
            if (clipboardManager.getPrimaryClip() != null &&
                    clipboardManager.getPrimaryClip().getItemAt(0) != null &&
                    clipboardManager.getPrimaryClip().getItemAt(0).getText() != null) {
                string = clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
            }
            ADH5IfManager.postEventObject(jsCallbackParam, 1001, "{\"result\":" + JSONObject.quote(string) + "}");
        } else {
            ADH5IfManager.postEventJson(jsCallbackParam, 1002, "{\"error\":\"系统版本过低\"}");
        }
    }

    /**
     * Unparsable JSON is rejected before the clipboard is touched. A missing content key gives ""
     * from optString, so the clipboard is then set to empty text.
     */
    public static void putTextToClipboard(HFJsCallbackParam jsCallbackParam, String params) {
        String text = null;
        try {
            JSONObject jsonObject = new JSONObject(params);
            text = jsonObject.optString("content");
        } catch (Exception e) {
            ADH5IfManager.postEventJson(jsCallbackParam, 1002, "{\"error\":\"json格式有误\"}");
            return;
        }
        ClipboardManager clipboardManager = (ClipboardManager) PAAnydoor.getInstance().getContext().
                getSystemService(Context.CLIPBOARD_SERVICE);
        if (Build.VERSION.SDK_INT >= 11) {
            clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text));
            ADH5IfManager.postEventJson(jsCallbackParam, 1001, "{\"result\":\"sucess\"}");
        } else {
            ADH5IfManager.postEventJson(jsCallbackParam, 1002, "{\"error\":\"系统版本过低\"}");
        }
    }

    /**
     * The reply listener is set before the host listener is called, so an answer the host sends,
     * even one sent during the call, is forwarded to this page as 1001. Without a registered host
     * listener the page gets 1002 at once.
     */
    public static void h5OpenHostApp(HFJsCallbackParam jsCallbackParam, String json) {
        HFLogger.d(TAG, "h5OpenHostApp json = " + json);
        PAAnydoor.H5OpenHostAppListener h5OpenHostAppListener = PAAnydoor.getInstance().getH5OpenHostAppListener();
        if (h5OpenHostAppListener != null) {
            PAAnydoor.getInstance().setHostAppOpenH5Listener(new PAAnydoor.HostAppOpenH5Listener() {
                @Override
                public void hostAppH5(String result) {
                    ADH5IfManager.postEventJson(jsCallbackParam, 1001, result);
                }
            });
            h5OpenHostAppListener.h5OpenHostApp(json);
        } else {
            HFLogger.d(TAG, "h5OpenHostApp error：host app has not register H5OpenHostAppListener");
            ADH5IfManager.postEventJson(jsCallbackParam, 1002, "error：host app has not register H5OpenHostAppListener");
        }
    }

    /**
     * Opens the given protocolURL in a new cached web view screen; a missing key gives an empty
     * URL, and the screen is still started.
     */
    public static void openProtocolView(HFJsCallbackParam jsCallbackParam, String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String protocolURL = jsonObject.optString("protocolURL");
            Intent mIntent = new Intent(PAAnydoor.getInstance().getContext().getApplicationContext(), CacheableWebViewActivity.class);
            // The activity is started from the application context rather than an Activity, and
            // Android requires FLAG_ACTIVITY_NEW_TASK in that case.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PluginInfo mPluginInfo = new PluginInfo();
            mPluginInfo.url = protocolURL;
            // The fixed pluginUid marks this screen as the protocol viewer within the plugin info
            // passed in the bundle.
            mPluginInfo.pluginUid = "PAAdrProtocolView";
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("plugin", mPluginInfo);
            mIntent.putExtras(mBundle);
            PAAnydoor.getInstance().getContext().getApplicationContext().startActivity(mIntent);
            ADH5IfManager.postEventJson(jsCallbackParam, 1001, "success");
        } catch (JSONException e) {
            ADH5IfManager.postEventJson(jsCallbackParam, 1002, "{\"error\":\"" + e.getMessage() + "\"}");
        }
    }

    /**
     * 由H5接管返回键
     */
    public static void takeOverBackMenu(HFJsCallbackParam jsCallbackParam, String json) {
        HFLogger.d(TAG, "takeOverBackMenu json = " + json);
        String result = "n";
        try {
            JSONObject jsonObject = new JSONObject(json);
            // isTakeOver is required: if it is missing, getString throws, nothing is posted, and
            // the page gets {"result":"n"}.
            result = jsonObject.getString("isTakeOver");
            // The callback handle travels with the flag in the event, so the screen can call the
            // page back later when the back key is pressed.
            BusEvent messageEvent = new BusEvent(100
                    , jsCallbackParam, result);
            EventBus.getDefault().post(messageEvent);
            ADH5IfManager.postEventJson(jsCallbackParam, 1001, "{\"result\":\"y\"}");
        } catch (Exception e) {
            ADH5IfManager.postEventJson(jsCallbackParam, 1002, "{\"result\":\"n\"}");
        }
    }

}
