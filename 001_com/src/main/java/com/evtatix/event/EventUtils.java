/*
 * Entry points for the event module: initEvent saves shared settings that EventService reads
 * later, and recordEvent hands one event to EventService through an Intent.
 */
package com.evtatix.event;

import android.content.Context;
import android.content.Intent;

import com.evtatix.wifisdk.common.JsonUtils;

import java.util.Map;

public class EventUtils {

    private static String tag = EventUtils.class.getSimpleName();

    /**
     * Must run before recordEvent for events to carry project data; reportTime is in seconds,
     * which EventService multiplies by 1000, and eventCount is the upload batch size.
     */
    public static void initEvent(Context context, String project, String projectVersion, boolean isOnMobile, long reportTime, int eventCount){

        PublicInfo publicInfo = new PublicInfo();

        publicInfo.setProject(project);
        publicInfo.setProject_version(projectVersion);
        publicInfo.setOs("ANDROID");

        String str = JsonUtils.toJson(publicInfo);
        PreferenceUtils.putString(context, EventConst.PUBLIC_INFO_KEY, str);
        PreferenceUtils.putBoolean(context, EventConst.IS_ON_MOBILE, isOnMobile);

        PreferenceUtils.putLong(context, EventConst.REPORT_TIME, reportTime);
        PreferenceUtils.putInt(context, EventConst.EVENT_COUNT, eventCount);
        LogUtil.e(tag, "project = "+project +"   projectVersion = "+projectVersion +"   isOnMobile = "+isOnMobile
        +"   reportTime = "+reportTime + "   eventCount = "+eventCount);
    }

    public static int recordEvent(Context context, String type, String userId, String eventName, Map<String, Object> props){

        int code;
        // Returns -1 and starts nothing if type, userId or eventName is null; otherwise it returns
        // 1, which only means the Intent was sent, not that the event was stored or uploaded.
        if(userId!=null && eventName!=null && type != null){
            code = 1;
        }
        else {
            code = -1;
            return code;
        }

        String propsJson = null;

        // Both null and empty props end up as JsonUtils.toJson(null).
        if(props!=null && props.size()<=0){
            propsJson = JsonUtils.toJson(null);
        }
        else {
            propsJson = JsonUtils.toJson(props);
        }

        // These extra keys are the ones EventService.onHandleIntent reads back.
        Intent intent = new Intent(context, EventService.class);
        intent.putExtra(EventConst.KEY_TYPE, type);
        intent.putExtra(EventConst.KEY_USER_ID, userId);
        intent.putExtra(EventConst.KEY_EVENT_NAME, eventName);
        intent.putExtra(EventConst.KEY_DESC, propsJson);

        context.startService(intent);


        return code;
    }

    /**
     * Toggles LogUtil output for every caller, since enabled is a static field.
     */
    public static void switchLog(boolean enabeld){
        LogUtil.enabled = enabeld;
    }
}
