package com.garnonia.hyperion.core.hfcache.model;

/**
 * A plugin's manifest: its id, its version (a whole number written as a string) and the tree of
 * its files.
 */
public class ManifestPlugin {
	public String pluginId;
	public String pluginVersion;
	public PluginStructure pluginStructure;
}
