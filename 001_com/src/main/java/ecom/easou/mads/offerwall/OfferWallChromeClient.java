package ecom.easou.mads.offerwall;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The loading bar over the offer wall's page, gone once the page is in.
 */
public class OfferWallChromeClient extends WebChromeClient {

	private final OfferWallView wallView;

	public OfferWallChromeClient(OfferWallView wallView) {
		this.wallView = wallView;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		wallView.progressBar.setProgress(newProgress);
		wallView.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
	}
}
