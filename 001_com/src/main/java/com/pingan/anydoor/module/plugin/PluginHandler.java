package com.pingan.anydoor.module.plugin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.hybrid.activity.CacheableWebViewActivity;
import com.pingan.anydoor.module.login.LoginInfoManager;
import com.pingan.anydoor.module.login.model.LoginInfo;
import com.pingan.anydoor.module.plugin.model.PluginInfo;

/**
 * 打开插件：在容器页面 CacheableWebViewActivity 中加载插件页面。
 */
public class PluginHandler {
	/**
	 * 原生插件的地址前缀，WebView 无法加载，交回宿主
	 */
	private static final String NATIVE_PLUGIN_SCHEME = "redirecttosdknativeplugin";

	private static final PluginHandler INSTANCE = new PluginHandler();

	private PluginInfo mPendingPlugin;

	public static PluginHandler getInstance() {
		return INSTANCE;
	}

	public void openPlugin(PluginInfo pluginInfo) {
		Context context = PAAnydoor.getInstance().getContext();
		if (pluginInfo == null || context == null) {
			return;
		}
		PluginManager.getInstance().setCurrentPlugin(pluginInfo);
		PAAnydoorPlugin.getInstance().setIsOpenBySDK(true);
		Intent intent = new Intent(context, CacheableWebViewActivity.class);
		intent.putExtra("plugin", pluginInfo);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 需登录的插件：等登录信息到达后再打开
	 */
	public synchronized void savePendingPlugin(PluginInfo pluginInfo) {
		mPendingPlugin = pluginInfo;
	}

	/**
	 * 登录完成：打开等待中的插件
	 */
	public void openPendingPlugin() {
		PluginInfo pending;
		synchronized (this) {
			pending = mPendingPlugin;
			mPendingPlugin = null;
		}
		openPlugin(pending);
	}

	/**
	 * 原生插件的地址（redirecttosdknativeplugin://..）不在 WebView 中加载，作为插件结果交回宿主，返回 true。
	 */
	public static boolean interceptUrl(String url, PluginInfo pluginInfo) {
		if (url != null && NATIVE_PLUGIN_SCHEME.equalsIgnoreCase(Uri.parse(url).getScheme())) {
			PluginResultDispatcher.getInstance().dispatchResult(pluginInfo, url);
			return true;
		}
		return false;
	}

	/**
	 * 需登录插件的 POST 数据：会员代码与单点登录票据；未登录时为 null。
	 */
	public static String getPostData() {
		LoginInfo loginInfo = LoginInfoManager.getInstance().getLoginInfo();
		if (loginInfo == null) {
			return null;
		}
		return "mamcId=" + Uri.encode(loginInfo.mamcID == null ? "" : loginInfo.mamcID)
				+ "&SSOTicket=" + Uri.encode(loginInfo.mamcSsoTicket == null ? "" : loginInfo.mamcSsoTicket);
	}
}
