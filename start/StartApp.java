import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

/**
 * The start: opens the manifest's launcher Activity (or the one that -Dactivity names, with a text
 * extra for each -Dextra.<name>=<text>) under Robolectric, with the backend stand-in running, and
 * prints what its screen shows, one line a visible view: class, id name, text.
 * Run it as the README says; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		portal.PortalServer.start(); // the app's servers and the hotspots' portals, stood in for on this machine
		dianping.DianpingServer.start(); // the group-buy deals' server (api.dianping.com), stood in for too
		Context context = RuntimeEnvironment.getApplication();
		String name = System.getProperty("activity", "");
		Intent intent;
		if (name.isEmpty()) {
			intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			if (intent == null) throw new IllegalStateException("no launcher in the manifest: give -Dactivity=<class>");
		} else {
			intent = new Intent(context, Class.forName(name));
		}
		intent.replaceExtras(new android.os.Bundle()); // screens read their extras bundle as given
		for (String key : System.getProperties().stringPropertyNames()) {
			if (key.startsWith("extra.")) intent.putExtra(key.substring(6), System.getProperty(key));
		}
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		ShadowLooper.idleMainLooper();
		// A screen that hands on to another and closes (the launcher's splash) shows that one.
		Intent next;
		while (activity.isFinishing() && (next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
			type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(type, next).setup().get();
			ShadowLooper.idleMainLooper();
		}
		showTabs(activity);
		System.out.println("== " + type.getName());
		print(activity.getWindow().getDecorView(), "");
	}

	/**
	 * Robolectric's TabHost starts no tab Activity; the start does it, as a device's TabHost would: it
	 * puts the current tab's page in the tab area, and on each change of tab hides it and shows the
	 * new one.
	 */
	private static void showTabs(Activity activity) {
		final TabHost tabs = activity.findViewById(android.R.id.tabhost);
		if (tabs == null) return;
		final Map<String, View> pages = new HashMap<String, View>();
		TabHost.OnTabChangeListener show = tag -> {
			for (View page : pages.values()) page.setVisibility(View.GONE);
			View page = pages.get(tag);
			if (page == null) {
				Intent content = org.robolectric.Shadows.shadowOf(org.robolectric.Shadows.shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
				Class<? extends Activity> type;
				try {
					type = Class.forName(content.getComponent().getClassName()).asSubclass(Activity.class);
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				page = Robolectric.buildActivity(type, content).create().start().postCreate(null).resume().get().getWindow().getDecorView();
				pages.put(tag, page);
				tabs.getTabContentView().addView(page);
			}
			page.setVisibility(View.VISIBLE);
			ShadowLooper.idleMainLooper();
		};
		tabs.setOnTabChangedListener(show);
		show.onTabChanged(tabs.getCurrentTabTag());
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) return;
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		if (view.getId() != View.NO_ID) {
			String name;
			try {
				name = view.getResources().getResourceEntryName(view.getId());
			} catch (RuntimeException e) {
				name = String.valueOf(view.getId());
			}
			line.append(" #").append(name);
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line.append(" \"").append(((TextView) view).getText()).append('"');
		} else if (view instanceof WebView && ((WebView) view).getUrl() != null) {
			line.append(" ").append(((WebView) view).getUrl());
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
		}
	}
}
