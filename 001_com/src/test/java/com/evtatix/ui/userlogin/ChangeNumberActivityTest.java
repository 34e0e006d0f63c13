package com.evtatix.ui.userlogin;

import static com.evtatix.ui.userlogin.Screens.awaitMessage;
import static com.evtatix.ui.userlogin.Screens.awaitStarted;
import static com.evtatix.ui.userlogin.Screens.click;
import static com.evtatix.ui.userlogin.Screens.clickOk;
import static com.evtatix.ui.userlogin.Screens.messageDialog;
import static com.evtatix.ui.userlogin.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.evtatix.Phone;
import com.evtatix.R;
import com.evtatix.ui.LoggedIn;
import com.evtatix.entity.StatusData;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ChangeNumberActivityTest {

	private String phone;

	@BeforeClass
	public static void startServer() {
		BackendServer.start();
	}

	@Before
	public void loggedIn() {
		phone = Screens.loggedIn();
	}

	private static ChangeNumberActivity askForCode(Intent intent, String newPhone) {
		ChangeNumberActivity activity = Robolectric.buildActivity(ChangeNumberActivity.class, intent).setup().get();
		click(activity, R.id.regist_checkbox);
		type(activity, R.id.edt_user_phone, newPhone);
		click(activity, R.id.get_verification_code_number);
		return activity;
	}

	@Test
	public void showsTheBoundNumberAndChangesItBySmsCode() {
		ShowChangeNumberActivity shown = Robolectric.buildActivity(ShowChangeNumberActivity.class).setup().get();
		assertEquals(phone, ((TextView) shown.findViewById(R.id.phoneNumberView)).getText().toString());
		click(shown, R.id.to_change_number_btn);
		Intent change = shadowOf(shown).getNextStartedActivity();
		assertEquals(ChangeNumberActivity.class.getName(), change.getComponent().getClassName());

		String newPhone = Screens.newPhone();
		ChangeNumberActivity activity = askForCode(change, newPhone);
		Phone.await(() -> BackendServer.smsCode(newPhone) != null);
		type(activity, R.id.edt_user_phone_smsCode, BackendServer.smsCode(newPhone));
		type(activity, R.id.edt_userPwd1, "secret2");
		click(activity, R.id.button_login);

		assertEquals("登录成功", awaitMessage());
		assertEquals(newPhone, StatusData.getInstance(activity).getPHONE());
		clickOk(messageDialog());
		assertEquals(UserLoggedINActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
		assertEquals(1, LoggedIn.logIn(RuntimeEnvironment.getApplication(), newPhone, "secret2").getStatus());
		assertEquals(-115, LoggedIn.logIn(RuntimeEnvironment.getApplication(), phone, "secret1").getStatus());
	}

	@Test
	public void refusesAPhoneThatIsAlreadyRegistered() {
		String taken = Screens.newPhone();
		LoggedIn.register(taken, "secret3");
		ChangeNumberActivity activity = askForCode(new Intent(), taken);

		Phone.await(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(BackendServer.smsCode(taken));
		assertEquals(phone, StatusData.getInstance(activity).getPHONE());
	}
}
