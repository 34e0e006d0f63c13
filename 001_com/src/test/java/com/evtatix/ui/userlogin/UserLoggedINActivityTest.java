package com.evtatix.ui.userlogin;

import static com.evtatix.ui.userlogin.Screens.awaitStarted;
import static com.evtatix.ui.userlogin.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evtatix.Phone;
import com.evtatix.R;
import com.evtatix.ui.LoggedIn;
import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.entity.ServiceData;
import com.evtatix.net.ServerConnect;
import com.evtatix.tools.Cache;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UserLoggedINActivityTest {

	@BeforeClass
	public static void startServer() {
		BackendServer.start();
	}

	@Test
	public void showsTheLoggedInAccountAndLogsOut() {
		Screens.ownDevice();
		String phone = Screens.newPhone();
		LoggedIn.register(phone, "secret1");
		ServiceData login = LoggedIn.logIn(RuntimeEnvironment.getApplication(), phone, "secret1");
		UserLoggedINActivity activity = Robolectric.buildActivity(UserLoggedINActivity.class).setup().get();

		Phone.await(() -> activity.findViewById(R.id.line1).getVisibility() == View.VISIBLE);
		assertEquals(String.valueOf(login.getFields().getUserId()), ((TextView) activity.findViewById(R.id.login_userid)).getText().toString());
		assertEquals("手机号", ((TextView) activity.findViewById(R.id.first_field)).getText().toString());
		assertEquals(phone, ((TextView) activity.findViewById(R.id.first_text)).getText().toString());

		click(activity, R.id.line4);
		Intent next = awaitStarted(activity);
		assertEquals(UserLogINActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3, next.getIntExtra("logoutType", 0));
		assertTrue(activity.isFinishing());
		assertEquals(0, Cache.getInstance().getUserId(activity));
		Map<String, Object> refresh = new HashMap<String, Object>();
		refresh.put("userId", login.getFields().getUserId());
		refresh.put("token", login.getFields().getToken());
		refresh.put("time", DeviceInfoUtils.getSystemTime());
		assertEquals(-5, new ServerConnect().earnPoints(refresh).getStatus());
	}
}
