/*
 * Shows an OfferWallWebView full screen, loading the URL passed in the "curl" intent extra. While
 * the web view reports a detail view as showing, pressing back runs a script that hides it instead
 * of leaving the activity.
 */
package ecom.easou.mads.offerwall;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

public class OfferWallActivity extends Activity{
	private OfferWallWebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must be called before setContentView, or the title feature cannot be removed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		String surl = getIntent().getStringExtra("curl");
		webView = new OfferWallWebView(this);
		webView.loadUrl(surl);
		setContentView(webView);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret;
		if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK && webView.isDetailShowing()) {
			//exec js
			webView.runScript("Easou.util.hideDetail()");
			ret = true;
		}else {
			ret = super.dispatchKeyEvent(event);
		} 
		return ret;
	}
	
	
}
