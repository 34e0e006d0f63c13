package com.pingan.anydoor.module.voice;

import android.content.Context;

import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.common.utils.PreferenceUtils;

/**
 * 语音指令表在内存中的副本（取自 VoiceCommandSync 存下的指令表）
 */
public class VoiceStore {
	static final String KEY_VOICE_COMMANDS = "voiceCommands";

	private static final VoiceStore INSTANCE = new VoiceStore();

	private String mCommands;

	public static VoiceStore getInstance() {
		return INSTANCE;
	}

	/**
	 * 把存下的指令表读入内存
	 */
	public static void preload() {
		Context context = PAAnydoor.getInstance().getContext();
		if (context != null) {
			synchronized (INSTANCE) {
				INSTANCE.mCommands = PreferenceUtils.getString(context, KEY_VOICE_COMMANDS);
			}
		}
	}

	public synchronized void clearCache() {
		mCommands = null;
	}
}
