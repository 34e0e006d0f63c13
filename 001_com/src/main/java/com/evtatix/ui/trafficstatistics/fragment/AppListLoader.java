package com.evtatix.ui.trafficstatistics.fragment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;

import com.evtatix.inesdk.INEControler;
import com.evtatix.inesdk.PartnerFuncation;
import com.evtatix.ui.trafficstatistics.model.AppInfoEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Loads the app list of the APP page off the main thread: the apps the INE service counts, each
 * with its traffic of this month, most traffic first. Sends what=1 with the list (obj) and the
 * traffic by package name (data "totalFlow"), or what=0 when the service never ran.
 */
public class AppListLoader implements Runnable {

	private final TrafficAppFragment fragment;
	private final INEControler controler;
	private final Context context;

	public AppListLoader(TrafficAppFragment fragment, INEControler controler, Context context) {
		this.fragment = fragment;
		this.controler = controler;
		this.context = context;
	}

	@Override
	public void run() {
		String now = fragment.getTimeFormat(fragment.date);
		List<String> flowApps = PartnerFuncation.queryAllAppFlow(context, fragment.userID, now);
		Message msg = fragment.handler.obtainMessage();
		if (flowApps == null) {
			msg.what = 0;
		} else {
			// this month: from day 01 hour 00 through now
			final HashMap<String, Long> totalFlow = new HashMap<String, Long>();
			if (!flowApps.isEmpty()) {
				totalFlow.putAll(PartnerFuncation.queryAppTotalFlow(context, fragment.userID, flowApps, now.substring(0, 8) + "01-00", now));
			}
			PackageManager pm = context.getPackageManager();
			List<AppInfoEntity> apps = new ArrayList<AppInfoEntity>();
			for (PackageInfo info : controler.getAppList()) {
				apps.add(new AppInfoEntity(info.applicationInfo.loadIcon(pm), info.applicationInfo.loadLabel(pm).toString(), info.packageName));
			}
			Collections.sort(apps, new Comparator<AppInfoEntity>() {
				@Override
				public int compare(AppInfoEntity a, AppInfoEntity b) {
					Long fa = totalFlow.get(a.getPackageName()), fb = totalFlow.get(b.getPackageName());
					return Long.compare(fb == null ? 0 : fb, fa == null ? 0 : fa);
				}
			});
			msg.what = 1;
			msg.obj = apps;
			Bundle data = new Bundle();
			data.putSerializable("totalFlow", totalFlow);
			msg.setData(data);
		}
		if (fragment.isDestroy) {
			fragment.handler.sendMessage(msg);
		}
	}
}
