/*
 * Records analytics events in a local database and uploads them in batches to a remote endpoint.
 * Each incoming Intent becomes a stored event through saveEvent. startUploadIfIdle then starts a
 * background thread, unless one is already marked running, and that thread drains the database
 * through flushStoredEvents and uploadAndClear. The running flag is shared between the Intent
 * handler and that thread and is cleared in a finally block when the flush ends.
 */
package com.evtatix.event;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.evtatix.entity.ServiceData;
import com.evtatix.wifisdk.common.JsonUtils;
import com.evtatix.wifisdk.sdknet.HttpRequester;

import java.util.List;

public class EventService extends IntentService{

    private String logTag = EventService.class.getSimpleName();

    /**
     * volatile so that the upload thread's reset to false is seen by the thread handling Intents.
     */
    volatile boolean running = false;
    public EventService() {
        super("EventService");
    }

    private ServiceData uploadEvent(String content){

        HttpRequester client = new HttpRequester();
        String serverData = client.postData("https://events.example/v4/analysis/event.do?gzip", content);
        LogUtil.e(logTag, "uploadEvent2 返回来的数据 ："+serverData);

        ServiceData serviceData = (ServiceData)JsonUtils.fromJson(serverData, ServiceData.class);
        return serviceData;
    }

    private synchronized void flushStoredEvents(Context context){

        // The batch size comes from the eventCount saved by EventUtils.initEvent, or 10 if none
        // was saved.
        int count = PreferenceUtils.getInt(context, EventConst.EVENT_COUNT, 10);
        EventDbUtils dbUtils = EventDbUtils.getInstance(context);
        List<PublicInfo> events = dbUtils.queryEvents(count);

        // Keeps uploading batches until one is empty or fails; a failed batch stays in the
        // database for a later flush.
        while (uploadAndClear(dbUtils, events)){
            events = dbUtils.queryEvents(count);
        }

        // REPORT_TIME is kept in seconds, so 60 gives now plus 60000 ms. This runs whether or not
        // the uploads succeeded.
        long reportTime = PreferenceUtils.getLong(context, EventConst.REPORT_TIME, 0L)*1000;
        long nextReportTime = System.currentTimeMillis()+reportTime;
        PreferenceUtils.putLong(context, EventConst.NEXT_REPORT_TIME, nextReportTime);
    }

    private void saveEvent(String type, String userId, String event, String desc){

        // Starts from the project, version and os template stored by EventUtils.initEvent, or a
        // blank PublicInfo if that yields null.
        String str = PreferenceUtils.getString(this, EventConst.PUBLIC_INFO_KEY);

        PublicInfo log = (PublicInfo) JsonUtils.fromJson(str, PublicInfo.class);
        if(log == null){
            log = new PublicInfo();
        }
        log.setType(type);
        log.setEvent(event);
        log.setDistinct_id(userId);
        log.setTime(EventUtil.getCurrentTimestamp());

        String logJson = JsonUtils.toJson(log);
        EventDbUtils.getInstance(getApplicationContext()).insertEvent(logJson, desc);
    }

    private boolean uploadAndClear(EventDbUtils dbUtils, List<PublicInfo> events){
        boolean isSucc = true;

        if(events!=null && events.size()>0){
            // The id field is left out of the uploaded JSON.
            String[] ignore = new String[1];
            ignore[0] = "id";
            String eventsStr = JsonUtils.toJson(events, ignore);
            LogUtil.i(logTag, "需要上报的事件列表："+eventsStr);
            ServiceData serviceData = uploadEvent(eventsStr);

            // Anything other than a parsed reply with status 1 counts as failure and leaves the
            // batch stored; rows are deleted only after a success.
            if(serviceData == null || serviceData.getStatus()!=1){
                return false;
            }
            dbUtils.deleteEvents(events);
        }
        else {
            return false;
        }
        return isSucc;
    }

    public void startUploadIfIdle(){

        if(!running){
            running = true;
            Thread thread = new Thread(new UploadRunnable(this));
            thread.start();
        }
    }

    @Override
    public void onCreate() {
        // Fills the app's data directory, the parent of the cache dir, into the database path
        // format before the service handles anything.
        String appDir = getCacheDir().getParent();
        EventConst.dbPath = String.format(EventConst.dbPath, appDir);
        LogUtil.e(logTag,"EventConst.dbPath = "+EventConst.dbPath);
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent != null){

            String type = intent.getStringExtra(EventConst.KEY_TYPE);
            String userId = intent.getStringExtra(EventConst.KEY_USER_ID);
            String event = intent.getStringExtra(EventConst.KEY_EVENT_NAME);
            String desc = intent.getStringExtra(EventConst.KEY_DESC);

            LogUtil.e(logTag, "EventService 接收到的参数 type="+type+" userId="+userId+" eventName="
                    +event+" desc="+desc);
            saveEvent(type, userId, event, desc);
            startUploadIfIdle();
        }
    }

    /**
     * Uploads what is stored, then lets the next event start another upload.
     */
    static class UploadRunnable implements Runnable {
        final EventService service;

        UploadRunnable(EventService service) {
            this.service = service;
        }

        @Override
        public void run() {
            try {
                service.flushStoredEvents(service.getApplicationContext());
            } finally {
                service.running = false;
            }
        }
    }
}
