package com.pingan.anydoor.module.msgcenter;

import com.garnonia.hyperion.core.hfasynchttp.http.HFHttpClient;
import com.garnonia.hyperion.core.hfasynchttp.http.HFRequestParam;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.common.ADConfigManager;
import com.pingan.anydoor.common.AnydoorConfigConstants;
import com.pingan.anydoor.common.http.HttpCallback;
import com.pingan.anydoor.common.http.AnydoorHttpClient;
import com.pingan.anydoor.common.utils.PreferenceUtils;
import com.pingan.anydoor.module.login.LoginInfoManager;
import com.pingan.anydoor.module.login.model.LoginInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心：推送消息的拉取与保存，以及打开着的消息中心页面。
 */
public class MessageCenterManager {
	private static final String TAG = "MessageCenterManager";
	private static final MessageCenterManager INSTANCE = new MessageCenterManager();

	private MsgCenterCallback mCallback;
	private final List<String> mMessages = new ArrayList<String>();
	private volatile int mGeneration;

	public static MessageCenterManager getInstance() {
		return INSTANCE;
	}

	public void setCallback(MsgCenterCallback callback) {
		mCallback = callback;
	}

	/**
	 * 宿主调用：关闭打开着的消息中心页面
	 */
	public void closeMsgCenter() {
		if (mCallback != null) {
			mCallback.close();
		}
	}

	/**
	 * 消息中心页面关闭：已拉取的消息都已看过，记下时间
	 */
	public void reset() {
		if (PAAnydoor.getInstance().getContext() != null) {
			PreferenceUtils.putLong(PAAnydoor.getInstance().getContext(), "msgCenterReadTime", System.currentTimeMillis());
		}
	}

	/**
	 * 登录状态变化：丢弃上一个用户的消息
	 */
	public synchronized void resetMessages() {
		mMessages.clear();
		mGeneration++;
	}

	/**
	 * 拉取 type 类消息（当前用户的），应答 {"code":"0","body":{"data":[..]}} 中的消息替换已有的。
	 */
	public void loadMessages(Object listener, String type) {
		String url = ADConfigManager.getInstance().getConfigUrl(AnydoorConfigConstants.OnlineURL.Url_PULL_MSG_V2);
		if (url == null) {
			return;
		}
		final int generation = mGeneration;
		HFRequestParam param = new HFRequestParam();
		param.setType(HFHttpClient.TYPE.POST);
		param.getParams().put("type", type);
		LoginInfo loginInfo = LoginInfoManager.getInstance().getLoginInfo();
		if (loginInfo != null && loginInfo.mamcSsoTicket != null) {
			param.getParams().put("ssoTicket", loginInfo.mamcSsoTicket);
		}
		AnydoorHttpClient.getInstance().sendRequest(url, param, new HttpCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					if ("0".equals(json.optString("code"))) {
						JSONArray data = json.getJSONObject("body").getJSONArray("data");
						synchronized (MessageCenterManager.this) {
							if (generation != mGeneration) {
								return;
							}
							mMessages.clear();
							for (int i = 0; i < data.length(); i++) {
								mMessages.add(data.getString(i));
							}
						}
					}
				} catch (Exception e) {
					HFLogger.e(TAG, e);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				HFLogger.e(TAG, "load messages failed: " + content);
			}
		});
	}
}
