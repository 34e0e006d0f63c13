package com.pingan.anydoor.common.db;

import com.pingan.anydoor.module.plugin.PluginManager;
import com.pingan.anydoor.module.plugin.model.PluginData;
import com.pingan.anydoor.module.plugin.model.PluginInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 插件数据的查询
 */
public class PluginDaoImpl {

	/**
	 * 已载入的插件列表中各插件的 id；没有插件数据时为空列表。
	 */
	public static List<String> queryPluginIds() {
		List<String> ids = new ArrayList<String>();
		PluginData pluginData = PluginManager.getInstance().getPluginData();
		if (pluginData != null) {
			for (PluginInfo info : pluginData.getPlugins()) {
				ids.add(info.pluginUid);
			}
		}
		return ids;
	}
}
