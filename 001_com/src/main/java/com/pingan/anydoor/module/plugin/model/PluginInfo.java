package com.pingan.anydoor.module.plugin.model;

import java.io.Serializable;

/**
 * 一个插件（H5 页面）：id、标题、地址（及网络差时的地址）、是否要登录（"Y"/"H" 要）、导航栏版本（"2" 为新导航栏）。
 */
public class PluginInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String pluginUid;
	public String title;
	public String url;
	public String url4BadNetwork;
	public String needLogin;
	public String navigationVersion;

	public String getPluginUid() {
		return pluginUid;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getUrl4BadNetwork() {
		return url4BadNetwork;
	}

	public String getNavigationVersion() {
		return navigationVersion;
	}
}
