package com.evtatix;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.evtatix.entity.WiFiPoint;
import com.evtatix.receiver.ScanWiFiSignalReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application, as the manifest names it. It sets up the image loader the lists show
 * their pictures with and the notification manager the free-Wi-Fi notice is posted through, tells
 * whether the Alimama ad SDK is ready, and holds the hotspot being connected.
 */
public class WiFiinApplication extends Application {

	private static WiFiinApplication instance;

	/** The hotspot the link tab is connecting or connected to; the SDK's callbacks act on it. */
	private WiFiPoint currWiFi;

	public static WiFiinApplication getInstance() {
		return instance;
	}

	public WiFiPoint getCurrWiFi() {
		return currWiFi;
	}

	public void setCurrWiFi(WiFiPoint currWiFi) {
		this.currWiFi = currWiFi;
	}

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
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		ScanWiFiSignalReceiver.getInstance().setNotificationManager(
				(NotificationManager) getSystemService(NOTIFICATION_SERVICE));
	}
}
