package com.pingan.anydoor.module.plugin.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 已知的插件
 */
public class PluginData {
	private final List<PluginInfo> mPlugins = new ArrayList<PluginInfo>();

	public synchronized List<PluginInfo> getPlugins() {
		return new ArrayList<PluginInfo>(mPlugins);
	}

	/**
	 * 同 id 的插件被替换
	 */
	public synchronized void putPluginInfo(PluginInfo pluginInfo) {
		PluginInfo old = getPluginInfoById(pluginInfo.pluginUid);
		if (old != null) {
			mPlugins.remove(old);
		}
		mPlugins.add(pluginInfo);
	}

	public synchronized PluginInfo getPluginInfoById(String pluginUid) {
		for (PluginInfo info : mPlugins) {
			if (info.pluginUid != null && info.pluginUid.equals(pluginUid)) {
				return info;
			}
		}
		return null;
	}
}
