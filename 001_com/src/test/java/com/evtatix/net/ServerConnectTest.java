package com.evtatix.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evtatix.entity.ServiceData;
import com.evtatix.tools.LogInDataUtils;
import com.evtatix.tools.Utils;
import com.evtatix.ui.LoggedIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ServerConnectTest {

	@BeforeClass
	public static void startServer() {
		BackendServer.start();
	}

	@Test
	public void registersWithTheSmsCodeAndLogsInWithThePassword() {
		Context context = RuntimeEnvironment.getApplication();
		String phone = "13800138001";
		ServerConnect server = new ServerConnect();

		ServiceData registered = LoggedIn.register(phone, "secret1");

		Utils.saveString(context, "KEY_OPENID", phone);
		Utils.saveInt(context, "KEY_LOGINTYPE", 3);
		Utils.saveString(context, "password", "secret1");
		ServiceData login = server.getUserLogin(LogInDataUtils.getLoginMap(context));
		assertEquals(1, login.getStatus());
		assertEquals(registered.getFields().getUserId(), login.getFields().getUserId());
		assertTrue(login.getFields().getToken().length() > 0);

		Utils.saveString(context, "password", "wrong");
		assertEquals(-115, server.getUserLogin(LogInDataUtils.getLoginMap(context)).getStatus());
	}

	@Test
	public void refusesARegistrationWithAWrongCode() {
		String phone = "13800138002";
		ServerConnect server = new ServerConnect();
		Map<String, Object> smsParams = new HashMap<String, Object>();
		smsParams.put("purpose", 1);
		smsParams.put("openId", phone);
		server.getSmsCode(smsParams);

		Map<String, Object> register = new HashMap<String, Object>();
		register.put("openId", phone);
		register.put("password", "secret1");
		register.put("smsCode", "not-" + BackendServer.smsCode(phone));
		register.put("loginType", 3);
		assertEquals(0, server.getRegister(register).getStatus());
	}
}
