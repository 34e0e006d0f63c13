/*
 * Keeps share parameters keyed by platform id, plus a single listener, in one lazily created
 * instance that PAAnydoorShare fills and other code reads.
 */
package com.pingan.anydoor.module.share;

import com.pingan.anydoor.common.talkingdata.TalkingDataHelper;

import java.util.HashMap;
import java.util.Map;

public class ShareIdentityInfo {

    private static final String TAG = "ShareIdentityInfo";

    static ShareIdentityInfo instance;

    Map<String, TalkingDataHelper> shareParamsMap;

    ShareListener shareListener;

    {
        // The instance initializer runs before the constructor, so instances made here always
        // start with an empty map, and getParams returns null only for an id with no entry.
        shareParamsMap = new HashMap<String, TalkingDataHelper>();

    }

    ShareIdentityInfo() {

    }

    public static ShareIdentityInfo getInstance() {
        // Created on the first call; every later call returns that same object.
        if (instance == null){
            instance = new ShareIdentityInfo();
        }
        return instance;
    }

    /**
     * HashMap put: a repeated platformId replaces the earlier params, and a null id is accepted as
     * a key.
     */
    public void putParams(String platformId, TalkingDataHelper shareParams) {
        if (shareParamsMap != null){
            shareParamsMap.put(platformId, shareParams);
        }
    }

    public TalkingDataHelper getParams(String platformId){
        if (shareParamsMap != null){
            return shareParamsMap.get(platformId);
        }
        return null ;
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public ShareListener getShareListener() {
        return shareListener;
    }

    /**
     * Stays true until the first putParams call.
     */
    public boolean isEmpty(){
        return shareParamsMap.isEmpty();
    }

}
