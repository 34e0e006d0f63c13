package com.garnonia.hyperion.core.hfcache.model;

import java.util.ArrayList;

/**
 * The update server's manifest: one entry per plugin.
 */
public class Manifest {
	public ArrayList<ManifestPlugin> data;
}
