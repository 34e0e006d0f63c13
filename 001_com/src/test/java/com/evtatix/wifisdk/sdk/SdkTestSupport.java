package com.evtatix.wifisdk.sdk;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.evtatix.Phone;
import com.evtatix.wifisdk.common.JsonUtils;
import com.evtatix.wifisdk.common.LoginDataUtils;
import com.evtatix.wifisdk.entity.SDKServiceData;
import com.evtatix.wifisdk.tools.WiFiinPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * What the SDK's tests share besides the phone (com.evtatix.Phone): a memberBind, the session one
 * leaves, and the callbacks they read the SDK's answers from.
 */
public class SdkTestSupport {

	/** The session a successful memberBind leaves: the server's user and token, the partner ids. */
	public static void bind(Context context, String userId) {
		SDKServiceData reply = JsonUtils.fromJson("{\"status\":1,\"fields\":{\"userId\":" + userId
				+ ",\"token\":\"token-" + userId + "\"}}", new TypeToken<SDKServiceData>() {}.getType());
		LoginDataUtils.saveLoginData(context, reply);
		WiFiinPreferences.setPreferenceString(context, "sdkpartnerkey", "partner-key");
		WiFiinPreferences.setPreferenceString(context, "sdkpartneruserid", userId);
	}

	/** The SDK bound to the member through the server, as the app binds it. */
	public static void memberBind(Context context, String member) {
		Bind bind = new Bind();
		WifiinSDK.getInstance(context).memberBind(context, "partner-key", member, bind);
		Phone.await(() -> bind.done);
		assertTrue(bind.success);
	}

	public static class Bind implements IWifiinMemberBindCallback {
		public boolean done;
		public boolean success;
		public int code;

		@Override
		public void onSuccess() {
			success = done = true;
		}

		@Override
		public void onFail(int code, String msg) {
			this.code = code;
			done = true;
		}
	}

	public static class Connect implements IWifiinWifiCallback {
		public final List<Integer> progress = new ArrayList<Integer>();
		public String success;
		public volatile int error;
		public boolean disconnected;

		public boolean done() {
			return success != null || error != 0;
		}

		@Override
		public void onConnectSuccess(String message) {
			success = message;
		}

		@Override
		public void onConnectProgress(int code, String state) {
			progress.add(code);
		}

		@Override
		public void onConnectError(int code, String msg, String state) {
			error = code;
		}

		@Override
		public void onDisconnectSuccess() {
			disconnected = true;
		}

		@Override
		public void onDisconnectError(String message) {
		}

		@Override
		public void wifiFound() {
		}

		@Override
		public void wifiLose() {
		}

		@Override
		public void onUpdateTime(long time) {
		}

		@Override
		public void heartbeat(int status) {
		}
	}
}
