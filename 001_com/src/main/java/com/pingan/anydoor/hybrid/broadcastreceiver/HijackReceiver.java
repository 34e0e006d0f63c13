/*
 * Warns the user when a "RYM_INTENT_HIJACK" broadcast arrives while another app covers this one.
 * One second after the broadcast, it reads the top running task. If the top activity belongs to
 * another package and is not the home launcher, it shows a long toast saying the login page has
 * been covered.
 */
package com.pingan.anydoor.hybrid.broadcastreceiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.widget.Toast;

import com.garnonia.hyperion.core.hflog.HFLogger;

import java.util.List;

public class HijackReceiver extends BroadcastReceiver {
	private static String hijackAction = "RYM_INTENT_HIJACK";
	@Override
	public void onReceive(final Context context, Intent intent) {
		if ( hijackAction.equals(intent.getAction())) {
			// Checks one second after the broadcast, so the test sees whatever activity is on top
			// at that moment.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
					// Only the single topmost task is requested, and get(0) reads it.
					List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(1);
					//获取顶层运行任务
					ActivityManager.RunningTaskInfo topTask=runningTaskInfoList.get(0);
					String cls=topTask.topActivity.getClassName();
					String launcherName = getLauncherActivityName(context);
					HFLogger.d("HijackReceiver", "CURRENT Activity ::" + cls + "; launcherName="
							+ launcherName);
					//非本程序，并且非是系统桌面可以认为遭遇劫持了
					if (!runningTaskInfoList.get(0).topActivity.getPackageName()
							.equals(context.getPackageName())
							&& !cls.equals(launcherName))
					{
						Toast.makeText(context, "您的登录页面已经被覆盖，请确认登陆环境是否安全！", Toast.LENGTH_LONG).show();
					}


				}
			}, 1000);
		}
	}

	public static String getLauncherActivityName(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		PackageManager pm = context.getPackageManager();
		ResolveInfo info = pm.resolveActivity(intent, 0);
		// When the home intent resolves to the "android" package, as with the system chooser,
		// there is no single launcher and null is returned.
		if (info.activityInfo != null && !info.activityInfo.packageName.equals("android"))
		{
			return info.activityInfo.name;
		}
		return null;
	}

}
