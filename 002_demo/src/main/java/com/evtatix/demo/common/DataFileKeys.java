/*
 * String keys for stored data files and a one-week duration; each open-location key has a twin
 * whose value ends in Net.
 */
package com.evtatix.demo.common;

/**
 * Class containing keys for data files.
 *
 */

public final class DataFileKeys {
	public final static String wordbook = "wordbook";
	public final static String openLocation = "openlocation";
	public final static String openLocationNet = "openlocationNet";
	public final static String openLocationCode = "openlocationCode";
	public final static String openLocationCodeNet = "openlocationCodeNet";

	public final static String wordbookUrl = "wordbookUrl";
	/**
	 * The stored value spells Updata, so only the field name can be renamed without losing entries
	 * saved under the old key.
	 */
	public final static String wordbookUpdateTime = "wordbookUpdataTime";
	public final static String wordbookUpdateTimeNet = "wordbookUpdataTimeNet";
	// 一周
	public final static long weekMillis = 7 * 24 * 60 * 60 * 1000;

	// 归属地
	public final static String provinceGd = "gd";
	public final static String provinceSh = "sh";

}
