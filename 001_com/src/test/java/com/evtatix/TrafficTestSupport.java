package com.evtatix;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.entity.ServiceData;
import com.evtatix.net.ServerConnect;
import com.evtatix.tools.LogInDataUtils;
import com.evtatix.tools.Utils;
import com.evtatix.ui.LoggedIn;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

/**
 * For the traffic tests: a user registered and logged in on the backend stand-in as the app does
 * it.
 */
public final class TrafficTestSupport {

	private static int phones;

	private TrafficTestSupport() {
	}

	/** A new phone number of Beijing (prefix 1380010) that nobody registered yet. */
	public static String newPhone() {
		return "1380010" + String.format("%04d", ++phones);
	}

	/**
	 * Registers phone by SMS code, lets another new user name it as recommender and checks it in
	 * (points: 50 + 10 when withPoints), then logs in and stores the login as the app does.
	 */
	public static ServiceData logIn(String phone, boolean withPoints) {
		BackendServer.start();
		ServerConnect server = new ServerConnect();
		LoggedIn.register(phone, "secret1");
		ServiceData login = login(server, phone);
		if (withPoints) {
			String friend = newPhone();
			LoggedIn.register(friend, "secret1");
			ServiceData friendLogin = login(server, friend);
			Map<String, Object> recommend = session(friendLogin);
			recommend.put("openId", phone);
			assertEquals("1", server.recommend(recommend).get("status"));
			assertEquals(1, server.checkIn(session(login)).getStatus());
			login = login(server, phone);
		}
		LogInDataUtils.setInfo(RuntimeEnvironment.getApplication(), login, true);
		return login;
	}

	/** userId, token and time of a login, the parameters of a user's request. */
	public static Map<String, Object> session(ServiceData login) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", login.getFields().getUserId());
		params.put("token", login.getFields().getToken());
		params.put("time", DeviceInfoUtils.getSystemTime());
		return params;
	}

	private static ServiceData login(ServerConnect server, String phone) {
		Context context = RuntimeEnvironment.getApplication();
		Utils.saveString(context, "KEY_OPENID", phone);
		Utils.saveInt(context, "KEY_LOGINTYPE", 3);
		Utils.saveString(context, "password", "secret1");
		ServiceData login = server.getUserLogin(LogInDataUtils.getLoginMap(context));
		assertEquals(1, login.getStatus());
		return login;
	}
}
