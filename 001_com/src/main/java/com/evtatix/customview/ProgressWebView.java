/*
 * Adds a thin horizontal progress bar to a WebView and drives it from page-load progress. The
 * constructor places the bar as a full-width, 10-pixel-high child at (0, 0) and installs its own
 * chrome client. That client shows and updates the bar below 100 and hides it at 100, and setting
 * any other WebChromeClient stops these updates.
 */
package com.evtatix.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

//带进度条的WebView
public class ProgressWebView extends WebView {

	private ProgressBar progressbar;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressbar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		progressbar
				.setLayoutParams(new AbsoluteLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, 10, 0, 0));
		addView(progressbar);

		setWebChromeClient(new WebChromeClient());
	}

	// 控制加载进度条的进度
	public class WebChromeClient extends android.webkit.WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
				progressbar.setVisibility(GONE);
			} else {
				if (progressbar.getVisibility() == GONE)
					progressbar.setVisibility(VISIBLE);
				progressbar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	// 控制进度条随webView滚动的方向、位置
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Moving the bar to the scroll offsets keeps it pinned to the top of the visible area as
		// the page scrolls.
		LayoutParams lp = (LayoutParams) progressbar.getLayoutParams();
		lp.x = l;
		lp.y = t;
		progressbar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}

}
