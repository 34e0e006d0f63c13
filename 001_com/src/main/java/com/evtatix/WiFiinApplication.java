package com.evtatix;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's Application, as the manifest names it. It sets up the image loader the lists show
 * their pictures with, and tells whether the Alimama ad SDK is ready.
 */
public class WiFiinApplication extends Application {

	/**
	 * Whether the Alimama ad SDK came up. The discovery feed asks for its ads only when it did;
	 * nothing brings that SDK up here, so it stays false.
	 */
	public boolean isAFPInit;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
