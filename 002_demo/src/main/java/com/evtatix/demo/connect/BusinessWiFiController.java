/*
 * Picks and drives the authentication for a commercial hotspot after the phone has joined it.
 * connectByProvider chooses a PortalProvider by apId and calls its login. handlePortalResult then
 * confirms a 1005 result with the server through loginWithRetry, which uses mapServiceStatus to
 * turn server status values into result codes. On a confirmed login it starts a notification
 * thread; on a failed one it logs the provider out. Two entry points run the whole sequence:
 * connectSsidAsync does it through BusinessConnectTask, and connectAndReport does it on the
 * calling thread. Both report through SDK callbacks and keep the link_SDK_status preference in
 * step with the outcome.
 */
package com.evtatix.demo.connect;

import android.content.Context;

import com.evtatix.demo.common.CommonUtils;
import com.evtatix.demo.common.JsonUtils;
import com.evtatix.demo.common.LoginDataUtils;
import com.evtatix.demo.connect.amwifigo.AmWifiGoAuth;
import com.evtatix.demo.connect.baimi.BaimiConnector;
import com.evtatix.demo.connect.citibank.CitibankPortal;
import com.evtatix.demo.connect.hkgovwifi.HkgovwifiPortal;
import com.evtatix.demo.connect.hkyouyicheng.HkyouyichengPortal;
import com.evtatix.demo.connect.jiluyou.JiluyouPortal;
import com.evtatix.demo.connect.soso.SoSoAuthenticator;
import com.evtatix.demo.connect.woyun.WoYunAuthenticator;
import com.evtatix.demo.connect.xunshang.XunShangAuthenticator;
import com.evtatix.demo.connect.zhongchuanglian.ZhongChuangLianAuth;
import com.evtatix.demo.controller.ServerController;
import com.evtatix.demo.sdkEntity.ClientAccount;
import com.evtatix.demo.sdkEntity.SDKServiceData;
import com.evtatix.demo.tools.Log;
import com.evtatix.demo.tools.WiFiinPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BusinessWiFiController {

	/**
	 * Tag for the log lines written here and in BusinessConnectTask.
	 */
	static String logTag = "BusinessWiFinController";

	public BusinessWiFiController() {
	};

	/**
	 * Serializes the login parameters built from the context and sends them to the server's
	 * client-account call. The response can be null; this method does not check it, and
	 * loginWithRetry ignores its return value.
	 */
	public static SDKServiceData activateToLogin(Context context) {
		Log.i(logTag, "== activate To Login ==");
		ServerController serverController = new ServerController();
		String json = JsonUtils.toJson2(LoginDataUtils.buildLoginParams(context));// 发送参数
		SDKServiceData response = serverController.getClientAccounts(json);// 接收返回参数
		Log.i(logTag, "== activate To Login over==");
		return response;
	}

	/**
	 * 将service的status转变成错误码map
	 */
	public static Map<Integer, String> mapServiceStatus(
			SDKServiceData sDKServiceData) {
		// Each branch puts exactly one entry, so callers can read the first key as the whole
		// result. For example, status -508 gives {2010}, and status 1 with an empty password gives
		// {2026}.
		Map<Integer, String> connState = new HashMap<Integer, String>();
		if (null == sDKServiceData) {
			connState.put(2014, "请求超时，当前网络异常");
		} else if (-6 == sDKServiceData
				.getStatus()) {
			connState.put(2006, "该设备不被支持");
		} else if (-66 == sDKServiceData.getStatus()) {
			connState.put(2030, "SDK状态错误，请重试");
		} else if ((-503 == sDKServiceData
				.getStatus())
				|| (-508 == sDKServiceData.getStatus())) {
			connState.put(2010, "当前人数太多");
		} else if (-506 == sDKServiceData
				.getStatus()) {
			connState.put(2009, "对方服务器不允许发送账号");
		} else if (-507 == sDKServiceData.getStatus()) {
			connState.put(2008, "license已发放完毕稍后重试");
		} else if (-510 == sDKServiceData
				.getStatus()) {
			connState.put(2031, "确认是否开卡接口发生异常");
		} else if (-512 == sDKServiceData.getStatus()) {
			connState.put(2051, "时长已用完");
		} else if (-5 == sDKServiceData.getStatus()) {
			connState.put(2028, "koken失效,请重试");
		} else if (1 != sDKServiceData.getStatus()) {
			connState.put(2015, sDKServiceData.getMsg());
		} else { // sdkservicedata status =1
			// Needs non-null fields and at least one account when status is 1; otherwise this line
			// throws. Only the first account is checked.
			String user = sDKServiceData.getFields().getAccounts().get(0).getAccount();
			String password = sDKServiceData.getFields().getAccounts().get(0).getPassword();
			if (user == null || password == null || user.length() == 0
					|| password.length() == 0) {
				connState.put(2026, "获取服务器账号异常");
			} else {
				connState.put(1, "ok");
			}
		}
		return connState;
	}

	/**
	 * 获取服务端返回的帐号，koken失效（status等于-5）时重新login
	 * 
	 * @param loginType
	 * @param mContext
	 * @param apId
	 * @param ssid
	 */
	private Map<Integer, String> loginWithRetry(String loginType,
			Context mContext, int apId, String ssid) {
		// Fetches once. If the mapped result is 2028 (server status -5), it logs in again with
		// activateToLogin and fetches a single more time. The return value is always the mapping
		// of the latest fetch, so a second 2028 is passed back to the caller.
		SDKServiceData sDKServiceData = null;
		ServerController serverController = new ServerController();
		sDKServiceData = serverController.fetchServiceData(mContext, loginType,
				apId, ssid, null);
		Map<Integer, String> feedback = BusinessWiFiController.mapServiceStatus(sDKServiceData);
		Set<Integer> feedbackkeySet = feedback.keySet();
		for (Iterator<Integer> iterator = feedbackkeySet.iterator(); iterator.hasNext();) {
			int key = iterator.next();
			if (key == 2028) {
				activateToLogin(mContext);
				sDKServiceData = serverController.fetchServiceData(mContext,
						loginType, apId, ssid, null);

			}
		}
		return BusinessWiFiController.mapServiceStatus(sDKServiceData);
	}
	
	
	/**
	 * 按热点类型调用对应的portal进行登陆
	 */
	Map<Integer, String> connectByProvider(String loginType, SDK sdk,Context mContext, String ssid, int apId, List<ClientAccount> clientAccountsList){
	    // Each known apId has its own provider. Providers 30002 and 30702 get null for the ssid
	    // and the account list. Provider 30701's login result is returned without the
	    // handlePortalResult step. An unknown apId gives {2048}.
	    Map<Integer, String> connResult;
            if (apId == 30001) {
                WoYunAuthenticator authenticator = new WoYunAuthenticator();
                connResult = authenticator.login(mContext, ssid, clientAccountsList);
                connResult = handlePortalResult(connResult, loginType, mContext, apId, ssid, authenticator);
            } else if (apId == 30002) {
                PortalProvider authenticator = new BaimiConnector();

                connResult = authenticator.login(mContext, null, null);
                connResult = handlePortalResult(connResult, loginType, mContext, apId, ssid, authenticator);
            } else if (apId == 30003) {
                SoSoAuthenticator authenticator = new SoSoAuthenticator();
                connResult = authenticator.login(mContext, ssid, clientAccountsList);
                connResult = handlePortalResult(connResult, loginType, mContext, apId, ssid, authenticator);
            } else if (apId == 30005) {
                XunShangAuthenticator authenticator = new XunShangAuthenticator();
                connResult = authenticator.login(mContext, ssid, clientAccountsList);
                connResult = handlePortalResult(connResult, loginType, mContext, apId, ssid, authenticator);
            } else if (apId == 30006) {
                ZhongChuangLianAuth authenticator = new ZhongChuangLianAuth();
                connResult = authenticator.login(mContext, ssid, clientAccountsList);
                connResult = handlePortalResult(connResult, loginType, mContext, apId, ssid, authenticator);
            } else if (apId == 30007) {
                JiluyouPortal authenticator = new JiluyouPortal();
                connResult = authenticator.login(mContext, ssid, clientAccountsList);
                connResult = handlePortalResult(connResult, loginType, mContext, apId, ssid, authenticator);
            }else if (apId == 30704) {
                AmWifiGoAuth authenticator = new AmWifiGoAuth();
                connResult = authenticator.login(mContext, ssid, clientAccountsList);
                connResult = handlePortalResult(connResult, loginType, mContext, apId, ssid, authenticator);
            }else if (apId == 30701) {
                HkgovwifiPortal authenticator = new HkgovwifiPortal();
                connResult = authenticator.login(mContext, ssid, clientAccountsList);
            }else if (apId == 30702) {
                CitibankPortal authenticator = new CitibankPortal();
                Map<Integer, String> citibankPortal=authenticator.login(mContext, null, null);
                return handlePortalResult(citibankPortal, loginType, mContext, apId, ssid, authenticator);
            }else if (apId == 30703) {
                HkyouyichengPortal authenticator = new HkyouyichengPortal();
                Map<Integer, String> hkyouyichengPortal=authenticator.login(mContext, ssid, clientAccountsList);
                return handlePortalResult(hkyouyichengPortal, loginType, mContext, apId, ssid, authenticator);
            }
            else {
                connResult = new HashMap<Integer, String>();
                connResult.put(2048, "不认识的商业热点");
            }
            return connResult;
	}
	/**
	 * 认证之后，如果需要验证，在这里处理,第一个参数connResult是portal返回的认证结果，其他参数mContext，apId，ssid等是重新登录信息参数
	 * 	返回connResult认证结果
	 */
	private Map<Integer, String> handlePortalResult(Map<Integer, String> connResult,String loginType, 
			Context mContext, int apId, 
		    String ssid, 
		    PortalProvider authenticator){
		// Only the first key in the map's iteration order is read, because the loop always ends
		// with break. A first key other than 1005 leaves connResult unchanged.
		Set<Integer> keySet = connResult.keySet();
        for (Iterator<Integer> iterator = keySet.iterator(); iterator.hasNext();) {
            int key = iterator.next();
            Log.i(logTag, "key=" + key + " value=" + connResult.get(key));
            if (key == 1005) {// 再次登录
                // Confirms the login with the server. When the server answers with key 1,
                // connResult still holds 1005. When it answers with anything else, the provider is
                // logged out and the server's code replaces the result.
                Map<Integer, String> feedback = loginWithRetry(loginType,mContext, apId, ssid);
                Set<Integer> feedbackkeySet = feedback.keySet();
                Iterator<Integer> iterator3 = feedbackkeySet.iterator();
                // An empty feedback map moves on to the next key instead of stopping at the break.
                if (!iterator3.hasNext()) {
                    continue;
                }
                int key3 = iterator3.next();
                if (key3 == 1) { //判断登录结果 
                    startBackgroundTask(mContext, apId, authenticator.getProviderId());
                } else {
                    authenticator.logout(mContext);
                    connResult = feedback;
                }
            }
            break;
        }
		return connResult;
	}
	
	
	/**
	 * Runs NotifyConnectionRunnable on a new thread that is not joined. Portal handling returns
	 * without waiting for it.
	 */
	private void startBackgroundTask(Context context, int apId, int providerId) {
	    Runnable runnable = new NotifyConnectionRunnable(apId, context, providerId);

	    new Thread(runnable).start();
	}
	
	
	/**
	 * Stores the ssid, the apid as a string and apType "2" as JSON under link_SDK_status. The
	 * failure paths overwrite this key with an empty string.
	 */
	private void saveLinkStatus(Context mContext,String ssid,int apId){
		Map<String,String> hashMap=new HashMap<String,String>();
		hashMap.put("ssid", ssid);
		hashMap.put("apid", apId+"");
		hashMap.put("apType", "2");
		String mapToJson = JsonUtils.mapToJson(hashMap);
		WiFiinPreferences.setPreferenceString(mContext,"link_SDK_status", mapToJson);
	}
	
	
	/**
	 * 用AsyncTask连接热点
	 * @param sdk
	 * @param mContext
	 * @param loginType
	 * @param apId
	 */
	public  void connectInBackground(SDK sdk, Context mContext,String loginType, int apId) {
		 // loginType, ssid and connection details are not used here; only a DisconnectTask for
		 // apId is started, with the array {1}.
		 DisconnectTask task2 = new DisconnectTask(mContext, apId, sdk);
		 task2.execute(new Integer[]{1});
	}
	
	/**
	 * 异步连接热点并认证
	 */
	public void connectSsidAsync(String loginType, SDK sdk, Context mContext,String ssid, int apId) {
		Log.i(logTag,"ssid = " + ssid + "   apid = " + apId);
		// loginType reaches BusinessConnectTask as its account field and is passed on to
		// connectByProvider.
		BusinessConnectTask task2 = new BusinessConnectTask(this,mContext,  apId , ssid, loginType,sdk);
		 // execute returns at once. The result arrives later through the sdk callbacks, on the
		 // main thread.
		 task2.execute(new Integer[]{1});	
	}

	/**
	 * 连接热点并认证，结果通过sdk回调
	 * @param loginType
	 * @param sdk
	 * @param mContext
	 * @param ssid
	 * @param apId
	 */
	public void connectAndReport(String loginType, SDK sdk, Context mContext,String ssid, int apId) {
        // Runs the same steps as BusinessConnectTask on the calling thread. connectToHotspot can
        // block for about 30 seconds, so the caller must not be the main thread. Each failure
        // clears link_SDK_status before calling returnFailReasion.
        List<ClientAccount> clientAccountsList = CommonUtils.loadClientAccounts(mContext, apId);
        if (clientAccountsList == null || clientAccountsList.size() <= 0) {
            WiFiinPreferences.setPreferenceString(mContext,"link_SDK_status","");
            sdk.returnFailReasion(2020, "数据校验失败");
            return;
        }
        WifiConnector wifiConnector = new WifiConnector();
        Map<String, String> createNetWork = wifiConnector.connectToHotspot(mContext, ssid);
        if (createNetWork == null || createNetWork.size() <= 0) {
            WiFiinPreferences.setPreferenceString(mContext,"link_SDK_status","");
            sdk.returnFailReasion(2043, "创建热点失败");
            return;
        }
        String connState = createNetWork.get("code");
        if (!"1007".equals(connState)) {
            WiFiinPreferences.setPreferenceString(mContext,"link_SDK_status","");
            // connState is a numeric code string from connectToHotspot, such as 2039 after a
            // timeout.
            sdk.returnFailReasion(Integer.valueOf(connState), createNetWork.get("msg"));
            return;
           
        }
        sdk.onConnectProgress(1003, "正在发起认证请求");
        
        Map<Integer, String> connResult = connectByProvider(loginType, sdk, mContext, ssid, apId, clientAccountsList);
        
        Set<Integer> keySet = connResult.keySet();
        // Makes one callback per result key. 1005 saves the link status before reporting success.
        for (Iterator<Integer> iterator = keySet.iterator(); iterator.hasNext();) {
            int key = iterator.next();
            if (key == 1005) { //认证成功，把连接信息写入到SharedPreferences
                saveLinkStatus(mContext,ssid,apId);
                sdk.returnSuccess(ssid, apId, 2, true,false);
            }else {
                WiFiinPreferences.setPreferenceString(mContext,"link_SDK_status","");
                sdk.returnFailReasion(key, connResult.get(key));
            }
        }
    }


}
