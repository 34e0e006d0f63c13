/*
 * A layout that initializes the offer wall SDK, then stacks a thin horizontal progress bar above
 * an OfferWallWebView that loads the home URL. The view hands itself to an OfferWallChromeClient,
 * and it stops any page load when it is detached from the window.
 */
package ecom.easou.mads.offerwall;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import ecom.easou.mads.offerwall.util.DisplayUtils;

public class OfferWallView extends RelativeLayout {

	
	private OfferWallWebView webView;
	
	private float density = 1;
	
	ProgressBar progressBar;
	
	
	/**
	 * Both XML constructors ignore the attributes and the style and build the same layout as the
	 * plain constructor.
	 */
	public OfferWallView(Context context, AttributeSet attrs, int defStyle) {
		this(context);
	}

	public OfferWallView(Context context, AttributeSet attrs) {
		this(context);
	}

	public OfferWallView(Context context) {
		super(context);
		//init 
		OfferWallSdkInit.init();
		
		String sUrl = OfferWallUrls.getHomeUrl();
		LinearLayout mainLayout = new LinearLayout(context);
		mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		
		density = DisplayUtils.getDensity(context);
		// The context must be an Activity, or this cast throws ClassCastException.
		webView = new OfferWallWebView((Activity)context);
		webView.loadUrl(sUrl);
		//chrome client
		webView.setWebChromeClient(new OfferWallChromeClient(this));
		
		//the progressbar
		progressBar = new ProgressBar(context,null,android.R.attr.progressBarStyleHorizontal);
		// The bar is 2 dp tall. With a density of 1.5, that is (int)(3.0) = 3 pixels.
		progressBar.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,(int)(2*density)));
		mainLayout.addView(progressBar);
		mainLayout.addView(webView);
		
		addView(mainLayout);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		//when the view dettached from window,we stop load html 
		webView.stopLoading();
	}
	
	

	
	
}
