package com.pingan.anydoor.module.login;

import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.module.login.model.LoginInfo;
import com.pingan.anydoor.module.plugin.PluginHandler;

import java.security.MessageDigest;
import java.util.HashMap;

/**
 * 宿主把用户的登录信息交给 SDK；SDK 用它给 H5 签名单点登录票据。
 */
public class PAAnydoorLogin {
	private static final String TAG = "PAAnydoorLogin";
	private static final PAAnydoorLogin INSTANCE = new PAAnydoorLogin();

	public static PAAnydoorLogin getInstance() {
		return INSTANCE;
	}

	public void setLoginInfo(LoginInfo loginInfo) {
		LoginInfoManager.getInstance().setLoginInfo(loginInfo);
		if (loginInfo != null) {
			PluginHandler.getInstance().openPendingPlugin();
		}
	}

	/**
	 * "timestamp"：当前毫秒数；"SHA1Value"：ticket + key + timestamp 的 SHA-1（小写十六进制）。
	 * 算不出时返回 null。
	 */
	public HashMap<String, String> getSSOSHA1(String ticket, String key) {
		try {
			String timestamp = String.valueOf(System.currentTimeMillis());
			byte[] digest = MessageDigest.getInstance("SHA-1").digest((ticket + key + timestamp).getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			HashMap<String, String> result = new HashMap<String, String>();
			result.put("timestamp", timestamp);
			result.put("SHA1Value", hex.toString());
			return result;
		} catch (Exception e) {
			HFLogger.e(TAG, e);
			return null;
		}
	}
}
