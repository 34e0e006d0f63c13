/*
 * A WebViewClient that sends each resource request to an HFCache so it can answer from the offline
 * cache. It opens tel: links in the phone dialer and logs how long each page took to load.
 * setHFCache must be called before the WebView loads anything, because shouldInterceptRequest uses
 * mHFCache without a null check.
 */
package com.garnonia.hyperion.core.hfcache;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garnonia.hyperion.core.hfcache.interfaces.HFCacheWebViewClientInterface;
import com.garnonia.hyperion.core.hflog.HFLogger;

/**
 * 离线缓存WebViewClient
 */
public class HFCacheWebViewClient extends WebViewClient implements HFCacheWebViewClientInterface {
    public static final String TAG = HFCacheWebViewClient.class.getSimpleName();

    private HFCache mHFCache;
    
	/**
	 * Timestamp of the latest onPageStarted, used to time the load that follows.
	 */
	private long mStartMili = 0;
    private long mEndMili = 0;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String uri) {
        HFLogger.d(TAG, "shouldOverrideUrlLoading uri: " + uri);
        boolean redirect;
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        if (uri.startsWith("tel:")) {
            try {

                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(uri));
                final Context context = view.getContext();
                // Without a context no activity is started, but the link is still reported as
                // handled.
                if (context != null) {
                    // always open dialer in a new task
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

            } catch (ActivityNotFoundException ex) {
                HFLogger.e(TAG, "电话 " + uri + " 拨打失败: " + ex.toString());
            }
            // Returning true stops the WebView from loading the tel: URL itself, even when no
            // dialer was found.
            redirect = true;
        } else {
            redirect = super.shouldOverrideUrlLoading(view, uri);
        }
        return redirect;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        mStartMili = System.currentTimeMillis();
        HFLogger.d(TAG, "onPageStarted:" + url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The duration is measured from the most recent onPageStarted. For example, a start at
        // 1000 ms and a finish at 1450 ms logs 450 ms.
        mEndMili = System.currentTimeMillis();
        HFLogger.d("Timing","加载" + url + "耗时为：" + (mEndMili - mStartMili) + "毫秒");
        System.out.println("====== 加载" + url + "耗时为：" + (mEndMili - mStartMili) + "毫秒");
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void setHFCache(HFCache hfCache) {
        mHFCache =  hfCache;
    }

    @Override
    public HFCache getHFCache() {
        return mHFCache;
    }

    @SuppressLint("NewApi")
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view,String url) {
			HFLogger.d(TAG, "拦截到 uri："+url);
		return mHFCache.shouldInterceptRequest(view, url);
    }
}
