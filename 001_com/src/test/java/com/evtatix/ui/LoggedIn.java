package com.evtatix.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.entity.ServiceData;
import com.evtatix.net.ServerConnect;
import com.evtatix.tools.LogInDataUtils;
import com.evtatix.tools.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import backend.BackendServer;

/**
 * For the points and account screens' tests: a user registered with a phone through the server
 * and logged in on this device as the login screen does (LogInDataUtils.setInfo); the screens'
 * background requests are waited for with Phone.await.
 */
public final class LoggedIn {

	private static final Random RANDOM = new Random();

	private LoggedIn() {
	}

	/** Registers a new phone account, logs it in and stores the login; returns the user id. */
	public static int user(Context context) {
		BackendServer.start();
		String phone = "159" + String.format("%08d", RANDOM.nextInt(100000000));
		register(phone, "secret1");
		ServiceData login = logIn(context, phone, "secret1");
		assertEquals(1, login.getStatus());
		return login.getFields().getUserId();
	}

	/** Registers a phone account with the SMS code the server sends, as the register screen does; returns the reply. */
	public static ServiceData register(String phone, String password) {
		ServerConnect server = new ServerConnect();
		Map<String, Object> sms = new HashMap<String, Object>();
		sms.put("purpose", 1);
		sms.put("openId", phone);
		sms.put("time", DeviceInfoUtils.getSystemTime());
		assertEquals(phone, "1", server.getSmsCode(sms).get("status"));
		Map<String, Object> register = new HashMap<String, Object>();
		register.put("openId", phone);
		register.put("password", password);
		register.put("smsCode", BackendServer.smsCode(phone));
		register.put("loginType", 3);
		register.put("time", DeviceInfoUtils.getSystemTime());
		ServiceData registered = server.getRegister(register);
		assertEquals(1, registered.getStatus());
		return registered;
	}

	/** Logs in with the account as the app does, and keeps the reply as the app does. */
	public static ServiceData logIn(Context context, String phone, String password) {
		LogInDataUtils.saveLoginUserInfo(context, phone, password);
		ServiceData reply = new ServerConnect().getUserLogin(LogInDataUtils.getLoginMap(context));
		LogInDataUtils.setInfo(context, reply, true);
		return reply;
	}

	/** The user's points as the server has them now. */
	public static int points(Context context) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", com.evtatix.tools.Cache.getInstance().getUserId(context));
		params.put("token", com.evtatix.tools.Cache.getInstance().getToken(context));
		return new ServerConnect().earnPoints(params).getFields().getPoints();
	}

	/** Today as the server counts check-ins. */
	public static String today() {
		return Utils.getFormatStrDate(System.currentTimeMillis(), "yyyy-MM-dd");
	}
}
