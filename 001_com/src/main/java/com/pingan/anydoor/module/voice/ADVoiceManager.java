/*
 * Coordinates the voice feature's singletons. init starts a voice command sync and preloads
 * VoiceStore, showVoiceView shows the VoiceView and keeps the JS callback in VoiceCallbackHub, and
 * clear tears these down again. openPlugin hands a plugin straight to PluginHandler, or parks it
 * and posts a bus event when it requires login.
 */
package com.pingan.anydoor.module.voice;

import android.app.Activity;

import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.garnonia.hyperion.core.hfhybird.HFJsCallbackParam;
import com.pingan.anydoor.common.eventbus.BusEvent;
import com.pingan.anydoor.common.utils.JsCallbackWrapper;
import com.pingan.anydoor.module.plugin.PluginHandler;
import com.pingan.anydoor.module.plugin.model.PluginInfo;
import com.pingan.anydoor.nativeui.voice.VoiceView;

public class ADVoiceManager {

    private static final String TAG = "ADVoiceManager";

    private ADVoiceManager() {

    }

    public static ADVoiceManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Releases the hub, drops its callback and clears it, then clears the view and the store
     * cache, undoing what showVoiceView and init set up.
     */
    public void clear() {
        VoiceCallbackHub.getInstance().release();
        VoiceCallbackHub.getInstance().setCallback(null);
        VoiceCallbackHub.getInstance().clear();
        VoiceView.getInstance().clear();
        VoiceStore.getInstance().clearCache();
    }

    public void init() {
        //同步语音指令
        VoiceCommandSync.getInstance().requestVoiceCommands();

        // Creates the store instance before calling the static preload.
        VoiceStore.getInstance();
        VoiceStore.preload();
    }

    public void openPlugin(PluginInfo plugin) {
        // Defaults to empty, so a null plugin or a null needLogin takes the direct-open branch;
        // only the exact string "Y" counts as needing login.
        String needeLogin = "";
        if (plugin != null && plugin.needLogin != null) {
            needeLogin = plugin.needLogin;
        }

        //如果需要登录
        if (needeLogin.equals("Y")) {
            // The plugin is saved so it can be opened later, then bus event 49 is posted with no
            // data.
            PluginHandler.getInstance().savePendingPlugin(plugin);
            EventBus.getDefault().post(new BusEvent(49, null));
        } else {
            PluginHandler.getInstance().openPlugin(plugin);
        }
    }

    /**
     * Each call replaces the stored callback, so only the most recent JS caller is kept.
     */
    public void showVoiceView(Activity activity, HFJsCallbackParam callbackParam, String emotion, int emoionType) {
        VoiceView.getInstance().show(activity, emotion, emoionType);
        //保存回调
        VoiceCallbackHub.getInstance().setCallback(new JsCallbackWrapper(callbackParam));
    }

    static final class SingletonHolder {
        private static final ADVoiceManager instance = new ADVoiceManager();

        private SingletonHolder() {
        }
    }
}
