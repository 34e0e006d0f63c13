/*
 * Exposes a native library through one shared instance, and the library is loaded when the class
 * is first initialized. Callers get the object from getInstance and call its native methods. These
 * take strings, ints or an Android Context and return a String, except verified, which returns an
 * int. No logic runs in Java here: every result comes from the native side, so each Java signature
 * must match its native implementation exactly.
 */
package com.evtatix.jni;

import android.content.Context;

public class JNI {

    /**
     * Holds the shared instance; it stays null until the first getInstance call.
     */
    private static JNI jni = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call in
     * the process.
     */
    public static JNI getInstance() {
        if (JNI.jni == null) {
            JNI.jni = new JNI();
        }
        return JNI.jni;
    }

    /**
     * Like every native method below, the JVM binds this to code in the library the static block
     * loads. Changing a signature here without matching native code makes the call fail with
     * UnsatisfiedLinkError.
     */
    public native String setResourcePath(String path);

    public native String updateAccount(String account, int i);

    public native String getFirstAccount(int mobileType);

    public native String getNextAccount();

    public native String getCertification(Context context);

    /**
     * The only native method in this class that returns an int instead of a String.
     */
    public native int verified(Context context);

    public native String getKeyHash(Context context);

    public native String getVerifyCode(String a, String b);

    public native String getEncrypt(String msg);

    public native String getDecrypt(String s);

    public native String getApiKey();

    public native String getOrderInfo();

    public native String getOrderHistoryInfo();

    public native String getOrderCheckInfo();

    public native String getWXOrderInfo();

    public native String getUserLoginURL();

    public native String getRegistURL();

    public native String getLogOutURL();

    public native String getForgetPasswordURL();

    public native String getChangePasswordURL();

    public native String getChangeSmsPhoneURL();

    public native String getChangeRegistPhoneURL();

    public native String getDoesExistUserAccountURL();

    public native String getPhoneNumSearchURL();

    public native String getAppFlatURL();

    public native String getNewVipURL();

    public native String getRecommendAppURL();

    public native String getNotifyRecommendAppURL();

    public native String getRetriveBeanURL();

    public native String getRetriveURL();

    public native String getRetriveUserInfoURL();

    public native String getCheckInURL();

    public native String getCheckInGiftURL();

    public native String getConvertGoodsListURL();

    public native String getTestSpeedURL();

    public native String getClientModulesURL();

    public native String getClientVersionURL();

    public native String getConvertOrderListURL();

    public native String getConvertRedPaperURL();

    public native String getRedPaperListURL();

    public native String getBuyGoodsURL();

    public native String getAppwallSequenceURL();

    public native String getCountUnreadURL();

    public native String getNewsURL();

    public native String getPointsURL();

    public native String getNotifyCallbackURL();

    public native String getRateURL();

    public native String getOrderDetailURL();

    public native String getCancelPreOrderURL();

    public native String getSmsCodeURL();

    public native String getMergeURL();

    public native String getRefreshURL();

    public native String getSocialRecommendURL();

    public native String getShowMsgURL();

    public native String getCategoryURL();

    public native String getShareURL();
    
    public native String getUploadEventURL();
    /**
     * Overloads of getEncrypt and getDecrypt that take an extra boolean. Each overload binds to
     * its own native implementation, so both the one-argument and two-argument forms must exist in
     * the library.
     */
    public native String getEncrypt(String msg, boolean isPartner);
    public native String getDecrypt(String s, boolean isPartner);
    public native String getRecommendAppList(int page, int pageSize);
    public native String getActivateURL();
    public native String getApListURL();
    public native String getAccountUpdateURL();
    public native String getRetriveAccountURL();
    public native String getNotifyConnectionURL();
    public native String getSendHeartURL();
    public native String getOfflineURL();
    public native String getUpLoadApInfoURL();
    public native String getNearHotURL();
    public native String getNeighboringInfoUrl();
    public native String getWifiShareURL();
    public native String getRemainderURL();
    public native String getAbnormalPortalURL();

    static {
        // Runs once during class initialization, before getInstance can return, so the library is
        // present before any native call. If it cannot be loaded, an UnsatisfiedLinkError is
        // thrown and the class fails to initialize.
        System.loadLibrary("wifiin-jni-android");
    }
}
