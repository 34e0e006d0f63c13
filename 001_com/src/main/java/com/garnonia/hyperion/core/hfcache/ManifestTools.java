/*
 * Stores per-plugin and app-wide cache flags as entries in private SharedPreferences, mostly in
 * the file named by UnzipAssets.SHARE_PREFERENCE_CACHE, and offers string helpers for URLs and
 * file paths. A boolean flag for a plugin is keyed by a fixed prefix followed by the plugin id, so
 * each plugin has its own entry in the same file. UnzipAssets reads the version codes and the
 * first-launch flag at startup and resets each plugin's copy-done flag. It then uses
 * hasAllCacheCopy, which ANDs those flags, to decide whether the bundled cache must be unpacked
 * again. Every setter commits with apply, which queues the disk write rather than finishing it
 * before returning.
 */
package com.garnonia.hyperion.core.hfcache;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.garnonia.hyperion.core.hfcache.model.HFCachePlugin;
import com.garnonia.hyperion.core.hfendecrypt.MD5Coder;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.garnonia.hyperion.core.hfutils.HFDeviceUtils;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 记录插件信息
 * 
 */
public class ManifestTools {

	private static final String TAG = ManifestTools.class.getSimpleName();

	/**
	 * Writes one string into the preferences file named by file, which may be any file, not only
	 * the cache file; a null context is only logged and nothing is stored.
	 */
	public static void saveSysMap(Context context, String file, String key, String value) {
		if (null == context) {
			HFLogger.e(TAG, "context is null");
		} else {
			SharedPreferences.Editor edit = context.getSharedPreferences(file, Activity.MODE_PRIVATE).edit();
			edit.putString(key, value);
			edit.apply();
		}
	}

	/**
	 * Returns null when the context is null, so callers that dereference the result need a
	 * non-null context.
	 */
	public static SharedPreferences getSysShare(Context context, String fileName) {
		SharedPreferences pref = null;
		if (null == context) {
			HFLogger.e(TAG, "context is null");
		} else {
			pref = context.getSharedPreferences(fileName, Activity.MODE_PRIVATE);
		}
		return pref;
	}

	/**
	 * Stores the value under "lastVersionCode". getLastVersionCode reads it back with default 0,
	 * so until it is stored, any installed versionCode above 0 counts as newer in
	 * UnzipAssets.init.
	 */
	public static void setLastVersionCode(Context context, int lastVersionCode) {
		if (null == context) {
			HFLogger.e(TAG, "context is null");
		} else {
			SharedPreferences.Editor edit = context.getSharedPreferences(UnzipAssets.SHARE_PREFERENCE_CACHE, Activity.MODE_PRIVATE).edit();
			edit.putInt("lastVersionCode", lastVersionCode);
			edit.apply();
		}
	}

	public static int getLastVersionCode(Context context) {
		if (null == context) {
			HFLogger.e(TAG, "context is null");
		}
		SharedPreferences pref = getSysShare(context, UnzipAssets.SHARE_PREFERENCE_CACHE);
		return pref.getInt("lastVersionCode", 0);
	}

	/**
	 * Returns this package's versionCode from the PackageManager, or 0 when the context is null or
	 * the package lookup throws; the exception is logged at info level.
	 */
	public static int getCurrentVersionCode(Context ctx) {
		if (null == ctx) {
			HFLogger.e(TAG, "context is null");
		}
		int version = 0;
		try {
			if (null != ctx) {
				PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
						PackageManager.GET_CONFIGURATIONS);
				version = info.versionCode;
			}
		} catch (PackageManager.NameNotFoundException e) {
			HFLogger.i(TAG, e.toString());
		}
		return version;
	}

	/**
	 * Defaults to true, so an install that never stored the flag is treated as a first launch.
	 */
	public static boolean isFirstLaunch(Context context) {
		if (null == context) {
			HFLogger.e(TAG, "context is null");
		}
		SharedPreferences pref = getSysShare(context, UnzipAssets.SHARE_PREFERENCE_CACHE);
		return pref.getBoolean("is_first_launch_", true);
	}

	public static void setFirstLaunch(Context context, boolean isFirstLaunch) {
		if (null == context) {
			HFLogger.e(TAG, "context is null");
		}
		SharedPreferences pref = getSysShare(context, UnzipAssets.SHARE_PREFERENCE_CACHE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("is_first_launch_", isFirstLaunch);
		edit.apply();
	}

	/**
	 * Reads "has_check_update_" plus the plugin id, default false; a null id is concatenated as
	 * the text "null", so it shares one key.
	 */
	public static boolean hasCheckedUpdate(Context context, String pluginId) {
		if (null == context) {
			HFLogger.e(TAG, "context is null");
		}
		SharedPreferences pref = getSysShare(context, UnzipAssets.SHARE_PREFERENCE_CACHE);
		return pref.getBoolean("has_check_update_" + pluginId, false);
	}

	/**
	 * The value passed in isFirstLaunch is what gets stored as this plugin's checked-update flag.
	 */
	public static void setHasCheckedUpdate(Context context, String pluginId, boolean isFirstLaunch) {
		if (null == context) {
			HFLogger.e(TAG, "context is null");
		}
		if (null != context) {
			SharedPreferences pref = getSysShare(context, UnzipAssets.SHARE_PREFERENCE_CACHE);
			if (null != pref) {
				SharedPreferences.Editor edit = pref.edit();
				if (null != edit) {
					edit.putBoolean("has_check_update_" + pluginId, isFirstLaunch);
					edit.apply();
				}
			}
		}
	}

	/**
	 * Per-plugin init-timeout flag under "init_timeout_" plus the id; it reads as false until set.
	 */
	public static boolean isInitTimeout(Context context, String pluginId) {
		if (null == context) {
			HFLogger.e(TAG, "context is null");
		}
		SharedPreferences pref = getSysShare(context, UnzipAssets.SHARE_PREFERENCE_CACHE);
		return pref.getBoolean("init_timeout_" + pluginId, false);
	}

	public static void setInitTimeout(Context context, String pluginId, boolean isTimeout) {
		if (null == context) {
			HFLogger.e(TAG, "context is null");
		} else {
			SharedPreferences pref = getSysShare(context, UnzipAssets.SHARE_PREFERENCE_CACHE);
			if (null != pref) {
				SharedPreferences.Editor edit = pref.edit();
				if (null != edit) {
					edit.putBoolean("init_timeout_" + pluginId, isTimeout);
					edit.apply();
				}
			}
		}
	}

	/**
	 * Per-plugin check-update-timeout flag under "check_update_timeout_" plus the id, default
	 * false.
	 */
	public static boolean isCheckUpdateTimeout(Context context, String pluginId) {
		if (null == context) {
			HFLogger.e(TAG, "context is null");
		}
		SharedPreferences pref = getSysShare(context, UnzipAssets.SHARE_PREFERENCE_CACHE);
		return pref.getBoolean("check_update_timeout_" + pluginId, false);
	}

	public static void setCheckUpdateTimeout(Context context, String pluginId, boolean isTimeout) {
		if (null == context) {
			HFLogger.e(TAG, "context is null");
		} else {
			SharedPreferences pref = getSysShare(context, UnzipAssets.SHARE_PREFERENCE_CACHE);
			if (null != pref) {
				SharedPreferences.Editor edit = pref.edit();
				if (null != edit) {
					edit.putBoolean("check_update_timeout_" + pluginId, isTimeout);
					edit.apply();
				}
			}
		}
	}

	/**
	 * Defaults to false, so a plugin whose copy was never recorded counts as not copied and makes
	 * hasAllCacheCopy return false.
	 */
	public static boolean getPluginCopyFileDone(Context context, String pluginId) {
		if (null == context) {
			HFLogger.e(TAG, "context is null");
		}
		SharedPreferences pref = getSysShare(context, UnzipAssets.SHARE_PREFERENCE_CACHE);
		return pref.getBoolean("isCopyFileDone_" + pluginId, false);
	}

	public static void setPluginCopyFileDone(Context context, String pluginId, boolean isDone) {
		if (null == context) {
			HFLogger.e(TAG, "context is null");
		} else {
			SharedPreferences pref = getSysShare(context, UnzipAssets.SHARE_PREFERENCE_CACHE);
			if (null != pref) {
				SharedPreferences.Editor edit = pref.edit();
				if (null != edit) {
					edit.putBoolean("isCopyFileDone_" + pluginId, isDone);
					edit.apply();
				}
			}
		}
	}

	/**
	 * Per-plugin replace-later flag under "replaceLater_" plus the id, default false.
	 */
	public static boolean getReplaceLater(Context context, String pluginId) {
		if (null == context) {
			HFLogger.e(TAG, "context is null");
		}
		SharedPreferences pref = getSysShare(context, UnzipAssets.SHARE_PREFERENCE_CACHE);
		return pref.getBoolean("replaceLater_" + pluginId, false);
	}

	public static void setReplaceLater(Context context, String pluginId, boolean replaceLater) {
		if (null == context) {
			HFLogger.e(TAG, "context is null");
		} else {
			SharedPreferences pref = getSysShare(context, UnzipAssets.SHARE_PREFERENCE_CACHE);
			if (null != pref) {
				SharedPreferences.Editor edit = pref.edit();
				if (null != edit) {
					edit.putBoolean("replaceLater_" + pluginId, replaceLater);
					edit.apply();
				}
			}
		}
	}

	/**
	 * A single app-wide flag, not per plugin. When true, applyCache unpacks again even if every
	 * copy-done flag is set.
	 */
	public static boolean hasUnAppliedUpdate(Context context) {
		if (null == context) {
			HFLogger.e(TAG, "context is null");
		}
		SharedPreferences pref = getSysShare(context, UnzipAssets.SHARE_PREFERENCE_CACHE);
		return pref.getBoolean("has_un_applied_update_", false);
	}

	/**
	 * The value passed as replaceLater is stored as the app-wide un-applied-update flag.
	 */
	public static void setUnAppliedUpdate(Context context, boolean replaceLater) {
		if (null == context) {
			HFLogger.e(TAG, "context is null");
		} else {
			SharedPreferences.Editor edit = context.getSharedPreferences(UnzipAssets.SHARE_PREFERENCE_CACHE, Activity.MODE_PRIVATE).edit();
			edit.putBoolean("has_un_applied_update_", replaceLater);
			edit.apply();
		}
	}

	/**
	 * 这个函数获得url从最后一个斜杠开始的字符串
	 *
	 * @param url
	 *            正确的url
	 * @return 从最后一个斜杠开始的字符串，没有斜杠时返回 null
	 */
	public static String extractFileNameFromUrl(String url) {
		String result = null;
		int nPos = url.lastIndexOf('/');

		if (-1 != nPos) {
			result = url.substring(nPos);
		}

		return result;
	}

	/**
	 *
	 * @param strFilePath
	 *            路径
	 * @return 文件路径从"../"之后的部分
	 */
	public static String trimFilePath(String strFilePath) {
		String result = strFilePath;
		if (strFilePath == null) {
			return null;
		}

		// Only the first "../" and everything before it are removed, e.g. "a/../../b": the match
		// is at 2, pos becomes 5, and the result is "../b".
		int pos = strFilePath.indexOf("../");
		if (pos != -1) {
			pos += "../".length();
			result = strFilePath.substring(pos);
		}
		return result;
	}

	public static String trimFileName(String url) {
		String result = url;
		if (url == null) {
			return null;
		}

		// Drops everything up to and including the first slash, e.g. "dir/sub/f.js" gives
		// "sub/f.js"; a string with no slash is returned unchanged.
		int pos = url.indexOf("/");
		if (pos != -1) {
			pos += "/".length();
			result = url.substring(pos);
		}
		return result;
	}

	public static boolean isHttpURL(String url) {
		boolean result = false;

		if (!TextUtils.isEmpty(url)) {
			result = url.startsWith("http://") || url.startsWith("https://");
		}

		return result;
	}

	/**
	 * 用以拼合路径中配置的文件路径
	 *
	 * @param path1
	 *            文件夹路径
	 * @param path2
	 *            文件路径
	 * @return 拼合以后的路径
	 */
	public static String splitJointPath(String path1, String path2) {
		// Returns "" if either part is null. Otherwise it leaves exactly one slash at the joint
		// when at most one side supplies it, e.g. ("a/", "/b") and ("a", "b") both give "a/b".
		// Only one leading slash of path2 is removed, so ("a/", "//b") gives "a//b".
		String result = "";

		if (path1 != null && path2 != null) {
			if (path1.endsWith("/")) {
				if (path2.startsWith("/")) {
					result = path1 + path2.substring(1);
				} else {
					result = path1 + path2;
				}
			} else {
				if (path2.startsWith("/")) {
					result = path1 + path2;
				} else {
					result = path1 + "/" + path2;
				}
			}
		}

		return result;
	}

	public static String trimHTTPHeader(String strURL) {
		String schemeSplitter = "://";
		int pos1 = strURL.indexOf(schemeSplitter);
		int offset = schemeSplitter.length();
		int pos2 = pos1 + offset;
		return pos1 > 0 ? strURL.substring(pos2) : strURL;
	}

	/**
	 * 去掉url中的参数
	 *
	 * @param url
	 *            带参数的url
	 * @return 去掉参数后的url
	 */
	public static String trimParams(String url) {
		String result = url;

		// 带参数的URL
		int indexQuery = url.indexOf("?");

		if (indexQuery > -1) {
			result = url.substring(0, indexQuery);
		}

		return result;
	}

	/**
	 * 判断url去掉协议头后是否以配置的链接开头
	 *
	 * @param url
	 *            可能包含锚点或动态url或file://url
	 * @param configHostUrl
	 *            配置文件里的url
	 * @return true false
	 */
	public static boolean isConfigHostURL(String url, String configHostUrl) {
		return trimHTTPHeader(url).startsWith(trimHTTPHeader(configHostUrl));
	}

	public static boolean isLocalPlugin(String url) {
		// Anything that is not http, https, about or javascript counts as local, including "file:"
		// URLs and relative paths; the check is case-sensitive.
		return !(url.startsWith("http:") || url.startsWith("https:")
				// 下面这两个是内置的url
				|| url.startsWith("about:") || url.startsWith("javascript:"));
	}

	/**
	 * 这个函数从html页面源码中，找到文件编码
	 *
	 * @param strHtml
	 *            html页面源码
	 * @return 文件编码
	 */
	public static String getCharsetFromHtml(String strHtml) {
		String result = null;
		// The non-greedy match stays within one line, because "." does not match a newline by
		// default, and it captures only a double-quoted value. For example, the tag meta
		// charset="gbk" yields "gbk".
		final String metaStart = "<meta.*?charset=\"(.+?)\"";
		Pattern pattern = Pattern.compile(metaStart);

		Matcher matcher = pattern.matcher(strHtml);
		// The loop keeps overwriting result, so the last matching meta tag wins; with no match,
		// "utf-8" is returned.
		while (matcher.find()) {
			result = matcher.group(1);
		}

		if (TextUtils.isEmpty(result)) {
			result = "utf-8";
		}

		return result;
	}

	public static String getShortFileMD5(String strFilePath) {
		String result = null;
		File file = new File(strFilePath);
		// A null or empty result is logged and still returned unchanged, so callers must check it
		// themselves.
		result = MD5Coder.getShortMD5ByFile(file,16);
		if (TextUtils.isEmpty(result)) {
			HFLogger.e(TAG, "获取文件 " + file.getAbsolutePath() + " 的 MD5 失败：");
		}

		return result;
	}

	/**
	 * Resolves the plugin's manifest name against the plugin root cache directory. A null context
	 * is logged, a null plugin is not, and both return null.
	 */
	public static File getPluginManifest(Context context, HFCachePlugin plugin) {
		File zipManifestFile = null;
		if (null == context) {
			HFLogger.e(TAG, "context is null");
		} else if (null == plugin) {
		} else {
			File pluginRootCacheDir = HFDeviceUtils.getPluginRootCacheDir(context);
			zipManifestFile = new File(pluginRootCacheDir, plugin.getManifest());
		}
		return zipManifestFile;
	}

	public static File getTempPluginManifest(Context context, HFCachePlugin plugin) {
		File zipManifestFile = null;
		if (null == context) {
			HFLogger.e(TAG, "context is null");
		} else if (null == plugin) {
		} else {
			File pluginRootCacheDir = HFDeviceUtils.getPluginRootCacheDir(context);
			// Same location as getPluginManifest plus a ".tmp" suffix, e.g. manifest "a/m.json"
			// becomes "a/m.json.tmp".
			zipManifestFile = new File(pluginRootCacheDir, plugin.getManifest() + ".tmp");
		}
		return zipManifestFile;
	}

	/**
	 * Synchronized on the ManifestTools class. A null context or memento gives false, while an
	 * empty plugin id list gives true because no flag can clear it.
	 */
	public static synchronized boolean hasAllCacheCopy(Context pContext, CacheMemento cacheMemento) {
		boolean hasAllCacheCopy = false;

		if (null == pContext) {
			HFLogger.e(TAG, "Context is null");
		} else if (null == cacheMemento) {
			HFLogger.e(TAG, "CacheMemento is null");
		} else {
			hasAllCacheCopy = true;

			for (String strPluginId : cacheMemento.getPluginIdList()) {
				// The flag is read for every id even after one returns false; the AND only keeps
				// the result false.
				boolean copyDone = ManifestTools.getPluginCopyFileDone(pContext, strPluginId);

				hasAllCacheCopy = hasAllCacheCopy && copyDone;
			}
		}

		return hasAllCacheCopy;
	}
}
