package com.pingan.anydoor.module.plugin;

import com.pingan.anydoor.common.AnydoorConfigConstants;
import com.pingan.anydoor.module.login.LoginInfoManager;
import com.pingan.anydoor.module.plugin.model.PluginData;
import com.pingan.anydoor.module.plugin.model.PluginInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 插件：已打开过的插件与当前打开的插件。
 */
public class PluginManager {
	private static final PluginManager INSTANCE = new PluginManager();

	private final PluginData mPluginData = new PluginData();
	private PluginInfo mCurrentPlugin;

	public static PluginManager getInstance() {
		return INSTANCE;
	}

	synchronized void setCurrentPlugin(PluginInfo pluginInfo) {
		mCurrentPlugin = pluginInfo;
		mPluginData.putPluginInfo(pluginInfo);
	}

	public synchronized PluginInfo getCurrentPlugin() {
		return mCurrentPlugin;
	}

	/**
	 * 当前插件的 id，没有时为 null
	 */
	public synchronized String getCurrentPluginId() {
		return mCurrentPlugin == null ? null : mCurrentPlugin.pluginUid;
	}

	public String getPluginId() {
		return getCurrentPluginId();
	}

	public PluginData getPluginData() {
		return mPluginData;
	}

	public PluginInfo findPluginInfo(String pluginUid) {
		return mPluginData.getPluginInfoById(pluginUid);
	}

	/**
	 * 个人中心的插件，没有时为 null
	 */
	public List<PluginInfo> getPersonalCenterPlugins() {
		List<PluginInfo> result = new ArrayList<PluginInfo>();
		for (PluginInfo info : mPluginData.getPlugins()) {
			if (AnydoorConfigConstants.ANY_DOOR_GRZX.equals(info.pluginUid)
					|| AnydoorConfigConstants.ANY_DOOR_F_GRZX.equals(info.pluginUid)
					|| AnydoorConfigConstants.ANY_DOOR_RYM_GRZX.equals(info.pluginUid)) {
				result.add(info);
			}
		}
		return result.isEmpty() ? null : result;
	}

	public boolean isLoggedIn() {
		return LoginInfoManager.getInstance().getLoginInfo() != null;
	}
}
