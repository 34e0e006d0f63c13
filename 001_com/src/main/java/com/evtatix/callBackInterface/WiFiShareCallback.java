/*
 * Single-method callback that hands a ServiceData object to its implementer.
 */
package com.evtatix.callBackInterface;

import com.evtatix.entity.ServiceData;

/**
 * 说明：WiFi分享回调接口
 */

public interface WiFiShareCallback {
	void shareBack(ServiceData serviceData);
}
