package com.evtatix.ui.userlogin;

import static com.evtatix.ui.userlogin.Screens.awaitMessage;
import static com.evtatix.ui.userlogin.Screens.awaitStarted;
import static com.evtatix.ui.userlogin.Screens.click;
import static com.evtatix.ui.userlogin.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evtatix.Phone;
import com.evtatix.R;
import com.evtatix.ui.LoggedIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UserRetrievePassWordActivityTest {

	@BeforeClass
	public static void startServer() {
		BackendServer.start();
	}

	@Test
	public void setsANewPasswordWithTheSmsCodeAndReturnsToLogin() {
		String phone = Screens.newPhone();
		LoggedIn.register(phone, "secret1");
		UserRetrievePassWordActivity activity = Robolectric.buildActivity(UserRetrievePassWordActivity.class).setup().get();

		type(activity, R.id.edt_user_phone, phone);
		click(activity, R.id.get_verification_code_number);
		Phone.await(() -> BackendServer.smsCode(phone) != null);
		type(activity, R.id.edt_user_phone_smsCode, BackendServer.smsCode(phone));
		type(activity, R.id.edt_userPwd1, "secret2");
		type(activity, R.id.edt_userPwd2, "secret2");
		click(activity, R.id.button_retrieve_pwd);

		Intent next = awaitStarted(activity);
		assertEquals(UserLogINActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("密码已重置，请用新密码登录", next.getStringExtra("RetrievePasswordSuccess"));
		assertTrue(activity.isFinishing());
		assertEquals(1, LoggedIn.logIn(RuntimeEnvironment.getApplication(), phone, "secret2").getStatus());
		assertEquals(-115, LoggedIn.logIn(RuntimeEnvironment.getApplication(), phone, "secret1").getStatus());
	}

	@Test
	public void sendsNoCodeToAPhoneThatIsNotRegistered() {
		String phone = Screens.newPhone();
		UserRetrievePassWordActivity activity = Robolectric.buildActivity(UserRetrievePassWordActivity.class).setup().get();

		type(activity, R.id.edt_user_phone, phone);
		click(activity, R.id.get_verification_code_number);

		assertEquals("该手机号还没有注册", awaitMessage());
		assertNull(BackendServer.smsCode(phone));
		assertTrue(activity.findViewById(R.id.get_verification_code_number).isClickable());
	}
}
