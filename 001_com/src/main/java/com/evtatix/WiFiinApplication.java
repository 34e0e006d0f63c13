package com.evtatix;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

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

	/** The screens waiting on a payment handed to WeChat, kept until it answers. */
	private final List<Activity> activityStack = new ArrayList<Activity>();

	public void addActivityToStack(Activity activity) {
		activityStack.add(activity);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
