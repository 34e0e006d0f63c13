/*
 * Turns an AppFlat's url into navigation from the given activity. Known in-app scheme urls open a
 * fixed screen or switch a tab of MainTabHostActivity. The one fixed web url opens WebActivity on
 * itself. Any other url opens WebActivity on an address built from JNI.getNotifyRecommendAppURL
 * plus the cached user id, the token and the app id. Each in-app scheme branch first reports the
 * click through sendGetRequest2Server, which sends a GET on a background thread. After navigating,
 * a standalone calling activity is finished, while one hosted inside MainTabHostActivity is kept.
 */
package com.evtatix.common.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.evtatix.MainTabHostActivity;
import com.evtatix.entity.AppFlat;
import com.evtatix.jni.JNI;
import com.evtatix.map.HotMapActivity;
import com.evtatix.net.PublicOkHttp;
import com.evtatix.tools.Cache;
import com.evtatix.tools.Utils;
import com.evtatix.ui.CheckInActivity;
import com.evtatix.ui.MessageCenterActivity;
import com.evtatix.ui.WebActivity;
import com.evtatix.ui.userlogin.UserLogINActivity;
import com.evtatix.ui.userlogin.UserLoggedINActivity;

/**
 * Activity工具类，把AppFlat的url转换成对应的跳转；跳往Activity时向server发送点击统计
 */

public class ActivityUtils {

    /**
     * 启动app
     * @param activity
     * @param app
     */
    public void toStartServerIntent(final Activity activity, final AppFlat app) {
        String url = app.getUrl();
        // A null or empty url does nothing at all, and the caller is not finished either.
        if (!TextUtils.isEmpty(url)) {
            // Matching is exact and case-sensitive on the whole url, so any variation, such as an
            // added query string, falls through to the default branch.
            switch (url) {
            case "wifiin://checkin": // UsercheckIn
                sendGetRequest2Server(activity, app);
                Intent checkIn = new Intent(activity, CheckInActivity.class);
                activity.startActivity(checkIn);
                break;
            case "wifiin://map": // Gotomap
                sendGetRequest2Server(activity, app);
                Intent map = new Intent(activity, HotMapActivity.class);
                activity.startActivity(map);
                break;
            case "wifiin://message": // Gotomessage
                sendGetRequest2Server(activity, app);
                Intent msg = new Intent(activity, MessageCenterActivity.class);
                activity.startActivity(msg);
                break;
            // This branch sends no click report; the page opened is the url itself, titled with
            // the app name.
            case "http://www.wifiin.cn": // Gotoweb
                Intent web = new Intent(activity, WebActivity.class);
                web.putExtra("url", url);
                web.putExtra("appName", app.getName());
                activity.startActivity(web);
                break;
            case "wifiin://homepage": // Gotohomepage
                sendGetRequest2Server(activity, app);
                // When the caller is a tab inside MainTabHostActivity, the tab is switched in
                // place; the tag must equal one the tab host registered.
                if(activity.getParent() instanceof MainTabHostActivity){
                    ((MainTabHostActivity)activity.getParent()).setCurrentTabByTag("link");
                }else{
                    Intent homepage = new Intent(activity.getApplicationContext(), MainTabHostActivity.class);
                    // Outside the tab host, a new MainTabHostActivity is started carrying the
                    // wanted tab tag under the extra key "ActivityUtils".
                    homepage.putExtra("ActivityUtils", "link");
                    activity.startActivity(homepage);
                }
                break;
            case "wifiin://exchange": // Gotoexchange
                sendGetRequest2Server(activity, app);
                if(activity.getParent() instanceof MainTabHostActivity){
                    ((MainTabHostActivity)activity.getParent()).setCurrentTabByTag("convert");
                }else{
                    Intent exchange = new Intent(activity.getApplicationContext(), MainTabHostActivity.class);
                    exchange.putExtra("ActivityUtils", "convert");
                    activity.startActivity(exchange);
                }
                break;
            case "wifiin://discovery": // Gotodiscovery
                sendGetRequest2Server(activity, app);
                if(activity.getParent() instanceof MainTabHostActivity){
                    ((MainTabHostActivity)activity.getParent()).setCurrentTabByTag("discovery");
                }else{
                    Intent discovery = new Intent(activity.getApplicationContext(), MainTabHostActivity.class);
                    discovery.putExtra("ActivityUtils", "discovery");
                    activity.startActivity(discovery);
                }
                break;
            case "wifiin://personal": // Gotopersonal
                sendGetRequest2Server(activity, app);
                // Login state is checked at click time: a logged-in user gets
                // UserLoggedINActivity, anyone else UserLogINActivity.
                activity.startActivity(new Intent(activity.getApplicationContext(), Utils
                        .isLogin(activity.getApplicationContext()) ? UserLoggedINActivity.class : UserLogINActivity.class));
                break;
            case "wifiin://traffic": // Gototraffic
                sendGetRequest2Server(activity, app);
                if(activity.getParent() instanceof MainTabHostActivity){
                    ((MainTabHostActivity)activity.getParent()).setCurrentTabByTag("traffic");
                }else{
                    Intent traffic = new Intent(activity.getApplicationContext(), MainTabHostActivity.class);
                    traffic.putExtra("ActivityUtils", "traffic");
                    activity.startActivity(traffic);
                }
                break;
            default: // 其他url：打开推荐应用的网页
                String token = Cache.getInstance().getToken(activity);
                int userId = Cache.getInstance().getUserId(activity);
                // Same address sendGetRequest2Server reports to, e.g. userId 42, token abc and
                // appId 7 give base + "?userId=42&token=abc&appId=7"; here it is opened as a page
                // rather than sent in the background.
                url = JNI.getInstance().getNotifyRecommendAppURL() + "?userId=" + userId + "&token=" + token + "&appId="
                        + app.getAppId();
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("appName", app.getName());
                activity.startActivity(intent);
                break;
            }
            // A caller hosted in the tab host is kept because the tab switches above act inside
            // it; a standalone caller is closed so the opened screen replaces it, unless it is
            // already finishing.
            if(!(activity.getParent() instanceof MainTabHostActivity) && !activity.isFinishing()){
                activity.finish();
            }
        }
    }
    
    

    /**
     * Fire-and-forget click report: the url is built on the calling thread from the cached token
     * and user id, then a new thread sends the GET through PublicOkHttp and ignores the result.
     * The thread holds the activity until it has fetched the application context.
     */
    private void sendGetRequest2Server(final Activity activity, final AppFlat app) {
        final String token = Cache.getInstance().getToken(activity);
        final int userId = Cache.getInstance().getUserId(activity);
        final String url = JNI.getInstance().getNotifyRecommendAppURL() + "?userId=" + userId + "&token=" + token
                + "&appId=" + app.getAppId();
        new Thread() {
            @Override
            public void run() {
                PublicOkHttp okHttp = new PublicOkHttp(activity.getApplicationContext());
                okHttp.sendDataGetC(url);
            }
        }.start();
    }
}
