package com.selrarix.ui.business.impl;

import android.content.Context;

import com.selrarix.ui.ui.MosaicCallback;
import com.selrarix.ui.vo.DevAdsVo;

import java.util.ArrayList;

/**
 * The wall's ad server, which can't be had here: every list of apps it is asked for comes back
 * empty.
 */
public class AdsServiceFactory {

	private static final AdsServiceFactory INSTANCE = new AdsServiceFactory();

	public static AdsServiceFactory getInstance() {
		return INSTANCE;
	}

	/** The apps of the wall for the device and app key (params), of an optional type and page. */
	public void loadDataMosaicUrl(Context context, String params, String type, String page, MosaicCallback callback) {
		callback.onAdsLoaded(new ArrayList<DevAdsVo>());
	}
}
