package com.pingan.anydoor.common;

import com.garnonia.hyperion.core.hflog.HFLogger;

import java.util.HashMap;

/**
 * SDK 配置：运行环境（"stg" 测试、"prd" 生产）等，以及按环境取在线接口地址。
 */
public class ADConfigManager {
	private static final String TAG = "ADConfigManager";
	private static final ADConfigManager INSTANCE = new ADConfigManager();

	private final HashMap<String, String> mConfig = new HashMap<String, String>();

	private ADConfigManager() {
		mConfig.put(AnydoorConfigConstants.COMMON_CONFIG_ENVIRONMENT, "stg");
	}

	public static ADConfigManager getInstance() {
		return INSTANCE;
	}

	public String getConfig(String key) {
		return mConfig.get(key);
	}

	/**
	 * key 为 AnydoorConfigConstants.OnlineURL 中的名字，按当前环境取 OnlineURL_PRD 或 OnlineURL_STG 中同名的地址；
	 * 没有该地址时返回 null。
	 */
	public String getConfigUrl(String key) {
		Class<?> table = "prd".equals(getConfig(AnydoorConfigConstants.COMMON_CONFIG_ENVIRONMENT))
				? AnydoorConfigConstants.OnlineURL_PRD.class : AnydoorConfigConstants.OnlineURL_STG.class;
		try {
			return (String) table.getField(key).get(null);
		} catch (Exception e) {
			HFLogger.e(TAG, "no url for " + key);
			return null;
		}
	}
}
