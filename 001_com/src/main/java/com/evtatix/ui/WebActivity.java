/*
 * Shows the page given by the url extra in a progress WebView, with the appName extra as the title
 * and a header button that reloads the page. Links open inside the same view and the back key
 * walks its history. A download is handed to another app as an ACTION_VIEW intent, and then the
 * screen closes.
 */
package com.evtatix.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.evtatix.R;
import com.evtatix.common.util.Log;
import com.evtatix.common.util.StatusBarCompat;
import com.evtatix.customview.ProgressWebView;

public class WebActivity extends Activity implements View.OnClickListener{

	private ProgressWebView webView = null ;
	
	private TextView title_txt = null ;
	
	private static final String TAG = "WebActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_web);
		StatusBarCompat.compat(this);
		//友盟推送
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		initViews();
		
		String url = this.getIntent().getStringExtra("url");
		String title = this.getIntent().getStringExtra("appName");
		title_txt.setText(title);
		// With a null or empty url, init is never run, so the view stays blank and none of the
		// WebView settings or listeners below are applied.
		if(url != null && !"".equals(url)){		
			init(url);
		}
	}

	private void initViews()
	{
		webView = (ProgressWebView) findViewById(R.id.mWebView);
		title_txt = (TextView) findViewById(R.id.title_txt);
		Button refreshBtn = (Button) findViewById(R.id.action_search);
		refreshBtn.setVisibility(View.VISIBLE);
		refreshBtn.setBackgroundResource(R.drawable.webview_refresh);
		refreshBtn.setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
	}
	
	private void openBrowser(String url)
	{
		Uri uri = Uri.parse(url);
		Intent intent  = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
	
	private void init(String url)
	{
		webView.loadUrl(url);
		webView.getSettings().setJavaScriptEnabled(true);
		//优先使用缓存
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		//support zoom
		webView.getSettings().setBuiltInZoomControls(true);  
		webView.getSettings().setUseWideViewPort(true);  
		webView.getSettings().setLoadWithOverviewMode(true); 
		// Loading the link in this view and returning true keeps navigation inside the screen
		// rather than passing it to another app.
		webView.setWebViewClient(new WebViewClient()
		{
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    	view.loadUrl(url);
		    	return true;
		    }
		    //证书校验失败时不继续加载
		    @Override
		    public void onReceivedSslError(WebView view, SslErrorHandler handler,
		    		android.net.http.SslError error) {
		    	super.onReceivedSslError(view, handler, error);
		    }
		});
		
		//设置下载接口
		webView.setDownloadListener(new DownloadListener() {
			
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// The download URL is passed to the system as a view intent, and this screen
				// finishes, so the user ends up in whichever app takes the file.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				WebActivity.this.finish();
			}
		});
		webView.requestFocus();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through WebView history while there is any; on the first page it falls
		// through to the default handling, which closes the screen.
		if((keyCode == KeyEvent.KEYCODE_BACK)&& webView.canGoBack())
		{
			Log.i(TAG, webView.getUrl());
			webView.goBack();				
			return true ;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.back_btn:
			this.finish();
			break ;
		case R.id.action_search:
			//刷新当前web界面
			webView.reload();
			break ;
		default :
			break ;
		}
	}
}
