package com.pingan.anydoor.module.voice;

/**
 * 宿主注册的语音回调
 */
public interface VoiceRegisterCallback {
}
