/*
 * Holds the in-memory state of offline cache plugins: the current plugin, the manifest, the list
 * of known plugins, and a NativeStorageManager per app id, created on first request. Plugins are
 * found either by id or by matching a URL against their host webroot through ManifestTools. Adding
 * a plugin replaces any entry with the same id and marks that plugin's file copy as done. clean
 * drops the list, the current plugin and the manifest, but keeps the storage manager map.
 */
package com.garnonia.hyperion.core.hfcache;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.garnonia.hyperion.core.hfcache.manager.NativeStorageManager;
import com.garnonia.hyperion.core.hfcache.model.HFCachePlugin;
import com.garnonia.hyperion.core.hfcache.model.ManifestPlugin;
import com.garnonia.hyperion.core.hflog.HFLogger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 离线缓存插件的快照
 *
 */
public class CacheMemento {
	private static final String TAG = CacheMemento.class.getSimpleName();

	private boolean isOpenCache;

	private Context mContext;

	private HFCachePlugin mPlugin;

	private ManifestPlugin mManifestFile;

	private ArrayList<HFCachePlugin> mHFPlugins;

	private HashMap<String, NativeStorageManager> mStorageManagerMap;


	public CacheMemento(Context context) {
		// With a null context every field stays unset and isOpenCache stays false.
		if (context == null) {
			HFLogger.e(TAG, "Context is null");
		} else {
			mPlugin = null;
			mContext = context;
			mManifestFile = null;
			mHFPlugins = new ArrayList<>();
			mStorageManagerMap = new HashMap<>();
			// Caching is switched on only for API level 11 and higher.
			if(Build.VERSION.SDK_INT >= 11){
				setIsOpenCache(true);
			}else{
				setIsOpenCache(false);
			}
		}
	}


	public boolean isOpenCache() {
		return isOpenCache;
	}

	public void setIsOpenCache(boolean isOpenCache) {
		this.isOpenCache = isOpenCache;
	}

	public HFCachePlugin getCurHFCachePlugin() {
		return mPlugin;
	}


	public void setHFCachePlugin(HFCachePlugin cachePlugin) {
		mPlugin = cachePlugin;
	}


	public ManifestPlugin getManifestPlugin() {
		return mManifestFile;
	}


	public void setManifestPlugin(ManifestPlugin manifest) {
		mManifestFile = manifest;
	}

	public ArrayList<HFCachePlugin> getHFCachePlugins() {
		// Recreated on demand because clean sets the list to null.
		if (mHFPlugins == null) {
			mHFPlugins = new ArrayList<HFCachePlugin>();
		}
		return mHFPlugins;
	}


	public void addHFCachePlugin(HFCachePlugin hfPlugin) {
		if (null == hfPlugin) {
			HFLogger.e(TAG, "null == hfPlugin");
			return;
		}
		if (mHFPlugins == null) {
			mHFPlugins = new ArrayList<HFCachePlugin>();
		}
		HFCachePlugin tmp = null;
		for (HFCachePlugin hfCachePlugin : mHFPlugins) {
			// Assumes every stored plugin has a non-null id; a null id here throws
			// NullPointerException.
			if (hfCachePlugin.getPluginId().equals(hfPlugin.getPluginId())) {
				tmp = hfCachePlugin;
			}
		}
		if (tmp != null) {
			mHFPlugins.remove(tmp);
		}
		// Records the plugin's copy as done in ManifestTools before it is added to the list.
		ManifestTools.setPluginCopyFileDone(mContext, hfPlugin.getPluginId(), true);
		if (mHFPlugins != null) {
			mHFPlugins.add(hfPlugin);
		}
	}

	/**
	 * The lookup relies on HFCachePlugin's equals, unlike add, which matches by id.
	 */
	public void delHFCachePlugin(HFCachePlugin hfPlugin) {
		if (null == hfPlugin) {
			HFLogger.e(TAG, "null == hfPlugin");
			return;
		}

		if (mHFPlugins.contains(hfPlugin)) {
			mHFPlugins.remove(hfPlugin);
		}
	}

	public HFCachePlugin getHFCachePluginByUrl(String url) {
		HFCachePlugin pluginObj = null;
		// Plugins are scanned in insertion order, and the first one whose webroot matches the URL
		// wins. Null plugins and plugins with an empty webroot are skipped.
		if (!TextUtils.isEmpty(url) && mHFPlugins != null && mHFPlugins.size() > 0) {
			for (HFCachePlugin hfPlugin : mHFPlugins) {
				if (hfPlugin == null) {
					continue;
				}

				String webRoot = hfPlugin.getHostWebroot();
				if (TextUtils.isEmpty(webRoot)) {
					continue;
				}
				if (ManifestTools.isConfigHostURL(url, webRoot)) {
					pluginObj = hfPlugin;
					break;
				}
			}
		}
		return pluginObj;
	}

	public HFCachePlugin getHFCachePluginById(String appId) {
		HFCachePlugin result = null;
		if (!TextUtils.isEmpty(appId) && mHFPlugins != null && mHFPlugins.size() > 0) {
			for (HFCachePlugin p : mHFPlugins) {
				if (p == null) {
					continue;
				}

				String id = p.getPluginId();
				if (TextUtils.isEmpty(id)) {
					continue;
				}
				if (id.equals(appId)) {
					result = p;
					break;
				}
			}
		}
		return result;
	}

	public ArrayList<String> getPluginIdList() {
		ArrayList<String> pluginIdList = new ArrayList<String>();
		if (mHFPlugins != null && mHFPlugins.size() > 0) {
			for (HFCachePlugin hfPlugin : mHFPlugins) {
				if (hfPlugin != null) {
					// A plugin with a null id still adds a null entry to the result.
					pluginIdList.add(hfPlugin.getPluginId());
				}
			}
		}
		return pluginIdList;
	}


	public void setPluginIsUpdate(String pluginId , boolean isUpdate){
		if (!TextUtils.isEmpty(pluginId) && mHFPlugins != null && mHFPlugins.size() > 0) {
			for (HFCachePlugin hfPlugin : mHFPlugins) {
				if (hfPlugin != null) {
					String id = hfPlugin.getPluginId();
					if (TextUtils.isEmpty(id)) {
						continue;
					}
					if (id.equals(pluginId)) {
						hfPlugin.setIsUpdated(isUpdate);
						break;
					}
				}
			}
		}
	}


	public NativeStorageManager getPluginNativeStorageByAppId(String appId){
		NativeStorageManager storage = null;
		if(!TextUtils.isEmpty(appId)){
			// Managers are cached by app id. When no plugin has that id, nothing is cached and
			// null is returned, so a later call tries again.
			if(!mStorageManagerMap.containsKey(appId)) {
				HFCachePlugin pli = getHFCachePluginById(appId);
				if (pli != null) {
					storage =  new NativeStorageManager(mContext , pli);
					mStorageManagerMap.put(appId, storage);
				}
			}else{
				storage = mStorageManagerMap.get(appId);
			}
		}
		return storage;
	}


	//clean memory
	public void clean()
	{
		// mStorageManagerMap is not cleared, so managers created earlier outlive clean.
		if (mHFPlugins != null) {
			mHFPlugins.clear();
		}
		mHFPlugins=null;
		setHFCachePlugin(null);
		setManifestPlugin(null);
	}
}
