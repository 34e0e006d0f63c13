package com.pingan.anydoor.module.share;

import com.pingan.anydoor.common.talkingdata.TalkingDataHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享的埋点：分到的渠道、复制链接，带上所分享的插件。
 */
public class ShareStatistics {
	private static final ShareStatistics INSTANCE = new ShareStatistics();

	private String mPluginUid;

	public static ShareStatistics getInstance() {
		return INSTANCE;
	}

	public void setPluginUid(String pluginUid) {
		mPluginUid = pluginUid;
	}

	public void reportShare(String channel) {
		TalkingDataHelper.setTalkingData("分享", channel, params());
	}

	public void reportCopyUrl() {
		TalkingDataHelper.setTalkingData("分享", "复制链接", params());
	}

	private Map<String, String> params() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Pluginid", mPluginUid);
		return params;
	}
}
