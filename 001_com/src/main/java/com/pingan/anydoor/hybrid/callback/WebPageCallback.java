package com.pingan.anydoor.hybrid.callback;

import android.webkit.WebView;

/**
 * 装载 WebView 的页面：presentor 通过它取 WebView、关闭页面并告知页面加载的开始、结束与出错。
 */
public interface WebPageCallback {
	WebView getWebview();

	void finishActivty();

	void onPageStart();

	void onPageFinish();

	/**
	 * error：1 超时，5 无网络，其他为服务异常
	 */
	void onPageError(int error);
}
