package com.garnonia.hyperion.core.hfcache.model;

/**
 * A plugin whose pages are served offline: its id, the key its manifest and encrypted files are
 * encrypted with, the web root its pages live under, and the name of its manifest file.
 */
public class HFCachePlugin {
	private final String mPluginId;
	private final String mPluginKey;
	private final String mHostWebroot;
	private final String mManifest;
	private boolean mIsUpdated;

	public HFCachePlugin(String pluginId, String pluginKey, String hostWebroot, String manifest) {
		mPluginId = pluginId;
		mPluginKey = pluginKey;
		mHostWebroot = hostWebroot;
		mManifest = manifest;
	}

	public String getPluginId() {
		return mPluginId;
	}

	public String getPluginKey() {
		return mPluginKey;
	}

	public String getHostWebroot() {
		return mHostWebroot;
	}

	public String getManifest() {
		return mManifest;
	}

	public void setIsUpdated(boolean isUpdated) {
		mIsUpdated = isUpdated;
	}
}
