/*
 * Joins a target Wi-Fi network, gets portal login accounts from a local cache or from a server
 * reply, and runs the login of the operator class chosen by a numeric type. connectToAp is the
 * entry point: it calls connectAccounts, which joins the network through connectWifiAp and
 * waitForConnection, then calls authenticate, which picks one run*Auth method and maps the shared
 * resultCode to a status code. Fields carry state from step to step: ssid, apId, serverData,
 * clientAccounts, resultCode, parseResult and successAccountId are written by one method and read
 * by the next. Five report maps gather timings and outcomes, and connectToAp or disconnectWifi
 * saves them as events and then clears them. init must run first, because context and wifiManager
 * come only from it, and disconnectWifi logs out through the operator that matches an SSID.
 */
package com.evtatix.wifisdk.controller;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.evtatix.wifisdk.common.AppConstants;
import com.evtatix.demo.common.DebugLog;
import com.evtatix.wifisdk.common.RequestDeviceInfo;
import com.evtatix.wifisdk.common.JsonUtils;
import com.evtatix.wifisdk.common.LoginDataUtils;
import com.evtatix.demo.common.NetworkUtils;
import com.evtatix.wifisdk.common.SdkUtils;
import com.evtatix.wifisdk.connect.WifiConnector;
import com.evtatix.wifisdk.connect.chinanet.ChinaNetLogin;
import com.evtatix.wifisdk.connect.hkcsl.HkcslOperator;
import com.evtatix.wifisdk.connect.operate.CmccOperator;
import com.evtatix.wifisdk.connect.operate.DocomoOperator;
import com.evtatix.wifisdk.connect.operate.MobilePointOperator;
import com.evtatix.wifisdk.connect.operate.PortalAuthenticator;
import com.evtatix.wifisdk.connect.operate.PortalLogin;
import com.evtatix.wifisdk.connect.operate.TrueWifiLogin;
import com.evtatix.demo.sdkEntity.Accounts;
import com.evtatix.wifisdk.entity.Address;
import com.evtatix.demo.sdkEntity.ApAccount;
import com.evtatix.demo.sdkEntity.ClientAccount;
import com.evtatix.wifisdk.entity.NotifyConnection;
import com.evtatix.wifisdk.entity.SDKServiceData;
import com.evtatix.demo.sdkEntity.SuccessApAccount;
import com.evtatix.wifisdk.entity.SwitchClass;
import com.evtatix.wifisdk.sdknet.HttpRequester;
import com.evtatix.wifisdk.tools.Log;
import com.evtatix.wifisdk.tools.WiFiinPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one connection attempt's state in instance fields, so an instance serves one flow at a
 * time; nothing in this class assigns ssid or apId, so they must hold the target network before
 * connectToAp runs.
 */
public class WifiConnectController {
	private String tag = WifiConnectController.class.getSimpleName() ;
	private Context context = null ;
	private WifiManager wifiManager = null ;
	/**
	 * Lowercase BSSID without colons, set only when the poll in waitForConnection sees the link
	 * come up; connectAccounts sends it with each server request, so it stays null if
	 * connectWifiAp found the device already on the target.
	 */
	private String bssid = null;
	/**
	 * Operator objects are created on first use and kept, so logoutAndVerify can read what the
	 * matching login left behind, such as cmccOperator's logout body.
	 */
	public CmccOperator cmccOperator = null;
	public PortalAuthenticator unicomOperator = null;
	public ChinaNetLogin chinaNetOperator = null;
	public HkcslOperator hkcslOperator = null;
	public DocomoOperator docomoOperator = null;
	public MobilePointOperator mobilePointOperator = null;
	public PortalLogin dtacOperator = null;
	public TrueWifiLogin trueWifiOperator = null;
	/**
	 * Set by connectWifiAp when the device is already on the target SSID, or by the poll inside
	 * waitForConnection; waitForConnection clears it before each attempt.
	 */
	public boolean connected = false;
	public String ssid = "";
	/**
	 * Used both as the operator type handed to authenticate and as the key for the local account
	 * cache and its next-query time.
	 */
	public int apId = 0;
	/**
	 * Cleared at the start of connectToAp, then filled by the run*Auth methods (failed accounts)
	 * and by authenticate (success account, flags, token, user id).
	 */
	public NotifyConnection notifyConnection = new NotifyConnection() ;
	/**
	 * Id of the account whose login returned 1 or 2; connectAccounts resets it to 0, authenticate
	 * resets it on failure, and the second server request in connectAccounts sends it.
	 */
	public int successAccountId = 0 ;
	/**
	 * Raw code of the last operator login; authenticate sets it to Integer.MIN_VALUE before
	 * dispatching, so an unlisted operator type matches no case in either result switch, and
	 * connectAccounts reads it afterwards to spot the value 3.
	 */
	private int resultCode = 0;
	/**
	 * Copy of the operator's own parse or success flag after login; sendLoginAbnormalReport only
	 * writes its event when this is true.
	 */
	private boolean parseResult = false;
	/**
	 * Last server reply; the server branch of every run*Auth reads getFields().getAccounts() with
	 * no null check, so it relies on connectAccounts having mapped this reply to 1008 first.
	 */
	private SDKServiceData serverData = null;
	
	//返回值为1005 1010
	private int checkAuthInterval(Context context, int operatorType){
		int code = 1010;
		long newTime = System.currentTimeMillis();
		long lastTime = WiFiinPreferences.getPreferenceLong(context, operatorType+"authTime", 0);
		if(lastTime == 0){
			//说明从没有登陆过
			DebugLog.logDebug(tag, "lastTime == 0 直接返回1010");
		}else if((newTime-lastTime)>15*60*1000){
			//如果大于检测时间，那么继续还会返回1010
			DebugLog.logDebug(tag, "(newTime-lastTime)>15*60*1000 直接返回1010");
		}else{
			//满足小于直接返回的情况
			DebugLog.logDebug(tag, "(newTime-lastTime) <= 15*60*1000 直接返回1005");
			code = 1005;
		}
		return code;
	}
	
    /**
     * Each report map gathers key/value pairs over one call; connectToAp adds ApName, Province and
     * City to a non-empty map, saves it as an event and clears it, while serverLogoutReport is
     * saved the same way by disconnectWifi.
     */
    private Map<String, Object> localReport=new HashMap<String, Object>() ; //本地帐号连接上报数据存储
    private Map<String, Object> serverReport=new HashMap<String, Object>() ;  //服务器连接上报数据存储
    private Map<String, Object> retrieveReport=new HashMap<String, Object>() ; //获取服务器帐号上报数据存储
    private Map<String, Object> localLogoutReport=new HashMap<String, Object>() ; //本地帐号下线上报数据存储
    private Map<String, Object> serverLogoutReport=new HashMap<String, Object>() ;  //服务器帐号下线上报数据存储
    	
	/**
	 * Starts the join and then polls about once a second; returns 1007 once connected, or 2016
	 * after 30 rounds or on any exception, so the caller only ever sees these two codes.
	 */
	private int waitForConnection(String password) {
		connected = false ;
		// connectWifiAp can set connected to true at once when the device is already on the
		// target, so the first round then waits one second and returns 1007.
		connectWifiAp(ssid, password) ;
		Log.e(tag, "========connWifiAP out=======");
		int ch = 0 ;
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// ch runs from 0 to 30; at ch == 30 without a link it returns 2016 before waiting
			// again, so the wait is capped at roughly 30 seconds plus the poll calls.
			while (ch <= 30) {
				Log.e(tag, " i="+ch);
				// Inside this class, connected only turns true in connectWifiAp or in the poll
				// below, so a link found by the poll is acted on in the next round.
				if (connected) {
					synchronized(this) {
						// wait needs this object's monitor, hence the synchronized block; this
						// class never calls notify, so unless another thread notifies this object
						// it acts as a one-second pause that lets the new IP take effect.
						wait(1000); //确实获取IP成功，等待IP生效
					}

					Log.e(tag, "ip 获取成功，进入认证逻辑 isConnAp="+connected);
					// The broadcast tells listeners of AppConstants.WIFIIN_DIR_FORMAT that the
					// link is up, before the portal login starts.
					context.sendBroadcast(new Intent(AppConstants.WIFIIN_DIR_FORMAT));
					return 1007 ;
				} else if (ch == 30) {
					return 2016 ; //wifi ap连接失败，连接已过30秒
				}
				synchronized(this) {
					wait(1000); //等待IP生效
				}


				// Polls the system only at ch = 5, 10, 15, 20 and 25; 30 is never polled because
				// the loop returns at 30 first.
				if (ch > 3 && ch%5 == 0 && connectivity != null) {
					NetworkInfo networkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI); 
					if(networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED){
						WifiInfo wifiInfo = wifiManager.getConnectionInfo();
						// Android reports the SSID in quotes for UTF-8 names, so the quotes are
						// stripped before the case-insensitive match with ssid.
						if(wifiInfo != null && ssid.equalsIgnoreCase(wifiInfo.getSSID().replace("\"", ""))){
							// For example "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff", the form
							// sent to the server in connectAccounts.
							bssid=wifiInfo.getBSSID().replace(":","").toLowerCase();
							connected = true ;
							Log.e(tag, "主动检测到了系统WiFi已经成功加载上了   i="+ch);
						}
					}else{
						Log.e(tag, "主动检测到了系统WiFi加载失败 i="+ch);
					}
				}
				ch++ ;
			}
			return 2016 ; //wifi ap连接失败，连接已过30秒
		} catch (Exception e) {
			e.printStackTrace();
			return 2016 ;
		}
	}
	/**
	 * Accounts for the local login path; connectAccounts fills it through getLocalAccounts and the
	 * local branch of each run*Auth reads it.
	 */
	List<ClientAccount> clientAccounts = new ArrayList<ClientAccount>();
	/**
	 * Works as a timed cache: once the stored next-query time has passed it reloads from the
	 * database and keeps the list in the switch info for apId; until then it returns the cached
	 * list, which may be null or empty.
	 */
	private List<ClientAccount> getLocalAccounts(int apId) {
		List<ClientAccount> localAccount = null ;
		if (isLocalAccountExpired(apId)) {
			//缓存过期,重新使用工具查询
			DebugLog.logInfo(tag,"从数据查找本地账号");
			localAccount = SdkUtils.getClientAccountsFromDb(context,apId);
			SwitchClass sc = SdkUtils.getSwitchInfo(context);
			
			//下一次本地查询时间
			int timesec = sc.getLocalAccountLockTime();
			// The lock time is in seconds; e.g. 600 gives a next query 600000 ms from now, and
			// until then the cached list is returned unchanged.
			long nextTime =System.currentTimeMillis()+(timesec*1000);
			SdkUtils.saveNextQueryTime(context, nextTime, apId);
			DebugLog.logInfo(tag,"保存查询出来的本地账号"+localAccount.toString());
			//将本地账号存入switch文件
			sc.setLocalAccount(localAccount,apId);
			
			//保存switch文件
			SdkUtils.saveSwitchInfo(context,sc) ;
		} else {
			localAccount = SdkUtils.getSwitchInfo(context).getLocalAccount(apId);
			if(localAccount != null && localAccount.size() > 0){
				DebugLog.logInfo(tag,"使用缓存的本地账号:"+localAccount.toString());
			}else{
				DebugLog.logInfo(tag,"使用缓存的本地账号:localAccount is null!");
			}
			
		}
		return localAccount ;
	}
	/**
	 * Stores the logout URL, body and user agent under preference keys per type: 1 uses the keys
	 * logoutCmcc reads, 2 those of the ChinaUnicom branch of logoutAndVerify, 3 saves the URL and
	 * puts the user-agent argument under chinaNetAuthClass; any other type stores nothing.
	 */
	private void saveLogoffInfo(int type, String logoutUrl, String logoutBody, String cmccLogoutUserAgent){
		switch (type) {
		case 1:
			WiFiinPreferences.setPreferenceString(context, "CMCC_KEY_logoffUrl", logoutUrl);
			WiFiinPreferences.setPreferenceString(context, "CMCC_KEY_logoutReq", logoutBody);
			WiFiinPreferences.setPreferenceString(context, "cmcc_logout_userAgent", cmccLogoutUserAgent);
			break;
		case 2:
			WiFiinPreferences.setPreferenceString(context, "UNICOM_KEY_logoffUrl", logoutUrl);
			WiFiinPreferences.setPreferenceString(context, "UNICOM_LOGOUT_PARAMS", logoutBody);
			WiFiinPreferences.setPreferenceString(context, "unicom_logout_userAgent", cmccLogoutUserAgent);
			break;
		case 3:
			WiFiinPreferences.setPreferenceString(context, "NET_KEY_logoffUrl", logoutUrl);
			WiFiinPreferences.setPreferenceString(context, "chinaNetAuthClass", cmccLogoutUserAgent);
			break;
		}
	}

	/**
	 * Saves a NotifyMessage event holding the failed-account list and the successful account id;
	 * it does nothing without a context.
	 */
	private void sendAccountNotify(Context context, List<ApAccount> apAccount, int successApAccount) {
		if(context != null){
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The event always gets a new list, empty when apAccount is null, so the map never
			// holds null and does not share the operator's own list object.
			List<ApAccount> optagent = new ArrayList<ApAccount>();

			if(apAccount==null){
				map.put("failedApAccount", optagent) ;
			}else{
				optagent.addAll(apAccount) ;
				map.put("failedApAccount", optagent) ;
			} 
			map.put("successApAccount", successApAccount) ;
			SdkUtils.saveEvent(context, "NotifyMessage", map);
		}

	}

	/**
	 * Logs in with clientAccounts on the local path or the server reply's accounts on the server
	 * path, retries once on -3, fills the matching report map, and on result 1 or 2 records the
	 * account id and the logout data.
	 */
	private void runCmccAuth(Context context, boolean isLocalAccess){
		if(cmccOperator == null){
			cmccOperator = new CmccOperator(context);
		}

		if(isLocalAccess){
			int ap_id = apId;
			localReport.put("LocalGetPortalTime", RequestDeviceInfo.getCurrentTime()) ;
			boolean isLogin = false;
			resultCode = cmccOperator.login(this.context, ap_id, ssid, null, clientAccounts, isLogin);
			// A second -3 is kept, and authenticate then maps it to 2023 (portal not reached).
			if(resultCode==-3){ //返回-3时重试一次
				resultCode = cmccOperator.login(this.context, ap_id, ssid, null, clientAccounts, isLogin);
			}
		}else{
			List<Accounts> accountList = this.serverData.getFields().getAccounts() ;
			serverReport.put("ServerGetPortalTime", RequestDeviceInfo.getCurrentTime()) ;
			boolean isLogin = false;
			resultCode = cmccOperator.login(this.context, apId, ssid, accountList, null, isLogin);
			if(resultCode==-3){ //返回-3时重试一次
				resultCode = cmccOperator.login(this.context, apId, ssid, accountList, null, isLogin);
			}
			// Only the server path hands failed accounts to notifyConnection; on the local path
			// the failed list is left as it was.
			notifyConnection.setFailedApAccount(cmccOperator.getApAccounts());
		}
		String authedUrl = cmccOperator.getPortalUrl() ;
		parseResult = cmccOperator.parseResult ;
		if(isLocalAccess){
			localReport.put("LocalGetPortalUrl", authedUrl) ;
			localReport.put("LocalGetAccountCount", cmccOperator.getAccountCount()) ;
			localReport.put("LocalUserAgent", cmccOperator.userAgent) ;
			localReport.put("LocalConnectParseResult", parseResult) ;

		}else {
			// The server path reports the processed count and sends the NotifyMessage event; the
			// local path reports getAccountCount instead.
			serverReport.put("ServerGetAccountCount", cmccOperator.getProcessedCount()) ;
			serverReport.put("ServerGetPortalUrl", authedUrl) ;
			serverReport.put("ServerUserAgent", cmccOperator.userAgent) ;
			serverReport.put("ServerConnectParseResult", parseResult) ;
			List<ApAccount> apAccount = cmccOperator.getApAccounts();
			sendAccountNotify(this.context, apAccount, cmccOperator.getAccountId()) ;
		}

		// Results 1 and 2 count as a login with a specific account; 3 and 4 also map to 1005 in
		// authenticate but record no account here.
		if ((resultCode == 1) || (resultCode == 2)) {
			successAccountId = cmccOperator.getAccountId();
			// The saved body adds the user name to the stored logout params, e.g. "a=1" and user
			// "u" give "a=1&USER=u".
			saveLogoffInfo(1, cmccOperator.getLogoutUrl(), (cmccOperator.getLogoutParams() + "&USER=" + cmccOperator.getUserName()), cmccOperator.userAgent);
		}

	}
	
	/**
	 * Same flow as runCmccAuth but with no apId argument, no portal URL (reported as an empty
	 * string) and no logout data stored, so logoutAndVerify calls logoff on this same object
	 * instead.
	 */
	private void runChinaNetAuth(boolean isLocalAccess){
		if (chinaNetOperator == null) {
			chinaNetOperator = new ChinaNetLogin(context);
		}
		if(isLocalAccess){
			localReport.put("LocalGetPortalTime", RequestDeviceInfo.getCurrentTime()) ;
			resultCode = chinaNetOperator.login(context,ssid, null, clientAccounts);
			if(resultCode ==-3){ //返回-3时重试一次
				resultCode = chinaNetOperator.login(context,ssid, null, clientAccounts);
			}
		}else {
			List<Accounts> accountList = this.serverData.getFields().getAccounts();
			serverReport.put("ServerGetPortalTime", RequestDeviceInfo.getCurrentTime()) ;
			resultCode = chinaNetOperator.login(context,ssid, accountList, null);
			if(resultCode ==-3){ //返回-3时重试一次
				resultCode = chinaNetOperator.login(context,ssid, accountList, null);
			}
			notifyConnection.setFailedApAccount(chinaNetOperator.getApAccounts());
		}

		parseResult = chinaNetOperator.loginSuccess ;
		if(isLocalAccess){
			localReport.put("LocalGetPortalUrl", "") ;
			localReport.put("LocalGetAccountCount", chinaNetOperator.getAccountIndex()) ;
			localReport.put("LocalConnectParseResult", "" + parseResult) ;

		}else {
			// The server path reports getRetryCount, while the local path reports getAccountIndex,
			// as its account count.
			serverReport.put("ServerGetAccountCount",  chinaNetOperator.getRetryCount()) ;
			serverReport.put("ServerGetPortalUrl", "") ;
			serverReport.put("ServerConnectParseResult", "" + parseResult) ;
			sendAccountNotify(this.context, chinaNetOperator.getApAccounts(), chinaNetOperator.getAccountId()) ;
		}
		if ((resultCode == 1) || (resultCode == 2)) {
			successAccountId = chinaNetOperator.getAccountId();
		}
		Log.e(tag, "OperatorResult = "+ parseResult + "  code = "+ resultCode);
	}
	
	/**
	 * AuthAccountType is 1 for a local account and 0 for a server one; the second parameter,
	 * despite its name, is stored as the account id.
	 */
	private void saveAuthAccount(boolean isLocalAccess, int successAccountType){
		WiFiinPreferences.setPreferenceInt(context, "AuthAccountType", isLocalAccess ? 1 : 0);
		WiFiinPreferences.setPreferenceInt(context, "AuthAccountId", successAccountType);
		
	}
	/**
	 * Replays the logout with the three values saveLogoffInfo stored for type 1, so it only works
	 * after a CMCC-type login has saved them.
	 */
	private boolean logoutCmcc(){
		if(cmccOperator == null)
		{
			cmccOperator = new CmccOperator(context);
		}
		String logoutUrl = WiFiinPreferences.getPreferenceString(context, "CMCC_KEY_logoffUrl");
		String logoutBody = WiFiinPreferences.getPreferenceString(context, "CMCC_KEY_logoutReq");
		String cmccLogoutUsergent = WiFiinPreferences.getPreferenceString(context, "cmcc_logout_userAgent");
		return cmccOperator.logout(context, logoutUrl, logoutBody, cmccLogoutUsergent);
	}
	
	/**
	 * Builds an open-network config: every capability set is cleared, the SSID gets the quotes
	 * Android expects, and key management bit 0 (KeyMgmt.NONE) is set.
	 */
	private WifiConfiguration buildWifiConfig(String ssid){
		WifiConfiguration wifiConfig = new WifiConfiguration();
		wifiConfig.allowedAuthAlgorithms.clear();
		wifiConfig.allowedGroupCiphers.clear();
		wifiConfig.allowedKeyManagement.clear();
		wifiConfig.allowedPairwiseCiphers.clear();
		wifiConfig.allowedProtocols.clear();
		wifiConfig.SSID = "\"" + ssid + "\"";
		wifiConfig.allowedKeyManagement.set(0);
		return wifiConfig;
	}
	
	/**
	 * Stores the BSSID without colons, with its case kept unlike the bssid field, plus apId as
	 * text; the portal report methods later read apMacAddr.
	 */
	private void saveApInfo(){
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if (wifiInfo!=null && wifiInfo.getBSSID()!=null){
			WiFiinPreferences.setPreferenceString(context, "apMacAddr", wifiInfo.getBSSID().replace(":", ""));
			WiFiinPreferences.setPreferenceString(context, "apID", apId+"");
		}
    }
	
	
    /**
     * Same flow as the other run*Auth methods; on success the logout body saved is parsedForm
     * turned into JSON, which the ChinaUnicom branch of logoutAndVerify reads back.
     */
    private void runUnicomAuth(boolean isLocalAccess){
		if(unicomOperator == null) {
			unicomOperator = new PortalAuthenticator();
		}    	
		
		if(isLocalAccess){
			localReport.put("LocalGetPortalTime", RequestDeviceInfo.getCurrentTime()) ;
			resultCode = unicomOperator.login(context,ssid, null, clientAccounts);
			if(resultCode==-3){ //返回-3时重试一次
				resultCode = unicomOperator.login(context,ssid, null, clientAccounts);
			}
		}else {
			List<Accounts> accountList = this.serverData.getFields().getAccounts();
			serverReport.put("ServerGetPortalTime", RequestDeviceInfo.getCurrentTime()) ;
			resultCode = unicomOperator.login(context,ssid, accountList, null);
			if(resultCode==-3){ //返回-3时重试一次
				resultCode = unicomOperator.login(context,ssid, accountList, null);
			}
			notifyConnection.setFailedApAccount(unicomOperator.getApAccounts());
		}
		
		// authSucceeded serves as the parse flag for this operator.
		parseResult = unicomOperator.authSucceeded ;
		if(isLocalAccess){
			localReport.put("LocalGetAccountCount", unicomOperator.getAccountIndex()) ;
			localReport.put("LocalConnectParseResult", "" + parseResult) ;

		}else {
			serverReport.put("ServerGetAccountCount", unicomOperator.getProcessedCount()) ;
			serverReport.put("ServerConnectParseResult", "" + parseResult) ;
			sendAccountNotify(this.context, unicomOperator.getApAccounts(), unicomOperator.getAccountId()) ;
		}
			
		  if ((resultCode == 1) || (resultCode == 2))
	    	{
	        	successAccountId = unicomOperator.getAccountId();
	          // Type 2 keys are read back in logoutAndVerify, where a saved empty URL makes it
	          // skip the logout.
	          saveLogoffInfo(2, unicomOperator.logoutUrl, JsonUtils.toJson(unicomOperator.parsedForm), unicomOperator.userAgent);
	      }

	}

    /**
     * True once the current time is past the stored next-query time; an equal time still counts as
     * not expired.
     */
    private boolean isLocalAccountExpired(int apId){
    	long nextTime = SdkUtils.getNextQueryTime(context, apId);
    	Log.i(tag, "======nextTime="+nextTime);
    	long timeMillis=System.currentTimeMillis();
    	Log.i(tag, "timeMillis="+timeMillis);

    	if (timeMillis > nextTime){
    		return true;
    	} else {
    		return false;
    	}
    }
	
	/**
	 * Runs the login for operatorType and turns resultCode into a status: -1 gives 2021, -2 2022,
	 * -3 2023, 0 2024, -5 2025, and 1 to 4 give 1005; then it records the auth time and account
	 * and fills notifyConnection.
	 */
	public int authenticate(Context context, int operatorType, boolean isLocalAccess){
		// 2022 is kept for any resultCode not listed below, including Integer.MIN_VALUE when no
		// login ran.
		int statusCode = 2022;
		parseResult = false;
		resultCode = Integer.MIN_VALUE;
		// Types 1, 4 and 7 share one login path, and 3 and 6 share another. A type not listed runs
		// no login. parseResult and resultCode are reset above, so such a type keeps the default
		// status code.
		switch (operatorType) {
		
			case 7:
			case 4:
			case 1:{
				runCmccAuth(context, isLocalAccess);
				break;
			}
			case 2:{
				runUnicomAuth(isLocalAccess);
				break;
			}
			case 3:{
				runChinaNetAuth(isLocalAccess);
				WiFiinPreferences.setPreferenceString(this.context, "ChinaNet_auth_class", "wifiin");
				break;
			}
			case 6:{
				runChinaNetAuth(isLocalAccess);
				break;
			}
			case 101:{
				runHkcslAuth(isLocalAccess);			
				break;
			}
			case 661:{
				runDtacAuth(isLocalAccess);			
				break;
			}
			case 663:{
				runTrueWifiAuth(isLocalAccess);			
				break;
			}
			case 811:{
				runDocomoAuth(isLocalAccess);
				break;
			}
			case 812:{
				runMobilePointAuth(isLocalAccess);
				break;
			}
		}
			
		// Both branches map codes the same way and differ only in whether the local or the server
		// key names are filled.
		if(isLocalAccess){
            switch (resultCode) {
            case -1 :{
				localReport.put("LocalGetPortal", "success") ;
				localReport.put("LocalParsePortal", "fail") ;
				statusCode = 2021;
				break;
			}
			case -2 :{
				localReport.put("LocalGetPortal", "success") ;
				localReport.put("LocalParsePortal", "success") ;
				localReport.put("LocalRequestAuthorize", "fail") ;
				statusCode = 2022;
				break;
			}
			case -3 :{
				localReport.put("LocalGetPortal", "fail") ;
				statusCode = 2023;
				break;
			}
			case 0 :{
				localReport.put("LocalGetPortal", "success") ;
				localReport.put("LocalParsePortal", "success") ;
				localReport.put("LocalRequestAuthorize", "success") ;
				localReport.put("LocalMatchTargetNetwork", "success") ;
				// Code 0 means the login steps passed but the ping entry is 0, so the
				// abnormal-portal report is sent.
				localReport.put("LocalPingBaidu", 0) ;
				statusCode = 2024;
				sendLoginAbnormalReport();
				break;
			}
			//本地：SSID匹配失败 2025
			case -5 :{
				localReport.put("LocalGetPortal", "success") ;
				localReport.put("LocalParsePortal", "success") ;
				localReport.put("LocalRequestAuthorize", "success") ;
				localReport.put("LocalMatchTargetNetwork", "fail") ;
				statusCode = 2025;
				break;
			}
			case 1:
			case 2:
			case 3:
			case 4:{
				// The ping entry becomes 1 for resultCode 1 or 3 and 2 for 2 or 4; e.g. resultCode
				// 4 gives 2.
				int status = resultCode == 1? 1: (resultCode == 3? 1 : 2);
				localReport.put("LocalGetPortal", "success") ;
				localReport.put("LocalParsePortal", "success") ;
				localReport.put("LocalRequestAuthorize", "success") ;
				localReport.put("LocalPingBaidu", status) ;
				localReport.put("LocalMatchTargetNetwork", "success") ;
				statusCode = 1005;
				break;
			}
            }
        }else{
        	switch (resultCode) {
            case -1 :{
    			serverReport.put("ServerGetPortal", "success") ;
    			serverReport.put("ServerParsePortal", "fail") ;
    			statusCode = 2021;
    			break;
    		}
			case -2 :{
				serverReport.put("ServerGetPortal", "success") ;
				serverReport.put("ServerParsePortal", "success") ;
				serverReport.put("ServerRequestAuthorize", "fail") ;
    			statusCode = 2022;
    			break;
    		}
			case -3 :{
				serverReport.put("ServerGetPortal", "fail") ;
    			statusCode = 2023;
    			break;
    		}
			case 0 :{
				serverReport.put("ServerGetPortal", "success") ;
				serverReport.put("ServerParsePortal", "success") ;
				serverReport.put("ServerRequestAuthorize", "success") ;
				serverReport.put("ServerMatchTargetNetwork", "success") ;
				serverReport.put("ServerPingBaidu", 0) ;
    			statusCode = 2024;
        		sendLoginAbnormalReport();
    			break;
    		}
			//服务器：SSID匹配失败 2025
			case -5 :{
				serverReport.put("ServerGetPortal", "success") ;
				serverReport.put("ServerParsePortal", "success") ;
				serverReport.put("ServerRequestAuthorize", "success") ;
				serverReport.put("ServerMatchTargetNetwork", "fail");
    			statusCode = 2025;
    			break;
    		}
			case 1:
			case 2:
			case 3:
			case 4:{
				int status = resultCode == 1? 1: (resultCode == 3? 1 : 2);
				serverReport.put("ServerGetPortal", "success") ;
				serverReport.put("ServerParsePortal", "success") ;
				serverReport.put("ServerRequestAuthorize", "success") ;
				serverReport.put("ServerPingBaidu", status) ;
				serverReport.put("ServerMatchTargetNetwork", "success") ;
				statusCode = 1005;
				break;
			}
        	}
        }
		Log.e(this.tag, "longin==>name=" + "" + " isLocal=" + isLocalAccess + " code=" + resultCode);
        
        // Only 1 or 2 stamp the auth time that checkAuthInterval later compares; 3 saves a local
        // account type with id 0 and leaves the time unchanged.
        if((resultCode == 1)||(resultCode == 2)){
        	WiFiinPreferences.setPreferenceLong(context, operatorType+"authTime", System.currentTimeMillis());
        	if(isLocalAccess ){
				saveAuthAccount(true, successAccountId);
			}else{
				saveAuthAccount(false, successAccountId);
			}
        }else if(resultCode == 3){
        	
        	saveAuthAccount(true, 0);
        }        
		
		// The success account is wrapped only on the server path; the local path just marks local
		// = 1.
		if (statusCode==1005) {
			if (isLocalAccess) {
				notifyConnection.setLocal(1) ;
			}else {
				
				SuccessApAccount successApAccount = new SuccessApAccount() ;
				successApAccount.setAccountId(successAccountId) ;
				
				notifyConnection.setSuccessApAccount(successApAccount) ;
				notifyConnection.setLocal(0) ;
			}

		}else{
			// A failed login clears successAccountId, so the event records account id 0.
			successAccountId = 0 ;
			if (isLocalAccess) {
				notifyConnection.setLocal(1) ;
			}else {
				
				SuccessApAccount successApAccount = new SuccessApAccount() ;
				successApAccount.setAccountId(0) ;
				
				notifyConnection.setSuccessApAccount(successApAccount) ;
				notifyConnection.setLocal(0) ;
			}
		}

		
		// The apid entry gets the operator type, which is the same value as apId when
		// connectAccounts calls this.
		notifyConnection.setApid(operatorType) ;
		notifyConnection.setSdk(0) ;
		notifyConnection.setOs(0) ;
		notifyConnection.setClientVersion("2.7.12") ;
		notifyConnection.setRecordTime(RequestDeviceInfo.getCurrentTime()) ;
		notifyConnection.setToken(WiFiinPreferences.getPreferenceString(this.context, "STRING_TOKEN")) ;	
		notifyConnection.setUserId(LoginDataUtils.getUserId2(this.context)) ;

		return statusCode;
	}
	
	
	
	/**
	 * Maps a server reply to an SDK code and records a failure reason in retrieveReport: null
	 * gives 2014, status 1 gives 1008 only when the first account has both an account name and a
	 * password (else 2026), and any unlisted status gives 2015 with the server's msg.
	 */
	public int mapServerStatus(SDKServiceData serverData){
		int result = 0;
		String account = null;
		String password = null;
		if(serverData == null){
			retrieveReport.put("GetServerAccountFail", "请求超时，当前网络异常") ;
			result =2014;
			
		} else if(-6== serverData.getStatus()){
			retrieveReport.put("GetServerAccountFail", "该设备不被支持") ;
			result =2006;
		}else if(-66== serverData.getStatus()){
			retrieveReport.put("GetServerAccountFail", "该设备不被支持") ;
			result = 2030;
		
		}else if(-503== serverData.getStatus()||-508== serverData.getStatus()){
			retrieveReport.put("GetServerAccountFail", "当前人数太多") ;
			result =2010;
		}else if(-506 == serverData.getStatus() ) {
			retrieveReport.put("GetServerAccountFail", "对方服务器不允许发送账号") ;
			result =2009;
		} else if(-507 == serverData.getStatus()){
			retrieveReport.put("GetServerAccountFail", "license已发放完毕稍后重试") ;
			result = 2008;
		} else if(-510 == serverData .getStatus()){
			retrieveReport.put("GetServerAccountFail", "确认是否开卡接口发生异常") ;
			result =2031;
		} else if(-512 == serverData.getStatus()){
			retrieveReport.put("GetServerAccountFail", "时长已用完") ;
			result = 2051;
		} else if(-5 == serverData.getStatus()){
			retrieveReport.put("GetServerAccountFail", "登录失败，请重试") ;
			result = 2028;		
		} else if(1 == serverData.getStatus()) {
			if(serverData.getFields() != null && serverData.getFields().getAccounts() != null ){
				List<Accounts> accountList = serverData.getFields().getAccounts() ;
				// Only the first account is checked; later accounts are not looked at here.
				if(accountList.size() > 0){
					account = accountList.get(0).getAccount();
					password = accountList.get(0).getPassword();
				}
			}
			// 2026 records no GetServerAccountFail reason, unlike the other failures.
			if(account == null || password == null || account.length()==0 || password.length()==0) {
				result =  2026;
			} else{
				result = 1008 ;
			}
		} else{
			retrieveReport.put("GetServerAccountFail", serverData.getMsg()) ;
			result = 2015;
		}
		
		return result;
		
	}
    /**
     * For a server account (localOnline false) sends userId, token, time, client version and os as
     * JSON through ServerController.fetchLocalAccounts and returns the reply; for a local account,
     * or on an exception, returns null.
     */
    public SDKServiceData requestLogout(boolean localOnline, Context context) {
		try {
			Map<String, Object> onlyUserInfo = new HashMap<String, Object>();
			if (!localOnline) {
				onlyUserInfo.put("userId",
						LoginDataUtils.getUserId2(context));
				onlyUserInfo.put("token",
						WiFiinPreferences.getPreferenceString(context,
								"STRING_TOKEN"));
				onlyUserInfo.put("time", RequestDeviceInfo.getCurrentTime());
				onlyUserInfo.put("clientVersion", "2.7.12");
				onlyUserInfo.put("os", 0);
				String s = JsonUtils.toJson(onlyUserInfo);
				ServerController server = new ServerController();
				SDKServiceData logoutResult = server.fetchLocalAccounts(s);
				return logoutResult;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(tag, "logout error "+e.toString());
		}
			return null;

	}
	/***
	 * 下线并上报下线结果
	 * @param context
	 * @param isLocalAccess
	 * @param targetSSID
	 * @return
	 */
    public Map<Integer, String> disconnectWifi(Context context, boolean isLocalAccess, String targetSSID) {

    	Map<Integer, String> result = new HashMap<Integer, String>() ;

    	final Context con = context;

    	// The reply of requestLogout is not used; the operator logout below runs in every case.
    	requestLogout(isLocalAccess, con);

		// flag is only logged; the return value does not depend on it.
		boolean flag = logoutAndVerify(targetSSID, isLocalAccess);
		

		Log.e(tag, "下线成功了吗？"+flag);
		
		// The address is used only for a non-empty serverLogoutReport; a local logout fills
		// localLogoutReport, which the next connectToAp saves.
		Address address = SdkUtils.getAddress(this.context);

		if ((serverLogoutReport != null) && (serverLogoutReport.size() > 0)) {
			serverLogoutReport.put("ApName", this.ssid);
			serverLogoutReport.put("Province", address.getProvince());
			serverLogoutReport.put("City", address.getCity());
			SdkUtils.saveEvent(this.context, "ServerAccountLogOut", serverLogoutReport);
			serverLogoutReport.clear();
		}

		// The result always holds the single entry 1006.
		result.clear();
		result.put(1006, "断开连接成功");
		return result;
	}
    
    /***
     * 登录接口主逻辑入口 
     * @param serverSideAuth
     * @param apAccount
     * @return
     */
    public Map<String, Object> connectToAp(String serverSideAuth, String apAccount){
    	
		// The address is fetched before the attempt and then added to each report map that was
		// filled.
		Address address = SdkUtils.getAddress(context);

		// notifyConnection is reset first so nothing from an earlier attempt leaks into this one.
		notifyConnection.cliear() ;
		// After the attempt each report map that got entries is saved under its own event name and
		// cleared, so the next call starts empty.
		Map<String, Object> result = connectAccounts(serverSideAuth, apAccount);

		if ((localReport != null) && (localReport.size() > 0)) {
			localReport.put("ApName", ssid);
			localReport.put("Province", address.getProvince());
			localReport.put("City", address.getCity());
			SdkUtils.saveEvent(context, "LocalAccountConnect", localReport);
			localReport.clear();
		}

		if ((serverReport != null) && (serverReport.size() > 0)) {
			serverReport.put("ApName", ssid);
			serverReport.put("Province", address.getProvince());
			serverReport.put("City", address.getCity());
			SdkUtils.saveEvent(context, "ServerAccountConnect", serverReport);
			serverReport.clear();
		}

		if ((retrieveReport != null) && (retrieveReport.size() > 0)) {
			retrieveReport.put("ApName", ssid);
			retrieveReport.put("Province", address.getProvince());
			retrieveReport.put("City", address.getCity());
			SdkUtils.saveEvent(context, "RetriveServerAccount", retrieveReport);
			retrieveReport.clear();
		}

		if ((localLogoutReport != null) && (localLogoutReport.size() > 0)) {
			localLogoutReport.put("ApName", ssid);
			localLogoutReport.put("Province", address.getProvince());
			localLogoutReport.put("City", address.getCity());
			SdkUtils.saveEvent(context, "LocalAccountLogOut", localLogoutReport);
			localLogoutReport.clear();
		}
		return result;
	}

	/**
	 * Must be called before any other method, since context and wifiManager are only set here.
	 */
	public void init(Context context) {
		this.context = context;
		wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
	}
	
	/**
	 * Picks a path: when NetworkUtils.isMobileOrNonSdkWifi is true the server is asked first, and
	 * a 1008 reply means joining the network and logging in with server accounts; otherwise, or
	 * when the server could not be reached (2014), it joins, logs in with a local account, then
	 * asks the server again.
	 */
	private Map<String, Object> connectAccounts(String serverSideAuth, String apAccount){
		Map<String, Object> result = new HashMap<String, Object>();
		successAccountId=0;
		serverData = null;
		int code = 0;
		boolean getServerAccount = false;
		if (NetworkUtils.isMobileOrNonSdkWifi(context)) {
			ServerController serverController = new ServerController();
			retrieveReport.put("RetriveServerAccountStartTime", RequestDeviceInfo.getCurrentTime()) ;

			// The trailing 0 is the account id, since no local login has run yet on this path.
			serverData = serverController.requestConnectInfo(context,serverSideAuth, apId, ssid, bssid,0);
			retrieveReport.put("RetriveServerAccountEndTime", RequestDeviceInfo.getCurrentTime()) ;

			code = mapServerStatus(serverData);
			// Code 2028 (server status -5) starts a partner re-login: status -115 ends with 2027,
			// status 1 repeats the request once, and any other reply keeps the first serverData.
			if(code == 2028){//去激活登录机制
				SDKServiceData login =  activateToLogin();
				Log.i(this.tag, "activateToLogin 方法执行完毕");				
				if(login != null) {
					Log.i(this.tag, "login != null");
					if(login.getStatus() == -115) {
						Log.i(this.tag, "login.getStatus() == -115");
						retrieveReport.put("GetServerAccountFail", "登录失败，请重试");
						Map<String, Object> res = new HashMap<String, Object>();
						res.put("code", 2027);
						// serverData is not null here, because 2028 only comes from a non-null
						// reply.
						res.put("msg", serverData.getMsg());
						return res;
					}else if(login.getStatus() == 1){
						serverData = serverController.requestConnectInfo(context,serverSideAuth, apId, ssid, bssid, 0);
					}
				}
			}
			// Mapped again so a repeated request is judged on its own reply.
			code = mapServerStatus(serverData);
			if (code == 1008){
				getServerAccount = true;
				retrieveReport.put("GetServerAccount", "success") ;

			} else {
				retrieveReport.put("GetServerAccount", "fail") ;
				// No reply (2014) falls through to the local path instead of failing; any other
				// failure returns its code, with the server msg added for 2009.
				if (code != 2014) {
					result.put("code", code);

					if (code == 2009) {
						result.put("msg", serverData.getMsg());
					}
					return result;
				}
			}
		}
		
		if (getServerAccount) {
			serverReport.put("ServerGetIpStartTime", RequestDeviceInfo.getCurrentTime()) ;

			// The apAccount argument is handed to waitForConnection as the Wi-Fi passphrase.
			int state = waitForConnection(apAccount);
        	if(state != 1007){
        		serverReport.put("ServerGetIp", "fail");

        		serverReport.put("ServerGetIpEndTime", RequestDeviceInfo.getCurrentTime()) ;
        		result.put("code", state) ;
        		return result;
        	}
			// On the server path the AP info is saved and control goes straight to the server
			// login after this if/else.
			saveApInfo();
		} else {

			localReport.put("LocalGetIpStartTime", RequestDeviceInfo.getCurrentTime()) ;
			int state = waitForConnection(apAccount);

        	if(state != 1007){
        		localReport.put("LocalGetIp", "fail") ;
        		localReport.put("LocalGetIpEndTime", RequestDeviceInfo.getCurrentTime()) ;
        		result.put("code", state) ;
				return result;
			}
			localReport.put("LocalGetIp", "success") ;
			localReport.put("LocalGetIpEndTime", RequestDeviceInfo.getCurrentTime()) ;

			localReport.put("LocalGetAccountStartTime", RequestDeviceInfo.getCurrentTime()) ;
			clientAccounts = getLocalAccounts(apId);
			// A null or empty list ends the attempt with 2020, before any portal login.
			if (clientAccounts==null||clientAccounts.size()<=0){
				localReport.put("LocalGetAccount", "fail") ;
				result = new HashMap<String, Object>();
				result.put("code", 2020);
				return result;
			} else {
				saveApInfo();
			}
			localReport.put("LocalGetAccount", "success") ;
			Log.e(tag, "=================getFirstAccount================");
			DebugLog.logDebug(tag, "=================getFirstAccount=======1=========");
			// apId is passed as the operator type for the local login.
			int code1 = authenticate(context, apId, true);
			if (code1 != 1005) {
				DebugLog.logDebug(tag, "=================getFirstAccount========2========");
				localReport.put("LocalConnect", "fail") ;
				localReport.put("LocalAccountConnectEndTime", RequestDeviceInfo.getCurrentTime()) ;
				result = new HashMap<String, Object>();
				result.put("code", code1) ;
				return result;
			} else {
				DebugLog.logDebug(tag, "=================getFirstAccount========3========");
				localReport.put("LocalConnect", "success") ;
				localReport.put("LocalAccountConnectEndTime", RequestDeviceInfo.getCurrentTime()) ;
			}

			retrieveReport.put("RetriveServerAccountStartTime", RequestDeviceInfo.getCurrentTime()) ;

			ServerController serverController = new ServerController();
			// The second request reports successAccountId, the id of the local account that just
			// logged in.
			serverData = serverController.requestConnectInfo(context,serverSideAuth, apId, ssid, bssid, successAccountId);
			retrieveReport.put("RetriveServerAccountEndTime", RequestDeviceInfo.getCurrentTime()) ;
			code = mapServerStatus(serverData);
			if(code == 2028){//去激活登录机制
				SDKServiceData login =  activateToLogin();
				Log.i(this.tag, "activateToLogin 方法执行完毕");				
				if(login != null) {
					Log.i(this.tag, "login != null");
					// Status -115 is written into serverData, so the mapServerStatus call below
					// finds no match and gives 2015 with the server msg.
					if(login.getStatus() == -115) {
						Log.i(this.tag, "login.getStatus() == -115");
						retrieveReport.put("GetServerAccountFail", "登录失败，请重试");
						if(serverData != null) {
							serverData.setStatus(login.getStatus());
						}
					}else if(login.getStatus() == 1){
						serverData = serverController.requestConnectInfo(context,serverSideAuth, apId, ssid, bssid, successAccountId);
					}
				}
			}
			code = mapServerStatus(serverData);
			boolean logoutResult = false;
			// For result 3 no logout is tried; otherwise logoutAndVerify returns false while the
			// network is still reachable on this SSID.
			if(resultCode !=3 ){
				logoutResult = logoutAndVerify(ssid, true);
			}
			
			
			// When the local logout did not take and the server has accounts, the local login
			// stays: every server account is listed in notifyConnection's failed list with empty
			// error and msg, and 1005 is returned.
			if ((resultCode !=3) && !logoutResult && (code == 1008)) {
				retrieveReport.put("GetServerAccount", "success") ;
				
				List<ApAccount> failedAccount = new ArrayList<ApAccount>();
				
				ApAccount failedApAccountbean = null;
				List<Accounts> accountList = serverData.getFields().getAccounts() ;
				for (Accounts account : accountList) {
	        		failedApAccountbean = new ApAccount();
	        		failedApAccountbean.setAccountId(account.getId());
					failedApAccountbean.setPassword(account.getPassword());

					failedApAccountbean.setError("");
					failedApAccountbean.setMsg("");
					failedAccount.add(failedApAccountbean);
				}
				notifyConnection.setFailedApAccount(failedAccount) ;
				result = new HashMap<String, Object>();
				result.put("code", 1005);
				return result;
			}	
			// Without usable server accounts the code is returned, with the server msg for 2009 or
			// 2015, even though the local login succeeded.
			if (code != 1008) {
				retrieveReport.put("GetServerAccount", "fail") ;

				result = new HashMap<String, Object>();
				result.put("code", code);
				if ((code == 2009)||(code == 2015)) {
					result.put("msg", serverData.getMsg());
				}
				return result;
			}
		}
		
		// Reached on the server path, or on the local path when the logout went through or
		// resultCode was 3 and the server gave accounts.
		serverReport.put("ServerGetIp", "success");
		serverReport.put("ServerGetIpEndTime", RequestDeviceInfo.getCurrentTime()) ;

		// The server login reads serverData's account list, which mapServerStatus has checked to
		// have a usable first account.
		int code2 = authenticate(context, apId, false);

		if (code2 == 1005) {
			serverReport.put("ServerConnect", "success") ;
			serverReport.put("ServerAccountConnectEndTime", RequestDeviceInfo.getCurrentTime()) ;
		} else {
			serverReport.put("ServerConnect", "fail") ;
			serverReport.put("ServerAccountConnectEndTime", RequestDeviceInfo.getCurrentTime()) ;
		}
		result = new HashMap<String, Object>();
		// resultCode here is the one from the server login; for 3 the code is decided by
		// checkAuthInterval, 1005 if the last auth was within 15 minutes, else 1010.
		if (resultCode == 3)
		{
			int status = checkAuthInterval(this.context, this.apId) ;
			result.put("code", status);
		}else
		{
			result.put("code", code2);
		}
		return result;
	}
	/**
	 * Re-authenticates with the stored partner key and user id through
	 * ServerController.authenticatePartner and returns the reply, which may be null.
	 */
	private SDKServiceData activateToLogin(){
		//去激活机制
		Log.i(this.tag, "== activate To Login ==");

		ServerController serverController = new ServerController();
		
		String sk = WiFiinPreferences.getPreferenceString(context, "sdkpartnerkey");
		String uid = WiFiinPreferences.getPreferenceString(context, "sdkpartneruserid");
		SDKServiceData sdkd = serverController.authenticatePartner(context, sk, uid);
		Log.i(this.tag, "== activate To Login over==");
		return sdkd ;
	}
    
	/**
	 * Same flow as the other run*Auth methods, with no apId argument and no logout data saved.
	 */
	private void runHkcslAuth(boolean isLocalAccess) {
		if(hkcslOperator == null) {
			hkcslOperator = new HkcslOperator(this.context);
		}		
		if(isLocalAccess){
			localReport.put("LocalGetPortalTime", RequestDeviceInfo.getCurrentTime()) ;
			boolean isLogin = false;  
			resultCode = hkcslOperator.login(this.context, this.ssid, null, clientAccounts, isLogin);
			if(resultCode==-3){ //返回-3时重试一次
				resultCode = hkcslOperator.login(this.context, this.ssid, null, clientAccounts, isLogin);
			}
		}else{
			List<Accounts> accountList = this.serverData.getFields().getAccounts();
			serverReport.put("ServerGetPortalTime", RequestDeviceInfo.getCurrentTime()) ;
			boolean isLogin = false;
			resultCode = hkcslOperator.login(this.context, this.ssid, accountList, null, isLogin);
			if(resultCode==-3){ //返回-3时重试一次
				resultCode = hkcslOperator.login(this.context, this.ssid, accountList, null, isLogin);
			}
			notifyConnection.setFailedApAccount(hkcslOperator.getApAccounts());
		}
		// The operator's parseResult is copied for authenticate and sendLoginAbnormalReport.
		parseResult = hkcslOperator.parseResult;
		if(isLocalAccess){
			localReport.put("LocalGetAccountCount", hkcslOperator.getAccountCount()) ;
			localReport.put("LocalConnectParseResult", "" + parseResult) ;

		}else {
			serverReport.put("ServerGetAccountCount", hkcslOperator.getProcessedCount()) ;
			serverReport.put("ServerConnectParseResult", "" + parseResult) ;
			sendAccountNotify(this.context, hkcslOperator.getApAccounts(), hkcslOperator.getAccountId());
		}
		if ((resultCode == 1) || (resultCode == 2)) {
			successAccountId = hkcslOperator.getAccountId();
		}
	}

	
	/**
	 * Same flow as the other run*Auth methods; apId is passed to the operator's login.
	 */
	private void runDocomoAuth(boolean isLocalAccess){
		if(docomoOperator == null) {
			docomoOperator = new DocomoOperator(context);
		}		
		if(isLocalAccess)
		{
			localReport.put("LocalGetPortalTime", RequestDeviceInfo.getCurrentTime()) ;
			boolean isLogin = false;  
			resultCode = docomoOperator.login(this.context, apId, this.ssid, null, clientAccounts, isLogin);
			if(resultCode==-3){ //返回-3时重试一次
				resultCode = docomoOperator.login(this.context, apId, this.ssid, null, clientAccounts, isLogin);
			}
		}else{
			List<Accounts> accountList = this.serverData.getFields().getAccounts();
			serverReport.put("ServerGetPortalTime", RequestDeviceInfo.getCurrentTime()) ;
			boolean isLogin = false;
			resultCode = docomoOperator.login(this.context, apId, this.ssid, accountList, null, isLogin);
			if(resultCode==-3){ //返回-3时重试一次
				resultCode = docomoOperator.login(this.context, apId, this.ssid, accountList, null, isLogin);
			}
			notifyConnection.setFailedApAccount(docomoOperator.getApAccounts());
		}
		parseResult = docomoOperator.parseResult;

		if(isLocalAccess){
			localReport.put("LocalGetAccountCount", docomoOperator.getAccountCount()) ;
			localReport.put("LocalConnectParseResult", parseResult + "") ;

		}else {
			serverReport.put("ServerGetAccountCount", docomoOperator.getProcessedCount()) ;
			serverReport.put("ServerConnectParseResult", parseResult + "") ;
			sendAccountNotify(this.context, docomoOperator.getApAccounts(), docomoOperator.getAccountId());
		}
		
		if ((resultCode == 1) || (resultCode == 2)) {
			successAccountId = docomoOperator.getAccountId();
		}
		
	}     	

	/**
	 * Saves a portal page with the AP MAC, coordinates, province, city and full address under the
	 * given event name; a null or empty page saves nothing.
	 */
	private void sendLogoutPortalReport(String portalPage, String event){
		if((portalPage != null)&&(portalPage.length() > 0))
		{
			Address address = SdkUtils.getAddress(this.context);
			Map map = new HashMap();
			
			map.put("LogoutPortalApMac", WiFiinPreferences.getPreferenceString(this.context, "apMacAddr"));
			map.put("LogoutPortalLatitude", String.valueOf(address.getLatitude()));
			map.put("LogoutPortalLongitude", String.valueOf(address.getLongitude()));
			map.put("ApName", this.ssid);
			map.put("Province", address.getProvince());
			map.put("City", address.getCity());
			// The address parts are joined with no separator.
			map.put("LogoutPortalAddress", address.getProvince() + address.getCity() + address.getDistrict() + address.getStreet() + address.getStreetNumber());
			
			map.put("LogoutPortalPage", portalPage);	
			SdkUtils.saveEvent(this.context, event, map);
		}
	}

	
	/**
	 * Same flow as the other run*Auth methods; the local branch passes a copy of apId and the
	 * retry passes apId, which are the same value.
	 */
	private void runMobilePointAuth(boolean isLocalAccess){
		if (mobilePointOperator == null) {
			mobilePointOperator = new MobilePointOperator(this.context);
		}

	      if (isLocalAccess)
	      {
	          int ap_id = apId;
	          localReport.put("LocalGetPortalTime", RequestDeviceInfo.getCurrentTime());

	          boolean isLogin = false;
	          this.resultCode = this.mobilePointOperator.login(this.context, ap_id, this.ssid, null, this.clientAccounts, isLogin);
	          
		
		if(resultCode==-3){ //返回-3时重试一次
			resultCode = mobilePointOperator.login(this.context, apId, ssid, null, clientAccounts, isLogin);
		}
        }else {
        	List<Accounts> accountList = this.serverData.getFields().getAccounts();
			serverReport.put("ServerGetPortalTime", RequestDeviceInfo.getCurrentTime()) ;
			boolean isLogin = false;
			resultCode = mobilePointOperator.login(this.context, apId, this.ssid, accountList, null, isLogin);
			if(resultCode==-3){ //返回-3时重试一次
				resultCode = mobilePointOperator.login(this.context, apId, this.ssid, accountList, null, isLogin);
			}
			notifyConnection.setFailedApAccount(this.mobilePointOperator.getApAccounts());
		      
        }
		parseResult = this.mobilePointOperator.parseResult;

		if(isLocalAccess){
			localReport.put("LocalGetAccountCount", mobilePointOperator.getAccountCount()) ;
			localReport.put("LocalConnectParseResult", String.valueOf(parseResult)) ;
		}else{
			serverReport.put("ServerGetAccountCount", mobilePointOperator.getProcessedCount()) ;
			serverReport.put("ServerConnectParseResult", String.valueOf(parseResult)) ;
			sendAccountNotify(this.context, mobilePointOperator.getApAccounts(), mobilePointOperator.getAccountId());
		}
		
		if ((resultCode == 1) || (resultCode == 2)) {
			successAccountId = mobilePointOperator.getAccountId();
		}

	}
	
    /**
     * Same flow as the other run*Auth methods; loggedIn is the parse flag, and getClientIndex or
     * getAccountIndex is reported as the count for the local or server path.
     */
    private void runDtacAuth(boolean isLocalAccess) {
		if(dtacOperator == null) {
			dtacOperator = new PortalLogin(this.context);
		}
	    
		if(isLocalAccess)
		{
			localReport.put("LocalGetPortalTime", RequestDeviceInfo.getCurrentTime()) ;
			boolean isLogin = false;  
			resultCode = dtacOperator.login(this.context, apId, this.ssid, null, clientAccounts, isLogin);
			if(resultCode==-3){ //返回-3时重试一次
				resultCode = dtacOperator.login(this.context, apId, this.ssid, null, clientAccounts, isLogin);
			}
		}else{
			List<Accounts> accountList = this.serverData.getFields().getAccounts();
			serverReport.put("ServerGetPortalTime", RequestDeviceInfo.getCurrentTime()) ;
			boolean isLogin = false;
			resultCode = dtacOperator.login(this.context, apId, this.ssid, accountList, null, isLogin);
			if(resultCode==-3){ //返回-3时重试一次
				resultCode = dtacOperator.login(this.context, apId, this.ssid, accountList, null, isLogin);
			}
			notifyConnection.setFailedApAccount(dtacOperator.getApAccounts());
		}
		parseResult = dtacOperator.loggedIn;
		if(isLocalAccess){
			localReport.put("LocalGetAccountCount", dtacOperator.getClientIndex()) ;
			localReport.put("LocalConnectParseResult", String.valueOf(parseResult)) ;
		}else {
			serverReport.put("ServerGetAccountCount", dtacOperator.getAccountIndex()) ;
			serverReport.put("ServerConnectParseResult", String.valueOf(parseResult)) ;
			sendAccountNotify(this.context, dtacOperator.getApAccounts(), dtacOperator.getAccountId());
		}
		
	      if ((resultCode == 1) || (resultCode == 2))
	      {
	        successAccountId = dtacOperator.getAccountId();
	      }
	}
	
	/**
	 * Same shape as runDtacAuth, using the TrueWifiLogin object created on first use.
	 */
	private void runTrueWifiAuth(boolean isLocalAccess) {
		if(trueWifiOperator == null) {
			trueWifiOperator = new TrueWifiLogin(this.context);
		}
	    
		if(isLocalAccess)
		{
			localReport.put("LocalGetPortalTime", RequestDeviceInfo.getCurrentTime()) ;
			boolean isLogin = false;  
			resultCode = trueWifiOperator.login(this.context, apId, this.ssid, null, clientAccounts, isLogin);
			if(resultCode==-3){ //返回-3时重试一次
				resultCode = trueWifiOperator.login(this.context, apId, this.ssid, null, clientAccounts, isLogin);
			}
		}else{
			List<Accounts> accountList = this.serverData.getFields().getAccounts();
			serverReport.put("ServerGetPortalTime", RequestDeviceInfo.getCurrentTime()) ;
			boolean isLogin = false;
			resultCode = trueWifiOperator.login(this.context, apId, this.ssid, accountList, null, isLogin);
			if(resultCode==-3){ //返回-3时重试一次
				resultCode = trueWifiOperator.login(this.context, apId, this.ssid, accountList, null, isLogin);
			}
			notifyConnection.setFailedApAccount(trueWifiOperator.getApAccounts());
		}
		parseResult = trueWifiOperator.loggedIn;
		if(isLocalAccess){
			localReport.put("LocalGetAccountCount", trueWifiOperator.getClientIndex()) ;
			localReport.put("LocalConnectParseResult", String.valueOf(parseResult)) ;
		}else {
			serverReport.put("ServerGetAccountCount", trueWifiOperator.getAccountIndex()) ;
			serverReport.put("ServerConnectParseResult", String.valueOf(parseResult)) ;
			sendAccountNotify(this.context, trueWifiOperator.getApAccounts(), trueWifiOperator.getAccountId());
		}
		
	      if ((resultCode == 1) || (resultCode == 2))
	      {
	        successAccountId = trueWifiOperator.getAccountId();
	      }
	}    
	
	/**
	 * Picks the operator logout by a case-insensitive match on the ssid argument and keeps its
	 * response body; an unmatched SSID runs no logout. It then returns false when the network is
	 * still reachable and the current network equals this.ssid, otherwise true.
	 */
	public boolean logoutAndVerify(String ssid, boolean isLocal) {
		String logoutBody = "";
		if("CMCC".equalsIgnoreCase(ssid)) 
		{
			logoutCmcc();
			// logoutCmcc's own result is ignored; the body the operator kept is used for the
			// reports.
			logoutBody = cmccOperator.getLogoutBody();
		}
		else if ("CMCC-WEB".equalsIgnoreCase(ssid))
		{
			logoutCmcc();
			logoutBody = cmccOperator.getLogoutBody();
		}
		else if("CMCC-edu".equalsIgnoreCase(ssid))
		{
			logoutCmcc();
			logoutBody = cmccOperator.getLogoutBody();
		}
		else if("ChinaNet".equalsIgnoreCase(ssid))
		{
			if (chinaNetOperator == null) {
				chinaNetOperator = new ChinaNetLogin(context);
			}
			boolean logoffResult = chinaNetOperator.logoff();
			logoutBody = chinaNetOperator.getLogoffBody();
			Log.e(tag, "电信是否下线成功==="+logoffResult +"\n"+logoutBody);
		}
		else if("ChinaUnicom".equalsIgnoreCase(ssid))
		{		
			if(unicomOperator == null)
				unicomOperator = new PortalAuthenticator();
			String logoutUrl = WiFiinPreferences.getPreferenceString(this.context, "UNICOM_KEY_logoffUrl");
			String logoutBody2 = WiFiinPreferences.getPreferenceString(this.context, "UNICOM_LOGOUT_PARAMS");
			String logoutUserAgent = WiFiinPreferences.getPreferenceString(this.context, "unicom_logout_userAgent");
			// The logout only runs when a URL was saved by a ChinaUnicom-type login.
			if(logoutUrl != null && !"".equals(logoutUrl)){
				unicomOperator.logout(logoutUrl, logoutBody2, logoutUserAgent);
				// When the stored user agent equals the literal shown, the body comes from
				// portalHttp; otherwise it is the rebuilt form request.
				if((logoutUserAgent != null)&&(logoutUserAgent.equals("Chinaunicom /1.0 (Wlan Client;iOS4.1)")))
		      	{
					logoutBody = unicomOperator.portalHttp.getLogoutResult();
				}else
				{
					logoutBody = unicomOperator.formRequest.buildRequest();
				}
			}
		}
		else if ("ChinaNet-edu".equalsIgnoreCase(ssid))
		{
			if (chinaNetOperator == null) {
				chinaNetOperator = new ChinaNetLogin(context);
			}
			chinaNetOperator.logoff();
			logoutBody = chinaNetOperator.getLogoffBody();
		}else if ("CSL".equalsIgnoreCase(ssid)) {
			if(hkcslOperator == null){
				hkcslOperator = new HkcslOperator(this.context);
			}
			Log.i(this.tag, "===============0================");
			hkcslOperator.logout(this.context);			
			logoutBody = hkcslOperator.getLogoutResult();
		} else if("0000docomo".equalsIgnoreCase(ssid)){
			if (docomoOperator == null){
				docomoOperator = new DocomoOperator(context);
			}
			docomoOperator.logout(this.context);
			logoutBody = docomoOperator.getLogoutResult();
		} else if ("mobilepoint".equalsIgnoreCase(ssid)){
			if (mobilePointOperator==null){
				mobilePointOperator = new MobilePointOperator(this.context);
			}
			mobilePointOperator.logout(this.context);
			logoutBody = mobilePointOperator.getLogoutResult();
		} else if("@ dtac wifi".equalsIgnoreCase(ssid)){
			if(dtacOperator == null){
				dtacOperator = new PortalLogin(this.context);
			}
			dtacOperator.logout(this.context);
			logoutBody = dtacOperator.getLastPage();
		} else if("   .@  TRUEWIFI".equalsIgnoreCase(ssid)){
			if(trueWifiOperator == null){
				trueWifiOperator = new TrueWifiLogin(this.context);
			}
			trueWifiOperator.logout(this.context);
			logoutBody = trueWifiOperator.getLastPage();
		}	
        
    	// isNetworkConnected returning more than 0 is taken to mean the network is still
    	// reachable.
    	HttpRequester httpSrv = new HttpRequester();
    	
		if(isLocal){
			int pingBaidu = httpSrv.isNetworkConnected();
			// Compares this.ssid, not the ssid argument, with the current network type.
			boolean matchResult = this.ssid.equals(WifiConnector.getCurrentNetType(this.context));
			localLogoutReport.put("LocalAccountLogOutPingBaidu", pingBaidu) ; //本地网络连接是否存在
			localLogoutReport.put("LocalAccountLogOutMatchSSID", matchResult ? "success" : "fail") ; //本地SSID是否相同
			// Reachable and still on the same SSID means the logout did not take: e.g. ping 1 with
			// a match returns false, while ping 0 reports success and returns true.
			if (pingBaidu>0 && matchResult) {  //后台方便归类，客户端只汇报数据
				if((logoutBody != null)&&(logoutBody.length() > 0))
				{
					// response_info is the page stored from the login and is reported beside the
					// logout response.
					String loginResult = SdkUtils.getStringFromDb(this.context, "response_info");
					sendLogoutPortalReport(loginResult, "LogoutPortalPage");
					sendLogoutPortalReport(logoutBody, "LogoutResultPortalPage");
				}
				
				localLogoutReport.put("LocalAccountLogOut", "fail") ;
				return false;
			}
			localLogoutReport.put("LocalAccountLogOut", "success") ;

		}else{
			int pingBaidu = httpSrv.isNetworkConnected();
			boolean matchResult = this.ssid.equals(WifiConnector.getCurrentNetType(this.context));
			serverLogoutReport.put("ServerAccountLogOutPingBaidu", pingBaidu) ; //服务器网络连接是否存在
			serverLogoutReport.put("ServerAccountLogOutMatchSSID", matchResult ? "success" : "fail") ; //服务器SSID是否相同
			if (pingBaidu>0 && matchResult) {  //后台方便归类，客户端只汇报数据 
				if((logoutBody != null)&&(logoutBody.length() > 0))
				{
					String loginResult = SdkUtils.getStringFromDb(this.context, "response_info");
					sendLogoutPortalReport(loginResult, "LogoutPortalPage");
					sendLogoutPortalReport(logoutBody, "LogoutResultPortalPage");
				}
				
				serverLogoutReport.put("ServerAccountLogOut", "fail") ;
				return false;
			}
			serverLogoutReport.put("ServerAccountLogOut", "success") ;

		}
        
        return true;
    }
	
	/**
	 * Called from authenticate on result 0; it writes the stored login page and location as an
	 * event only when the operator's parse flag is true.
	 */
	private void sendLoginAbnormalReport(){
		if(parseResult)
		{
			Address address = SdkUtils.getAddress(this.context);
			String loginResult = SdkUtils.getStringFromDb(this.context, "response_info");
			Map map = new HashMap();
			map.put("LoginAbnormalPortalPage", loginResult);
			map.put("LoginAbnormalPortalApMac", WiFiinPreferences.getPreferenceString(this.context, "apMacAddr")); //wifi的BSSID
			map.put("ApName", this.ssid);
			map.put("LoginAbnormalPortalLatitude", String.valueOf(address.getLatitude()));
			map.put("LoginAbnormalPortalLongitude", String.valueOf(address.getLongitude()));
			map.put("Province", address.getProvince());
			map.put("City", address.getCity());
			map.put("LoginAbnormalPortalAddress", address.getProvince() + address.getCity() + address.getDistrict() + address.getStreet() + address.getStreetNumber());

			SdkUtils.saveEvent(this.context, "LoginAbnormalPortalPage", map);
		}
	}
	
    /**
     * Returns early when already on the target SSID; otherwise disables a different current
     * network, reuses a saved config matching the SSID and capability string, or adds a new one.
     * Exceptions are only logged, so waitForConnection simply times out.
     */
    public void connectWifiAp(String ssid, String password) {
		try {
			Log.e(tag, "===============connWifiAP()==================ssid="+ssid);
			// 如果网络已经属于目标网络的话，不需要再尝试连接网络
			String currentSSID = WifiConnector.getCurrentNetType(context);
			if(currentSSID != null && ssid.equalsIgnoreCase(currentSSID)){
				Log.i(tag, "系统当前热点已经是目标热点了");
				connected = true ;
				return;
			}
			if (this.wifiManager == null) {
				this.wifiManager = ((WifiManager)this.context.getSystemService(Context.WIFI_SERVICE));
			}
			WifiInfo wifiInfo = this.wifiManager.getConnectionInfo();
			if (wifiInfo !=null) {
			
			String currentConnectedAp = wifiInfo.getSSID() ;
			
			// A reported SSID of "0x" is treated as no current network, and nothing is disabled.
			if(currentConnectedAp !=null && !currentConnectedAp.trim().equals("0x")) {
				if(!ssid.equalsIgnoreCase(currentConnectedAp.replace("\"", "")))
				{
					Log.i(tag, "禁用当前热点1："+currentConnectedAp);
					// Disabling the current network by id keeps the system from staying on it
					// while the target is enabled.
					this.wifiManager.disableNetwork(wifiInfo.getNetworkId());
					Log.i(tag, "禁用当前热点2："+currentConnectedAp);

				}
			}
			}
			Log.i(tag, "======1======="+ssid);
	        int configId=-1;
	        // The capability string for the lookup depends only on whether a password was given.
	        String authStr = (password != null && password.length() > 0) ?  "[WPA2-PSK-CCMP][ESS]" : "[ESS]" ;  
	        configId=findNetworkId(ssid, authStr);
			Log.i(tag, "======2======="+configId);

			if (configId != -1)
			{

				// The true argument asks the system to disable other networks while joining this
				// one.
				boolean status = this.wifiManager.enableNetwork(configId, true);
				Log.e(tag, "======3======="+status);

			}
			else
			{
				Log.i(tag, "开始加入热点1："+ssid);

		    	WifiConfiguration wifiConfig = null;
		    	if (password != null && password.length()>0){  //需要密码
		    		wifiConfig = WifiConnector.createConfig(ssid, password ,"[WPA2-PSK-CCMP][ESS]",this.wifiManager) ; //需要密码正常加入
		    	} else if ("0000docomo".equalsIgnoreCase(ssid)){
			    	// With no password given, these two SSIDs get a WPA2 config with the fixed
			    	// passphrase written here; any other SSID without one gets an open config.
			    	wifiConfig = WifiConnector.createConfig(ssid, "<DOCOMO_PSK>","[WPA2-PSK-CCMP][ESS]",this.wifiManager) ; //使用固定密码加入
		    	} else if ("mobilepoint".equalsIgnoreCase(ssid)){
			    	wifiConfig = WifiConnector.createConfig(ssid, "<MOBILEPOINT_PSK>","[WPA2-PSK-CCMP][ESS]",this.wifiManager) ; //使用固定密码加入
		    	}
		    	else{
					Log.i(tag, "开始加入热点2："+ssid);
		    		wifiConfig = buildWifiConfig(ssid);
		    	}
		    	
		    	// addNetwork returns -1 on failure, and enableNetwork then fails without an
		    	// exception, so the caller learns of it only through the timeout.
		    	configId = this.wifiManager.addNetwork(wifiConfig);
				Log.i(tag, "开始加入热点3："+configId);

		      this.wifiManager.enableNetwork(configId, true);
		      
		        // Saves the new config so it is kept by the system.
		        this.wifiManager.saveConfiguration();

			}
			Log.e(tag, "======5=======");
		} catch (Exception ex){
			Log.e(tag, "==connWifiAP exception==");
			ex.printStackTrace();
		}
	}
	
    //通过SSID+加密方式
    public int findNetworkId(String ssid, String capabilities) {
        // Returns the id of a saved config matching both the SSID and the capability string, or -1
        // when there is none.
        WifiConfiguration wifiConfig = WifiConnector.findExistingConfig(ssid, capabilities,this.wifiManager);
        if (wifiConfig != null) {
            return wifiConfig.networkId;
        } else {
            return -1;
        }
    }

}
