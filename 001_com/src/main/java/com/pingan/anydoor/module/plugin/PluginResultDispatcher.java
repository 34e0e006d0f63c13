package com.pingan.anydoor.module.plugin;

import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.module.plugin.model.PluginInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件页面关闭时带回的结果，交给宿主的 PluginCallBackListener：{"pluginId":..,"result":..}
 */
public class PluginResultDispatcher {
	private static final String TAG = "PluginResultDispatcher";
	private static final PluginResultDispatcher INSTANCE = new PluginResultDispatcher();

	public static PluginResultDispatcher getInstance() {
		return INSTANCE;
	}

	public void dispatchResult(PluginInfo pluginInfo, String result) {
		PAAnydoorPlugin.PluginCallBackListener listener = PAAnydoorPlugin.getInstance().getPluginCallBackListener();
		if (listener == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject();
			json.put("pluginId", pluginInfo == null ? "" : pluginInfo.pluginUid);
			json.put("result", result);
			listener.onEvent(0, json.toString());
		} catch (JSONException e) {
			HFLogger.e(TAG, e);
		}
	}
}
