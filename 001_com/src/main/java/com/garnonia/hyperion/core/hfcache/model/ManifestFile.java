package com.garnonia.hyperion.core.hfcache.model;

import java.util.ArrayList;

/**
 * One entry of a plugin's file tree: a directory when it has children (even none), else a file
 * with its short MD5 and whether it is stored encrypted.
 */
public class ManifestFile {
	public String name;
	public String checksum;
	public boolean encrypted;
	public ArrayList<ManifestFile> children;
}
