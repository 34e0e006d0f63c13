/*
 * Unpacks the plugin zips bundled with the app into internal storage, and unpacks downloaded
 * update zips, using the flags kept by ManifestTools. init works once per process: it records the
 * package name and version codes in static fields, forces a first-launch state after an upgrade,
 * clears each plugin's copy-done flag on a first launch, and then calls applyCache. applyCache
 * passes every plugin to a new NativeStorageManager when some copy is not marked done or an update
 * is pending, and unzipOnDownloadSuccess does the same for one downloaded zip. Every method is
 * synchronized on the class.
 */
package com.garnonia.hyperion.core.hfcache;

import android.content.Context;

import com.garnonia.hyperion.core.hfcache.interfaces.HFUnzipCacheListener;
import com.garnonia.hyperion.core.hfcache.manager.NativeStorageManager;
import com.garnonia.hyperion.core.hfcache.model.HFCachePlugin;
import com.garnonia.hyperion.core.hflog.HFLogger;

import java.util.ArrayList;

/**
 * 这个类的主要目的是将内置缓存的插件zip文件解压到内部存储空间中。
 * <p/>
 */
public class UnzipAssets {

	protected static final String TAG = UnzipAssets.class.getSimpleName();

	/**
	 * 应用程序包名
	 */
	public static String APP_PACKAGE_NAME = "";

	/**
	 * 上一次 versioncode
	 */
	public static int LAST_VERSIONCODE = 0;

	/**
	 * 当前 versioncode
	 */
	public static int CUR_VERSIONCODE = 0;

	/**
	 * Name of the preferences file that ManifestTools uses for the version code and all cache
	 * flags.
	 */
	public static final String SHARE_PREFERENCE_CACHE = "pa_manifest_cache";

	/**
	 * 判断是否初始化完毕
	 */
	private static boolean IS_INIT = false;

	public synchronized static void init(Context context, CacheMemento cacheMemento, HFUnzipCacheListener listener) {

		HFLogger.i(TAG, "init UnzipAssets start =======================");
		// A null context, or a call after a completed init, only logs. A null memento returns
		// before IS_INIT is set, so a later call can try again.
		if (null != context && !IS_INIT) {
			if (null == cacheMemento) {
				HFLogger.e(TAG, "cacheMemento is null");
				return;
			}

			APP_PACKAGE_NAME = context.getPackageName();
			LAST_VERSIONCODE = ManifestTools.getLastVersionCode(context);
			CUR_VERSIONCODE = ManifestTools.getCurrentVersionCode(context);

			// 用户将应用覆盖升级，需要重新解压应用内置版本，提高优先级
			if (CUR_VERSIONCODE > LAST_VERSIONCODE) {
				ManifestTools.setFirstLaunch(context, true);
			}

			// Clearing every plugin's copy-done flag makes hasAllCacheCopy false, so applyCache
			// below unpacks all bundled plugins.
			if (ManifestTools.isFirstLaunch(context)) {
				HFLogger.i(TAG, "第一次运行离线缓存时进入");

				ArrayList<HFCachePlugin> hfCachePlugins = cacheMemento.getHFCachePlugins();
				if (null != hfCachePlugins) {
					for (HFCachePlugin hfCachePlugin : hfCachePlugins) {
						ManifestTools.setPluginCopyFileDone(context, hfCachePlugin.getPluginId(), false);
					}
				}
			}

			applyCache(context, cacheMemento, listener);
			// Set only after applyCache returns, so a second call reaches the else branch.
			IS_INIT = true;
		} else {
			HFLogger.i(TAG, "There is no Context. Is this on the lock screen?");
		}
	}

	/**
	 * （1）下载 zip 包后执行的流程（2）解压更新包
	 *
	 * @param context
	 * @param cacheMemento
	 * @param hfCachePlugin
	 * @param strPath
	 * @param bNativePlugin
	 * @param isForceDownNewZip
	 */
	public synchronized static void unzipOnDownloadSuccess(Context context, CacheMemento cacheMemento,
			HFCachePlugin hfCachePlugin, String strPath, boolean bNativePlugin, boolean isForceDownNewZip) {
		HFLogger.i(TAG, "unzip updated packages start =======================");

		if (null == context) {
			HFLogger.i(TAG, "There is no Context. Is this on the lock screen?");
			return;
		} else if (null == cacheMemento) {
			HFLogger.e(TAG, "cacheMemento is null");
			return;
		}

		HFLogger.i(TAG, " 下载完 zip 包后解压该 zip 包");

		// 标记插件文件尚未拷贝完成
		ManifestTools.setPluginCopyFileDone(context, hfCachePlugin.getPluginId(), false);

		// Each call builds its own NativeStorageManager for this plugin and passes the downloaded
		// zip path and both flags to unzipCache.
		NativeStorageManager fileStorageManager = new NativeStorageManager(context, hfCachePlugin);
		fileStorageManager.unzipCache(cacheMemento, hfCachePlugin.getPluginId(), strPath, bNativePlugin, isForceDownNewZip);
	}

	/**
	 * 解压应用缓存
	 * <p/>
	 *
	 * @param context
	 * @param cacheMemento
	 */
	private synchronized static void applyCache(Context context, CacheMemento cacheMemento,
			HFUnzipCacheListener listener) {
		if (null == context) {
			HFLogger.e(TAG, "context is null");
			return;
		} else if (null == cacheMemento) {
			HFLogger.e(TAG, "cacheMemento is null");
			return;
		}

		// Unpacks when any plugin lacks its copy-done flag or an update was recorded as not yet
		// applied.
		if (!ManifestTools.hasAllCacheCopy(context, cacheMemento) || ManifestTools.hasUnAppliedUpdate(context)) {
			HFLogger.i(TAG, "解压应用缓存");

			// Every plugin in the memento is processed, including ones already marked as copied.
			for (HFCachePlugin hfCachePlugin : cacheMemento.getHFCachePlugins()) {
				HFLogger.i(TAG, "解压应用插件 " + hfCachePlugin.getPluginId() + " 的缓存");

				NativeStorageManager fileStorageManager = new NativeStorageManager(context, hfCachePlugin);
				fileStorageManager.initCache(cacheMemento, listener);
			}
		}
	}
}
