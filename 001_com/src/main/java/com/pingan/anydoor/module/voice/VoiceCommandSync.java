package com.pingan.anydoor.module.voice;

import android.content.Context;

import com.garnonia.hyperion.core.hfasynchttp.http.HFRequestParam;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.common.ADConfigManager;
import com.pingan.anydoor.common.AnydoorConfigConstants;
import com.pingan.anydoor.common.http.HttpCallback;
import com.pingan.anydoor.common.http.AnydoorHttpClient;
import com.pingan.anydoor.common.utils.PreferenceUtils;

/**
 * 同步语音指令：向语音指令接口取指令表，存入 "voiceCommands"，取到的时间记为 "voiceCommandRequest"。
 */
public class VoiceCommandSync {
	private static final String TAG = "VoiceCommandSync";
	private static final VoiceCommandSync INSTANCE = new VoiceCommandSync();

	public static VoiceCommandSync getInstance() {
		return INSTANCE;
	}

	public void requestVoiceCommands() {
		final Context context = PAAnydoor.getInstance().getContext();
		String url = ADConfigManager.getInstance().getConfigUrl(AnydoorConfigConstants.OnlineURL.URL_VOICE_COMMAND);
		if (context == null || url == null) {
			return;
		}
		AnydoorHttpClient.getInstance().sendRequest(url, new HFRequestParam(), new HttpCallback() {
			@Override
			public void onSuccess(String result) {
				PreferenceUtils.putString(context, VoiceStore.KEY_VOICE_COMMANDS, result);
				PreferenceUtils.putLong(context, "voiceCommandRequest", System.currentTimeMillis());
				VoiceStore.preload();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				HFLogger.e(TAG, "request voice commands failed: " + content);
			}
		});
	}
}
