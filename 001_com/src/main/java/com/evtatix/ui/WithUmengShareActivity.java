/*
 * Posts a share record to the server on a background thread and reports the outcome on the main
 * thread through a handler keyed by the server's status code. Subclasses receive share() through
 * the ShareUtils callback interface. The worker turns the response's "status" into msg.what and
 * carries "msg" as the text; if the response has no status, it falls back to status 0 with a
 * default text. The activity also reports app start to PushAgent, forwards activity results to
 * UMShareAPI and releases UMShareAPI on destroy.
 */
package com.evtatix.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;
import com.evtatix.R;
import com.evtatix.common.util.Log;
import com.evtatix.net.ServerConnect;
import com.evtatix.tools.LogInDataUtils;
import com.evtatix.tools.ShareUtils;

import java.util.Map;

/**
 * 后台分享功能
 */
public abstract  class WithUmengShareActivity  extends Activity implements ShareUtils.UMShareCallBack{

    /**
     * Taken from the runtime class, so each subclass logs under its own simple name rather than
     * this base class's name.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * 处理分享结果
     */
    @SuppressLint("HandlerLeak")
    private final Handler umengShareHandler = new Handler(){
        public void handleMessage(android.os.Message msg){
            // Only three codes have effects: 1 toasts success, 0 logs the text, and -5 clears the
            // stored login data; any other status is ignored without feedback.
            switch (msg.what) {
                //分享成功
                case 1:
                    Log.e(TAG, "分享成功 status = 1 ");
                    Toast.makeText(WithUmengShareActivity.this,getString(R.string.str_share_pass_success_title),Toast.LENGTH_SHORT).show();
                    break;
                //分享失败
                case 0:
                    Log.e(TAG, "分享失败 status = 0 " + msg.obj.toString());
                    break;
                //用户登录信息失效
                case -5:
                    Log.e(TAG,"WithUmengShareActivity ---> umengShareHandler --->share() 中返回-5");
                    LogInDataUtils.clearLoginUserInfo(getApplicationContext());
                    break;
                
                
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //推送统计应用启动
        PushAgent.getInstance(getApplicationContext()).onAppStart();
    }



    @Override
    public void share(final Map<String, Object> params) {
        new Thread() {
            public void run() {
                Message msg = umengShareHandler.obtainMessage();
                Map<String, String> share = new ServerConnect().share(params);
                // The status must be numeric text such as "1" or "-5" to be parsed; a missing
                // "msg" keeps the default error text, so case 0 always has a non-null obj to log.
                if (share != null && share.containsKey("status")) {
                    msg.what = Integer.parseInt(share.get("status"));
                    String message = share.containsKey("msg") ? share.get("msg") : "分享出错啦";
                    msg.obj = message;
                } else {
                    msg.what = 0;
                    msg.obj = "分享出错啦";
                }
                umengShareHandler.sendMessage(msg);
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the share SDK receives the results of screens it launched from this
        // activity.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
    }
}
