package com.evtatix.ui.userlogin;

import static com.evtatix.ui.userlogin.Screens.awaitMessage;
import static com.evtatix.ui.userlogin.Screens.awaitStarted;
import static com.evtatix.ui.userlogin.Screens.click;
import static com.evtatix.ui.userlogin.Screens.clickOk;
import static com.evtatix.ui.userlogin.Screens.messageDialog;
import static com.evtatix.ui.userlogin.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evtatix.Phone;
import com.evtatix.R;
import com.evtatix.ui.LoggedIn;
import com.evtatix.UserProtol;
import com.evtatix.entity.StatusData;
import com.evtatix.tools.Cache;
import com.evtatix.view.LogInDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UserRegisteredActivityTest {

	@BeforeClass
	public static void startServer() {
		BackendServer.start();
	}

	@Before
	public void device() {
		Screens.ownDevice();
	}

	/** Agrees to the agreement, types the phone and asks for a code. */
	private static UserRegisteredActivity askForCode(String phone) {
		UserRegisteredActivity activity = Robolectric.buildActivity(UserRegisteredActivity.class).setup().get();
		click(activity, R.id.regist_checkbox);
		type(activity, R.id.edt_user_phone, phone);
		click(activity, R.id.get_verification_code_number);
		return activity;
	}

	/** Waits until the code is sent and the screen has taken the server's answer. */
	private static void awaitCodeSent(UserRegisteredActivity activity, String phone) {
		Phone.await(() -> BackendServer.smsCode(phone) != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()));
		Phone.await(() -> activity.findViewById(R.id.register_relative2).getVisibility() == View.VISIBLE);
	}

	@Test
	public void registersWithPhoneSmsCodeAndPasswordAfterAgreeingToTheAgreement() {
		String phone = Screens.newPhone();
		UserRegisteredActivity activity = Robolectric.buildActivity(UserRegisteredActivity.class).setup().get();
		click(activity, R.id.regist_protoldetail);
		assertEquals(UserProtol.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		click(activity, R.id.regist_checkbox);
		type(activity, R.id.edt_user_phone, phone);
		click(activity, R.id.get_verification_code_number);
		awaitCodeSent(activity, phone);

		type(activity, R.id.edt_user_phone_smsCode, BackendServer.smsCode(phone));
		type(activity, R.id.edt_userPwd1, "secret1");
		type(activity, R.id.edt_userPwd2, "secret1");
		click(activity, R.id.button_login);

		assertEquals("登录成功", awaitMessage());
		assertTrue(Cache.getInstance().getUserId(activity) > 0);
		assertEquals(phone, StatusData.getInstance(activity).getPHONE());
		clickOk(messageDialog());
		assertEquals(UserLoggedINActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
		assertEquals(1, LoggedIn.logIn(RuntimeEnvironment.getApplication(), phone, "secret1").getStatus());
	}

	@Test
	public void asksToAgreeToTheAgreementBeforeSendingACode() {
		String phone = Screens.newPhone();
		UserRegisteredActivity activity = Robolectric.buildActivity(UserRegisteredActivity.class).setup().get();
		type(activity, R.id.edt_user_phone, phone);
		click(activity, R.id.get_verification_code_number);

		assertEquals("请先阅读并同意用户协议", Screens.message(messageDialog()));
		assertNull(BackendServer.smsCode(phone));
	}

	@Test
	public void refusesAnEmptyPhone() {
		UserRegisteredActivity activity = askForCode("");

		assertEquals("手机号不能为空", Screens.message(messageDialog()));
		assertTrue(activity.findViewById(R.id.get_verification_code_number).isClickable());
	}

	@Test
	public void refusesAWrongCode() {
		String phone = Screens.newPhone();
		UserRegisteredActivity activity = askForCode(phone);
		awaitCodeSent(activity, phone);

		String code = BackendServer.smsCode(phone);
		type(activity, R.id.edt_user_phone_smsCode, code.equals("123456") ? "654321" : "123456");
		type(activity, R.id.edt_userPwd1, "secret1");
		type(activity, R.id.edt_userPwd2, "secret1");
		click(activity, R.id.button_login);

		assertEquals("验证码错误或已过期", awaitMessage());
		assertEquals(0, Cache.getInstance().getUserId(activity));
		assertEquals(code, BackendServer.smsCode(phone));
	}

	@Test
	public void aTakenPhoneGetsNoCodeAndOffersToLogInWithItsPassword() {
		String phone = Screens.newPhone();
		LoggedIn.register(phone, "secret1");
		UserRegisteredActivity activity = askForCode(phone);

		Phone.await(() -> Screens.latestDialog() instanceof LogInDialog && Screens.latestDialog().isShowing());
		LogInDialog dialog = (LogInDialog) Screens.latestDialog();
		assertEquals(phone, ((TextView) dialog.findViewById(R.id.login_title)).getText().toString());
		assertNull(BackendServer.smsCode(phone));
		((EditText) dialog.findViewById(R.id.edt_userPwd)).setText("secret1");
		dialog.findViewById(R.id.dialog_button_ok).performClick();

		assertEquals(UserLoggedINActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
		assertEquals(phone, StatusData.getInstance(activity).getPHONE());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theSmsCountdownDisablesTheResendButtonForSixtySeconds() {
		String phone = Screens.newPhone();
		UserRegisteredActivity activity = askForCode(phone);
		awaitCodeSent(activity, phone);
		Button resend = (Button) activity.findViewById(R.id.get_verification_code_number);

		assertTrue(resend.getText().toString().endsWith("秒后可以重新获取"));
		assertFalse(resend.isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
		assertTrue(resend.getText().toString().endsWith("秒后可以重新获取"));
		assertFalse(resend.isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("获取验证码", resend.getText().toString());
		assertTrue(resend.isClickable());
	}
}
