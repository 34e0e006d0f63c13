/*
 * Backs the web page's voice calls, using the VoiceCallbackHub singleton as shared state.
 * getParamsData reads the hub's current parameter back to the page. openNewPlugin stores a paramId
 * in the hub, then finds the named plugin and opens it through ADVoiceManager. showKeyAndRecord
 * only posts a bus event and leaves the reply to whoever handles it.
 */
package com.pingan.anydoor.hybrid.bridge;

import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.garnonia.hyperion.core.hfhybird.HFJsCallbackParam;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.common.eventbus.BusEvent;
import com.pingan.anydoor.module.plugin.PluginManager;
import com.pingan.anydoor.module.plugin.model.PluginData;
import com.pingan.anydoor.module.plugin.model.PluginInfo;
import com.pingan.anydoor.module.voice.ADVoiceManager;
import com.pingan.anydoor.module.voice.VoiceCallbackHub;

import org.json.JSONObject;

public class ADH5IfVoice {
	private static final String TAG = "ADH5IfVoice";

	public static void getParamsData(HFJsCallbackParam jsCallbackParam, String params) {
		if (jsCallbackParam != null) {
			String currentParamStr = null;
			String currentParam = VoiceCallbackHub.getInstance().getCurrentParam();
			if(currentParam != null){
				currentParamStr = currentParam.toString();
			}
			HFLogger.i("ADH5IfVoicehxqvoice", "h5 call getparamsData currentParam:"+currentParamStr);
			// The code is always 1001, even when there is no current parameter and null is sent.
			ADH5IfManager.postEventObject(jsCallbackParam, 1001, currentParamStr);
		}
		
	}

	public static void openNewPlugin(HFJsCallbackParam hfJsCallbackParam, String jsonStr) {
		try {
			HFLogger.i("ADH5IfVoicehxqvoice", "h5 call openPlugin jsonStr:"+jsonStr);
			JSONObject jsonObj = new JSONObject(jsonStr);
			String pluginId = jsonObj.getString("ownerPluginId");
			String paramId = jsonObj.getString("paramId");
			// The paramId is stored before the lookup, so it stays set even when the plugin is not
			// found.
			VoiceCallbackHub.getInstance().setParamId(paramId);
			PluginInfo targetPluginInfo = null;
			// Searches the loaded plugin data first, then falls back to
			// PluginManager.findPluginInfo.
			PluginData pluginData = PluginManager.getInstance().getPluginData();
			if(pluginData != null){
				targetPluginInfo = pluginData.getPluginInfoById(pluginId);
			}
			if (targetPluginInfo == null) {
				targetPluginInfo = PluginManager.getInstance().findPluginInfo(pluginId);
			}
			if (targetPluginInfo == null) {
				ADH5IfManager.postEventJson(hfJsCallbackParam, 1002, "{\"fail\":\"plugin is not exist\"}");
			} else {
				ADVoiceManager.getInstance().openPlugin(targetPluginInfo);
				ADH5IfManager.postEventJson(hfJsCallbackParam, 1001, "{\"success\":\"plugin is exist\"}");
			}
		} catch (Exception e) {
			HFLogger.e("ADH5IfVoicehxqvoice", e.toString());
			ADH5IfManager.postEventJson(hfJsCallbackParam, 1002, "{\"fail\":\"exception\"}");
		}
		
	}

	public static void showKeyAndRecord(HFJsCallbackParam jsCallbackParam, String params) {
		try {
			HFLogger.i("ADH5IfVoicehxqvoice", "h5 call showKeyAndRecord");
			// The callback param travels inside event 53, so the subscriber can answer the page.
			BusEvent event = new BusEvent(53, jsCallbackParam);
			EventBus.getDefault().post(event);
		} catch (Exception e) {
			HFLogger.e("ADH5IfVoicehxqvoice", e.toString());
		}
	}
}
