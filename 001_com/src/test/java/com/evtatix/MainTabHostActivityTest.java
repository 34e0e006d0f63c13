package com.evtatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.evtatix.customview.FliperViewPager;
import com.evtatix.map.HotMapActivity;
import com.evtatix.tools.Utils;
import com.evtatix.ui.CheckInActivity;
import com.evtatix.ui.LoggedIn;
import com.evtatix.ui.IntegralDetailActivity;
import com.evtatix.ui.LevelDetailActivity;
import com.evtatix.ui.MessageCenterActivity;
import com.evtatix.ui.RedPaperActivity2;
import com.evtatix.ui.TestSpeedActivity;
import com.evtatix.ui.VIPExchangeActivity;
import com.evtatix.ui.WifiChannelActivity;
import com.evtatix.ui.alipay.BuySilerActivity;
import com.evtatix.ui.goods.ConvertDetailActivity;
import com.evtatix.ui.goods.ConvertListActivity;
import com.evtatix.ui.userlogin.UserLogINActivity;
import com.evtatix.ui.userlogin.UserLoggedINActivity;
import com.evtatix.ui.userlogin.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import portal.PortalServer;

/**
 * The main screen: its tabs, the drawer with the account and its entries, the module grid of the
 * link tab, the unread-message count and the update check.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabHostActivityTest {

	private Phone phone;

	@Before
	public void setUp() throws Exception {
		PortalServer.start();
		phone = new Phone();
	}

	private static MainTabHostActivity main() {
		return Robolectric.buildActivity(MainTabHostActivity.class).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The class of the screen the activity opened last, forgetting it. */
	private static String opened(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	private static void openDrawer(MainTabHostActivity main) {
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		main.findViewById(R.id.action_icon).performClick();
		// the frames the system draws while the drawer slides open
		for (int frame = 0; frame < 60 && !drawer.isDrawerOpen(Gravity.LEFT); frame++) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			drawer.computeScroll();
		}
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
	}

	@Test
	public void theTabsSwitchAndEachShowsItsScreen() {
		phone.user(0);
		Phone.await(() -> Utils.queryBoolean(phone.context, "isOpenVipPage"));
		MainTabHostActivity main = main();
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		assertEquals("link", tabs.getCurrentTabTag());

		main.findViewById(R.id.traffic).performClick();
		assertEquals("traffic", tabs.getCurrentTabTag());
		assertEquals(1f, main.findViewById(R.id.traffic_txt).getAlpha(), 0f);
		assertEquals(0.5f, main.findViewById(R.id.link_txt).getAlpha(), 0f);
		main.findViewById(R.id.convert).performClick();
		assertEquals("convert", tabs.getCurrentTabTag());
		assertEquals(View.VISIBLE, main.findViewById(R.id.action_filter).getVisibility());
		main.findViewById(R.id.discovery).performClick();
		assertEquals("discovery", tabs.getCurrentTabTag());
		main.findViewById(R.id.link).performClick();
		assertEquals("link", tabs.getCurrentTabTag());

		Class<?>[] screens = { WiFiinUIActivity.class, TrafficActivity.class, ConvertListActivity.class,
				DiscoveryActivity.class, VIPExchangeActivity.class };
		String[] tags = { "link", "traffic", "convert", "discovery", "vip" };
		ShadowTabHost shadowTabs = (ShadowTabHost) Shadow.extract(tabs);
		for (int i = 0; i < tags.length; i++) {
			Intent content = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(shadowTabs.getSpecByTag(tags[i]))).getContentAsIntent();
			assertEquals(screens[i].getName(), content.getComponent().getClassName());
			Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), content).setup().get();
			assertFalse(tags[i], screen.isFinishing());
		}
	}

	@Test
	public void aTabChosenAfterALinkOpenedTheMainScreenStaysOnReturn() {
		ActivityController<MainTabHostActivity> controller = Robolectric.buildActivity(MainTabHostActivity.class,
				new Intent().putExtra("ActivityUtils", "traffic")).setup();
		TabHost tabs = (TabHost) controller.get().findViewById(android.R.id.tabhost);
		assertEquals("traffic", tabs.getCurrentTabTag());

		controller.get().findViewById(R.id.link).performClick();
		controller.pause().stop().restart().start().resume();
		assertEquals("link", tabs.getCurrentTabTag());
	}

	@Test
	public void theConvertTabAsksForALoginFirst() {
		MainTabHostActivity main = main();
		main.findViewById(R.id.convert).performClick();

		assertEquals(UserLogINActivity.class.getName(), opened(main));
		assertEquals("link", ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
	}

	@Test
	public void theDrawerShowsTheUserAndOpensItsEntries() {
		int userId = phone.user(300);
		MainTabHostActivity main = main();
		openDrawer(main);

		assertEquals(View.VISIBLE, main.findViewById(R.id.drawer_user_state_login).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.drawer_user_state_no_login).getVisibility());
		assertEquals(String.valueOf(userId), text(main, R.id.drawer_wifiin_id));
		assertEquals("300", text(main, R.id.drawer_wifiin_points));
		assertEquals(String.valueOf(Utils.queryInt(phone.context, "level")), text(main, R.id.drawer_wifiin_lv));
		assertEquals("3.6.24.10", text(main, R.id.drawer_wifiin_version));

		int[] entries = { R.id.drawer_login_icon, R.id.drawer_vip_iv, R.id.drawer_lv_btn, R.id.drawer_wifiin_in,
				R.id.drawer_redpaper_btn, R.id.drawer_exchange_btn, R.id.drawer_more_btn };
		Class<?>[] screens = { UserLoggedINActivity.class, VIPExchangeActivity.class, LevelDetailActivity.class,
				IntegralDetailActivity.class, RedPaperActivity2.class, ConvertDetailActivity.class, UserInfoActivity.class };
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), opened(main));
		}
	}

	@Test
	public void aVipExchangeFromTheDrawerShowsTheNewBalanceThere() {
		phone.user(3000);
		MainTabHostActivity main = main();
		openDrawer(main);
		main.findViewById(R.id.drawer_vip_iv).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		VIPExchangeActivity vip = Robolectric.buildActivity(VIPExchangeActivity.class, open).setup().get();
		vip.findViewById(R.id.vip_exchange_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.await(() -> Utils.queryString(phone.context, "vipEndTime").length() > 0);
		vip.findViewById(R.id.back_btn).performClick();
		shadowOf(main).receiveResult(open, shadowOf(vip).getResultCode(), shadowOf(vip).getResultIntent());

		Phone.await(() -> Utils.queryInt(phone.context, "points") == 0);
		((DrawerLayout) main.findViewById(R.id.drawer_layout)).closeDrawer(Gravity.LEFT, false);
		openDrawer(main);
		assertEquals("0", text(main, R.id.drawer_wifiin_points));
	}

	@Test
	public void loggedOutTheDrawerOffersTheLoginAndItsEntriesAskForIt() {
		MainTabHostActivity main = main();
		openDrawer(main);

		assertEquals(View.VISIBLE, main.findViewById(R.id.drawer_user_state_no_login).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.drawer_user_state_login).getVisibility());
		int[] entries = { R.id.drawer_no_login_icon, R.id.drawer_vip_iv, R.id.drawer_lv_btn, R.id.drawer_wifiin_in,
				R.id.drawer_redpaper_btn, R.id.drawer_exchange_btn };
		for (int entry : entries) {
			main.findViewById(entry).performClick();
			assertEquals(UserLogINActivity.class.getName(), opened(main));
		}
	}

	@Test
	public void theUpdateCheckOffersTheNewerVersion() {
		MainTabHostActivity main = main();
		main.findViewById(R.id.drawer_update_btn).performClick();

		Phone.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage() != null
				&& shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().contains("3.6.25.0"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("http://download.example/wifiin-3.6.25.0.apk", shadowOf(main).getNextStartedActivity().getDataString());
	}

	/** A QQ app on the phone, which takes the text a share sends it. */
	static void installQq(Phone phone) {
		ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.Share");
		shadowOf(phone.context.getPackageManager()).addActivityIfNotPresent(qq);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			filter.addDataType("text/plain");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new AssertionError(e);
		}
		shadowOf(phone.context.getPackageManager()).addIntentFilterForActivity(qq, filter);
	}

	@Test
	public void theShareButtonSharesTheAppAndTheServerRewardsIt() {
		phone.user(0);
		installQq(phone);
		MainTabHostActivity main = main();

		main.findViewById(R.id.action_ishare).performClick();
		Phone.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Screens.boardButton("QQ").performClick();

		assertEquals("com.tencent.mobileqq", shadowOf(main).getNextStartedActivity().getPackage());
		Phone.await(() -> main.getString(R.string.str_share_pass_success_title).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(5, LoggedIn.points(phone.context));
	}

	/** Taps the module with this title in the link tab's grid, turning its pages to find it. */
	private static void module(WiFiinUIActivity link, String title) {
		FliperViewPager pager = (FliperViewPager) link.findViewById(R.id.fliperViewPager);
		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page, false);
			ShadowLooper.idleMainLooper();
			GridView grid = currentGrid(pager);
			for (int cell = 0; cell < grid.getChildCount(); cell++) {
				TextView name = (TextView) grid.getChildAt(cell).findViewById(R.id.fliper_item_txt1);
				if (title.equals(name.getText().toString())) {
					grid.performItemClick(grid.getChildAt(cell), cell, cell);
					return;
				}
			}
		}
		throw new AssertionError("no module " + title);
	}

	private static GridView currentGrid(FliperViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			if (child.getLeft() == pager.getScrollX()) return (GridView) child;
		}
		return null;
	}

	@Test
	public void theModuleGridOpensEachModule() {
		phone.user(0);
		MainTabHostActivity main = main();
		WiFiinUIActivity link = Robolectric.buildActivity(WiFiinUIActivity.class).setup().get();

		String[] titles = { "签到", "买银币", "附近热点", "WiFi分析", "WiFi测速", "消息" };
		Class<?>[] screens = { CheckInActivity.class, BuySilerActivity.class, HotMapActivity.class,
				WifiChannelActivity.class, TestSpeedActivity.class, MessageCenterActivity.class };
		for (int i = 0; i < titles.length; i++) {
			module(link, titles[i]);
			assertEquals(titles[i], screens[i].getName(), opened(main));
		}
	}

	@Test
	public void loggedOutTheAccountModulesAskForALogin() {
		MainTabHostActivity main = main();
		WiFiinUIActivity link = Robolectric.buildActivity(WiFiinUIActivity.class).setup().get();

		for (String title : new String[] { "签到", "买银币", "消息" }) {
			module(link, title);
			assertEquals(title, UserLogINActivity.class.getName(), opened(main));
		}
		module(link, "附近热点");
		assertEquals(HotMapActivity.class.getName(), opened(main));
	}

	@Test
	public void unreadMessagesShowOnTheMessagesModuleAndInTheSettings() {
		int userId = phone.user(0);
		BackendServer.message(userId, "测试", "一条新消息");
		MainTabHostActivity main = main();
		Phone.await(() -> Utils.queryInt(phone.context, "0") > 0);
		int unread = Utils.queryInt(phone.context, "0");

		WiFiinUIActivity link = Robolectric.buildActivity(WiFiinUIActivity.class).setup().get();
		FliperViewPager pager = (FliperViewPager) link.findViewById(R.id.fliperViewPager);
		pager.setCurrentItem(1, false);
		ShadowLooper.idleMainLooper();
		View messages = currentGrid(pager).getChildAt(0);
		assertEquals("消息", ((TextView) messages.findViewById(R.id.fliper_item_txt1)).getText().toString());
		assertEquals(View.VISIBLE, messages.findViewById(R.id.fliper_item_badge).getVisibility());
		assertEquals(String.valueOf(unread), ((TextView) messages.findViewById(R.id.fliper_item_badge)).getText().toString());

		UserInfoActivity settings = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		assertEquals(String.valueOf(unread), text(settings, R.id.userinfo_unreadMsgCnt));
	}
}
