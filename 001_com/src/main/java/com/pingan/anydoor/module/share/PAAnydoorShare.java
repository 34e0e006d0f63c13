/*
 * Holds the share parameters for each platform and one share listener, both kept in the shared
 * ShareIdentityInfo instance. Callers register a bundle for a platform id through regShareInfo. It
 * is stored only when the anydoor toggle is on, anydoor info has been initialized and the running
 * app is the host app. Other code reads the stored data back through getShareInfo. The constants
 * supply channel ids, the bundle keys of a share message and error codes.
 */
package com.pingan.anydoor.module.share;

import android.os.Bundle;

import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.common.talkingdata.TalkingDataHelper;
import com.pingan.anydoor.common.utils.ResourceUtils;

//注册共享所需的appID等信息
public class PAAnydoorShare {

    private static final String TAG = "PAAnydoorShare";

    public static final String CHANNEL_QQ = "share_channel_qq";
    public static final String CHANNEL_PA_WETALK = "share_channel_pa_wetalk";
    public static final String CHANNEL_WX = "share_channel_weixin";
    public static final String CHANNEL_SINA = "share_channel_sina_weibo";

    public static final String SHARE_MSG_TITLE = "title";
    public static final String SHARE_MSG_DESCRIPTION = "content";
    public static final String SHARE_MSG_URL = "url";
    public static final String SHARE_MSG_TYPE = "messageType";
    public static final String SHARE_MSG_SUCCESS_CALLBACK = "successCallback";
    public static final String SHARE_MSG_ERROR_CALLBACK = "errorCallback";

    //网络请求分享图片，需要url
    public static final String SHARE_MSG_IMGURL = "imageUrl";
    //base64字符串的图片资源
    public static final String SHARE_MSG_IMAGE_BASE64 = "shareThumbImage";

    public static final String SHARE_IDENTITY_INFO_APPID = "app_id";
    public static final String SHARE_IDENTITY_INFO_APPSECRET = "app_secret";

    public static final String SHARE_IDENTITY_INFO_HOST_SHARE = "host_share";

    //异常code
    public static final int SHARE_MSG_EXCEPTION_BASE = 1000;
    /**
     * Error codes are offsets from the 1000 base: URL 1001, title 1002, description 1003, image
     * 1004.
     */
    public static final int SHARE_MSG_URL_EXCEPTION = SHARE_MSG_EXCEPTION_BASE + 1;
    public static final int SHARE_MSG_TITLE_EXCEPTION = SHARE_MSG_EXCEPTION_BASE + 2;
    public static final int SHARE_MSG_DESCRIPTION_EXCEPTION = SHARE_MSG_EXCEPTION_BASE + 3;
    public static final int SHARE_MSG_IMG_EXCEPTION = SHARE_MSG_EXCEPTION_BASE + 4;



    /**
     * Set lazily to the ShareIdentityInfo instance by regShareInfo or setShareListener, so
     * getShareInfo returns null until one of them has reached that point.
     */
    private ShareIdentityInfo mShareIdentityInfo;

    private PAAnydoorShare() {

    }

    public static PAAnydoorShare getInstance() {
        return SingletonHolder.instance;
    }

    public ShareIdentityInfo getShareInfo() {
        return mShareIdentityInfo;
    }

    /**
     * Returns silently with nothing stored when the toggle is off, anydoor is not initialized or
     * this is not the host app. A null bundle still creates the store but adds no entry, and
     * registering the same platformId again replaces its earlier entry.
     */
    public void regShareInfo(String platformId, Bundle bundle) {
        PAAnydoor paAnydoor = PAAnydoor.getInstance();
        if (!paAnydoor.isToggle()) {
            return;
        }
        if (!PAAnydoor.getInstance().isInitAnydoorInfo()) {
            HFLogger.i(TAG, "anydoor is not initial");
            return;
        }

        boolean isHostApp = ResourceUtils.isHostApp();
        if (isHostApp) {
            if (mShareIdentityInfo == null) {
                mShareIdentityInfo = ShareIdentityInfo.getInstance();
            }
            if (bundle != null) {
                // Any exception from wrapping or storing the bundle is logged and swallowed, so
                // the caller is never told that registration failed.
                try {
                    TalkingDataHelper shareInfo = new TalkingDataHelper(bundle);
                    mShareIdentityInfo.putParams(platformId, shareInfo);
                } catch (Exception e) {
                    HFLogger.e(TAG, e);
                }
            }

        }
    }

    /**
     * Skips the toggle, init and host checks of regShareInfo and creates the store itself, so it
     * works even before any platform has been registered.
     */
    public void setShareListener(ShareListener listener) {
        if (mShareIdentityInfo == null) {
            mShareIdentityInfo = ShareIdentityInfo.getInstance();
        }
        mShareIdentityInfo.setShareListener(listener);
    }

    /**
     * The holder class builds the instance on the first getInstance call, and class initialization
     * gives exactly one instance even when first calls run concurrently.
     */
    static final class SingletonHolder {
        private static final PAAnydoorShare instance = new PAAnydoorShare();

        private SingletonHolder() {
        }
    }
}
