package com.evtatix.ui.userlogin;

import static com.evtatix.ui.userlogin.Screens.awaitMessage;
import static com.evtatix.ui.userlogin.Screens.awaitStarted;
import static com.evtatix.ui.userlogin.Screens.click;
import static com.evtatix.ui.userlogin.Screens.clickOk;
import static com.evtatix.ui.userlogin.Screens.messageDialog;
import static com.evtatix.ui.userlogin.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.evtatix.Phone;
import com.evtatix.R;
import com.evtatix.ui.LoggedIn;
import com.evtatix.entity.ServiceData;
import com.evtatix.entity.StatusData;
import com.evtatix.tools.Cache;
import com.evtatix.view.LogInMergeDialog;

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
public class UserBindActivityTest {

	@BeforeClass
	public static void startServer() {
		BackendServer.start();
	}

	@Before
	public void device() {
		Screens.ownDevice();
	}

	@Test
	public void bindsAPhoneToThisDevicesAccount() {
		ServiceData device = Screens.logInDevice();
		UserBindActivity bind = Robolectric.buildActivity(UserBindActivity.class).setup().get();
		assertEquals("绑定手机号", ((TextView) bind.findViewById(R.id.text_phone)).getText().toString());
		click(bind, R.id.btn_phone);
		Intent register = awaitStarted(bind);
		assertEquals(UserRegisteredActivity.class.getName(), register.getComponent().getClassName());

		String phone = Screens.newPhone();
		UserRegisteredActivity activity = Robolectric.buildActivity(UserRegisteredActivity.class, register).setup().get();
		click(activity, R.id.regist_checkbox);
		type(activity, R.id.edt_user_phone, phone);
		click(activity, R.id.get_verification_code_number);
		Phone.await(() -> BackendServer.smsCode(phone) != null);
		type(activity, R.id.edt_user_phone_smsCode, BackendServer.smsCode(phone));
		type(activity, R.id.edt_userPwd1, "secret1");
		type(activity, R.id.edt_userPwd2, "secret1");
		click(activity, R.id.button_login);

		Phone.await(() -> Screens.latestDialog() instanceof LogInMergeDialog && Screens.latestDialog().isShowing());
		LogInMergeDialog merge = (LogInMergeDialog) Screens.latestDialog();
		int phoneUser = Cache.getInstance().getUserId(activity);
		assertEquals(String.valueOf(phoneUser), ((TextView) merge.findViewById(R.id.line1_text2)).getText().toString());
		assertEquals(String.valueOf(device.getFields().getUserId()), ((TextView) merge.findViewById(R.id.line2_text2)).getText().toString());
		merge.findViewById(R.id.dialog_button_ok).performClick();

		assertEquals("登录成功", awaitMessage());
		clickOk(messageDialog());
		assertEquals(UserLoggedINActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
		assertTrue(activity.isFinishing());
		assertEquals(phoneUser, Cache.getInstance().getUserId(activity));
		assertEquals(phone, StatusData.getInstance(activity).getPHONE());
		// The device's account was merged away: the device now logs in to a new one.
		assertTrue(Screens.logInDevice().getFields().getUserId() != device.getFields().getUserId());
	}

	@Test
	public void qqAndWeiboAskForABoundPhoneFirst() {
		Screens.logInDevice();
		UserBindActivity bind = Robolectric.buildActivity(UserBindActivity.class).setup().get();

		click(bind, R.id.btn_qq);

		assertEquals("请先绑定手机号，再绑定QQ或微博", Screens.message(messageDialog()));
	}

	@Test
	public void showsTheBoundPhoneAndTheQqSignInIsCancelled() {
		String phone = Screens.newPhone();
		LoggedIn.register(phone, "secret1");
		LoggedIn.logIn(RuntimeEnvironment.getApplication(), phone, "secret1");
		UserBindActivity bind = Robolectric.buildActivity(UserBindActivity.class).setup().get();
		Button phoneButton = (Button) bind.findViewById(R.id.btn_phone);
		assertEquals(phone, ((TextView) bind.findViewById(R.id.text_phone)).getText().toString());
		assertEquals("已绑定", phoneButton.getText().toString());
		assertFalse(phoneButton.isClickable());

		click(bind, R.id.btn_qq);

		assertEquals("已取消授权", ShadowToast.getTextOfLatestToast());
		assertEquals("绑定", ((Button) bind.findViewById(R.id.btn_qq)).getText().toString());
	}
}
