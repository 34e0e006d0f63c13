package com.evtatix.ui.userlogin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.evtatix.Phone;
import com.evtatix.R;
import com.evtatix.entity.ServiceData;
import com.evtatix.net.ServerConnect;
import com.evtatix.tools.LogInDataUtils;
import com.evtatix.tools.Utils;
import com.evtatix.ui.LoggedIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

/** What the screens' tests do as a user: type, wait for the screen's reply, read its dialogs. */
public final class Screens {

	private static final AtomicInteger next = new AtomicInteger((int) (System.nanoTime() % 9000000));

	private Screens() {
	}

	/** A phone number no other test has used, one the screens accept. */
	static String newPhone() {
		return "159" + String.format("%08d", next.incrementAndGet() % 100000000);
	}

	/** Gives this test's device its own id, so its temporary account is its own. */
	static void ownDevice() {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("86" + String.format("%013d", next.incrementAndGet()));
	}

	static void type(Activity activity, int layoutId, String text) {
		EditText field = (EditText) activity.findViewById(layoutId).findViewById(R.id.et_inputz);
		field.setText(text);
	}

	/** A new phone account registered and logged in on this test's own device; returns its number. */
	static String loggedIn() {
		ownDevice();
		String phone = newPhone();
		LoggedIn.register(phone, "secret1");
		assertEquals(1, LoggedIn.logIn(RuntimeEnvironment.getApplication(), phone, "secret1").getStatus());
		return phone;
	}

	/** The latest message dialog shown (progress dialogs aside), or null. */
	public static AlertDialog messageDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null || dialog instanceof ProgressDialog || !dialog.isShowing() ? null : dialog;
	}

	static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	/** Waits for a message dialog and returns its text. */
	static String awaitMessage() {
		Phone.await(() -> messageDialog() != null);
		return message(messageDialog());
	}

	static void clickOk(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The share board's button for a platform. */
	public static View boardButton(String platform) {
		View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), platform);
		if (button == null) throw new AssertionError("no " + platform + " on the share board");
		return button;
	}

	private static View find(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	static Intent awaitStarted(Activity activity) {
		Intent[] started = new Intent[1];
		Phone.await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		ShadowLooper.idleMainLooper();
	}

	/** This device's own account (loginType 0), as the app logs in before any sign-in. */
	static ServiceData logInDevice() {
		Context context = RuntimeEnvironment.getApplication();
		Utils.saveInt(context, "KEY_LOGINTYPE", 0);
		Utils.saveString(context, "KEY_OPENID", "");
		ServiceData reply = new ServerConnect().getUserLogin(LogInDataUtils.getLoginMap(context));
		LogInDataUtils.setInfo(context, reply, true);
		return reply;
	}
}
