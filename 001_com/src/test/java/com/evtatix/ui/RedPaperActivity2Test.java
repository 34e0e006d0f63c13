package com.evtatix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtatix.Phone;
import com.evtatix.R;
import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.net.ServerConnect;
import com.evtatix.tools.Cache;
import com.evtatix.view.AppDialog;
import com.evtatix.ui.userlogin.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RedPaperActivity2Test {

	@Test
	public void listsTheRedPacketsAndConvertsThemByButtonAndByCode() {
		Context context = RuntimeEnvironment.getApplication();
		LoggedIn.user(context);
		sharedTwice(context);
		RedPaperActivity2 activity = Robolectric.buildActivity(RedPaperActivity2.class).setup().get();
		Phone.await(() -> rows(activity) != null && rows(activity).getCount() == 2);

		View row = rows(activity).getView(1, null, list(activity));
		String code = ((TextView) row.findViewById(R.id.redPaperCode)).getText().toString();
		assertEquals("7", ((TextView) row.findViewById(R.id.redPaperType)).getText().toString());
		row.findViewById(R.id.redPaperConvert).performClick();
		Phone.await(() -> ShadowDialog.getLatestDialog() instanceof AppDialog);
		assertTrue(message(ShadowDialog.getLatestDialog()).startsWith("兑换成功，VIP会员延长7天"));
		assertFalse(rows(activity).getView(1, null, list(activity)).findViewById(R.id.redPaperConvert).isClickable());

		// The other packet's code, typed in: redeemed.
		String other = ((TextView) rows(activity).getView(0, null, list(activity)).findViewById(R.id.redPaperCode)).getText().toString();
		activity.findViewById(R.id.right_btn).performClick();
		Dialog typed = ShadowDialog.getLatestDialog();
		((EditText) typed.findViewById(R.id.app_dialog_input)).setText(other);
		typed.findViewById(R.id.app_dialog_right).performClick();
		Phone.await(() -> ShadowDialog.getLatestDialog() != typed && ShadowDialog.getLatestDialog() instanceof AppDialog);
		assertTrue(message(ShadowDialog.getLatestDialog()).startsWith("兑换成功，VIP会员延长7天"));

		// The same code once more, typed in: the server refuses it.
		activity.findViewById(R.id.right_btn).performClick();
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.app_dialog_input)).setText(code);
		input.findViewById(R.id.app_dialog_right).performClick();
		Phone.await(() -> ShadowDialog.getLatestDialog() != input && ShadowDialog.getLatestDialog() instanceof AppDialog);
		assertEquals("该红包已经兑换过了", message(ShadowDialog.getLatestDialog()));
	}

	@Test
	public void refusesAnUnknownCode() {
		Context context = RuntimeEnvironment.getApplication();
		LoggedIn.user(context);
		RedPaperActivity2 activity = Robolectric.buildActivity(RedPaperActivity2.class).setup().get();
		Phone.await(() -> rows(activity) != null);

		activity.findViewById(R.id.right_btn).performClick();
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.app_dialog_input)).setText("NOSUCH1");
		input.findViewById(R.id.app_dialog_right).performClick();
		Phone.await(() -> ShadowDialog.getLatestDialog() != input && ShadowDialog.getLatestDialog() instanceof AppDialog);
		assertEquals("兑换码不正确", message(ShadowDialog.getLatestDialog()));
	}

	@Test
	public void copiesACode() {
		Context context = RuntimeEnvironment.getApplication();
		LoggedIn.user(context);
		sharedTwice(context);
		RedPaperActivity2 activity = Robolectric.buildActivity(RedPaperActivity2.class).setup().get();
		Phone.await(() -> rows(activity) != null && rows(activity).getCount() == 2);

		View row = rows(activity).getView(0, null, list(activity));
		row.findViewById(R.id.redPaperCopy).performClick();
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(((TextView) row.findViewById(R.id.redPaperCode)).getText().toString(),
				clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharesARedPacketByItsCode() {
		Context context = RuntimeEnvironment.getApplication();
		LoggedIn.user(context);
		sharedTwice(context);
		CheckInActivityTest.installSmsApp(context);
		RedPaperActivity2 activity = Robolectric.buildActivity(RedPaperActivity2.class).setup().get();
		Phone.await(() -> rows(activity) != null && rows(activity).getCount() == 2);

		View row = rows(activity).getView(0, null, list(activity));
		String code = ((TextView) row.findViewById(R.id.redPaperCode)).getText().toString();
		row.findViewById(R.id.redPaperShare).performClick();
		Screens.boardButton("短信").performClick();
		Intent composer = shadowOf(activity).getNextStartedActivity();
		assertTrue(composer.getStringExtra("sms_body").contains("兑换码是：" + code));
		Phone.await(() -> LoggedIn.points(context) == 3 * 5);
	}

	@Test
	public void showsNoRedPacketsWhenTheLoginIsGone() {
		Context context = RuntimeEnvironment.getApplication();
		LoggedIn.user(context);
		sharedTwice(context);
		Cache.getInstance().setToken(context, "expired");
		RedPaperActivity2 activity = Robolectric.buildActivity(RedPaperActivity2.class).setup().get();
		Phone.await(() -> rows(activity) != null);

		assertEquals(0, rows(activity).getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_footer).getVisibility());
	}

	/** Two shares today: the server gives a red packet for each. */
	private static void sharedTwice(Context context) {
		for (int i = 0; i < 2; i++) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", Cache.getInstance().getUserId(context));
			params.put("token", Cache.getInstance().getToken(context));
			params.put("channel", 8);
			params.put("time", DeviceInfoUtils.getSystemTime());
			assertEquals("1", new ServerConnect().share(params).get("status"));
		}
	}

	private static ListView list(RedPaperActivity2 activity) {
		return (ListView) activity.findViewById(R.id.mListView);
	}

	/** The red packet rows (without the footer), or null before the first page has come. */
	private static BaseAdapter rows(RedPaperActivity2 activity) {
		if (!(list(activity).getAdapter() instanceof HeaderViewListAdapter)) return null;
		return (BaseAdapter) ((HeaderViewListAdapter) list(activity).getAdapter()).getWrappedAdapter();
	}

	private static String message(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.app_dialog_message)).getText().toString();
	}
}
