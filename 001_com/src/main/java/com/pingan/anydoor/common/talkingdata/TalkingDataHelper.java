package com.pingan.anydoor.common.talkingdata;

import android.os.Bundle;

import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.module.plugin.model.PluginInfo;
import com.pingan.anydoor.module.share.PAAnydoorShare;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点（事件、标签、参数），记入日志；
 * 也用作宿主为一个分享渠道登记的参数（该渠道的 app_id）。
 */
public class TalkingDataHelper {
	private static final String TAG = "TalkingData";

	/**
	 * 分享渠道的 appId
	 */
	public String mAppId;

	public TalkingDataHelper(Bundle shareInfo) {
		mAppId = shareInfo.getString(PAAnydoorShare.SHARE_IDENTITY_INFO_APPID);
	}

	public static void setTalkingData(String event, String label, Map<String, String> params) {
		HFLogger.i(TAG, event + " | " + label + (params == null ? "" : " " + params));
	}

	public static void trackPluginClick(PluginInfo pluginInfo) {
		if (pluginInfo != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("Pluginid", pluginInfo.pluginUid);
			setTalkingData("插件点击", pluginInfo.getTitle(), params);
		}
	}
}
