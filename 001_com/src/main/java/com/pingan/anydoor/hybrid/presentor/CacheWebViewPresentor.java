/*
 * Runs a hybrid web page screen for a WebPageCallback host. init reads the redirect URL and
 * PluginInfo from the launching Intent, wraps the host's RYMManifestWebView in a helper, registers
 * a receiver for "RYM_INTENT_HIJACK" and subscribes to the EventBus. From then on, BusEvents
 * delivered to onEventMainThread drive navigation, page start/finish/error callbacks, titles,
 * share text and JS callback state, and getters such as getDisplayTitle and handleBackPressed read
 * that state back. The host calls loadContent to start loading and forwards onPause, onResume and
 * onFinish from its lifecycle. It ends with release, which undoes the registrations made during
 * construction.
 */
package com.pingan.anydoor.hybrid.presentor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.garnonia.hyperion.core.hfhybird.HFJsCallbackParam;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.R;
import com.pingan.anydoor.common.ADConfigManager;
import com.pingan.anydoor.common.bizmsg.BizMessageManager;
import com.pingan.anydoor.common.db.PluginDaoImpl;
import com.pingan.anydoor.common.eventbus.BusEvent;
import com.pingan.anydoor.common.talkingdata.TalkingDataHelper;
import com.pingan.anydoor.common.utils.FileMd5Utils;
import com.pingan.anydoor.common.utils.NetworkUtils;
import com.pingan.anydoor.common.utils.ResourceUtils;
import com.pingan.anydoor.hybrid.bridge.ADH5IfCommon;
import com.pingan.anydoor.hybrid.bridge.ADH5IfManager;
import com.pingan.anydoor.hybrid.broadcastreceiver.HijackReceiver;
import com.pingan.anydoor.hybrid.callback.WebPageCallback;
import com.pingan.anydoor.hybrid.view.RYMManifestWebView;
import com.pingan.anydoor.module.location.PAAnydoorLocationManager;
import com.pingan.anydoor.module.plugin.PluginHandler;
import com.pingan.anydoor.module.plugin.PluginManager;
import com.pingan.anydoor.module.plugin.PluginResultDispatcher;
import com.pingan.anydoor.module.plugin.model.PluginInfo;
import com.pingan.anydoor.module.voice.ADVoiceManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * webview顶层presentor
 */
public class CacheWebViewPresentor {
    private static final String TAG = "CacheWebViewPresentor";
    /**
     * Supplies the WebView and receives onPageStart, onPageFinish, onPageError and finishActivty
     * calls from this presenter.
     */
    WebPageCallback webViewHost;
    private boolean isLoginPage;// 判断是否是登录页面
    private int retryCount;
    private String spxPosition = "0"; // spx扫码跳转位置，为"1"时在onPause中调用goQr
    private PluginInfo pluginInfo;
    private String redirectUrl;
    private FileMd5Utils webViewHelper;
    /**
     * Reset to null by loadContent and retryLoad, so that a reload of the same URL is reported to
     * the host as a new page start.
     */
    private String lastLoadedUrl;// 最后加载的url，防止重复
    /**
     * Set through setTitleOverride; it takes priority in getDisplayTitle unless it is empty or
     * equals the escaped placeholder title.
     */
    private String titleOverride;
    private Context mContext;
    /**
     * Holds the last String parameter of event type 96; getJsData returns it.
     */
    private String jsData;
    /**
     * Set together with jsCallbackParam by event type 100. A value of "y" (any case) makes
     * handleBackPressed send event 1001 to the page instead of navigating back.
     */
    private String jsCallbackFlag;
    /**
     * Set by event type 53. While it is non-null, onResume shows the voice view again and release
     * clears the voice manager.
     */
    private HFJsCallbackParam voiceCallbackParam;
    private HFJsCallbackParam jsCallbackParam;
    private HijackReceiver hijackReceiver;
    private String shareTitle;
    /**
     * Filled by event type 82, but only when the parameter is a HashMap. reportTalkingData adds
     * the plugin id to it before sending.
     */
    private HashMap<String, String> talkingDataParams;
    /**
     * Set by onFinish and cleared by onResume. It keeps onPause from sending the hijack broadcast
     * while the activity is closing.
     */
    private boolean isFinished = false;
    private static String blankUrl = "about:blank";//暂时未使用
    public static boolean hasPendingLoad = false;

    public CacheWebViewPresentor(Intent intent, Context context, WebPageCallback webViewHost) {
        // Construction has side effects (a receiver and a bus subscription), so each instance must
        // later be passed to release.
        init(intent, context, webViewHost);
    }

    private void init(Intent intent, Context context, WebPageCallback webViewHost) {

        // A missing or non-PluginInfo "plugin" extra fails the cast inside this try. pluginInfo
        // then stays null, while redirectUrl may already be set.
        try {
            // 重定向url
            redirectUrl = intent.getStringExtra("redirectUrl");
            // 获取插件对象
            Serializable tmpSerializable = intent.getSerializableExtra("plugin");
            pluginInfo = (PluginInfo) tmpSerializable;
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.mContext = context;
        this.webViewHost = webViewHost;
        // The host's WebView must be a RYMManifestWebView. This cast sits outside the try, so any
        // other WebView type makes construction throw.
        webViewHelper = new FileMd5Utils(((RYMManifestWebView)this.webViewHost.getWebview()), this.mContext);
        webViewHelper.onCreate();

        /* 劫持处理注册广播 */
        hijackReceiver = new HijackReceiver();
        // Paired with unregisterReceiver in release. onPause sends this same action while a login
        // page is left.
        this.mContext.registerReceiver(hijackReceiver, new IntentFilter("RYM_INTENT_HIJACK"));
        EventBus.getDefault().register(this);
    }

    private boolean isBlankPage(){
        // True when the WebView currently shows about:blank.
        return webViewHost.getWebview().getUrl().equals("about:blank");
    }

    /**
     * @return java.lang.String
     * @Description 获得webview显示的标题
     */
    public final String getDisplayTitle() {

        // 初始化标题
        String displayTitle ;
        // Precedence is: the override title, then the plugin or page title, then shareTitle, then
        // the empty string.
        if (!TextUtils.isEmpty(titleOverride) && !titleOverride.equals("\u627e\u4e0d\u5230\u7f51\u9875")) {
            displayTitle = titleOverride;
        } else {
            if (pluginInfo != null
                    && (TextUtils.isEmpty(webViewHost.getWebview().getTitle())
                    || webViewHost.getWebview().getTitle().startsWith("http://")
                    || webViewHost.getWebview().getTitle().startsWith("https://")
                    || (webViewHost.getWebview().getUrl() != null && webViewHost.getWebview().getUrl().contains(webViewHost.getWebview().getTitle()))
                    || "\u627e\u4e0d\u5230\u7f51\u9875".equals(webViewHost.getWebview().getTitle()))) {
                displayTitle = pluginInfo.getTitle();
            } else {
                // 在运行过程中, 设置title
                displayTitle = webViewHost.getWebview().getTitle();
            }
        }
        // The share title from event type 95 is used only when the steps above yield nothing.
        if (TextUtils.isEmpty(displayTitle)) {
            displayTitle = shareTitle;
        }
        if (TextUtils.isEmpty(displayTitle)) {
            displayTitle = "";
        } else if (displayTitle.length() > 10) {
            displayTitle = displayTitle.substring(0, 10) + "...";
        }
        return displayTitle;
    }

    /**
     * Receives events through the EventBus registration made in init. The onEventMainThread name
     * makes the bus call it on the main thread, which WebView calls require.
     */
    public void onEventMainThread(BusEvent event) {
        switch (event.getType()) {
            case 50:
                // 按步数前进或后退
                webViewHost.getWebview().goBackOrForward((Integer) event.getParam());
                break;

            case 2:
                // String
                String result = event.getParam().toString();
                // The result is passed to the plugin only when it is non-empty, but the activity
                // is finished in every case.
                if (!TextUtils.isEmpty(result) && webViewHost.getWebview() != null) {
                    PluginResultDispatcher.getInstance().dispatchResult(pluginInfo, result);
                }
                webViewHost.finishActivty();
                break;

            case 17:
                openSettings();
                break;

            case 16:
                retryLoad();
                break;

            case 27:
                // 页面开始加载
                String strUrl = event.getParam().toString();
                String loginUrl = ADConfigManager.getInstance().getConfigUrl("URL_H5_LOGIN");
                // isLoginPage is recomputed for every start event, including about:blank and
                // repeated URLs, before the duplicate check below.
                if (loginUrl != null && strUrl.contains(loginUrl)) {
                    isLoginPage = true;
                } else {
                    isLoginPage = false;
                }
                // 页面加载时忽略 about:blank的调用，忽略重复相同URL
                if (strUrl.equals("about:blank") || strUrl.equals(lastLoadedUrl)) {
                    break;
                }
                webViewHost.onPageStart();
                lastLoadedUrl = strUrl;
                break;
            case 29:
                // String
                String strUrlError = (String) event.getParam();
                if (null != strUrlError) {
                    // The failed URL goes to PluginHandler first. The error page is then shown
                    // using the event's int parameter as the code.
                    PluginHandler.interceptUrl(strUrlError, pluginInfo);
                    // 显示错误页面
                    webViewHost.onPageError(event.getIntParam());
                }
                break;
            case 30:
                // Here the error code arrives as text and is parsed to an int; loading is then
                // stopped.
                webViewHost.onPageError(Integer.parseInt(event.getParam().toString()));
                webViewHost.getWebview().stopLoading();
                break;
            case 28:
                webViewHost.onPageFinish();
                break;
            case 96:
                jsData = (String) event.getParam();
                break;
            case 82:
                // The instanceof check guards the unchecked cast. Any other parameter type leaves
                // the previous map in place.
                if (event.getParam() instanceof HashMap<?, ?>) {
                    talkingDataParams = (HashMap<String, String>) event.getParam();
                }

                break;
            case 23:
                webViewHost.getWebview().loadUrl((String) event.getParam());
                break;
            case 53:// 展示语音小图标
                voiceCallbackParam = (HFJsCallbackParam) event.getParam();
                showVoiceView2();
                break;

            case 49:
               webViewHost.finishActivty();
                break;
            case 87:// spx扫码之后的跳转位置
                // A value of "1" makes onPause call the page's goQr function.
                spxPosition = (String) event.getParam();
                HFLogger.i(TAG, "-------->spxPosition=" + spxPosition);
                break;
            case 95://分享
                String sharePropsStr = (String) event.getParam();
                try {
                    JSONObject sharePropsJSON = new JSONObject(sharePropsStr);
                    // getString throws if "title" or "webview" is missing, and the catch below
                    // swallows it. The title is applied only when "webview" matches this WebView's
                    // toString, so share data meant for another instance is ignored.
                    String title = sharePropsJSON.getString("title");
                    String to = sharePropsJSON.getString("webview");
                    if (title != null && !"".equals(title) && webViewHost.getWebview().toString().equals(to)) {
                        // The title is capped at 48 characters. Example: a 60-character title
                        // keeps its first 48.
                        shareTitle = title.substring(0, title.length() > 48 ? 48 : title.length());
                    }
                } catch (Exception e) {
                    HFLogger.e(e);
                }
                break;
            case 100:
                jsCallbackParam = (HFJsCallbackParam) event.getParam();
                jsCallbackFlag = event.getStrParam();
                break;
            default:
                break;
        }
    }

    public final void setTitleOverride(String infoTitle) {
        titleOverride = infoTitle;
    }

    /**
     * @param intent
     * @Description 跟新页面数据
     */
    public final void updateFromIntent(Intent intent) {
        try {
            // 重定向url
            redirectUrl = intent.getStringExtra("redirectUrl");
            // 获取插件对象
            Serializable tmpSerializable = intent.getSerializableExtra("plugin");
            // Same parsing as init, but without registering anything again, so it is suitable when
            // the screen is reused for a new Intent.
            pluginInfo = (PluginInfo) tmpSerializable;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final PluginInfo getPluginInfo() {
        return pluginInfo;
    }

    /**
     * @return void
     * @Description 设置容器显示的内容
     */
    public final void loadContent() {
        // 初始化加载的URL
        lastLoadedUrl = null;
        String loadUrl = null;
        // redirectUrl always wins. Otherwise the bad-network URL is used only when it is set and
        // the network is unavailable or not good. Example: offline gives getUrl4BadNetwork(); good
        // Wi-Fi gives pluginInfo.url.
        if (redirectUrl != null) {
            loadUrl = redirectUrl;
        } else {
            if (pluginInfo != null) {
                // 此URL与网络状态有关联
                loadUrl = pluginInfo.getUrl4BadNetwork();
                if (TextUtils.isEmpty(loadUrl) || (NetworkUtils.isNetworkAvailable(mContext) && NetworkUtils.isGoodNetwork(mContext))) {
                    loadUrl = pluginInfo.url;
                }
            }
        }
        if (!TextUtils.isEmpty(loadUrl) && pluginInfo != null) {
            String needLogin = pluginInfo.needLogin;
            // Plugins needing login ("Y" or "H", any case) are POSTed with PluginHandler's post
            // data as UTF-8. If interceptUrl claims the URL, the activity finishes instead.
            // Without post data, nothing is loaded at all.
            if ("Y".equalsIgnoreCase(needLogin) || "H".equalsIgnoreCase(needLogin)) {
                String postdata = PluginHandler.getPostData();
                HFLogger.d(TAG, "postdata="+postdata);
                if (postdata != null) {
                    try {
                        if( !PluginHandler.interceptUrl(loadUrl, pluginInfo)) {
                            webViewHost.getWebview().postUrl(loadUrl, postdata.getBytes("UTF-8"));
                            return;
                        }
                        webViewHost.finishActivty();
                        return;
                    } catch (Exception e) {
                        HFLogger.e("adrWebview", e.toString());
                        return;
                    }
                }
                return;
            }
        }

        // Plugins that do not need login, and redirects without a plugin, load by a plain GET.
        if (webViewHost.getWebview() != null && !TextUtils.isEmpty(loadUrl)) {
            webViewHost.getWebview().loadUrl(loadUrl);
        }
    }
    //打开个人中心
    public final void openPersonalCenter() {
        List<PluginInfo> listPluginInfo = PluginManager.getInstance().getPersonalCenterPlugins();
        if (listPluginInfo != null) {
            // Only the first personal-center plugin is used.
            PluginInfo pluginInfo = listPluginInfo.get(0);
            String url;
            String pluginId = null;
            if (pluginInfo != null) {
                url = pluginInfo.getUrl();
                pluginId = pluginInfo.getPluginUid();
            } else {
                url = null;
            }

            HFLogger.i(TAG, "点击个人中心 url = " + url + " ####  pluginId = " + pluginId);
            //TalkingData
            TalkingDataHelper.trackPluginClick(pluginInfo);
            if (url != null) {
                webViewHost.getWebview().loadUrl(url);
            }
        }
    }
    private void showVoiceView2() {
        if (voiceCallbackParam != null) {
            // mContext is cast to Activity, so the voice path needs the presenter to be built with
            // an Activity context.
            ADVoiceManager.getInstance().showVoiceView((Activity) mContext, voiceCallbackParam, pluginInfo != null ? pluginInfo.pluginUid : null, 0);
        }
    }

    /**
     * 打开系统设置界面
     */
    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        // NEW_TASK allows starting from a non-Activity context. The resolveActivity check skips
        // devices that have no settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            mContext.startActivity(intent);
        } else {
            HFLogger.e("WebViewNetworkView", "机型不支持打开设置界面！");
        }
    }

    public final boolean isPluginMissing() {
        return pluginInfo == null;
    }

    /*
    * talkingdata数据
     */
    public final void reportTalkingData() {
        Resources resources = ResourceUtils.getResources();
        if (resources != null) {
            // Event-supplied parameters are sent with the plugin id added, plus a second
            // title-close event. Otherwise only the plugin id is sent.
            if (talkingDataParams != null && talkingDataParams.size() > 0) {
                talkingDataParams.put("Pluginid", pluginInfo != null ? pluginInfo.pluginUid : null);
                TalkingDataHelper.setTalkingData(resources.getString(R.string.rym_TalkingData_The_plugin_content_page), resources.getString(R.string.rym_TalkingData_The_close_button), talkingDataParams);
                TalkingDataHelper.setTalkingData(resources.getString(R.string.rym_talkingdata_title_str), resources.getString(R.string.rym_talkingdata_title_close_str), null);
            } else {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Pluginid", pluginInfo != null ? pluginInfo.pluginUid : null);
                TalkingDataHelper.setTalkingData(resources.getString(R.string.rym_TalkingData_The_plugin_content_page), resources.getString(R.string.rym_TalkingData_The_close_button), map);
            }
        }
    }

    /**
     * @return boolean  是否是新的tab导航
     */
    public final boolean isNewNavigation() {
        // Only navigation version "2" (case-insensitive) counts as the new tab navigation.
        return pluginInfo != null && "2".equalsIgnoreCase(pluginInfo.getNavigationVersion());
    }

    /**
     * Uses the same precedence as the first part of getDisplayTitle, but without the shareTitle
     * fallback or truncation.
     */
    private String resolveTitle() {
        if (!TextUtils.isEmpty(titleOverride) && !titleOverride.equals("\u627e\u4e0d\u5230\u7f51\u9875")) {
            return titleOverride;
        } else {
            if (pluginInfo != null
                    && (TextUtils.isEmpty(webViewHost.getWebview().getTitle())
                    || webViewHost.getWebview().getTitle().startsWith("http://")
                    || webViewHost.getWebview().getTitle().startsWith("https://")
                    || (webViewHost.getWebview().getUrl() != null && webViewHost.getWebview().getUrl().contains(webViewHost.getWebview().getTitle()))
                    || webViewHost.getWebview().getTitle().equals("\u627e\u4e0d\u5230\u7f51\u9875"))) {
                return pluginInfo.getTitle();
            } else {
                // 在运行过程中, 设置title
                return webViewHost.getWebview().getTitle();
            }
        }
    }

    /**
     * 判断当前页面是否有路可退
     */
    public final boolean handleBackPressed() {

        // Analytics run on a new thread so that building and sending the events does not hold up
        // the back press.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Resources resources = ResourceUtils.getResources();
                if (resources != null) {
                    Map<String, String> map = new HashMap<String, String>();
                    TalkingDataHelper.setTalkingData(resources.getString(R.string.rym_talkingdata_title_str), resources.getString(R.string.rym_talkingdata_title_backup_str), null);
                    map.put("Pluginid", PluginManager.getInstance().getCurrentPluginId());
                    TalkingDataHelper.setTalkingData(resources.getString(R.string.rym_TalkingData_The_plugin_content_page), resources.getString(R.string.rym_TalkingData_The_back_page), map);
                }
            }
        }).start();
        // Order matters: a page that has asked to handle back (flag "y") gets event 1001 and
        // nothing else happens. Otherwise the helper tries history navigation. A false result
        // tells the host to handle back itself.
        if ("y".equalsIgnoreCase(jsCallbackFlag)) {
            ADH5IfManager.postEventObject(jsCallbackParam, 1001, "");
            return true;
        } else if (webViewHelper.goBack(webViewHost)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 该插件是否不需要登录
     */
    public final boolean doesNotNeedLogin() {
        // A missing plugin counts as needing login.
        if (pluginInfo == null
                || ("Y".equalsIgnoreCase(pluginInfo.needLogin) || "H".equalsIgnoreCase(pluginInfo.needLogin))) {
            return false;
        }
        return true;
    }

    /**
     * 重新加载整个页面
     */
    public final void retryLoad() {

        HFLogger.i(TAG, "WebView RETRY page ");
        // Cleared so that the reloaded URL triggers onPageStart again.
        lastLoadedUrl = null;
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            // When the WebView sits on about:blank, reload would only reload the blank page, so
            // the URL kept in the WebView's tag is loaded instead.
            if (webViewHost.getWebview().getUrl() != null && webViewHost.getWebview().getUrl().equalsIgnoreCase("about:blank")) {
                webViewHost.getWebview().loadUrl((String) webViewHost.getWebview().getTag());
            } else {
                webViewHost.getWebview().reload();
            }
        } else {
            // With no network, a short toast is shown and nothing is reloaded.
            Toast.makeText(mContext, "\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\uff01", Toast.LENGTH_SHORT).show();
        }
    }

    public final String getShareContent() {
        return shareTitle;
    }

    /**
     * on activity finish
     */
    public final void onFinish() {
        isFinished = true;
    }

    public final void onPause() {
        // spx跳转需要
        if ("1".equals(spxPosition)) {
            // Posted to the WebView's queue so that the JS call runs on its thread after the
            // current work finishes.
            webViewHost.getWebview().post(new Runnable() {
                @Override
                public void run() {
                    webViewHost.getWebview().loadUrl("javascript:goQr()");
                }
            });
        }
        // Leaving a login page while the activity is not finishing sends the hijack broadcast that
        // the receiver registered in init listens for.
        if (isFinished == false && isLoginPage == true) {
            /*发送劫持广播*/
            mContext.sendBroadcast(new Intent("RYM_INTENT_HIJACK"));
        }
    }

    public final void onResume() {
        /*此处对voice的伪重启*/
        if (voiceCallbackParam != null) {
            showVoiceView2();
        }
        webViewHelper.onResume();
        // Clears any earlier onFinish mark, so later pauses can send the hijack broadcast again.
        isFinished = false;
    }

    public final String getJsData() {
        return jsData;
    }

    public final void release() {
        webViewHelper.onDestroy();

        List<String> ids = PluginDaoImpl.queryPluginIds();
        // Business messages are cleared only for plugins whose id appears in PluginDaoImpl's
        // stored ids.
        if (pluginInfo != null && ids.contains(pluginInfo.pluginUid)) {
            BizMessageManager.getInstance().clearMessages(pluginInfo.pluginUid);
        }

        if (voiceCallbackParam != null) {
            ADVoiceManager.getInstance().clear();
        }

        // Unregistering here balances init; after this the presenter no longer receives bus
        // events.
        EventBus.getDefault().unregister(this);
        pluginInfo = null;
        redirectUrl = null;
        // Undoes the registration from init, so release must follow construction, with the same
        // context.
        mContext.unregisterReceiver(hijackReceiver);
        // 取消定位
        PAAnydoorLocationManager.getInstance().setUpdateLocationListener(null);
        ADH5IfCommon.setLoadingControlListener(null);
    }
}
