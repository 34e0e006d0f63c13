package com.pingan.anydoor.hybrid.broadcastreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.R;
import com.pingan.anydoor.common.model.AnydoorInfo;
import com.pingan.anydoor.common.ADConfigManager;
import com.pingan.anydoor.hybrid.activity.CacheableWebViewActivity;
import com.pingan.anydoor.module.plugin.model.PluginInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HijackReceiverTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void aLauncherIsInstalled() {
		PAAnydoor.getInstance().init(context, new AnydoorInfo());
		ResolveInfo home = new ResolveInfo();
		home.activityInfo = new ActivityInfo();
		home.activityInfo.packageName = "com.example.launcher";
		home.activityInfo.name = "com.example.launcher.Home";
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
	}

	/** The login page shows, then the given activity comes to the front and the page pauses. */
	private void coverTheLoginPageWith(ComponentName top) {
		PluginInfo plugin = new PluginInfo();
		plugin.pluginUid = "PA_LOGIN";
		plugin.url = ADConfigManager.getInstance().getConfigUrl("URL_H5_LOGIN");
		ActivityController<CacheableWebViewActivity> controller = Robolectric.buildActivity(CacheableWebViewActivity.class,
				new Intent(context, CacheableWebViewActivity.class).putExtra("plugin", plugin)).setup();
		WebView webView = (WebView) controller.get().findViewById(R.id.webview_webview);
		shadowOf(webView).getWebViewClient().onPageStarted(webView, plugin.url, null);

		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = top;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(activityManager).setTasks(Collections.singletonList(task));
		controller.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		controller.stop().destroy();
	}

	@Test
	public void warnsWhenAnotherAppCoversTheLoginPage() {
		coverTheLoginPageWith(new ComponentName("com.example.fake", "com.example.fake.LoginLookalike"));
		assertEquals("您的登录页面已经被覆盖，请确认登陆环境是否安全！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void goingHomeIsNoCover() {
		coverTheLoginPageWith(new ComponentName("com.example.launcher", "com.example.launcher.Home"));
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
