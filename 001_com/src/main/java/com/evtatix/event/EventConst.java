package com.evtatix.event;

/**
 * The event SDK's setting keys and the extras of its service.
 */
public class EventConst {

    /** The PublicInfo header (JSON) that initEvent stores for every event. */
    public static final String PUBLIC_INFO_KEY = "publicInfo";
    public static final String IS_ON_MOBILE = "isOnMobile";
    /** Seconds between reports. */
    public static final String REPORT_TIME = "reportTime";
    /** Events per upload. */
    public static final String EVENT_COUNT = "eventCount";
    /** When the next report is due (ms). */
    public static final String NEXT_REPORT_TIME = "nextReportTime";

    public static final String KEY_TYPE = "type";
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_EVENT_NAME = "eventName";
    public static final String KEY_DESC = "desc";

    /** The event database's path, a format of the app's data folder until EventService fills it in. */
    public static String dbPath = "%s/databases/" + DbConfig.DB_NAME;
}
