package com.garnonia.hyperion.core.hfcache;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.garnonia.hyperion.core.hfcache.manager.ManifestJSONManager;
import com.garnonia.hyperion.core.hfcache.manager.NativeStorageManager;
import com.garnonia.hyperion.core.hfcache.manager.PluginLockManager;
import com.garnonia.hyperion.core.hfcache.model.HFCachePlugin;
import com.garnonia.hyperion.core.hfcache.model.ManifestPlugin;
import com.garnonia.hyperion.core.hfcache.utils.Constants;
import com.garnonia.hyperion.core.hfendecrypt.AESCoder;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.garnonia.hyperion.core.hfutils.HFIOUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.URLConnection;

/**
 * 离线缓存：把插件 web 根目录下的请求用 pluginCache/{appId} 中解压好的文件应答。
 * 只应答 manifest 中登记过、MD5 相符的文件；其余请求返回 null，由 WebView 走网络。
 */
public class HFCache {
	private static final String TAG = HFCache.class.getSimpleName();

	private static HFCache sInstance;

	private final Context mContext;
	private final CacheMemento mCacheMemento;

	public HFCache(Context context, CacheMemento cacheMemento) {
		mContext = context;
		mCacheMemento = cacheMemento;
	}

	/**
	 * The application's cache, over one CacheMemento in which the host registers its plugins.
	 */
	public static synchronized HFCache getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (sInstance == null || sInstance.mContext != appContext) {
			sInstance = new HFCache(appContext, new CacheMemento(appContext));
		}
		return sInstance;
	}

	public CacheMemento getCacheMemento() {
		return mCacheMemento;
	}

	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		if (TextUtils.isEmpty(url) || !mCacheMemento.isOpenCache() || !isInterceptType(url)) {
			return null;
		}
		HFCachePlugin plugin = mCacheMemento.getHFCachePluginByUrl(url);
		if (plugin == null) {
			return null;
		}
		// The manager's file lists are shared by all plugins; its lock is taken before the plugin's,
		// in the order writePluginToFile takes them.
		synchronized (ManifestJSONManager.getInstance()) {
		synchronized (PluginLockManager.getInstance().getLock(plugin.getPluginId())) {
			ManifestJSONManager manifestManager = ManifestJSONManager.getInstance();
			// 切换插件时重新读取该插件的 manifest
			if (mCacheMemento.getCurHFCachePlugin() != plugin || mCacheMemento.getManifestPlugin() == null) {
				ManifestPlugin manifest = manifestManager.readPluginFromFile(plugin,
						ManifestTools.getPluginManifest(mContext, plugin));
				if (manifest == null) {
					return null;
				}
				manifestManager.parsePluginFileList(manifest, plugin.getHostWebroot());
				mCacheMemento.setHFCachePlugin(plugin);
				mCacheMemento.setManifestPlugin(manifest);
			}
			String key = ManifestTools.trimHTTPHeader(ManifestTools.trimParams(url));
			String checksum = manifestManager.getManifestFileMD5(key);
			NativeStorageManager storage = mCacheMemento.getPluginNativeStorageByAppId(plugin.getPluginId());
			String path = storage == null ? null : storage.urlToCache(url);
			if (checksum == null || path == null || !new File(path).isFile()) {
				return null;
			}
			if (!checksum.equalsIgnoreCase(ManifestTools.getShortFileMD5(path))) {
				HFLogger.e(TAG, "缓存文件 MD5 不符：" + path);
				return null;
			}
			try {
				byte[] content = HFIOUtils.readAllBytesAndClose(new FileInputStream(path));
				if (manifestManager.isFileEncrypted(key)) {
					String plain = AESCoder.decrypt(new String(content, "UTF-8"), plugin.getPluginKey());
					if (plain == null) {
						return null;
					}
					content = plain.getBytes("UTF-8");
				}
				String mimeType = URLConnection.getFileNameMap().getContentTypeFor(path);
				String charset = "utf-8";
				if (mimeType == null) {
					mimeType = "application/octet-stream";
				} else if (mimeType.startsWith("text/html")) {
					charset = ManifestTools.getCharsetFromHtml(new String(content, "UTF-8"));
				}
				HFLogger.d(TAG, "离线缓存应答：" + url);
				return new WebResourceResponse(mimeType, charset, new ByteArrayInputStream(content));
			} catch (Exception e) {
				HFLogger.e(TAG, e);
				return null;
			}
		}
		}
	}

	private static boolean isInterceptType(String url) {
		String path = ManifestTools.trimParams(url).toLowerCase();
		for (String type : Constants.DEFAULT_INTERCEPT_FILE_TYPES.toLowerCase().split("\\|")) {
			if (path.endsWith(type)) {
				return true;
			}
		}
		return false;
	}
}
