package com.evtatix.ui.channel;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.view.LayoutInflater;

import com.evtatix.ui.channel.settings.Settings;
import com.evtatix.ui.channel.vendor.Database;
import com.evtatix.ui.channel.vendor.VendorService;
import com.evtatix.ui.channel.wifi.scanner.Scanner;

/**
 * The Wi-Fi analyser's shared objects. WifiChannelActivity sets them all on each resume; the
 * channel graph and the detail dialog read them from here.
 */
public enum MainContext {
	INSTANCE;

	private Context context;
	private Database database;
	private Settings settings;
	private Handler handler;
	private Scanner scanner;
	private VendorService vendorService;
	private WifiManager wifiManager;
	private LayoutInflater layoutInflater;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setDatabase(Database database) {
		this.database = database;
	}

	public void setSettings(Settings settings) {
		this.settings = settings;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public Scanner getScanner() {
		return scanner;
	}

	public void setScanner(Scanner scanner) {
		this.scanner = scanner;
	}

	public void setVendorService(VendorService vendorService) {
		this.vendorService = vendorService;
	}

	public WifiManager getWifiManager() {
		return wifiManager;
	}

	public void setWifiManager(WifiManager wifiManager) {
		this.wifiManager = wifiManager;
	}

	public LayoutInflater getLayoutInflater() {
		return layoutInflater;
	}

	public void setLayoutInflater(LayoutInflater layoutInflater) {
		this.layoutInflater = layoutInflater;
	}
}
