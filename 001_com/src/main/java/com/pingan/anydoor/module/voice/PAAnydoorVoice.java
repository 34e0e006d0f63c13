/*
 * One shared holder for a VoiceRegisterCallback: the setter stores it and the getter returns it,
 * null until set.
 */
package com.pingan.anydoor.module.voice;

/**
 * 语音相关所需要的通用功能
 *
 */

public class PAAnydoorVoice {

    private static final String TAG = "PAAnydoorVoice";

    /**
     * Replaced on every set call; passing null clears it.
     */
    private VoiceRegisterCallback mVoiceRegisterCallback;


    private PAAnydoorVoice() {

    }

    public static final PAAnydoorVoice getInstance() {
        return SingletonHolder.instance;
    }

    public VoiceRegisterCallback getVoiceRegisterCallback() {
        return mVoiceRegisterCallback;
    }

    public void setVoiceRegisterCallback(VoiceRegisterCallback mVoiceRegisterCallback) {
        this.mVoiceRegisterCallback = mVoiceRegisterCallback;
    }

    static final class SingletonHolder {
        private static final PAAnydoorVoice instance = new PAAnydoorVoice();

        private SingletonHolder() {
        }
    }
}
