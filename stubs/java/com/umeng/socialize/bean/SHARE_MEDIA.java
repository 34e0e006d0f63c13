package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK's platforms (the SDK isn't served): the ones the app names.
 */
public enum SHARE_MEDIA {
	SINA, RENREN, DOUBAN, QZONE, TENCENT, EMAIL, SMS, WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE, QQ
}
