package com.pingan.anydoor.hybrid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garnonia.hyperion.core.hfcache.HFCache;
import com.garnonia.hyperion.core.hfcache.HFCacheWebViewClient;
import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.garnonia.hyperion.core.hfhybird.HFWebChromeClientInterface;
import com.pingan.anydoor.common.eventbus.BusEvent;
import com.pingan.anydoor.common.utils.NetworkUtils;
import com.pingan.anydoor.hybrid.bridge.ADH5Interface;

/**
 * 插件页面的 WebView：页面请求先经离线缓存，页面中有 window.ADH5Interface；
 * 页面开始、结束、出错与 SSL 错误以事件 27、28、29、30 发出。
 */
public class RYMManifestWebView extends WebView {
	/**
	 * 事件 29 的错误码：1 超时，5 无网络
	 */
	private static final int ERROR_TIMEOUT = 1;
	private static final int ERROR_NO_NETWORK = 5;
	/**
	 * 事件 30 的错误码（服务异常）
	 */
	private static final String ERROR_SSL = "3";
	/**
	 * 停止滚动多久之后算作滚动结束
	 */
	private static final long SCROLL_IDLE_DELAY = 200;

	private HFWebChromeClientInterface mHFWebChromeClient;
	private ScrollChangeListener mScrollChangeListener;
	private boolean mScrolling;

	/**
	 * scrollState：1 滚动中，0 滚动结束
	 */
	public interface ScrollChangeListener {
		void onScrollStateChanged(int scrollState);
	}

	private final Runnable mScrollEnded = new Runnable() {
		@Override
		public void run() {
			mScrolling = false;
			if (mScrollChangeListener != null) {
				mScrollChangeListener.onScrollStateChanged(0);
			}
		}
	};

	public RYMManifestWebView(Context context) {
		super(context);
		init(context);
	}

	public RYMManifestWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		PageClient client = new PageClient();
		client.setHFCache(HFCache.getInstance(context));
		setWebViewClient(client);
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (mHFWebChromeClient != null) {
					mHFWebChromeClient.receiveTitle(title);
				}
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if (mHFWebChromeClient != null) {
					mHFWebChromeClient.onProgressChanged(view, newProgress);
				}
			}
		});
		addJavascriptInterface(new ADH5Interface(this), ADH5Interface.NAME);
	}

	public void setHFWebCharomClient(HFWebChromeClientInterface client) {
		mHFWebChromeClient = client;
	}

	public void setOnCustomScroolChangeListener(ScrollChangeListener listener) {
		mScrollChangeListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (!mScrolling) {
			mScrolling = true;
			if (mScrollChangeListener != null) {
				mScrollChangeListener.onScrollStateChanged(1);
			}
		}
		removeCallbacks(mScrollEnded);
		postDelayed(mScrollEnded, SCROLL_IDLE_DELAY);
	}

	private class PageClient extends HFCacheWebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			EventBus.getDefault().post(new BusEvent(BusEvent.EVENT_ON_START, url));
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			EventBus.getDefault().post(new BusEvent(BusEvent.EVENT_ON_FINISHED, url));
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			int error = errorCode;
			if (!NetworkUtils.isNetworkAvailable(view.getContext())) {
				error = ERROR_NO_NETWORK;
			} else if (errorCode == WebViewClient.ERROR_TIMEOUT) {
				error = ERROR_TIMEOUT;
			}
			EventBus.getDefault().post(new BusEvent(BusEvent.EVENT_ON_RECEIVE_ERROR, failingUrl, error));
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
			EventBus.getDefault().post(new BusEvent(BusEvent.EVENT_ON_RECEIVE_SSL_ERROR, ERROR_SSL));
		}
	}
}
