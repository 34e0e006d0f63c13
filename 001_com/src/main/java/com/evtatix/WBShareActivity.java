/*
 * Lets the sharing library's Weibo callback activity work under this package.
 */
package com.evtatix;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}
