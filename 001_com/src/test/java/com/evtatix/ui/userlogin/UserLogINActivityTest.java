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

import android.content.Intent;

import android.widget.TextView;

import com.evtatix.Phone;
import com.evtatix.R;
import com.evtatix.ui.LoggedIn;
import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.entity.ServiceData;
import com.evtatix.entity.StatusData;
import com.evtatix.net.ServerConnect;
import com.evtatix.tools.Cache;
import com.evtatix.tools.LogInDataUtils;
import com.evtatix.tools.Utils;
import com.evtatix.view.LogInMergeDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UserLogINActivityTest {

	@BeforeClass
	public static void startServer() {
		BackendServer.start();
	}

	@Before
	public void device() {
		Screens.ownDevice();
	}

	@Test
	public void logsInWithPhoneAndPasswordAndOpensTheAccountPage() {
		String phone = Screens.newPhone();
		LoggedIn.register(phone, "secret1");
		UserLogINActivity activity = Robolectric.buildActivity(UserLogINActivity.class).setup().get();

		type(activity, R.id.li_userName, phone);
		type(activity, R.id.li_userPwd, "secret1");
		click(activity, R.id.button_login);

		assertEquals("登录成功", awaitMessage());
		assertTrue(Cache.getInstance().getUserId(activity) > 0);
		assertEquals(phone, StatusData.getInstance(activity).getPHONE());
		clickOk(messageDialog());
		Intent next = awaitStarted(activity);
		assertEquals(UserLoggedINActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void refusesAWrongPassword() {
		String phone = Screens.newPhone();
		LoggedIn.register(phone, "secret1");
		UserLogINActivity activity = Robolectric.buildActivity(UserLogINActivity.class).setup().get();

		type(activity, R.id.li_userName, phone);
		type(activity, R.id.li_userPwd, "secret2");
		click(activity, R.id.button_login);

		Phone.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, Cache.getInstance().getUserId(activity));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void mergesThisDevicesAccountIntoThePhoneAccountThroughTheMergeDialog() {
		String phone = Screens.newPhone();
		LoggedIn.register(phone, "secret1");
		ServiceData device = Screens.logInDevice();
		Map<String, Object> checkIn = new HashMap<String, Object>();
		checkIn.put("userId", device.getFields().getUserId());
		checkIn.put("token", device.getFields().getToken());
		checkIn.put("time", DeviceInfoUtils.getSystemTime());
		int devicePoints = new ServerConnect().checkIn(checkIn).getFields().getPoints();
		UserLogINActivity activity = Robolectric.buildActivity(UserLogINActivity.class).setup().get();

		type(activity, R.id.li_userName, phone);
		type(activity, R.id.li_userPwd, "secret1");
		click(activity, R.id.button_login);

		Phone.await(() -> Screens.latestDialog() instanceof LogInMergeDialog && Screens.latestDialog().isShowing());
		LogInMergeDialog merge = (LogInMergeDialog) Screens.latestDialog();
		int phoneUser = Cache.getInstance().getUserId(activity);
		assertEquals(String.valueOf(phoneUser), ((TextView) merge.findViewById(R.id.line1_text2)).getText().toString());
		assertEquals(String.valueOf(device.getFields().getUserId()), ((TextView) merge.findViewById(R.id.line2_text2)).getText().toString());
		assertEquals(String.valueOf(devicePoints), ((TextView) merge.findViewById(R.id.line3_text5)).getText().toString());
		merge.findViewById(R.id.dialog_button_ok).performClick();

		assertEquals("登录成功", awaitMessage());
		clickOk(messageDialog());
		assertEquals(UserLoggedINActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
		assertTrue(activity.isFinishing());
		assertEquals(phoneUser, Cache.getInstance().getUserId(activity));
		assertEquals(devicePoints, StatusData.getInstance(activity).getMap().getFields().getPoints());
	}

	@Test
	public void theQqAndWeiboButtonsShowTheCancelledSignIn() {
		UserLogINActivity activity = Robolectric.buildActivity(UserLogINActivity.class).setup().get();

		click(activity, R.id.btn_qq_login);
		assertEquals("已取消授权", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		click(activity, R.id.btn_weibo_login);
		assertEquals("已取消授权", ShadowToast.getTextOfLatestToast());
		assertFalse(Screens.latestDialog().isShowing());
		assertEquals(0, Utils.queryInt(activity, "KEY_LOGINTYPE"));
	}

	/** The server's reply to a login, as the screen's worker hands it to the screen. */
	private static void reply(UserLogINActivity activity, int status, String msg) {
		ServiceData data = new ServiceData();
		data.setStatus(status);
		data.setMsg(msg);
		activity.phoneHandler.obtainMessage(status, data).sendToTarget();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void status109OpensTheRegisterScreenToBindAPhone() {
		UserLogINActivity activity = Robolectric.buildActivity(UserLogINActivity.class).setup().get();

		reply(activity, 109, "请绑定手机号");

		assertEquals(UserRegisteredActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
		assertEquals(109, StatusData.getInstance(activity).getStatus());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void status110KeepsTheThirdPartySignInAndOpensTheRegisterScreen() {
		UserLogINActivity activity = Robolectric.buildActivity(UserLogINActivity.class).setup().get();
		Utils.saveInt(activity, "KEY_LOGINTYPE", 2);

		reply(activity, 110, "该账号还没有绑定手机号");

		Intent next = awaitStarted(activity);
		assertEquals(UserRegisteredActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("110", next.getStringExtra("status"));
		assertEquals("该账号还没有绑定手机号", next.getStringExtra("msg"));
		assertEquals(0, Utils.queryInt(activity, "KEY_LOGINTYPE"));
		assertEquals(2, Utils.queryInt(activity, "mergedLoginType"));
	}

	@Test
	public void statusMinus5ForgetsTheSavedLogin() {
		UserLogINActivity activity = Robolectric.buildActivity(UserLogINActivity.class).setup().get();
		LogInDataUtils.saveLoginUserInfo(activity, "13800000000", "secret1"); // as the login button does

		reply(activity, -5, "登录已失效，请重新登录");

		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertNull(Utils.queryString(activity, "KEY_OPENID"));
		assertNull(Utils.queryString(activity, "password"));
	}
}
