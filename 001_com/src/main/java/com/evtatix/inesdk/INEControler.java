package com.evtatix.inesdk;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import com.evtatix.inesdk.aidl.Config;
import com.evtatix.inesdk.aidl.IIneService;
import com.evtatix.inesdk.utils.Logger;
import com.evtatix.inesdk.utils.PrefUtils;
import com.evtatix.inesdk.utils.ServiceConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * INE控制器: starts the traffic service (INEService) once the user consents to the VPN on
 * StartVPN, binds it, hands it its configuration (the user and each app's policy) and stops it;
 * callers hear about it through their INECallback.
 */
public class INEControler {

	private static final String tag = "INEControler";
	private static INEControler instance;

	final Context context;
	INECallback callback;
	IIneService service;
	private String key;
	private final INEServiceConnection connection = new INEServiceConnection(this);
	final INEFlowCallback flowCallback = new INEFlowCallback(this);

	private INEControler(Context context) {
		this.context = context;
	}

	/** One controller for the application. */
	public static synchronized INEControler getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new INEControler(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 开启INE: asks the user's consent to the VPN on StartVPN, which answers through serviceStart.
	 *
	 * @param key 服务商提供的KEY, the id of the user whose traffic is counted
	 */
	public void startINE(String key, INECallback callback) {
		this.key = key;
		this.callback = callback;
		Intent intent = new Intent(context, StartVPN.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** The consent answer: ServiceConstants.VPN_GRANTED starts and binds the service. */
	public void serviceStart(int state) {
		Logger.debug(tag, "serviceStart " + state);
		if (state != ServiceConstants.VPN_GRANTED) {
			if (callback != null) {
				callback.onStartFail(state, "未获得VPN授权");
			}
			return;
		}
		if (key != null) {
			PrefUtils.putInt(context, "KEY_USERID", Integer.parseInt(key));
		}
		PrefUtils.putBoolean(context, "sdkReady", true);
		Intent intent = new Intent(context, INEService.class);
		context.startService(intent);
		context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	/** 停止INE */
	public void stopINE() {
		if (service == null) {
			if (callback != null) {
				callback.onStopFail(0, "INE未启动");
			}
			return;
		}
		try {
			service.stop();
		} catch (RemoteException e) {
			if (callback != null) {
				callback.onStopFail(0, e.toString());
			}
		}
		context.unbindService(connection);
		service = null;
	}

	/** The configuration the service works by: the user and each app's stored policy. */
	Config config() {
		Config config = new Config();
		config.userId = PrefUtils.getInt(context, "KEY_USERID", 0);
		for (Map.Entry<String, ?> e : filters(context).getAll().entrySet()) {
			config.appFilters.put(e.getKey(), String.valueOf(e.getValue()));
		}
		return config;
	}

	private static SharedPreferences filters(Context context) {
		return context.getSharedPreferences("ine_app_filter", Context.MODE_PRIVATE);
	}

	/**
	 * 设置应用的访问策略: "DIRECT" lets the app's traffic through, "REJECT" blocks it. Stored, and
	 * handed to the running service at once.
	 */
	public void setAppFilter(Context context, String packageName, String policy) {
		filters(context).edit().putString(packageName, policy).commit();
		if (service != null) {
			try {
				service.setConfig(config());
			} catch (RemoteException e) {
				Logger.debug(tag, "setConfig " + e);
			}
		}
	}

	/** The stored policy of an app; "DIRECT" unless it was set. */
	public String getAppFilter(Context context, String packageName) {
		return filters(context).getString(packageName, "DIRECT");
	}

	/** The installed apps that use the network, whose traffic the service counts. */
	public List<PackageInfo> getAppList() {
		List<PackageInfo> apps = new ArrayList<PackageInfo>();
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
			if (info.requestedPermissions != null && Arrays.asList(info.requestedPermissions).contains(Manifest.permission.INTERNET)) {
				apps.add(info);
			}
		}
		return apps;
	}
}
