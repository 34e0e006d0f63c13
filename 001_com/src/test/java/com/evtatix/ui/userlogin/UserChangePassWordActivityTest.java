package com.evtatix.ui.userlogin;

import static com.evtatix.ui.userlogin.Screens.awaitMessage;
import static com.evtatix.ui.userlogin.Screens.click;
import static com.evtatix.ui.userlogin.Screens.clickOk;
import static com.evtatix.ui.userlogin.Screens.messageDialog;
import static com.evtatix.ui.userlogin.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evtatix.R;
import com.evtatix.ui.LoggedIn;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UserChangePassWordActivityTest {

	private String phone;

	@BeforeClass
	public static void startServer() {
		BackendServer.start();
	}

	@Before
	public void loggedIn() {
		phone = Screens.loggedIn();
	}

	private static UserChangePassWordActivity change(String oldPassword, String newPassword) {
		UserChangePassWordActivity activity = Robolectric.buildActivity(UserChangePassWordActivity.class).setup().get();
		type(activity, R.id.edt_userPwd1, oldPassword);
		type(activity, R.id.edt_userPwd2, newPassword);
		type(activity, R.id.edt_userPwd3, newPassword);
		click(activity, R.id.button_login);
		return activity;
	}

	@Test
	public void changesThePasswordAndTheNewOneLogsIn() {
		UserChangePassWordActivity activity = change("secret1", "secret2");

		assertEquals("密码修改成功", awaitMessage());
		clickOk(messageDialog());
		assertTrue(activity.isFinishing());
		assertEquals(1, LoggedIn.logIn(RuntimeEnvironment.getApplication(), phone, "secret2").getStatus());
		assertEquals(-115, LoggedIn.logIn(RuntimeEnvironment.getApplication(), phone, "secret1").getStatus());
	}

	@Test
	public void refusesAWrongOldPassword() {
		UserChangePassWordActivity activity = change("secret9", "secret2");

		assertEquals("原密码不正确", awaitMessage());
		assertFalse(activity.isFinishing());
		assertEquals(1, LoggedIn.logIn(RuntimeEnvironment.getApplication(), phone, "secret1").getStatus());
	}
}
