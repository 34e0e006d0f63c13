/*
 * Handles JS login calls: it updates or announces the credentials held by LoginInfoManager, starts
 * an SSO login, and reports where to return after login. getSSOLogin saves the redirect URL under
 * the "returnUrl" preference and posts bus events to start the login. getReturnURL reads that same
 * preference back and falls back to the current plugin's url. Results go back through
 * ADH5IfManager.postEventJson, with 1001 for success and 1002 for failure.
 */
package com.pingan.anydoor.hybrid.bridge;

import android.os.Handler;
import android.text.TextUtils;

import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.garnonia.hyperion.core.hfhybird.HFJsCallbackParam;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.common.bizmsg.BizMessageManager;
import com.pingan.anydoor.common.eventbus.BusEvent;
import com.pingan.anydoor.common.utils.PreferenceUtils;
import com.pingan.anydoor.module.login.LoginInfoManager;
import com.pingan.anydoor.module.login.PAAnydoorLogin;
import com.pingan.anydoor.module.login.model.LoginInfo;
import com.pingan.anydoor.module.msgcenter.MessageCenterManager;
import com.pingan.anydoor.module.pcenter.PersonalCenterManager;
import com.pingan.anydoor.module.plugin.PluginManager;
import com.pingan.anydoor.module.plugin.model.PluginInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ADH5IfLogin {
    private static final String TAG = "ADH5IfLogin";
    /**
     * This debounce flag is shared by all getSSOLogin calls. It is set on entry and cleared 800 ms
     * later, so calls made in between are ignored.
     */
    static boolean isLogin = false;

    public static void loginUpgrade(HFJsCallbackParam xbsjsCallbackParam, String paramStr) {
        HFLogger.e(TAG, "loginUpgrade==>>>");
        try {
            // A paramStr that is not a JSON object throws here, and the catch answers 1002
            // "error". Missing keys become empty strings through optString.
            JSONObject object = new JSONObject(paramStr);
            String mamcId = object.optString("mamcId");//会员代码
            String key = object.optString("key");
            String SSOTicket = object.optString("SSOTicket");
            LoginInfo loginInfo = LoginInfoManager.getInstance().getLoginInfo();
            if (loginInfo != null) {
                // When all three fields are empty, the stored login is kept and only refreshed.
                // Messages are reset and reloaded, the personal center gets the current SSO
                // ticket, and business messages are reloaded.
                if (TextUtils.isEmpty(mamcId) && TextUtils.isEmpty(key) && TextUtils.isEmpty(SSOTicket)) {
                    MessageCenterManager.getInstance().resetMessages();
                    MessageCenterManager.getInstance().loadMessages(null, "2");
                    PersonalCenterManager personalCenterManager = PersonalCenterManager.getInstance();
                    PersonalCenterManager.getInstance();
                    LoginInfo currentLoginInfo = LoginInfoManager.getInstance().getLoginInfo();
                    personalCenterManager.updateTicket(currentLoginInfo != null ? currentLoginInfo.mamcSsoTicket : "");
                    BizMessageManager.getInstance().loadMessages(null);

                } else {
                    // If any field is given, all three overwrite the stored values. For example,
                    // {"mamcId":"A"} leaves key and mamcSsoTicket as empty strings.
                    loginInfo.mamcSsoTicket = SSOTicket;
                    loginInfo.mamcID = mamcId;
                    loginInfo.key = key;
                    PAAnydoorLogin.getInstance().setLoginInfo(loginInfo);
                }

                ADH5IfManager.postEventJson(xbsjsCallbackParam, 1001, "success");
            } else {
                ADH5IfManager.postEventJson(xbsjsCallbackParam, 1002, "{\"error\":\"not login\"}");
            }
        } catch (Exception e) {
            HFLogger.e(TAG, "loginUpgrade fail==>>>");
            ADH5IfManager.postEventJson(xbsjsCallbackParam, 1002, "error");
        }
    }

    /**
     * Returns "redirectURL" from paramStr when paramStr parses to a non-empty JSON object, and
     * otherwise falls back to the plugin's url. For example, paramStr "" with a current plugin
     * returns that plugin's url, and with no plugin returns "". Parse errors are logged and
     * treated as no value.
     */
    private static String getRedirectUrl(String paramStr, PluginInfo newpluginInfo) {
        String redirectUrl = "";
        try {
            if (!TextUtils.isEmpty(paramStr)) {
                JSONTokener jsonTokener = new JSONTokener(paramStr);
                JSONObject object = (JSONObject) jsonTokener.nextValue();
                if (object != null && object.length() > 0) {
                    redirectUrl = object.optString("redirectURL");

                }
            }

        } catch (JSONException e) {
            HFLogger.e(TAG, "------JS----->getSSOLogin: 异常  json解析错误");
        }
        if (TextUtils.isEmpty(redirectUrl) && newpluginInfo != null) {
            redirectUrl = newpluginInfo.url;
        }
        return redirectUrl;
    }

    public static void getReturnURL(HFJsCallbackParam xbsjsCallbackParam, String paramStr) {
        // This reads the URL saved by getSSOLogin. Before any SSO login it is empty, so the
        // current plugin's url is used instead.
        String redirectUrl = PreferenceUtils.getString(PAAnydoor.getInstance().getContext().getApplicationContext(), "returnUrl");
        PluginInfo newpluginInfo = PluginManager.getInstance().getCurrentPlugin();
        if (TextUtils.isEmpty(redirectUrl) && newpluginInfo != null) {
            redirectUrl = newpluginInfo.url;
        }
        HFLogger.i(TAG, "----JS------->getReturnURL  " + redirectUrl);
        JSONObject object = new JSONObject();
        try {
            // When there is neither a saved URL nor a current plugin, the result is 1002 with
            // {"error":"message"}.
            if (TextUtils.isEmpty(redirectUrl)) {
                object.put("error", "message");
                ADH5IfManager.postEventJson(xbsjsCallbackParam, 1002, object.toString());

            } else {
                object.put("returnURL", redirectUrl);
                ADH5IfManager.postEventJson(xbsjsCallbackParam, 1001, object.toString());

            }
        } catch (Exception e) {
            ADH5IfManager.postEventJson(xbsjsCallbackParam, 1002, object.toString());
        }
    }

    public static void getSSOLogin(HFJsCallbackParam xbsjsCallbackParam) {


        // An empty paramStr means the redirect URL can only come from the current plugin.
        getSSOLogin(xbsjsCallbackParam, "");


    }

    public static void getSSOLogin(HFJsCallbackParam xbsjsCallbackParam, String paramStr) {

        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread.
        if (!isLogin) {
            isLogin = true;
            // Ignore repeated login requests for a short time
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    isLogin = false;
                }
            }, 800L);

            String redirectUrl = getRedirectUrl(paramStr, PluginManager.getInstance().getCurrentPlugin());

            // The URL is saved so that a later getReturnURL call can give the page this same URL.
            PreferenceUtils.putString(PAAnydoor.getInstance().getContext().getApplicationContext(), "returnUrl", redirectUrl);
            HFLogger.i(TAG, "----->getSSOLogin:" + redirectUrl);
            // Login state is prepared before two bus events are posted, first event 2 with the
            // redirect URL and then event 1 with "ALL". No result is sent to the JS callback from
            // this method.
            LoginInfoManager.getInstance().prepareLogin();
            EventBus.getDefault().post(new BusEvent(2, redirectUrl));
            EventBus.getDefault().post(new BusEvent(1, "ALL"));
        }
    }

    /**
     * 通知登录
     */
    public static void notifyLogin(HFJsCallbackParam xbsjsCallbackParam, String paramStr) {
        // Parsing and the "not login" reply work as in loginUpgrade. The difference is that when
        // all three fields are empty, nothing is refreshed and the caller still gets 1001
        // "success". When any field is non-empty, all three are overwritten, including the empty
        // ones.
        try {
            JSONObject object = new JSONObject(paramStr);
            String mamcId = object.optString("mamcId");//会员代码
            String key = object.optString("key");
            String SSOTicket = object.optString("SSOTicket");
            LoginInfo loginInfo = LoginInfoManager.getInstance().getLoginInfo();
            if (loginInfo != null) {
                if (!TextUtils.isEmpty(mamcId) || !TextUtils.isEmpty(key) || !TextUtils.isEmpty(SSOTicket)) {
                    loginInfo.mamcSsoTicket = SSOTicket;
                    loginInfo.mamcID = mamcId;
                    loginInfo.key = key;
                    PAAnydoorLogin.getInstance().setLoginInfo(loginInfo);
                }

                ADH5IfManager.postEventJson(xbsjsCallbackParam, 1001, "success");
                HFLogger.e("notifyLogin", "notifyLogin==>>>");
            } else {
                ADH5IfManager.postEventJson(xbsjsCallbackParam, 1002, "{\"error\":\"not login\"}");
            }
        } catch (Exception e) {
            ADH5IfManager.postEventJson(xbsjsCallbackParam, 1002, "error");
        }
    }

}
