/*
 * Holds one shared Baidu location in an object created lazily on the first getInstance call.
 * setInstance can replace that object or clear it with null, after which getInstance creates a
 * fresh, empty one.
 */
package com.evtatix.entity;

import com.baidu.location.BDLocation;

public class BDLocationData {
	
	BDLocation bdBDLocation;

	public BDLocation getBdBDLocation() {
		return bdBDLocation;
	}

	public void setBdBDLocation(BDLocation bdBDLocation) {
		this.bdBDLocation = bdBDLocation;
	}
	
	private static BDLocationData instance = null;

	public static void setInstance(BDLocationData instance) {
		BDLocationData.instance = instance;
	}

	private BDLocationData() {
	}

	public static BDLocationData getInstance() {
		if (null == instance) {
			instance = new BDLocationData();
		}
		return instance;
	}
}
