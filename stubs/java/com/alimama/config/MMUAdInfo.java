package com.alimama.config;

/**
 * Stand-in for the Alimama ad SDK's feed ad item (an ad service that can't be had here). A plain
 * stand-in: it carries no ad content, and a click on it opens nothing.
 */
public class MMUAdInfo {

	/** The ad's layout type (2/9 one image, 3/10 three images, others big). */
	public int rtid;

	/** The ad's text or image value under key ("title", "sub_title", "img_url" ...): none here. */
	public String getContentValue(String key) {
		return null;
	}

	/** Reports a click on the ad: nothing to report to here. */
	public void onClickAd() {
	}
}
