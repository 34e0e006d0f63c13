/*
 * Shows one page, passed as the "url" intent extra, in a WebView that slides in from the right,
 * with a no-network panel offering retry and wireless settings. A timeout watches each load:
 * onPageStarted posts message 2, which rearms a delayed message 1, and onPageFinished cancels it.
 * If message 1 fires while progress is under 100, the load is stopped and the panel shown. The
 * WebView and close button are static fields shared by all instances, so onDestroy tears them down
 * only when they belong to this activity's layout. Bus events can reload the page or close the
 * activity.
 */
package com.pingan.anydoor.hybrid.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.R;
import com.pingan.anydoor.common.eventbus.BusEvent;
import com.pingan.anydoor.common.talkingdata.TalkingDataHelper;
import com.pingan.anydoor.common.utils.NetworkUtils;
import com.pingan.anydoor.common.utils.ResourceUtils;
import com.pingan.anydoor.module.plugin.PluginManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ProtocolWebViewActivity extends BaseActivity {
    private FrameLayout contentLayout;
    private static ImageButton closeButton;
    private String url;
    private boolean loadingFlag;
    /**
     * Delay before a started load counts as timed out: 1000 * 15 = 15000 ms.
     */
    private long timeoutMillis = 1000 * 15;
    /**
     * Starts true and is only cleared in handleLoadTimeout, so the stop-and-show reaction happens
     * at most once per instance.
     */
    private boolean loadPending = true;
    /**
     * Holds this activity weakly; messages 1 and 2 are routed back to handleLoadTimeout and
     * resetLoadTimeout.
     */
    Handler mHandler = new WeakActivityHandler(this);
    /**
     * Static, so a later instance overwrites it; onDestroy compares it with this layout's view
     * before destroying it.
     */
    static WebView webView;
    RelativeLayout noNetworkLayout;
    /**
     * Set by bus event 16 before reloading and cleared in onPageFinished.
     */
    boolean reloadPending = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // BaseActivity.onCreate registers the activity and may mark the window secure before any
        // content is set.
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because the framework rejects feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = ResourceUtils.inflate(this, R.layout.rym_prowebview_layout, null);
        // Inflation goes through ResourceUtils and can yield null, leaving nothing to show.
        if (contentView == null) {
            finish();
            return;
        }

        setContentView(contentView);

        // Events arrive in onEventMainThread; registration is undone at the start of onDestroy.
        EventBus.getDefault().register(this);

        Resources Resources = ResourceUtils.getResources();
        if (null != Resources)
        {
        	// The analytics event carries the current plugin id under the key "Pluginid"; the
        	// matching close event is sent in onDestroy.
        	Map<String, String> pluginids = new HashMap<String, String>();
            pluginids.put("Pluginid", PluginManager.getInstance().getPluginId());

            TalkingDataHelper.setTalkingData(Resources.getString(R.string.rym_TalkingData_The_plugin_content_page),
                    Resources.getString(R.string.rym_TalkingData_The_protocol_open), pluginids);
        }else{
            finish();
        }
        // Any failure reading the extras is logged and leaves url null, which the check below
        // turns into finish.
        try {
            Intent intent = getIntent();
            if (intent != null && intent.getExtras() != null)
                url = intent.getExtras().getString("url");
        } catch (Exception e) {
            HFLogger.e("adrWebview", "从intent获取url失败");
        }
        // 没有页面地址则无可显示，关闭
        if (url == null) {
            finish();
            return;
        }

        webView = (WebView) findViewById(R.id.main_web_view);
        // Runs after webView is assigned because the helper is static and reads the static field.
        removeUnsafeInterfaces();
        closeButton = (ImageButton) findViewById(R.id.webview_close);
        if (closeButton != null) {
            closeButton.setContentDescription("closeButton");
        }


        contentLayout = (FrameLayout) findViewById(R.id.main_layout);

        noNetworkLayout = (RelativeLayout) findViewById(R.id.rl_nowifi);
        // The initial panel state follows connectivity at creation; later a load error or the
        // timeout can show it, and a successful retry hides it.
        if (noNetworkLayout != null) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                noNetworkLayout.setVisibility(View.GONE);
            } else {
                noNetworkLayout.setVisibility(View.VISIBLE);
            }
        }
        View retryButton = findViewById(R.id.btn_retry);
        if (retryButton != null) {
            // Retry, settings and close share one listener that dispatches on view id.
            retryButton.setOnClickListener(clickListener);
        }

        View settingBtn = findViewById(R.id.btn_setting);
        if (settingBtn != null) {
            settingBtn.setOnClickListener(clickListener);
        }

        if (closeButton != null) {
            closeButton.setOnClickListener(clickListener);
        }
        // Slides the content in from one full width to the right; for a 1080 px wide layout, the x
        // offset goes from 1080 to 0 over 300 ms.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(300);

        if (contentLayout != null) {
            contentLayout.startAnimation(animation);
        }
        if (webView != null) {
            webView.setWebViewClient(webViewClient);
            // With no HTTP cache, every load fetches the page again, including retries.
            webView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setUseWideViewPort(true);

            if (!url.startsWith("file://"))
                webView.loadUrl(url);
        }
    }

    /**
     * Attached before the first loadUrl so that the start callback arms the timeout for that load.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public final void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);

            if (mHandler != null) {
                // A finished load cancels the pending message 1, so handleLoadTimeout does not run
                // for it.
                mHandler.removeMessages(1);
            }
            if (reloadPending) {
                reloadPending = false;
            }
        }

        @Override
        public final void onReceivedError(final WebView view, final int errorCode, final String description,
                                          final String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            HFLogger.i("adrWebview", "无Internet服务，显示无网络连接");
            // Posted to the view's thread. The panel appears only if connectivity is actually
            // down, so an error on a working network leaves the page as it is.
            view.post(new Runnable() {
                @Override
                public final void run() {
                    if (!NetworkUtils.isNetworkAvailable(ProtocolWebViewActivity.this)) {
                        noNetworkLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Message 2 makes the handler call resetLoadTimeout, which arms a fresh 15 s timeout
            // for this load.
            Message msg = new Message();
            msg.what = 2;
            mHandler.sendMessage(msg);
        }

        @Override
        public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The base implementation cancels the request on an SSL error; stopLoading then halts
            // the whole page load.
            super.onReceivedSslError(view, handler, error);

            webView.stopLoading();
        }
    };

    /**
     * Static, so it holds no implicit outer reference. A delayed message queued after the activity
     * is collected finds a null reference and is dropped.
     */
    static final class WeakActivityHandler extends Handler {

        private final WeakReference<Activity> activityRef;

        public WeakActivityHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {

            if (msg == null || activityRef.get() == null) {
                return;
            }

            switch (msg.what) {

                // Message 1 means the timeout elapsed and message 2 asks to rearm it; other codes
                // are ignored.
                case 1:
                    ((ProtocolWebViewActivity) activityRef.get()).handleLoadTimeout();
                    break;
                case 2:
                    ((ProtocolWebViewActivity) activityRef.get()).resetLoadTimeout();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered first so that no bus event reaches the activity during teardown.
        EventBus.getDefault().unregister(this);

        Resources Resources = ResourceUtils
                .getResources();
        if (null != Resources)
        {
        	Map<String, String> pluginids = new HashMap<String, String>();
            pluginids.put("Pluginid", PluginManager.getInstance().getPluginId());

            TalkingDataHelper.setTalkingData(Resources.getString(R.string.rym_TalkingData_The_plugin_content_page),
                    Resources.getString(R.string.rym_TalkingData_The_protocol_close), pluginids);
        }
        // The static webView may belong to a newer instance. Only when it is the view from this
        // layout is it cleared here, then destroyed and nulled after super.onDestroy.
        boolean ownsWebView = webView != null && webView == findViewById(R.id.main_web_view);
        if (ownsWebView) {
            webView.destroyDrawingCache();
            webView.removeAllViews();
            webView.clearFormData();
            webView.clearHistory();
            webView.clearCache(true);
        }
        // The same ownership test applies to the static close button, so a newer instance keeps
        // its reference.
        if (closeButton != null && closeButton == findViewById(R.id.webview_close)) {
            closeButton = null;
        }
        super.onDestroy();
        if (ownsWebView) {
            webView.destroy();
            webView = null;
        }
    }

    // 不安全接口的移除
    private static void removeUnsafeInterfaces() {
        // removeJavascriptInterface exists only from API 11, hence the version check; three
        // interface names are dropped from the page's script bridge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            HFLogger.i("webview", "fixLoopHole");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_retry) {
                reloadPage();
            } else if (id == R.id.btn_setting) {
                // Opens the system wireless settings screen through its action string.
                android.content.Intent intent = new android.content.Intent("android.settings.WIRELESS_SETTINGS");
                startActivity(intent);
            } else if (id == R.id.webview_close) {
                finish();
            }

        }
    };

    /**
     * Looks up the views, sets the panel from current connectivity and wires all three buttons to
     * clickListener, as onCreate does inline.
     */
    private void initView() {
        webView = (WebView) findViewById(R.id.main_web_view);
        removeUnsafeInterfaces();
        closeButton = (ImageButton) findViewById(R.id.webview_close);
        if (closeButton != null) {
            closeButton.setContentDescription("closeButton");
        }

        contentLayout = (FrameLayout) findViewById(R.id.main_layout);

        noNetworkLayout = (RelativeLayout) findViewById(R.id.rl_nowifi);
        if (noNetworkLayout != null) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                noNetworkLayout.setVisibility(View.GONE);
            } else {
                noNetworkLayout.setVisibility(View.VISIBLE);
            }
        }
        View retryButton = findViewById(R.id.btn_retry);
        if (retryButton != null) {
            retryButton.setOnClickListener(clickListener);
        }

        View settingBtn = findViewById(R.id.btn_setting);
        if (settingBtn != null) {
            settingBtn.setOnClickListener(clickListener);
        }

        if (closeButton != null) {
            closeButton.setOnClickListener(clickListener);
        }
    }

    /**
     * Hides the content and clears the WebView's drawing cache and child views before finishing;
     * full destruction is left to onDestroy.
     */
    private void closeWebView() {
        HFLogger.i("webview", "start closing webview");
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
        if (webView != null) {
            webView.destroyDrawingCache();
            webView.removeAllViews();
        }
        finish();
        HFLogger.i("adrWebview", "webview closed");
    }

    /**
     * Does not call super, so Back always closes the activity instead of stepping back through the
     * WebView history.
     */
    @Override
    public void onBackPressed() {
        HFLogger.i("webview", "start closing webview");
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
        if (webView != null) {
            webView.destroyDrawingCache();
            webView.removeAllViews();
        }
        finish();
        HFLogger.i("adrWebview", "webview closed");
    }

    /**
     * Runs on delayed message 1 and acts only if the page is still below 100, e.g. at progress 60
     * after 15 s, when it stops the load and shows the panel.
     */
    private void handleLoadTimeout() {
        if (webView != null) {
            if (webView.getProgress() < 100) {
                if (!loadPending)
                    return;
                loadPending = false;
                webView.stopLoading();
                if (noNetworkLayout != null) {
                    noNetworkLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Removing message 1 first keeps a single pending timeout, so a new page start restarts the 15
     * s window instead of adding a second timer.
     */
    private void resetLoadTimeout() {
        mHandler.removeMessages(1);
        mHandler.sendEmptyMessageDelayed(1, timeoutMillis);
    }

    private void setupWebView() {
        if (webView != null) {
            webView.setWebViewClient(webViewClient);
            webView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setUseWideViewPort(true);

            if (!url.startsWith("file://"))
                webView.loadUrl(url);
        }
    }

    private void closeActivity() {
        finish();
    }

    private void destroyWebViewAndFinish() {
        if (webView != null) {
            webView.destroyDrawingCache();
            webView.removeAllViews();
        }
        finish();
        HFLogger.i("adrWebview", "webview closed");
    }

    /**
     * Called by EventBus on the main thread: type 16 flags a pending reload and reloads, type 2
     * closes the activity, and other types are ignored.
     */
    public void onEventMainThread(BusEvent event) {
        switch (event.getType()) {
            case 16:
                reloadPending = true;
                reloadPage();
                break;
            case 2:
                finish();
                break;
            default:
                break;
        }

    }

    final void reloadPage() {
        // 点击按钮，判断联网状态
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (webView != null && url != null && !url.startsWith("file://")) {
                webView.loadUrl(url);
            }
            if (noNetworkLayout != null) {
                noNetworkLayout.setVisibility(View.GONE);
            }
        } else {
            Toast.makeText(this, "请检查您的网络！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Same slide-in as in onCreate: starts one width to the right and ends in place after 300 ms.
     */
    private void enterAnim() {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(300);

        if (contentLayout != null) {
            contentLayout.startAnimation(animation);
        }
    }

    /**
     * Shows the static close button for "y" and hides it for "n" while keeping its space; null or
     * any other value leaves it unchanged.
     */
    private static void setCloseButtonIsShow(String closeBntIsShow) {
        if (closeBntIsShow != null) {
            if ("y".equals(closeBntIsShow)) {
                closeButton.setVisibility(View.VISIBLE);
            } else if ("n".equals(closeBntIsShow)) {
                closeButton.setVisibility(View.INVISIBLE);
            }
        }
    }

}
