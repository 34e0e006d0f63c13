package com.paem.puhuidispatcher;

import android.app.Activity;

import com.pingan.anydoor.module.plugin.PAAnydoorPlugin;

import org.json.JSONObject;

/**
 * Stand-in for the Puhui plugin dispatcher (a separate module that opens Puhui's native plugins
 * and can't be had here): it holds no plugins, so every plugin asked for is reported to the
 * listener as not available.
 */
public class PhDispatcher {
	private static final PhDispatcher INSTANCE = new PhDispatcher();

	public static PhDispatcher getInstances() {
		return INSTANCE;
	}

	public void accept(Activity activity, String pluginId, PAAnydoorPlugin.PluginCallBackListener listener) {
		if (listener != null) {
			listener.onEvent(-1, "{\"error\":" + JSONObject.quote("plugin " + pluginId + " not available") + "}");
		}
	}
}
