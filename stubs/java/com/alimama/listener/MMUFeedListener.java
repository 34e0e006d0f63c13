package com.alimama.listener;

import com.alimama.config.MMUAdInfo;

import java.util.List;

/**
 * Stand-in for the Alimama ad SDK's feed listener (the SDK isn't served): told, for each ad slot
 * key, whether the slot's feed ads came or failed, and of clicks.
 */
public interface MMUFeedListener {

	void onRequestFeedAdSuccess(String key, List<MMUAdInfo> adInfoList);

	void onRequestFeedAdFail(String key, int errorCode);

	void onClicked(String key);
}
