package com.pingan.anydoor.common.bizmsg;

import android.text.TextUtils;

import com.garnonia.hyperion.core.hfasynchttp.http.HFHttpClient;
import com.garnonia.hyperion.core.hfasynchttp.http.HFRequestParam;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.common.ADConfigManager;
import com.pingan.anydoor.common.AnydoorConfigConstants;
import com.pingan.anydoor.common.http.HttpCallback;
import com.pingan.anydoor.common.http.AnydoorHttpClient;
import com.pingan.anydoor.module.login.LoginInfoManager;
import com.pingan.anydoor.module.login.model.LoginInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 插件的业务消息（蓝色消息运营位），按插件 id 保存。
 */
public class BizMessageManager {
	private static final String TAG = "BizMessageManager";
	private static final BizMessageManager INSTANCE = new BizMessageManager();

	private final ConcurrentHashMap<String, String> mMessages = new ConcurrentHashMap<String, String>();

	public static BizMessageManager getInstance() {
		return INSTANCE;
	}

	/**
	 * 向运营位接口拉取当前用户的消息，应答 {"code":"0","body":{"data":[{"pluginId":..},..]}}
	 * 中的每条按 pluginId 保存。
	 */
	public void loadMessages(Object listener) {
		String url = ADConfigManager.getInstance().getConfigUrl(AnydoorConfigConstants.OnlineURL.URL_BULE_OPERATE_MSG);
		if (url == null) {
			return;
		}
		HFRequestParam param = new HFRequestParam();
		param.setType(HFHttpClient.TYPE.POST);
		if (PAAnydoor.getInstance().getAnydoorInfo() != null && PAAnydoor.getInstance().getAnydoorInfo().appId != null) {
			param.getParams().put("appId", PAAnydoor.getInstance().getAnydoorInfo().appId);
		}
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
						mMessages.clear();
						for (int i = 0; i < data.length(); i++) {
							String pluginId = data.getJSONObject(i).optString("pluginId");
							if (!TextUtils.isEmpty(pluginId)) {
								mMessages.put(pluginId, data.getJSONObject(i).toString());
							}
						}
					}
				} catch (Exception e) {
					HFLogger.e(TAG, e);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				HFLogger.e(TAG, "load biz messages failed: " + content);
			}
		});
	}

	/**
	 * 插件页面关闭后，其消息已读，不再显示
	 */
	public void clearMessages(String pluginUid) {
		if (pluginUid != null) {
			mMessages.remove(pluginUid);
		}
	}
}
