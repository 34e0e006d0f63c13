package ecom.easou.mads.offerwall;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The offer wall's page. The page tells, through its bridge "EasouWall", when an offer's detail is
 * shown over the list, so that back can close the detail first.
 */
public class OfferWallWebView extends WebView {

	private volatile boolean detailShowing;

	public OfferWallWebView(Activity activity) {
		super(activity);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient());
		addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void setDetailShowing(boolean showing) {
				detailShowing = showing;
			}
		}, "EasouWall");
	}

	public boolean isDetailShowing() {
		return detailShowing;
	}

	/** Runs a script in the page. */
	public void runScript(String script) {
		loadUrl("javascript:" + script);
	}
}
