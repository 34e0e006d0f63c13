package com.garnonia.hyperion.core.hfcache.model;

import java.util.ArrayList;

/**
 * The files at the top of a plugin's package.
 */
public class PluginStructure {
	public ArrayList<ManifestFile> content;
}
