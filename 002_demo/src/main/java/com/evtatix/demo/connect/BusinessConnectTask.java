/*
 * Runs the connect-and-authenticate flow off the main thread and reports the outcome through the
 * SDK callback. doInBackground hands off to runConnect, which loads client accounts, joins the
 * hotspot through WifiConnector and then calls the controller's connectByProvider. Its
 * code-to-message map then reaches reportResult on the main thread. publishProgress fires once,
 * when the hotspot has been joined, and reportProgress turns it into the 1003 progress callback.
 */
package com.evtatix.demo.connect;

import android.content.Context;
import android.os.AsyncTask;

import com.evtatix.demo.common.CommonUtils;
import com.evtatix.demo.sdkEntity.ClientAccount;
import com.evtatix.demo.tools.Log;
import com.evtatix.demo.tools.WiFiinPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class BusinessConnectTask extends AsyncTask {
    private final Context context;
    private final int apId;
    private final String ssid;
    private final String account;
    private final SDK callback;
    
    final BusinessWiFiController controller;
    
    BusinessConnectTask(BusinessWiFiController businessWiFiController, final Context context, int apId, String ssid, String account,SDK sdk) {
    	
    	
    	super();
        this.controller = businessWiFiController;
        this.context = context;
        this.apId = apId;
        this.ssid = ssid;
        this.account = account;
        this.callback = sdk;
    }
    
    /**
     * Returns a map that always has at least one entry. The early failures give 2020 when no
     * accounts are loaded and 2043 when connectToHotspot returns nothing; any other hotspot code
     * is passed through as the key.
     */
    protected Map<Integer, String> runConnect(Integer... ints) {
        Map<Integer, String> connState = new HashMap<Integer, String>();
        List<ClientAccount> clientAccountsList = CommonUtils.loadClientAccounts(context, apId);
        if (clientAccountsList == null || clientAccountsList.size() <= 0) {
            connState.put(2020, "数据校验失败");
            return connState;
        }
        WifiConnector wifiConnector = new WifiConnector();
        Map<String, String> createNetWork = wifiConnector.connectToHotspot(context, ssid);
        if (createNetWork == null || createNetWork.size() <= 0) {
            connState.put(2043, "创建热点失败");
            return connState;
        }
        String connResult = createNetWork.get("code");
        // 1007 is the code connectToHotspot returns once the phone is on the requested SSID; only
        // then is the portal login tried.
        if ("1007".equals(connResult)) {
            publishProgress(new Integer[]{1});
            connState = controller.connectByProvider(account, callback, context, ssid, apId, clientAccountsList);
        } else {
            // Integer.valueOf needs a numeric code; every code that connectToHotspot puts in its
            // map is numeric.
            Log.i(BusinessWiFiController.logTag, Integer.valueOf(connResult) + "  " + createNetWork.get("msg"));
            connState.put(Integer.valueOf(connResult), createNetWork.get("msg"));
        }
        return connState;
    }
    
    /**
     * Sends one callback per key. Key 1005 reports success; any other key clears link_SDK_status
     * and reports that key with its message as the failure.
     */
    protected void reportResult(Map<Integer, String> connState) {
        Set<Integer> keySet = connState.keySet();
        for (Iterator<Integer> iterator = keySet.iterator(); iterator.hasNext();) {
            int key = iterator.next();
            if (key == 1005) { //认证成功
                callback.returnSuccess(ssid, apId, 2, true,false);
            }else {
                WiFiinPreferences.setPreferenceString(context,"link_SDK_status","");
                callback.returnFailReasion(key, connState.get(key));
            }
        }
        
        super.onPostExecute(connState);
    }
    
    protected void reportProgress(Integer... progress) {
        callback.onConnectProgress(1003, "正在发起认证请求");
        super.onProgressUpdate(progress);
    }
    
    @Override
    protected Object doInBackground(Object... ints) {
        // The raw Object varargs array is cast to Integer[], which works because connectSsidAsync
        // executes the task with an Integer[].
        return runConnect((Integer[]) ints);
    }
    
    @Override
    protected void onPostExecute(Object result) {
        reportResult((Map<Integer, String>) result);
    }
    
    @Override
    protected void onProgressUpdate(Object... progress) {
        reportProgress((Integer[]) progress);
    }
}
