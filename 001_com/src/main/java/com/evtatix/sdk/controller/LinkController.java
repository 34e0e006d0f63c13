/*
 * Joins an open captive-portal hotspot named by curSsid and logs in through one of three portal
 * clients, using either a locally stored account or accounts fetched from the server via
 * serverConnect. goProbation is the entry point: it runs goProbation2, which may activate the
 * user, join the hotspot with connAp, fetch and vet server accounts with getApByCC and checkAcc,
 * and call login, then it saves the event maps those steps filled. One shared instance holds
 * mutable state (curSsid, code, accountId, isConnAp, msgMap, notifyBean), so initContext must run
 * before any Wi-Fi or storage call. logout later replays the logoff data that saveLogoffInfo
 * stored.
 */
package com.evtatix.sdk.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.baidu.location.BDLocation;
import com.umeng.analytics.MobclickAgent;
import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.common.util.Log;
import com.evtatix.common.util.WifiinJsonUtils;
import com.evtatix.entity.Accounts;
import com.evtatix.entity.Address;
import com.evtatix.entity.ApAccount;
import com.evtatix.entity.ApLocationInfo;
import com.evtatix.entity.BDLocationData;
import com.evtatix.entity.ClientAccount;
import com.evtatix.entity.NotifyConnection;
import com.evtatix.entity.ServiceData;
import com.evtatix.entity.SuccessApAccount;
import com.evtatix.sdk.net.AuthenPortal;
import com.evtatix.sdk.net.AuthenPortalCect;
import com.evtatix.sdk.net.AuthenPortalUnicom;
import com.evtatix.sdk.net.LinkServerConnect;
import com.evtatix.sdk.util.LinkWifiinJsonUtils;
import com.evtatix.tools.LogInDataUtils;
import com.evtatix.tools.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * @ClassName Controler
 * @Description 控制器类
 */
public class LinkController {
	/**
	 * Log tag passed to every Log call in this class.
	 */
	String tag = "Controler";

	/**
	 * Single shared instance; goProbation2 and connAp reach state through this field as well as
	 * through this, which refer to the same object because the constructor is private and
	 * getInstance is the only place that creates one.
	 */
	private static LinkController controler = null;
	private Context mContext = null;

	/**
	 * Set by initContext; connWifiAP fetches it again if it is still null, while the other Wi-Fi
	 * methods expect it to be set already.
	 */
	private WifiManager wifi = null;

	// 认证结果码
	private int code = 0;

	/**
	 * Id of the server account the portal loop is trying; it is reset to 0 after each failed
	 * account, so after a successful loop it still holds the winning account's id, which login
	 * copies into notifyBean.
	 */
	public int accountId = 0;
	public AuthenPortal cmcc = null;
	public LinkServerConnect serverConnect = null;
	public AuthenPortalUnicom unicom = null;
	public AuthenPortalCect cect = null;
	/**
	 * Set by connWifiAP when the device is already on the target SSID, or by connAp's active
	 * check; connAp clears it before each join and polls it.
	 */
	public boolean isConnAp = false;
	/**
	 * Target SSID without quotes; apid lookup, event records, location records and the saved
	 * connect_ssid all read it, so it must be set before goProbation.
	 */
	public String curSsid = "";// 当前连接的SSID
	/**
	 * Copied from the active portal client after each login; login resets it to false first, and
	 * saveLoginFailResponseInfo only records a failed portal page when it is true.
	 */
	private boolean OperatorResult = false;

	// 一级登录事件描述
	private Map<String, String> localAccEventDesc = new HashMap<String, String>();

	// 二级登录事件描述
	private Map<String, String> serviceAccEventDesc = new HashMap<String, String>();
	// 平台交互事件
	private Map<String, String> RetriveServerAccountDesc = new HashMap<String, String>();
	// 本地帐号登出事件
	private Map<String, String> LocalAccountLogOutDesc = new HashMap<String, String>();
	// 平台帐号登出事件
	private Map<String, String> ServerAccountLogOutDesc = new HashMap<String, String>();

	/**
	 * Collects which server accounts failed or succeeded in this attempt; goProbation saves it as
	 * a NotifyMessage event when it is not empty.
	 */
	public NotifyConnection notifyBean = new NotifyConnection();
	/**
	 * Number of local accounts tried in the last portal login: 1 for the first account, plus one
	 * for each extra account drawn.
	 */
	private int test = 0;

	/**
	 * One client per portal family plus the server connector; the clients keep their own cookie,
	 * logout URL and last HTTP response, which logout reads later.
	 */
	private LinkController() {
		this.cmcc = new AuthenPortal();
		this.unicom = new AuthenPortalUnicom();
		this.cect = new AuthenPortalCect();
		this.serverConnect = new LinkServerConnect();
	}

	/**
	 * Returns the shared instance, creating it on the first call; initContext must still be called
	 * before any Wi-Fi work.
	 */
	public static LinkController getInstance() {
		if (controler == null) {
			controler = new LinkController();
		}
		return controler;
	}

	/**
	 * @Title initContext
	 * @Description 初始化Context
	 * @param context
	 * @return void
	 */
	public void initContext(Context context) {
		// The context is kept for preference storage, broadcasts and system services for every
		// later call on the singleton.
		this.mContext = context;
		this.wifi = (WifiManager) this.mContext
				.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * @Title getActivate
	 * @Description 用户激活，获取USERID和OPENID
	 * @param encryptor
	 * @return ServiceData
	 */
	public ServiceData getActivate(String encryptor) {
		// Pass-through to the server connector; activate sends the encrypted user-id map and
		// treats status "1" as success.
		return serverConnect.getActivate(encryptor);
	}

	/**
	 * @Title getUserLogin
	 * @param encryptor
	 * @return ServiceData
	 */
	public ServiceData getUserLogin(String encryptor) {
		// Used by activateToLogin, which treats a null reply or an empty status as failure.
		return serverConnect.getUserLogin(encryptor);
	}
	
	/**
	 * @Title getAbnormalPortalMD5
	 * @param encryptor
	 * @return ServiceData
	 */
	public ServiceData getAbnormalPortalMD5(String encryptor ) {
		// Forwards the already encrypted payload to the server connector unchanged.
		return serverConnect.getAbnormalPortalMD5(encryptor);
	}

	/**
	 * @Title removeSsid
	 * @Description 移除已保存的网络
	 * @param ssid
	 * @return void
	 */
	public void removeSsid(String ssid) {
		// Only a saved configuration whose quoted SSID matches exactly is removed; an unknown SSID
		// is ignored.
		WifiConfiguration config = isExsits(ssid);
		if (config != null) {
			wifi.removeNetwork(config.networkId);
		}
	}

	/**
	 * @Title isExsits
	 * @Description 判断SSID是否存在
	 * @param SSID
	 * @return WifiConfiguration
	 */
	private WifiConfiguration isExsits(String SSID) {
		try {
			List<WifiConfiguration> existingConfigs = wifi
					.getConfiguredNetworks();
			for (WifiConfiguration existingConfig : existingConfigs) {
				// Saved configurations hold the SSID in double quotes, so a name such as ChinaNet
				// is compared against the stored value "\"ChinaNet\"".
				if (existingConfig.SSID.equals("\"" + SSID + "\"")) {
					return existingConfig;
				}
			}
			return null;
		} catch (Exception e) {
			// Any failure while reading the saved networks, including a null list failing inside
			// the loop, clears isConnAp and yields null, so callers see it as no saved match.
			isConnAp = false;
			e.printStackTrace();
			try {
				return null;
			} catch (Exception e1) {
				return null;
			}
		}
	}

	/**
	 * @Title getNotifyConnection
	 * @Description 向服务器报告连接结果
	 * @return ServiceData
	 */
	public ServiceData getNotifyConnection(String encryptor) {
		// Reports the connection result to the server; the caller builds the encrypted string.
		return serverConnect.getNotifyConnectionURL(encryptor);
	}

	/**
	 * @Title goProbation
	 * @Description 连接的时候的入口
	 * @return Map<Integer,String>
	 */
	public Map<Integer, String> goProbation() {
		notifyBean.cliear();
		// meg is the same msgMap instance that goProbation2 fills; its keys are result codes, such
		// as 1005 for success or a 20xx failure code, each mapped to a user-facing message.
		Map<Integer, String> meg = goProbation2();
		
		// The event maps fill up during goProbation2 and are flushed here with SSID and region
		// added. Each map is cleared after saving.
		if(this.localAccEventDesc != null && this.localAccEventDesc.size() > 0){
			this.localAccEventDesc.put("ApName", this.curSsid);
			this.localAccEventDesc.put("Province", Address.getProvince());
			this.localAccEventDesc.put("City", Address.getCity());
			Utils.saveEvent(this.mContext, "LocalAccountConnect", this.localAccEventDesc,DeviceInfoUtils.getSystemTime());
			this.localAccEventDesc.clear();
		}
		
		if(this.serviceAccEventDesc != null && this.serviceAccEventDesc.size() > 0){
			this.serviceAccEventDesc.put("ApName", this.curSsid);
			this.serviceAccEventDesc.put("Province", Address.getProvince());
			this.serviceAccEventDesc.put("City", Address.getCity());
			Utils.saveEvent(this.mContext, "ServerAccountConnect",this.serviceAccEventDesc, DeviceInfoUtils.getSystemTime());
			this.serviceAccEventDesc.clear();
		}

		if(this.RetriveServerAccountDesc != null && this.RetriveServerAccountDesc.size() > 0){
			this.RetriveServerAccountDesc.put("ApName", this.curSsid);
			this.RetriveServerAccountDesc.put("Province", Address.getProvince());
			this.RetriveServerAccountDesc.put("City", Address.getCity());
			Utils.saveEvent(this.mContext, "RetriveServerAccount",this.RetriveServerAccountDesc, DeviceInfoUtils.getSystemTime());
			this.RetriveServerAccountDesc.clear();
		}
		
		if(this.LocalAccountLogOutDesc != null && this.LocalAccountLogOutDesc.size() > 0){
			this.LocalAccountLogOutDesc.put("ApName", this.curSsid);
			this.LocalAccountLogOutDesc.put("Province", Address.getProvince());
			this.LocalAccountLogOutDesc.put("City", Address.getCity());
			Utils.saveEvent(this.mContext, "LocalAccountLogOut",this.LocalAccountLogOutDesc, DeviceInfoUtils.getSystemTime());
			this.LocalAccountLogOutDesc.clear();
		}

		if(this.ServerAccountLogOutDesc != null && this.ServerAccountLogOutDesc.size() > 0){
			this.ServerAccountLogOutDesc.put("ApName", this.curSsid);
			this.ServerAccountLogOutDesc.put("Province", Address.getProvince());
			this.ServerAccountLogOutDesc.put("City", Address.getCity());
			Utils.saveEvent(this.mContext, "ServerAccountLogOut",this.ServerAccountLogOutDesc, DeviceInfoUtils.getSystemTime());
			this.ServerAccountLogOutDesc.clear();
		}
		
		// Saved only when something was recorded; the bean object itself is placed in the event
		// map.
		if(this.notifyBean != null && !this.notifyBean.isEmpty()){
			Map<String,Object> event = new HashMap<String, Object>();
			event.put("NotifyMessageSummary",notifyBean);
			Utils.saveEvent(this.mContext, "NotifyMessage",event,DeviceInfoUtils.getSystemTime());
		}
		
		//总体结果
		Map<String,String> event = new HashMap<String, String>();
		event.put("ApName", this.curSsid);
		event.put("Province", Address.getProvince());
		event.put("City", Address.getCity());
		
		// Success depends only on key 1005 being present; a 20xx code or an empty map is reported
		// as fail. For example, a local login whose logout fails still returns 1005 and counts as
		// success.
		if(meg.containsKey(1005)){
			event.put("ConnectApResult", "success");
		}else{
			event.put("ConnectApResult", "fail");
		}
		
		// EndConnectAp is saved on every call, after the per-phase events.
		Utils.saveEvent(this.mContext, "EndConnectAp", event, DeviceInfoUtils.getSystemTime());
		
		return meg;
	}

	/**
	 * @Title goProbation2
	 * @return Map<Integer,String>
	 */
	private Map<Integer, String> goProbation2() {
		// Clearing the shared map limits the result to this attempt; connAp and checkAcc clear it
		// again, so a message put earlier in the same attempt can be dropped.
		msgMap.clear();

		// 连接开始
		accountId = 0;
		Log.e(tag, "开始判断当前有没有网络");
		// Starts true and is overwritten by each checkAcc call.
		boolean retriveServerAccount = true;
		
		// The branch depends on reachability. With a working network, the user can be activated
		// and server accounts fetched before joining. Without one, the hotspot is joined first and
		// a local account is used to get online.
		boolean isConn = this.networkIsConnected();
		Map<String, String> event = new HashMap<String, String>();
		
		event.put("ApName", this.curSsid);
		event.put("Province", Address.getProvince());
		event.put("City", Address.getCity());
		event.put("StartConnectNetworkAble", isConn?"success":"fail");
		// StartConnectAp is saved before any work, so it is recorded even when a later step
		// returns early.
		Utils.saveEvent(this.mContext, "StartConnectAp", event, DeviceInfoUtils.getSystemTime());
		
		if (isConn) {
			Log.e(tag, "当前有网络");
			// Without a stored user id and token, the device is activated and logged in first,
			// because getApByCC sends that token and user id; failure of either step ends the
			// attempt with code 2004.
			boolean isBind = isBind();
			if (!isBind) {
				boolean activate = activate();
				if (activate) {
					Log.i(tag, "Activity success");

					boolean login = activateToLogin();
					if (login) {
						Log.i(tag, "login success");
					} else {
						this.msgMap.put(2004, "找不到NetPass ID了，打开3G流量试试吧~");
						return msgMap;
					}
				} else {
					this.msgMap.put(2004, "找不到NetPass ID了，打开3G流量试试吧~");
					return msgMap;
				}
			} 

			RetriveServerAccountDesc.put("RetriveServerAccountStartTime",DeviceInfoUtils.getSystemTime());
			// Up to three requests are made: getApByCC returns null when the reply or its status
			// is missing, and each null triggers another request. A non-null reply carrying a
			// failure status is not retried.
			ServiceData data = controler.getApByCC();
			if (data == null) {
				data = controler.getApByCC();
				if (data == null) {
					data = controler.getApByCC();
				}
			}
			RetriveServerAccountDesc.put("RetriveServerAccountEndTime",DeviceInfoUtils.getSystemTime());
			// On a rejected reply, checkAcc has already put the failure code in msgMap, so
			// returning at once hands that message to the caller.
			retriveServerAccount = checkAcc(data);
			if(!retriveServerAccount)return msgMap;

			RetriveServerAccountDesc.put("GetServerAccount","success");
			serviceAccEventDesc.put("ServerGetIpStartTime",DeviceInfoUtils.getSystemTime());
			
			// connAp blocks for up to about 31 seconds while waiting for the hotspot to be joined.
			boolean addXN = connAp();
			// Add net to system in...
			if (!addXN) {
				this.serviceAccEventDesc.put("ServerGetIp","fail");
				this.serviceAccEventDesc.put("ServerGetIpEndTime",DeviceInfoUtils.getSystemTime());
				// 入网失败
				saveAPInfo(-1);
				return msgMap;
			}
			// saveAPInfo(1) queues a location record marked as connected; the no-argument
			// saveAPInfo separately stores the MAC and apid that later events read.
			saveAPInfo(1);
			serviceAccEventDesc.put("ServerGetIp","success");
			this.serviceAccEventDesc.put("ServerGetIpEndTime",DeviceInfoUtils.getSystemTime());
			saveAPInfo();

			// Only the first account is passed explicitly; in server mode the portal helpers loop
			// over every account in data themselves.
			List<Accounts> accounts = data.getFields().getAccounts();
			String username = accounts.get(0).getAccount();
			String psw = accounts.get(0).getPassword();
			String authRegion = accounts.get(0).getAuthRegion();
			// isLocal false makes the portal helper try the server accounts in order until one
			// succeeds.
			boolean login2 = login(getApid(curSsid), username, psw, authRegion,false, data);
			if (!login2) {
				serviceAccEventDesc.put("ServerConnect","fail");
				this.serviceAccEventDesc.put("ServerAccountConnectEndTime",DeviceInfoUtils.getSystemTime());
				// 未连接上帐号
				return msgMap;
			}
			serviceAccEventDesc.put("ServerConnect","success");
			this.serviceAccEventDesc.put("ServerAccountConnectEndTime",DeviceInfoUtils.getSystemTime());
			// 1005 is the only success code that goProbation checks for.
			msgMap.put(1005, "连接成功");
			return msgMap;
		} else {
			Log.e(tag, "没有网络开始加入热点");
			
			// The local path joins the hotspot first, so that a stored account can authenticate
			// through the portal and bring the device online.
			localAccEventDesc.put("LocalGetIpStartTime",DeviceInfoUtils.getSystemTime());
			ServiceData data;
			boolean addXN = connAp();
			// Add net to system in...
			if (!addXN) {
				// 入网失败
				saveAPInfo(-1);
				this.localAccEventDesc.put("LocalGetIp","fail");
				this.localAccEventDesc.put("LocalGetIpEndTime",DeviceInfoUtils.getSystemTime());
				return msgMap;
			} else {
				localAccEventDesc.put("LocalGetIp","success");
				this.localAccEventDesc.put("LocalGetIpEndTime",DeviceInfoUtils.getSystemTime());
				// 保存AP信息
				saveAPInfo();
				
				// 这里就可以拿本地帐号去认证啦
				this.localAccEventDesc.put("LocalGetAccountStartTime",DeviceInfoUtils.getSystemTime());
				// Picks a random stored account for this apid; for example, apid 1 reads the
				// preference "localAccount_1". A null result or a missing name or password ends
				// the attempt with 2020.
				ClientAccount ac = getFirstAccount(getApid(curSsid));
				if (ac == null || ac.getAccount() == null
						|| ac.getPassword() == null) {
					// 当前AP没有可用的本地帐号
					localAccEventDesc.put("LocalGetAccount","fail");
					msgMap.put(2020, "账号不够啦…打开3G流量试试吧~");
					return msgMap;
				}
				localAccEventDesc.put("LocalGetAccount","success");
				Log.e(tag, "=================getFirstAccount================"+ ac.toString());
				// isLocal true lets the helper draw other random local accounts on codes -2 or -4
				// for up to 30 seconds.
				boolean isC = login(getApid(curSsid),
						ac.getAccount(), ac.getPassword(),ac.getAuthRegion(), true, null);

				if (!isC) {
					localAccEventDesc.put("LocalConnect","fail");
					this.localAccEventDesc.put("LocalAccountConnectEndTime",DeviceInfoUtils.getSystemTime());
					return msgMap;
				}
				localAccEventDesc.put("LocalConnect","success");
				this.localAccEventDesc.put("LocalAccountConnectEndTime",DeviceInfoUtils.getSystemTime());

				// Activation happens only after the local login, since only then is there a
				// network through which to reach the server.
				boolean isBind = isBind();
				if (!isBind) {
					boolean activate = activate();
					if (activate) {
						boolean login = activateToLogin();
						if (login) {
						} else {
							this.msgMap.put(2004,"找不到NetPass ID了，打开3G流量试试吧~");
							return msgMap;
						}
					} else {
						this.msgMap.put(2004,"找不到NetPass ID了，打开3G流量试试吧~");
						return msgMap;
					}
				}
				
				RetriveServerAccountDesc.put("RetriveServerAccountStartTime",DeviceInfoUtils.getSystemTime());

				// Server accounts are fetched while the device is still online through the local
				// account, before that account is logged out.
				data = controler.getApByCC();
				if (data == null) {
					data = controler.getApByCC();
					if (data == null) {
						data = controler.getApByCC();
					}
				}
				RetriveServerAccountDesc.put("RetriveServerAccountEndTime",DeviceInfoUtils.getSystemTime());
				// 退出本地帐号，下线失败时仍按连接成功处理
				boolean logout = logout(this.curSsid, true);
				if(!logout){
					saveAPInfo(1);
					
					retriveServerAccount = checkAcc(data);
					if(retriveServerAccount){
						List<ApAccount> aps = new ArrayList<ApAccount>();
						for(Accounts acc : data.getFields().getAccounts()){
							ApAccount a = new ApAccount();
							a.setAccountId(acc.getId());
							a.setPassword(acc.getPassword());
							a.setError("");
							a.setMsg("");
							aps.add(a);
						}
						notifyBean.setFailedApAccount(aps);
					}
					// Cleared because checkAcc may have put a failure code that must not accompany
					// the success message.
					this.msgMap.clear();
					this.msgMap.put(1005, "连接成功");
					return msgMap;
				}
				// Reached only after the local account went offline; the server accounts must now
				// be valid to continue.
				if(!(retriveServerAccount = checkAcc(data))){
					return msgMap;
				}
				RetriveServerAccountDesc.put("GetServerAccount","success");
			} 
			
			serviceAccEventDesc.put("ServerGetIpStartTime",DeviceInfoUtils.getSystemTime());
			// The hotspot is joined again after the logout; connWifiAP sets isConnAp at once if
			// the device is still associated with curSsid.
			boolean addXN2 = connAp();
			// Add net to system in...
			if (!addXN2) {
				serviceAccEventDesc.put("ServerGetIp","fail");
				serviceAccEventDesc.put("ServerGetIpEndTime",DeviceInfoUtils.getSystemTime());
				
				// 入网失败
				saveAPInfo(-1);
				return msgMap;
			}
			saveAPInfo(1);
			serviceAccEventDesc.put("ServerGetIp","success");
			serviceAccEventDesc.put("ServerGetIpEndTime",DeviceInfoUtils.getSystemTime());
			// 保存AP信息
			saveAPInfo();
			
			// 用平台下发的帐号去连接
			List<Accounts> accounts = data.getFields().getAccounts();
			String username = accounts.get(0).getAccount();
			String psw = accounts.get(0).getPassword();
			String authRegion = accounts.get(0).getAuthRegion();
			boolean login2 = login(getApid(curSsid),
					username, psw, authRegion,false, data);
			if (!login2) {
				serviceAccEventDesc.put("ServerConnect","fail");
				serviceAccEventDesc.put("ServerAccountConnectEndTime",DeviceInfoUtils.getSystemTime());
				return msgMap;
			}
			serviceAccEventDesc.put("ServerConnect","success");
			serviceAccEventDesc.put("ServerAccountConnectEndTime",DeviceInfoUtils.getSystemTime());
			msgMap.put(1005, "连接成功");
			return msgMap;
		}
	}

	/**
	 * @Title networkIsConnected
	 * @Description 判断当前是否有网络
	 * @return boolean
	 */
	public boolean networkIsConnected() {
		// Delegates to the connector's network check; goProbation2 uses the result to choose the
		// online or offline path.
		return this.serverConnect.netWorkConnect.isNetWorkConn();
	}

	/**
	 * @Title getApByCC
	 * @Description 请求服务器端的云帐号
	 * @param encryptor
	 * @return ServiceData
	 */
	public ServiceData getApByCC(String encryptor) {
		// Sends an already encrypted request; the no-argument overload builds that request.
		return serverConnect.getApAccount(encryptor);
	}

	/**
	 * @Title getApByCC
	 * @Description 组装参数并请求服务器端的云帐号
	 * @return ServiceData
	 */
	public ServiceData getApByCC() {
		// The location may be null; city and province are then sent as empty strings.
		BDLocation location = BDLocationData.getInstance().getBdBDLocation();

		Map<String, Object> apInfo = new HashMap<String, Object>();
		ServiceData serviceData = new ServiceData();
		String deviceId = DeviceInfoUtils.getDeviceId(mContext);
		// Without a device id no request is made, and a ServiceData with status "-6" is returned,
		// which checkAcc maps to 2006.
		if (deviceId == null) {
			serviceData.setStatus("-6");
			serviceData.setMsg("该设备不被支持");
		} else {
			apInfo.put("token", Utils.queryString(mContext,"STRING_TOKEN"));
			apInfo.put("userId", LogInDataUtils.getUserId(mContext));
			// apid comes from curSsid; for example, "CMCC-WEB" gives 7 and an unknown SSID gives
			// 0.
			apInfo.put("apid", this.getApid(this.curSsid));
			apInfo.put("networkType", DeviceInfoUtils.getCurrentNetType(mContext));
			apInfo.put("city", location == null ? "" : location.getCity());
			apInfo.put("province", location == null ? "": location.getProvince());
			apInfo.put("nation", null);
			apInfo.put("time", DeviceInfoUtils.getSystemTime());

			// The parameters are serialized to JSON and passed through Utils.getEncryptor before
			// sending.
			serviceData = getApByCC(Utils.getEncryptor(WifiinJsonUtils.paramMapToJsonString(apInfo)));
			
			// A missing reply or status becomes null, so goProbation2's retry loop tries again.
			if (serviceData == null || serviceData.getStatus() == null) {
				return null;
			}
		}
		return serviceData;
	}

	/**
	 * @Title connAp
	 * @Description 加入目标热点
	 * @return boolean
	 */
	private boolean connAp() {
		Log.e(tag, "开始 检查热点");
		// Clearing here drops earlier messages of this attempt; this method adds only the 2016
		// timeout message.
		msgMap.clear();
		// Reset so that only a join detected during this call counts.
		this.isConnAp = false;
		// Either adds and enables an open configuration for curSsid, or sets isConnAp at once when
		// the device is already on it.
		this.connWifiAP(this.curSsid);
		Log.e(tag, "========connWifiAP out=======");
		// Polls 31 times (i from 0 to 30) with one-second waits on this object's monitor, so it
		// gives up after roughly 31 seconds; a notify on this instance would end a wait early.
		for (int i = 0; i <= 30; i++) {
			Log.e(tag, "等待目标网络加入系统后的广播信息" + i);
			try {
				// Once the network is joined, one more one-second wait runs before the
				// step-changed broadcast and the return.
				if (this.isConnAp) {
					synchronized (this) {
						this.wait(1000);
					}
					Log.e(tag, "ip 获取成功，发广播给界面，进入认证逻辑 isConnAp="+ this.isConnAp);
					this.mContext.sendBroadcast(new Intent("com.evtatix.STEP_CHANGED"));
					return true;
				}
				// On the last round the timeout message is put before the final wait and check,
				// and it is cleared again below if that check finds the network.
				if (i == 30) {
					msgMap.put(2016, "IP没找着，可以去设置里面手动加入噢~");
				}
				synchronized (this) {
					this.wait(1000);
				}
				// Active check on every fifth round from 5 on (i = 5, 10, ..., 30): if Wi-Fi
				// reports CONNECTED and the current SSID equals curSsid ignoring case, isConnAp is
				// set for the next round or for the final check.
				if (i > 3 && i % 5 == 0) {
					ConnectivityManager conMgr = (ConnectivityManager) this.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo.State wifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
					if (wifi == NetworkInfo.State.CONNECTED) {
						WifiInfo winfo = this.wifi.getConnectionInfo();
						String tempSsid = winfo.getSSID();
						// getSSID returns the name wrapped in double quotes, so the quotes are
						// stripped before comparing.
						tempSsid = tempSsid.replace("\"", "");
						if (controler.curSsid.equalsIgnoreCase(tempSsid)) {
							controler.isConnAp = true;
							Log.e(tag, "主动检测到了系统WiFi已经成功加载上了   i="
									+ i);
						}
					} else {
						Log.e(tag, "主动检测到了系统WiFi加载失败 i=" + i);
					}
				}
			} catch (InterruptedException e) {
				// An interrupt does not end the loop; it only puts 2016, and polling continues.
				e.printStackTrace();
				msgMap.put(2016, "IP没找着，可以去设置里面手动加入噢~");
			}

		}
		// The active check on the last round may still have found the network joined.
		if (this.isConnAp) {
			// Removes the 2016 message that the final round put.
			msgMap.clear();
			this.mContext.sendBroadcast(new Intent("com.evtatix.STEP_CHANGED"));
			return true;
		}
		return false;
	}

	/**
	 * @Title getApid
	 * @Description 根据SSID返回APID
	 * @return int
	 */
	public int getApid(String CurSSID) {
		// 0 means the SSID is not handled; login's switch has no case for it, so code keeps its
		// previous value.
		int apid = 0;
		// 1)CMCC,2)China Unicom(联通),3)China Net(电信),4)中国移动教育,6)中国电信教育,7)移动WEB		
		Log.i(tag, "========================ssid=" + CurSSID);
		// Matching ignores case, so "cmcc" and "CMCC" both give 1; no SSID maps to 5.
		if ("CMCC".equalsIgnoreCase(CurSSID)) {
			apid = 1;
		} else if ("ChinaUnicom".equalsIgnoreCase(CurSSID)) {
			apid = 2;
		} else if ("ChinaNet".equalsIgnoreCase(CurSSID)) {
			apid = 3;
		} else if ("CMCC-edu".equalsIgnoreCase(CurSSID)) {
			apid = 4;
		} else if ("ChinaNet-edu".equalsIgnoreCase(CurSSID)) {
			apid = 6;
		} else if ("CMCC-WEB".equalsIgnoreCase(CurSSID)) {
			apid = 7;
		}
		return apid;
	}

	/**
	 * @Title getFirstAccount
	 * @Description 随机取一个本地帐号
	 * @return ClientAccount
	 */
	public ClientAccount getFirstAccount(int apid) {
		// Accounts are stored per apid under "localAccount_" plus the id; for example, apid 3
		// reads "localAccount_3".
		String clientAccountsStr = Utils.queryString(mContext,"localAccount_" + apid);
		Log.e(tag, "Utils.queryString(mContext, localAccount_ssid)="
				+ clientAccountsStr);
		List<String> accountList = null;
		// An empty string or the literal text "null" counts as having no accounts.
		if (clientAccountsStr != null && !"".equals(clientAccountsStr)
				&& !"null".equals(clientAccountsStr)) {
			// The stored value is passed through Utils.getEncryptordec, then parsed as a JSON list
			// whose items are themselves account JSON strings.
			String decode = Utils.getEncryptordec(clientAccountsStr);
			accountList = ( List<String>) WifiinJsonUtils.JsonToObj(decode,
					List.class);

		}
		if (accountList != null && accountList.size() > 0) {
			// 随机取一个帐号
			Random random = new Random();
			int accountListSize = accountList.size();
			int randomAccount = random.nextInt(accountListSize);
			// Each element is turned back into text with toString and parsed again as a
			// ClientAccount.
			String accstr = accountList.get(randomAccount).toString();
			return WifiinJsonUtils.JsonToObj(accstr, ClientAccount.class);

		} else {
			return null;
		}
	}

	/**
	 * Logs in through the cmcc client and leaves the outcome in code: 1, 2 and 3 count as success,
	 * while -1 to -6 are failures that login maps to messages. Local mode uses the given account;
	 * server mode loops over data's accounts. Afterwards the portal URL, user agent and parse
	 * result go to the matching event map, and on code 1 the logoff data is stored.
	 */
	private void cmccLogin(boolean isLocal, String account, String password,
			ServiceData data) {

		if (isLocal) {
			// Local attempts are counted as analytics events: one here, one per extra account
			// drawn, and a ConnectWithLocalCMCC event on code 1.
			MobclickAgent.onEvent(this.mContext, "ConnectingWithLocalCMCC");
		}
		
		if (isLocal) {
			//本地一级帐号
			this.localAccEventDesc.put("LocalGetPortalTime",DeviceInfoUtils.getSystemTime());
			
			// -3, which login records as the portal not being fetched, is retried, so each account
			// gets at most three calls.
			code = this.cmcc.login(account, password, 1, mContext, this.curSsid);
			if (code == -3) {
				code = this.cmcc.login(account, password, 1, mContext,this.curSsid);
			}
			if (code == -3) {
				code = this.cmcc.login(account, password, 1, mContext,this.curSsid);
			}
		} 
		
		if (!isLocal) {
			//服务器下发帐号
			List<ApAccount>  apAccountList = new ArrayList<ApAccount>();
			
			// Server mode needs data with fields and accounts; goProbation2 only calls this after
			// checkAcc accepted data.
			int seconde_account_size = data.getFields().getAccounts().size();
			
			this.serviceAccEventDesc.put("ServerGetPortalTime",DeviceInfoUtils.getSystemTime());
			int j = 0;
			// Each account gets up to three calls while code is -3; the first success stops the
			// loop, leaving accountId set to that account's id.
			for (; j < seconde_account_size; j++) {
				String sAccount = data.getFields().getAccounts().get(j)
						.getAccount();
				String sPassword = data.getFields().getAccounts().get(j)
						.getPassword();
				this.accountId = data.getFields().getAccounts().get(j)
						.getId();
				account = sAccount;

				Log.i(tag, "=====service Account  " + j + " ："
						+ sAccount);
				
				code = this.cmcc.login(sAccount, sPassword, 1, mContext,
						this.curSsid);
				if (code == -3) {
					// 放队列重新认证
					code = this.cmcc.login(sAccount, sPassword, 1, mContext, this.curSsid);
				}
				if (code == -3) {
					// 放队列重新认证
					code = this.cmcc.login(sAccount, sPassword, 1, mContext, this.curSsid);
				}
				if (code == 1 || code == 2 || code == 3) {
					break;
				}

				// The cmcc client's failure details are copied into an ApAccount, and the whole
				// growing list is set on notifyBean again each round.
				int getCmccresCode = cmcc.getCmccresCode();
				String getCmccresMsg = cmcc.getCmccresMsg();
				Log.i(tag, "getCmccresMsg : " + getCmccresCode);
				Log.i(tag, "getCmccresCode" + getCmccresMsg);
				
				
				ApAccount ap = new ApAccount();
				ap.setAccountId(this.accountId);
				ap.setPassword(sPassword);
				ap.setError(String.valueOf(getCmccresCode));
				ap.setMsg(getCmccresMsg);
				apAccountList.add(ap);
				
				notifyBean.setFailedApAccount(apAccountList);
				
				this.accountId = 0;
			}
			
			// Number of accounts used. With 3 accounts and success on the second (j = 1), this
			// gives "2"; with no success j ends at 3, giving "3".
			this.serviceAccEventDesc.put("ServerGetAccountCount",String.valueOf(j < seconde_account_size ? j + 1 : j));
		}

		// The 30-second limit for the local retries is measured from here.
		long startTime = System.currentTimeMillis();
		// Starts at 1 for the first local account; the loop adds one per extra account.
		test = 1;// 获得帐号的次数
		// Tracks the last account used, so the stored logout request names that user; in server
		// mode it holds the last server account tried, since the loop overwrote account.
		String test2 = account;// 帐号

		// Only in local mode do codes -2 and -4 draw another random local account and try again.
		// This stops on success, when no account is found, or after 30 seconds; the time is
		// checked after each attempt, so the last attempt can run past the limit.
		while (isLocal && (code == -2 || code == -4)) {
			// 如果是-2和-4的时候就重新取本地帐号

			test = test + 1;

			ClientAccount firstAccount = this.getFirstAccount(getApid(this.curSsid));
			if (firstAccount == null) {
				break;
			}
			account = firstAccount.getAccount();
			password = firstAccount.getPassword();
			
			code = this.cmcc.login(account, password, 1, mContext,this.curSsid);
			test2 = account;

			MobclickAgent.onEvent(mContext, "ConnectingWithLocalCMCC");
			if (code == 1 || code == 2 || code == 3
					|| (System.currentTimeMillis() - startTime) > 30 * 1000) {
				break;
			}
		}
		String portalUrl = this.cmcc.getPortalUrl();
		Log.i(tag, " cmcc.getPortalUrl() " + portalUrl);
		// Taken from the client after the last attempt; saveLoginFailResponseInfo reads it when
		// login handles -4.
		OperatorResult = cmcc.OperatorResult;
		if(isLocal){
			Log.i(tag, " 获得本地帐号 的次数" + test);
			localAccEventDesc.put("LocalGetPortalUrl",portalUrl);
			localAccEventDesc.put("LocalGetAccountCount",String.valueOf(test));
			localAccEventDesc.put("LocalUserAgent",this.cmcc.userAgent);
			localAccEventDesc.put("LocalConnectParseResult", OperatorResult?"success":"fail");
		} else {
			serviceAccEventDesc.put("ServerGetPortalUrl",portalUrl);
			serviceAccEventDesc.put("ServerUserAgent",this.cmcc.userAgent);
			serviceAccEventDesc.put("ServerConnectParseResult",OperatorResult?"success":"fail");
		}

		// Only code 1 stores the cookie and logoff data; codes 2 and 3 also count as success in
		// login but leave the earlier stored logoff data in place.
		if (code == 1) {
			Utils.saveString(mContext, "cookie", this.cmcc.getCookie());
			// The logout request has "&USER=" and the last account appended; for example, account
			// abc adds "&USER=abc".
			saveLogoffInfo(1, this.cmcc.getLogoutUrl(), this.cmcc.getLogoutReq()
					+ "&USER=" + test2, this.cmcc.getCookie(), this.cmcc.userAgent);
			
			if (isLocal) {
				MobclickAgent.onEvent(this.mContext, "ConnectWithLocalCMCC");
			}
		}
	}

	/**
	 * @Title unicomLogin 联通认证
	 */
	private void unicomLogin(boolean isLocal, String account, String password,
			String AuthRegion, ServiceData data) {

		// Same flow as cmccLogin, using the unicom client and an auth region per account; failed
		// server accounts are recorded with error "0" and the client's message.
		if (isLocal) {
			MobclickAgent.onEvent(this.mContext, "ConnectingWithLocalChinaUnicom");
		}
		
		if (isLocal) {
			//本地一级
			localAccEventDesc.put("LocalGetPortalTime",DeviceInfoUtils.getSystemTime());
			
			code = this.unicom.login(mContext, account, password, AuthRegion,this.curSsid);
			if (code == -3) {
				// 放队列重新认证
				code = this.unicom.login(mContext, account, password,AuthRegion, this.curSsid);
			}
			if (code == -3) {
				// 放队列重新认证
				code = this.unicom.login(mContext, account, password,AuthRegion, this.curSsid);
			}
		}  
		
		if (!isLocal) {
			//服务器下发帐号
			List<ApAccount>  apAccountList = new ArrayList<ApAccount>();
			
			int seconde_account_size = data.getFields().getAccounts().size();
			this.serviceAccEventDesc.put("ServerGetPortalTime",DeviceInfoUtils.getSystemTime());
			int j = 0;
			for (; j < seconde_account_size; j++) {
				String sAccount = data.getFields().getAccounts().get(j)
						.getAccount();
				String sPassword = data.getFields().getAccounts().get(j)
						.getPassword();
				String sAuthRegion = data.getFields().getAccounts().get(j)
						.getAuthRegion();
				this.accountId = data.getFields().getAccounts().get(j)
						.getId();
				Log.i(tag, "=====service Account  " + j + " ："
						+ sAccount);
				code = this.unicom.login(mContext, sAccount, sPassword,
						sAuthRegion, this.curSsid);
				if (code == -3) {
					// 放队列重新认证
					code = unicom.login(mContext, sAccount, sPassword,sAuthRegion, this.curSsid);
				}
				if (code == -3) {
					// 放队列重新认证
					code = this.unicom.login(mContext, sAccount, sPassword,sAuthRegion, this.curSsid);
				}
				if (code == 1 || code == 2 || code == 3) {
					break;
				}
				
				String getUnicomMsg = this.unicom.getUnicomMsg();
				Log.i(tag, " getUnicomMsg :" + getUnicomMsg);
				
				
				ApAccount ap = new ApAccount();
				ap.setAccountId(this.accountId);
				ap.setPassword(sPassword);
				ap.setError("0");
				ap.setMsg(getUnicomMsg);
				apAccountList.add(ap);
				
				notifyBean.setFailedApAccount(apAccountList);
				
				this.accountId = 0;
				
			}
			
			this.serviceAccEventDesc.put("ServerGetAccountCount",String.valueOf(j < seconde_account_size ? j + 1 : j));
		}

		long startTime = System.currentTimeMillis();
		test = 1;// 获得帐号的次数

		while (isLocal && (code == -2 || code == -4)) {
			// 如果是-2和-4的时候就重新取本地帐号

			test = test + 1;

			// The local retry loop reads the accounts stored under apid 2 whatever curSsid is.
			ClientAccount fAccount = this.getFirstAccount(2);
			account = fAccount.getAccount();
			password = fAccount.getPassword();
			AuthRegion = fAccount.getAuthRegion();

			code = this.unicom.login(mContext, account, password, AuthRegion,
					this.curSsid);
			MobclickAgent.onEvent(mContext, "ConnectingWithLocalChinaUnicom");
			if (code == 1 || code == 2 || code == 3
					|| (System.currentTimeMillis() - startTime) > 30 * 1000) {
				Log.i(tag, " 获得本地帐号 的次数" + test);
				break;
			}
		}

		OperatorResult = this.unicom.OperatorResult;
		if(isLocal){
			Log.i(tag, " 获得本地帐号 的次数" + test);
			localAccEventDesc.put("LocalGetPortalUrl",this.unicom.getPortalUrl());
			localAccEventDesc.put("LocalGetAccountCount",String.valueOf(test));
			localAccEventDesc.put("LocalConnectParseResult",OperatorResult?"success":"fail");
		} else {
			serviceAccEventDesc.put("ServerGetPortalUrl",this.unicom.getPortalUrl());
			serviceAccEventDesc.put("ServerConnectParseResult",OperatorResult?"success":"fail");
		}

		// On code 1 only the logout URL is kept for this family, under UNICOM_KEY_logoffUrl.
		if (code == 1) {
			// 成功
			saveLogoffInfo(2, this.unicom.logoutUrl, "", "", "");
			if (isLocal) {
				MobclickAgent.onEvent(this.mContext, "ConnectWithLocalChinaUnicom");
			}
		}
	}

	/**
	 * @Title chinaNETLogin 电信认证
	 */
	private void chinaNETLogin(boolean isLocal, String account,
			String password, String AuthRegion, ServiceData data) {

		// Same flow as cmccLogin, using the cect client, for apid 3 and 6; portal URLs are
		// recorded as empty strings, and failed server accounts carry the client's response code
		// and reply message.
		if (isLocal) {
			MobclickAgent.onEvent(this.mContext, "ConnectingWithLocalChinaNet");
		}
		if (isLocal) {
			//本地一级
			localAccEventDesc.put("LocalGetPortalTime",DeviceInfoUtils.getSystemTime());
			
			code = this.cect.login(mContext, account, password, AuthRegion,
					this.curSsid);
			if (code == -3) {
				// 放队列重新认证
				code = this.cect.login(mContext, account, password,
						AuthRegion, this.curSsid);
			}
			if (code == -3) {
				// 放队列重新认证
				code = this.cect.login(mContext, account, password,
						AuthRegion, this.curSsid);
			}
		}
		if (!isLocal) {
			
			List<ApAccount>  apAccountList = new ArrayList<ApAccount>();
			//服务器下发帐号

			int seconde_account_size = data.getFields().getAccounts().size();
			this.serviceAccEventDesc.put("ServerGetPortalTime",DeviceInfoUtils.getSystemTime());
			int j = 0;
			for (; j < seconde_account_size; j++) {
				String sAccount = data.getFields().getAccounts().get(j)
						.getAccount();
				String sPassword = data.getFields().getAccounts().get(j)
						.getPassword();
				String sAuthRegion = data.getFields().getAccounts().get(j)
						.getAuthRegion();
				this.accountId = data.getFields().getAccounts().get(j)
						.getId();
				Log.i(tag, "=====service Account  " + j + " ："
						+ sAccount);
				code = this.cect.login(mContext, sAccount, sPassword,
						sAuthRegion, this.curSsid);

				if (code == -3) {
					// 放队列重新认证
					code = this.cect.login(mContext, sAccount, sPassword,
							sAuthRegion, this.curSsid);
				}
				if (code == -3) {
					// 放队列重新认证
					code = this.cect.login(mContext, sAccount, sPassword,
							sAuthRegion, this.curSsid);
				}

				if (code == 1 || code == 2 || code == 3) {
					break;
				}
				String getResponseCode = this.cect.getResponseCode();
				String getReplyMessage = this.cect.getReplyMessage();
				Log.i(tag, " getResponseCode :" + getResponseCode);
				Log.i(tag, " getReplyMessage :" + getReplyMessage);
				Log.e(tag, " code =" + code+"     i="+j);
				
				ApAccount ap = new ApAccount();
				ap.setAccountId(this.accountId);
				ap.setPassword(sPassword);
				ap.setError(getResponseCode);
				ap.setMsg(getReplyMessage);
				apAccountList.add(ap);
				
				notifyBean.setFailedApAccount(apAccountList);
				
				accountId = 0;
			}
			
			this.serviceAccEventDesc.put("ServerGetAccountCount",String.valueOf(j < seconde_account_size ? j + 1 : j));
		}

		long startTime = System.currentTimeMillis();
		test = 1;// 获得帐号的次数
		// 如果是-2和-4的时候就重新取本地帐号
		while (isLocal && (code == -2 || code == -4)) {

			test = test + 1;

			// Unlike unicomLogin, the retry looks up accounts by the current SSID's apid and stops
			// when none is found.
			ClientAccount fAccount = this.getFirstAccount(getApid(this.curSsid));
			if (fAccount == null) {
				break;
			}
			account = fAccount.getAccount();
			password = fAccount.getPassword();
			AuthRegion = fAccount.getAuthRegion();
			code = this.cect.login(mContext, account, password, AuthRegion,
					this.curSsid);

			MobclickAgent.onEvent(mContext, "ConnectingWithLocalChinaNet");
			if (code == 1 || code == 2 || code == 3
					|| (System.currentTimeMillis() - startTime) > 30 * 1000) {
				Log.i(tag, " 获得本地帐号 的次数" + test);
				break;
			}
		}
		
		 OperatorResult = this.cect.OperatorResult;
		if(isLocal){
			Log.i(tag, " 获得本地帐号 的次数" + test);
			localAccEventDesc.put("LocalGetPortalUrl","");
			localAccEventDesc.put("LocalGetAccountCount",String.valueOf(test));
			localAccEventDesc.put("LocalConnectParseResult",OperatorResult?"success":"fail");
		} else {
			serviceAccEventDesc.put("ServerGetPortalUrl","");
			serviceAccEventDesc.put("ServerConnectParseResult",OperatorResult?"success":"fail");
		}

		if (code == 1) {
			Log.e(tag, "获取电信的下线logoutUrl :" + this.cect.logoutUrl);
			// Type 3 stores only the logout URL, under NET_KEY_logoffUrl, which logout reads for
			// both "ChinaNet" and "ChinaNet-edu".
			saveLogoffInfo(3, this.cect.logoutUrl, "", "", "");

			if (isLocal) {
				MobclickAgent.onEvent(this.mContext, "ConnectWithLocalChinaNet");
			}
		}
	}

	/**
	 * @Title login
	 * @Description 登录开始
	 * @param apid
	 *            AP的ID
	 * @param cno
	 *            用户名
	 * @param psw
	 *            密码
	 * @param authRegion
	 *            参数
	 * @param isLocal
	 *            是否是本地帐号
	 * @param data
	 *            服务器下发的帐号信息
	 * @return boolean
	 */
	public boolean login(int apid, String cno, String psw, String authRegion,
			boolean isLocal, ServiceData data) {
		// Reset so that a parse result from an earlier attempt cannot trigger
		// saveLoginFailResponseInfo.
		OperatorResult = false;
		// apid 1, 4 and 7 use the cmcc client, 3 and 6 the cect client, and 2 the unicom client;
		// any other value makes no portal call.
		switch (apid) {
		case 1:
			// CMCC
			cmccLogin(isLocal, cno, psw, data);
			break;
		case 2:
			// China Unicom
			unicomLogin(isLocal, cno, psw, authRegion, data);
			break;
		case 3:
			// China Net
			chinaNETLogin(isLocal, cno, psw, authRegion, data);
			break;
		case 4:
			// CMCC - EDU
			cmccLogin(isLocal, cno, psw, data);
			break;
		case 6:
			// China Net - EDU
			chinaNETLogin(isLocal, cno, psw, authRegion, data);
			break;
		case 7:
			// CMCC WEB 
			cmccLogin(isLocal, cno, psw, data);
			break;
		default:
			break;
		}
		//错误码回调
		if(isLocal){
			//本地帐号
			switch(code){
			case -1:
				localAccEventDesc.put("LocalGetPortal","success");
				localAccEventDesc.put("LocalParsePortal","fail");
				msgMap.put(2021,"这个WiFi好像不支持，报修联系QQ：123456789");
				break;
			case -2:
				localAccEventDesc.put("LocalGetPortal","success");
				localAccEventDesc.put("LocalParsePortal","success");
				localAccEventDesc.put("LocalRequestAuthorize","fail");
				msgMap.put(2022,"哎呀呀，WiFi设备没动静了，再试一次吧~");
				break;
			// -3 also queues a location record marked as not connected.
			case -3: 
				localAccEventDesc.put("LocalGetPortal","fail");
				msgMap.put(2023,"这个WiFi设备罢工了，稍后试试~");
				this.saveAPInfo(-1);
				break;
			case -4:
				localAccEventDesc.put("LocalGetPortal","success");
				localAccEventDesc.put("LocalParsePortal","success");
				localAccEventDesc.put("LocalRequestAuthorize","success");
				localAccEventDesc.put("LocalPingBaidu","fail");
				msgMap.put(2024,"哎呀呀，认证失败了，再试一次吧~");
				//附带GET Portal Page
				this.saveLoginFailResponseInfo();
				break;
			case -5:
				localAccEventDesc.put("LocalGetPortal","success");
				localAccEventDesc.put("LocalParsePortal","success");
				localAccEventDesc.put("LocalRequestAuthorize","success");
				localAccEventDesc.put("LocalPingBaidu","success");
				localAccEventDesc.put("LocalMatchTargetNetwork","fail");
				msgMap.put(2025,"哎呀呀，WiFi出错了，再试一次吧~");
				break;
			case -6:
				localAccEventDesc.put("LocalGetPortal","success");
				localAccEventDesc.put("LocalParsePortal","fail");
				msgMap.put(2021,"这个WiFi出故障了，请稍等一段时间再试吧~");
				break;
			// Covers 1, 2, 3 and any code not listed, all recorded as a complete sequence.
			default:
				localAccEventDesc.put("LocalGetPortal","success");
				localAccEventDesc.put("LocalParsePortal","success");
				localAccEventDesc.put("LocalRequestAuthorize","success");
				localAccEventDesc.put("LocalPingBaidu","success");
				localAccEventDesc.put("LocalMatchTargetNetwork","success");
				break;
			}
		} else{
			//平台的帐号
			switch(code){
			case -1:
				serviceAccEventDesc.put("ServerGetPortal","success");
				serviceAccEventDesc.put("ServerParsePortal","fail");
				msgMap.put(2021,"这个WiFi好像不支持，报修联系QQ：123456789");
				break;
			case -2:
				serviceAccEventDesc.put("ServerGetPortal","success");
				serviceAccEventDesc.put("ServerParsePortal","success");
				serviceAccEventDesc.put("ServerRequestAuthorize","fail");
				msgMap.put(2022,"哎呀呀，WiFi设备没动静了，再试一次吧~");
				break;
			case -3: 
				serviceAccEventDesc.put("ServerGetPortal","fail");
				msgMap.put(2023,"这个WiFi设备罢工了，稍后试试~");
				this.saveAPInfo(-1);
				break;
			case -4:
				serviceAccEventDesc.put("ServerGetPortal","success");
				serviceAccEventDesc.put("ServerParsePortal","success");
				serviceAccEventDesc.put("ServerRequestAuthorize","success");
				serviceAccEventDesc.put("ServerPingBaidu","fail");
				msgMap.put(2024,"哎呀呀，认证失败了，再试一次吧~");
				this.saveLoginFailResponseInfo();
				break;
			case -5:
				serviceAccEventDesc.put("ServerGetPortal","success");
				serviceAccEventDesc.put("ServerParsePortal","success");
				serviceAccEventDesc.put("ServerRequestAuthorize","success");
				serviceAccEventDesc.put("ServerPingBaidu","success");
				serviceAccEventDesc.put("ServerMatchTargetNetwork","fail");
				msgMap.put(2025,"哎呀呀，WiFi出错了，再试一次吧~");
				break;
			case -6:
				serviceAccEventDesc.put("ServerGetPortal","success");
				serviceAccEventDesc.put("ServerParsePortal","fail");
				msgMap.put(2021,"这个WiFi出故障了，请稍等一段时间再试吧~");
				break;
			default:
				serviceAccEventDesc.put("ServerGetPortal","success");
				serviceAccEventDesc.put("ServerParsePortal","success");
				serviceAccEventDesc.put("ServerRequestAuthorize","success");
				serviceAccEventDesc.put("ServerPingBaidu","success");
				serviceAccEventDesc.put("ServerMatchTargetNetwork","success");
				break;
			}
		}
		Map<String,String> event  =new HashMap<String, String>();
		// Code 3 additionally saves a separate ping event with PingResult set to success.
		if(code == 3){
			event.put("PingResult","success");
			Utils.saveEvent(this.mContext, "PingBaidu",event,DeviceInfoUtils.getSystemTime());
		}
		
		
		Log.e(tag, "longin==>name=" + cno + " authRegion="+ authRegion + " isLocal=" + isLocal + " code=" + code);

		boolean isConSuccess = false;
		// Only codes 1, 2 and 3 count as a successful login.
		if (code == 1 || code == 2 || code == 3) {
			isConSuccess = true;
		} else {
			isConSuccess = false;
		}

		// On success notifyBean gets the apid, mode, time, token and user id, and server mode also
		// records the winning accountId. On failure only server mode fills the bean, with a
		// success account id of 0, so a failed local login leaves it unchanged.
		if(isConSuccess){
			if(!isLocal){
				SuccessApAccount successAccount = new SuccessApAccount();
				successAccount.setAccountId(this.accountId);
				notifyBean.setSuccessApAccount(successAccount);
			}
			notifyBean.setApid(apid);
			notifyBean.setLocal(isLocal);
			notifyBean.setSdk(0);
			notifyBean.setRecordTime(DeviceInfoUtils.getSystemTime());
			notifyBean.setToken(Utils.queryString(mContext, "STRING_TOKEN"));
			notifyBean.setUserId(LogInDataUtils.getUserId(mContext));
		}else{
			if(!isLocal){
				SuccessApAccount successAccount = new SuccessApAccount();
				successAccount.setAccountId(0);
				notifyBean.setSuccessApAccount(successAccount);
				notifyBean.setApid(apid);
				notifyBean.setLocal(isLocal);
				notifyBean.setSdk(0);
				notifyBean.setRecordTime(DeviceInfoUtils.getSystemTime());
				notifyBean.setToken(Utils.queryString(mContext, "STRING_TOKEN"));
				notifyBean.setUserId(LogInDataUtils.getUserId(mContext));
			}
		}
		
		
		return isConSuccess;
	}

	/**
	 * Shared result map keyed by message code. goProbation2, connAp, checkAcc, login and goLogoff
	 * all write to it, and this same instance is returned to callers, so a later call changes a
	 * map that an earlier caller still holds.
	 */
	@SuppressLint("UseSparseArrays")
	Map<Integer, String> msgMap = new HashMap<Integer, String>();

	/**
	 * @param ssid
	 * @param b
	 *            是否是本地
	 * @Title goLogoff
	 * @Description 普通登出
	 * @return Map<Integer,String>
	 */
	public Map<Integer, String> goLogoff(String ssid, boolean b) {
		// Recreated only if null; otherwise the shared map is reused and cleared below.
		if (msgMap == null) {
			msgMap = new HashMap<Integer, String>();
		}
		// 服务端下线
		wifiinLogoff(b);
		// The SSID saved at the last successful login decides which portal logout runs; the ssid
		// argument is only compared for a log message.
		String connect_ssid = Utils.queryString(mContext,"connect_ssid");
		// connect_ssid 连接的入网保存帐号，ssid 断开时参数
		if (connect_ssid != null) {
			if (!ssid.equals(connect_ssid)) {
				Log.e(tag, "要下线的热点名称和保存的上线热点的名称不一样");
			}
		}

		// b selects which logout event map is filled; with b false, the server has already been
		// notified by wifiinLogoff.
		boolean logout = logout(connect_ssid, b);

		Log.e(tag, "下线成功了吗？" + logout);
		// 1006 is returned whatever logout reported.
		msgMap.clear();
		msgMap.put(1006, "断开连接成功");
		return msgMap;
	}

	/**
	 * @Title wifiinLogoff
	 * @param isLocal
	 * @return ServiceData
	 */
	public ServiceData wifiinLogoff(boolean isLocal) {
		// Only server-account sessions notify the server; local mode returns null without a
		// request, and an exception is logged and also gives null.
		Map<String, Object> param = new HashMap<String, Object>();

		if(!isLocal){
			try {
				param.put("userId", LogInDataUtils.getUserId(mContext));
				param.put("token", Utils.queryString(mContext,"STRING_TOKEN"));
				param.put("time", DeviceInfoUtils.getSystemTime());
				String jsonString = WifiinJsonUtils.paramMapToJsonString(param);
				jsonString = Utils.getEncryptor(jsonString);
				return logoutClient(jsonString);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(tag, "logout error " + e.toString());
			}
		}
		
		return null;
	}

	/**
	 * @Title logout
	 * @Description 热点帐号下线
	 * @param ssid
	 * @return boolean
	 */
	public boolean logout(String ssid, boolean isLocal) {
		// 进入当前的wifi AP 账号退出程序
		boolean op = false;
		// Stays empty when no logoff data was stored, which keeps the portal page events from
		// being saved below.
		String response = "";
		// SSID matching ignores case. The three cmcc-family SSIDs share the same stored keys, so
		// only the data of the last cmcc-family login is available; a null ssid matches no branch.
		if ("CMCC".equalsIgnoreCase(ssid)) {
			String logoffUrl = Utils.queryString(mContext, "CMCC_KEY_logoffUrl");
			String logoffReq = Utils.queryString(mContext, "CMCC_KEY_logoutReq");
			String logoffCookie = Utils.queryString(mContext, "CMCC_KEY_cookie");
			String USER_AGENT = Utils.queryString(mContext,"cmcc_logout_userAgent");
			// Both the URL and the request must be non-empty; the stored cookie is set on the
			// client first, and a failed logout is tried once more.
			if (logoffUrl != null && !"".equals(logoffUrl) && logoffReq != null && !"".equals(logoffReq)) {
				this.cmcc.setCookie(logoffCookie);
				op = this.cmcc.logout(logoffUrl, logoffReq, USER_AGENT);
				if (!op) {
					// 一次不成功，在二次
					op = this.cmcc.logout(logoffUrl, logoffReq, USER_AGENT);
				}
				// The client's last HTTP response is kept for the portal page events saved when
				// the device is still online.
				response = this.cmcc.mHttp.getResponse();
			}
		} else if ("CMCC-WEB".equalsIgnoreCase(ssid)) {
			
			String logoffUrl = Utils.queryString(mContext, "CMCC_KEY_logoffUrl");
			String logoffReq = Utils.queryString(mContext, "CMCC_KEY_logoutReq");
			String logoffCookie = Utils.queryString(mContext, "CMCC_KEY_cookie");
			String USER_AGENT = Utils.queryString(mContext,"cmcc_logout_userAgent");
			if (logoffUrl != null && !"".equals(logoffUrl) && logoffReq != null && !"".equals(logoffReq)) {
				this.cmcc.setCookie(logoffCookie);
				op = this.cmcc.logout(logoffUrl, logoffReq, USER_AGENT);
				if (!op) {
					// 一次不成功，在二次
					op = this.cmcc.logout(logoffUrl, logoffReq, USER_AGENT);
				}
				response = this.cmcc.mHttp.getResponse();
			}
		} else if ("CMCC-edu".equalsIgnoreCase(ssid)) {
			String logoffUrl = Utils.queryString(mContext, "CMCC_KEY_logoffUrl");
			String logoffReq = Utils.queryString(mContext, "CMCC_KEY_logoutReq");
			String logoffCookie = Utils.queryString(mContext, "CMCC_KEY_cookie");
			String USER_AGENT = Utils.queryString(mContext, "cmcc_logout_userAgent");
			if (logoffUrl != null && !"".equals(logoffUrl) && logoffReq != null && !"".equals(logoffReq)) {
				this.cmcc.setCookie(logoffCookie);
				op = this.cmcc.logout(logoffUrl, logoffReq, USER_AGENT);

				if (!op) {
					// 一次不成功，在二次
					op = this.cmcc.logout(logoffUrl, logoffReq, USER_AGENT);
				}
				response = this.cmcc.mHttp.getResponse();
			}
		} else if ("ChinaNet".equalsIgnoreCase(ssid)) {
			String logoffUrl = Utils.queryString(mContext, "NET_KEY_logoffUrl");
			if (logoffUrl != null && !"".equals(logoffUrl)) {
				op = this.cect.logout(logoffUrl);
				if (!op) {
					op = this.cect.logout(logoffUrl);
				}
				response = this.cect.mHttp.getResponse();
			}
			Log.e(tag, "电信是否下线成功===" + op + "\n" + response);
		} else if ("ChinaUnicom".equalsIgnoreCase(ssid)) {
			// 联通
			String logoffUrl = Utils.queryString(mContext, "UNICOM_KEY_logoffUrl");
			if (logoffUrl != null && !"".equals(logoffUrl)) {
				op = this.unicom.logout(logoffUrl);
				if (!op) {
					op = this.unicom.logout(logoffUrl);
				}
				response = this.unicom.mHttp.getResponse();
			}
		} else if ("ChinaNet-edu".equalsIgnoreCase(ssid)) {
			// 教育网-电信
			String logoffUrl = Utils.queryString(mContext, "NET_KEY_logoffUrl");
			if (logoffUrl != null && !"".equals(logoffUrl)) {
				op = this.cect.logout(logoffUrl);
				if (!op) {
					op = this.cect.logout(logoffUrl);
				}
				response = this.cect.mHttp.getResponse();
			}
		}

		// The result is judged by the network state, not by the portal call, so op is overwritten
		// in every case. If the network check fails or curSsid differs from what getCurrentNetType
		// returns, the device counts as offline and op becomes true; otherwise op becomes false.
		boolean isNwCn;
		if(isLocal){
			//当前的网络是否可用
			isNwCn = this.cmcc.netWorkConnect.isNetWorkConn();
			boolean judgmentWiFi = this.curSsid.equals(DeviceInfoUtils.getCurrentNetType(mContext));
			
			if(isNwCn){
				LocalAccountLogOutDesc.put("LocalAccountLogOutPingBaidu", "success");
			}else{
				LocalAccountLogOutDesc.put("LocalAccountLogOutPingBaidu", "fail");
			}
			
			if(judgmentWiFi){
				LocalAccountLogOutDesc.put("LocalAccountLogOutMatchSSID", "success");
			}else{
				LocalAccountLogOutDesc.put("LocalAccountLogOutMatchSSID", "fail");
			}
			
			if(!isNwCn || !judgmentWiFi){
				LocalAccountLogOutDesc.put("LocalAccountLogOut", "success");
				op = true;
			}else{
				// When still online, the stored page under response_info and the logout response
				// are each saved as their own event; saveLogoutPortal skips empty pages.
				if(response.length() > 0 ){
					//公共机制的 savaLogoutPortal
					String last_saveap = Utils.queryString(mContext, "response_info");
					this.saveLogoutPortal(last_saveap, "LogoutPortalPage");
					//公共机制的 savaLogoutResultPortal
					this.saveLogoutPortal(response, "LogoutResultPortalPage");
				}
				
				op = false;
				LocalAccountLogOutDesc.put("LocalAccountLogOut", "fail");
			}
		}else{
			//当前的网络是否可用
			isNwCn = this.cmcc.netWorkConnect.isNetWorkConn();
			boolean judgmentWiFi = this.curSsid.equals(DeviceInfoUtils.getCurrentNetType(mContext));
			
			if(isNwCn){
				ServerAccountLogOutDesc.put("ServerAccountLogOutPingBaidu", "success");
			}else{
				ServerAccountLogOutDesc.put("ServerAccountLogOutPingBaidu", "fail");
			}
			
			if(judgmentWiFi){
				ServerAccountLogOutDesc.put("ServerAccountLogOutMatchSSID", "success");
			}else{
				ServerAccountLogOutDesc.put("ServerAccountLogOutMatchSSID", "fail");
			}
			
			if(!isNwCn || !judgmentWiFi){
				op = true;
				ServerAccountLogOutDesc.put("ServerAccountLogOut", "success");
			}else{
				if(response.length() > 0 ){
					//公共机制的 savaLogoutPortal
					String last_saveap = Utils.queryString(mContext, "response_info");
					this.saveLogoutPortal(last_saveap, "LogoutPortalPage");
					//公共机制的 savaLogoutResultPortal
					this.saveLogoutPortal(response, "LogoutResultPortalPage");
				}
				op = false;
				ServerAccountLogOutDesc.put("ServerAccountLogOut", "fail");
			}
		}
		
		return op;
	}


	/**
	 * @param data
	 * @Title checkAcc
	 * @Description 检查服务器下发的帐号是否可用
	 * @return boolean
	 */
	public boolean checkAcc(ServiceData data) {
		// Maps the reply to one message: null gives 2014, "-6" gives 2006, "-503" and "-508" give
		// 2010, "-506" gives 2009, "-507" gives 2008, "-509" gives 2018, "-5" gives 2004, and any
		// other status except "1" gives the server's message under 2015.
		msgMap.clear();
		int flag = 0;
		if (data == null) {
			RetriveServerAccountDesc.put("GetServerAccountFail","网络异常");
			msgMap.put(2014, "当前网络异常");
		} else if (data.getStatus() != null && "-6".equals(data.getStatus())) {
			RetriveServerAccountDesc.put("GetServerAccountFail","服务器返回-6");
			msgMap.put(2006, "该设备不被支持");
		} else if (data.getStatus() != null && "-503".equals(data.getStatus())|| "-508".equals(data.getStatus())) {
			// 连接服务器人数太多
			RetriveServerAccountDesc.put("GetServerAccountFail","当前人数太多");
			msgMap.put(2010, "当前人数太多");
		}else if (data.getStatus() != null && "-506".equals(data.getStatus())) {
			// 本机不允许发送账号
			RetriveServerAccountDesc.put("GetServerAccountFail","本机不允许发送账号");
			msgMap.put(2009, "本机不允许发送账号");
		}else if (data.getStatus() != null && "-507".equals(data.getStatus())) {
			// license已发放完毕
			RetriveServerAccountDesc.put("GetServerAccountFail","license已发放完毕稍后重试");
			msgMap.put(2008, "license已发放完毕稍后重试");
		}  else if ("-509".equals(data.getStatus())) {
			 RetriveServerAccountDesc.put("GetServerAccountFail","您今日免费WIFI时长已用完");
			 msgMap.put(2018, "您今日免费WIFI时长已用完");
		} else if("-5".equals(data.getStatus())) {
			RetriveServerAccountDesc.put("GetServerAccountFail","找不到NetPass ID了，打开3G流量试试吧~");
			msgMap.put(2004, "找不到NetPass ID了，打开3G流量试试吧~");
		} else if ("1".equals(data.getStatus())) {
			// Status "1" is expected to come with at least one account; it passes only if the
			// first account's name and password are both non-empty, otherwise 2026 is put.
			String acc = data.getFields().getAccounts().get(0).getAccount();
			String psw = data.getFields().getAccounts().get(0).getPassword();
			if (acc != null && psw != null && acc.length() != 0
					&& psw.length() != 0) {
				flag = 1;
			} else {
				msgMap.put(2026, "获取账号异常");
			}
		} else {
			RetriveServerAccountDesc.put("GetServerAccountFail",data.getMsg());
			msgMap.put(2015, data.getMsg());
		}

		// true only when flag was set by the status "1" branch.
		return flag == 0 ? false : true;
	}

	/**
	 * @Title saveAPInfo
	 * @Description 入网时候保存AP的MAC和APID
	 * @return void
	 */
	void saveAPInfo() {
		// Stores the BSSID with colons removed, so "00:11:22:33:44:55" becomes "001122334455",
		// under apMacAddr, plus the apid under apID; the event methods below read apMacAddr.
		WifiInfo winfo = this.wifi.getConnectionInfo();
		if (winfo != null && winfo.getBSSID() != null) {
			String mac = winfo.getBSSID();
			mac = mac.replace(":", "");
			Utils.saveString(mContext, "apMacAddr", mac);
			int apid = getApid(this.curSsid);
			Utils.saveString(mContext, "apID", apid + "");
		}
	}

	/**
	 * @param ssid
	 * @return void
	 */
	public void connWifiAP(String ssid) {
		WifiConfiguration config = null;
		Log.e(tag, "开始加入热点");
		try {
			Log.e(tag, "===============connWifiAP()=================");
			// Fetched again in case initContext has not set the manager yet.
			if (wifi == null) {
				wifi = (WifiManager) this.mContext.getSystemService(Context.WIFI_SERVICE);
			}
			WifiInfo winfo = wifi.getConnectionInfo();
			// Three cases based on the current SSID. With none (null, empty or "0x"), an open
			// configuration for ssid is added and enabled. On a different network, that network's
			// saved configuration is removed and the target is added. On the same network (quotes
			// stripped), isConnAp is set and nothing changes. enableNetwork with true disables the
			// other networks so the device moves to the target.
			if (winfo == null || winfo.getSSID() == null
					|| winfo.getSSID().equals("0x") || "".equals(winfo.getSSID())) {
				if (winfo != null) {
					Log.e(tag, "当前的网络类型winfo.getSSID()：" + winfo.getSSID());
				} else {
					Log.e(tag, "当前网络类型为空了");
				}

				config = this.createWifiInfo(ssid);
				int networkId = this.wifi.addNetwork(config);
				this.wifi.enableNetwork(networkId, true);
				this.wifi.saveConfiguration();
				Log.e(tag, "加入目标 网络");
			} else if (winfo != null && winfo.getSSID() != null
					&& !winfo.getSSID().equals("0x") && !"".equals(winfo.getSSID())
					&& !ssid.equals(winfo.getSSID().replace("\"", ""))) {
				Log.e(tag, "判断系统热点和目标热点不相同");
				String tempSSID = winfo.getSSID();
				tempSSID = tempSSID.replace("\"", "");
				// isExsits gets the name without quotes and adds them itself.
				config = isExsits(tempSSID);
				if (config != null) {
					Log.e(tag, "移除系统网络");
					this.wifi.removeNetwork(config.networkId);
				}
				config = this.createWifiInfo(ssid);
				int networkId2 = this.wifi.addNetwork(config);
				this.wifi.enableNetwork(networkId2, true);
				this.wifi.saveConfiguration();
				Log.e(tag, "加入目标 网络");
			} else if (winfo != null && winfo.getSSID() != null
					&& !winfo.getSSID().equals("0x") && !"".equals(winfo.getSSID())
					&& ssid.equals(winfo.getSSID().replace("\"", ""))) {
				this.isConnAp = true;
				Log.e(tag, "判断系统热点和目标热点是相同的");
			}
		} catch (Exception e) {
			// An exception is only logged; connAp then keeps polling with isConnAp false unless
			// its active check finds the network.
			Log.e(tag, "==connWifiAP exception==");
			e.printStackTrace();
		}
	}

	/**
	 * @param type
	 *            1 CMCC 2 UNICOM 3 NET
	 * @param logoffUrl
	 * @param logoffReq
	 * @param logoffCookie
	 * @return void
	 */
	private void saveLogoffInfo(int type, String logoffUrl, String logoffReq,
			String logoffCookie, String logout_user_agent) {
		// 临时保存下线需要的参数
		Utils.saveString(mContext, "connect_ssid", this.curSsid);
		// connect_ssid, saved just above, is what goLogoff later passes to logout. Type 1 keeps
		// the URL, request, cookie and user agent; types 2 and 3 keep only the URL; any other type
		// stores nothing beyond connect_ssid.
		switch (type) {
		case 1:
			// CMCC
			Utils.saveString(mContext, "CMCC_KEY_logoffUrl", logoffUrl);
			Utils.saveString(mContext, "CMCC_KEY_logoutReq", logoffReq);
			Utils.saveString(mContext, "CMCC_KEY_cookie", logoffCookie);
			Utils.saveString(mContext, "cmcc_logout_userAgent",logout_user_agent);
			break;
		case 2:
			// CNC
			Utils.saveString(mContext, "UNICOM_KEY_logoffUrl", logoffUrl);
			break;
		case 3:
			// CNC NET
			Utils.saveString(mContext, "NET_KEY_logoffUrl", logoffUrl);
			break;
		default:
			// 下线时参数保存用的方法，参数不正确啊
			break;
		}
	}

	/**
	 * @Title logoutClient
	 * @param encryptor
	 * @return ServiceData
	 */
	public ServiceData logoutClient(String encryptor) {
		// Pass-through used by wifiinLogoff with an already encrypted payload.
		return serverConnect.logoutClient(encryptor);
	}

	/**
	 * @Title createWifiInfo
	 * @Description 创建无密码的网络配置
	 * @param ssid
	 * @return WifiConfiguration
	 */
	private WifiConfiguration createWifiInfo(String ssid) {
		Log.e(tag, "创建目标网络");
		// Builds an open network configuration: all cipher, protocol and algorithm sets are
		// cleared and key management is NONE, with the SSID wrapped in double quotes, as the
		// platform expects for a plain-text name.
		WifiConfiguration config = new WifiConfiguration();
		config.allowedAuthAlgorithms.clear();
		config.allowedGroupCiphers.clear();
		config.allowedKeyManagement.clear();
		config.allowedPairwiseCiphers.clear();
		config.allowedProtocols.clear();
		config.SSID = "\"" + ssid + "\"";
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		return config;
	}

	/**
	 * @Title sendHeart
	 * @Description 通知服务器客户端使用热点信息
	 * @param encryptor
	 * @return ServiceData
	 */
	public ServiceData sendHeart(String encryptor) {
		// Pass-through; the caller supplies the encrypted payload.
		return serverConnect.sendHeart(encryptor);
	}

	/**
	 * @Title upLocalDate
	 * @Description 请求更新本地帐号数据
	 * @return void
	 */
	public void upLocalDate(Context context) {
		// Unlike most requests here, the JSON is sent without getEncryptor, and the connector also
		// receives the context.
		Map<String, Object> parammap = new HashMap<String, Object>();
		parammap.put("userId",LogInDataUtils.getUserId(context));
		parammap.put("token", Utils.queryString(context, "STRING_TOKEN"));
		String eaf = Utils.queryString(context, "clientAccountsVersion");
		// A missing stored version defaults to "5"; a stored value that is not numeric makes
		// parseInt throw NumberFormatException.
		if (eaf == null) {
			eaf = "5";
		}
		parammap.put("accountVersion",Integer.parseInt(eaf));
		parammap.put("os", 0);
		parammap.put("time",DeviceInfoUtils.getSystemTime());
		String jsonString = WifiinJsonUtils.paramMapToJsonString(parammap);

		serverConnect.getAccountUpdate(context, jsonString);
	}

	/**
	 * @Title upLoadApInfo
	 * @Description 上传热点位置信息
	 * @param key
	 * @return String
	 */
	public String upLoadApInfo(String key) {
		return serverConnect.upLoadApInfo(key);
	}

	/**
	 * @Title getRemainder
	 * @return ServiceData
	 */
	public ServiceData getRemainder() {
		// The user id is read directly from KEY_USERID, and the JSON is sent without getEncryptor.
		String userId = Utils.queryString(this.mContext,"KEY_USERID");
		String token = Utils.queryString(this.mContext,"STRING_TOKEN");
		Map<String, String> param = new HashMap<String, String>();
		param.put("token", token);
		param.put("userId", userId);
		param.put("time", DeviceInfoUtils.getSystemTime());
		String jsonString = WifiinJsonUtils.paramMapToJsonString(param);
		return this.serverConnect.getRemainder(jsonString);
	}
	
	/**
	 * 事件上报
	 * @param context
	 * @param key
	 * @return void
	 */
	public void uploadEvent(Context context , String key){
		// Needs a key longer than two characters. Events are read from key plus "Event", so key
		// "WiFiClose" reads "WiFiCloseEvent"; a stored value of 10 characters or fewer counts as
		// empty. Each upload runs on its own new thread through EventUploadTask.
		if(context != null && key != null && key.length() > 2){
			String WiFiCloseData  =Utils.queryString(context,key+"Event");
			if(WiFiCloseData == null || WiFiCloseData.length() <= 10){
				Log.e(tag, "没有事件不上报");
				return;
			}
			
			//通知服务器
			new Thread(new EventUploadTask(this,WiFiCloseData , context, key)).start();
		}
	}
	
	/**
	 * connected is 1 after a successful join and -1 after a failed join or a -3 portal result.
	 */
	private void saveAPInfo(int connected){
		Log.i(tag, "开始保存apinf");
		WifiInfo winfo = wifi.getConnectionInfo();
		if (winfo != null && winfo.getBSSID() != null) {
			String mac = winfo.getBSSID();
			mac = mac.replace(":", "");
			if(mac == null || "".equals(mac) || mac.length() <= 0){
				Log.i(tag, "没有拿到热点的mac");
				return ; 
			}
			Log.i(tag, "有没有拿到热点的mac？ =="+mac);
			this.saveApInfo(this.curSsid,"", mac,connected);
		} else {
			Log.i(tag, "winfo 为空了");
		}
	}
	
	/**
	 * 保存入网热点信息
	 * @param mac
	 * @return void
	 */
	private void saveApInfo(String ssid,String psw,String mac ,int connected){
		// Records are skipped when there is no location fix or when latitude or longitude is
		// exactly zero.
		BDLocation location = BDLocationData.getInstance().getBdBDLocation();
		Log.i(tag, "开始获取ap 位置信息");
		if (location == null || 0.0 == location.getLatitude()|| 0.0 == location.getLongitude()) {
			Log.e(tag, "没有获取到Location信息，不保存Ap Info");
			return;
		}
		 
		int apid = this.getApid(this.curSsid);
		String userId = Utils.queryString(this.mContext, "userId");
		
		// Also skipped when the MAC is empty or apid is 0, meaning an SSID that getApid does not
		// know.
		if(mac.length() <= 0 || apid <= 0 || location.getLatitude() <= Double.MIN_VALUE || "0".equals(apid)){
			Log.e(tag, "没有获取到Ap mac(假热点)信息，不保存Ap Info");
			return;		
		}
		
		ApLocationInfo info = new ApLocationInfo();
		// Reads the preference key "userId", not KEY_USERID; a non-empty value must be numeric, or
		// Integer.valueOf throws.
		if(userId != null && !"".equals(userId)){
			info.setUserId(Integer.valueOf(userId));
		}else{
			info.setUserId(0);
		}
		info.setToken(Utils.queryString(this.mContext, "STRING_TOKEN"));
		info.setApid(apid);
		info.setMac(mac);
		info.setLatitude(String.valueOf(location.getLatitude()));
		info.setLongitude(String.valueOf(location.getLongitude()));
		info.setProvince(String.valueOf(location.getProvince()));
		info.setCity(String.valueOf(location.getCity()));
		info.setDistrict(String.valueOf(location.getDistrict()));
		info.setStreet(String.valueOf(location.getStreet()));
		info.setStreetNumber(String.valueOf(location.getStreetNumber()));
		info.setTime(DeviceInfoUtils.getSystemTime());
		info.setConnected(connected);
		info.setType(0);
		info.setSsid(ssid);
		info.setPsk(psw);
		
		Log.e(tag,"当前所链接的热点位置信息" + info);
		
		// Records accumulate: the encrypted list under Apinfo is decoded, extended by one JSON
		// entry and written back encrypted, so it grows by one per call.
		String Apinfo = Utils.queryString(mContext, "Apinfo");
		List<String> data  = new ArrayList<String>();
		if (Apinfo == null || "".equals(Apinfo)) {
			data.add(WifiinJsonUtils.ObjToJson(info));
			Log.e(tag, "数据库里暂时没有热点位置数据,保存当前的数据。");
		} else {
			data = (List<String>) WifiinJsonUtils.JsonToObj(Utils.getEncryptordec(Apinfo), List.class);
			data.add(WifiinJsonUtils.ObjToJson(info));
		}
		Utils.saveString(mContext, "Apinfo", Utils.getEncryptor(WifiinJsonUtils.ObjToJson(data)));
		Log.e(tag,"保存apinfo成功："+data.size()+"条");
	}
	
	/**
	 * @Title isBind
	 * @Description 判断ID是否是绑定了
	 * @return boolean
	 */
	private boolean isBind() {
		// Bound means KEY_USERID and STRING_TOKEN are both non-empty and the user id is not "0".
		String userId_old = Utils.queryString(mContext, "KEY_USERID");
		String token_old = Utils.queryString(mContext, "STRING_TOKEN");
		if (userId_old == null || token_old == null || "".equals(userId_old)|| "".equals(token_old)|| "0".equals(userId_old)) {
			return false;
		}
		return true;
	}
	
	/**
	 * @Title activate
	 * @Description 激活
	 * @return boolean
	 */
	private boolean activate() {
		boolean flag = false;
		Log.i(tag, "== start activate ==");
		Map<String, String> userIdMap = LogInDataUtils.getUserIdMap(mContext);
		String jsonString = WifiinJsonUtils.paramMapToJsonString(userIdMap);
		ServiceData activities = getActivate(Utils.getEncryptor(jsonString));
		// On status "1" the returned user id is stored under both KEY_USERID and KEY_OPENID, with
		// login type 0.
		if (activities != null && activities.getStatus() != null&& "1".equals(activities.getStatus())) {
			Utils.saveString(mContext, "KEY_USERID", activities.getFields().getUserId());
			Utils.saveString(mContext, "KEY_OPENID", activities.getFields().getUserId());
			int type = 0;
			Utils.saveInt(mContext, "KEY_LOGINTYPE", type);
			flag = true;
		} else {
			// 激活不成功
		}
		return flag;
	}
	
	/**
	 * @Title activateToLogin
	 * @Description 激活后登陆获取Token
	 * @return boolean
	 */
	private boolean activateToLogin() {
		boolean flag = true;
		Log.i(tag, "== activate To Login ==");
		Map<String, String> logInMap = LogInDataUtils.logInMap(mContext);
		String jsonString = WifiinJsonUtils.paramMapToJsonString(logInMap);

		ServiceData loginData = getUserLogin(Utils.getEncryptor(jsonString));
		// Any non-empty status counts as success here, not only "1"; the reply is handed to
		// LogInDataUtils.setInfo.
		if (loginData == null || loginData.getStatus() == null|| loginData.getStatus().equals("")) {
			// 服务器请求错误
			flag = false;
		} else {
			LogInDataUtils.setInfo(mContext, loginData, true);
			// 更新
		}
		return flag;
	}
	
	/**
	 * @Title saveLoginFailResponseInfo
	 * @Description 门户认证失败保存的返回消息
	 * @return void
	 */
	private void saveLoginFailResponseInfo(){
		// Only when the client parsed the portal is the last page stored under response_info
		// saved, together with the AP MAC, SSID and location, as a LoginAbnormalPortalPage event.
		if(this.OperatorResult){
			String last_saveap = Utils.queryString(mContext, "response_info");
			
			Map<String,String> event = new HashMap<String, String>();
			event.put("LoginAbnormalPortalPage", last_saveap);
			event.put("ApMac", Utils.queryString(this.mContext, "apMacAddr"));
			event.put("ApName", this.curSsid);
			event.put("LoginAbnormalPortalLatitude", String.valueOf(Address.getLatitude()));
			event.put("LoginAbnormalPortalLongitude", String.valueOf(Address.getLongitude()));
			event.put("Province", Address.getProvince());
			event.put("City", Address.getCity());
			event.put("LoginAbnormalPortalAddress",Address.getProvince()
														+Address.getCity()
														+Address.getDistrict()
														+Address.getStreet()
														+Address.getStreetNumber());
			
			// The JSON form is built only for the log line; the event itself saves the map.
			String sn = LinkWifiinJsonUtils.ObjToJson(event);
			Log.i(tag, "============"+sn);
			
			Utils.saveEvent(this.mContext, "LoginAbnormalPortalPage",
					event, DeviceInfoUtils.getSystemTime());
		}
	}
	/**
	 * @param page
	 * @Title saveLogoutPortal 保存下线获取Portal的信息
	 * @return void
	 */
	private void saveLogoutPortal(String page,String eventName) {
		// Null or empty pages are skipped; logout passes both the stored portal page and the
		// logout response, each under its own event name.
		if(page == null || page.length() <= 0)return ;
		
		Map<String,String> event = new HashMap<String, String>();
		event.put("ApMac", Utils.queryString(this.mContext, "apMacAddr"));
		event.put("LogoutPortalLatitude", String.valueOf(Address.getLatitude()));
		event.put("LogoutPortalLongitude", String.valueOf(Address.getLongitude()));
		event.put("ApName", this.curSsid);
		event.put("Province", Address.getProvince());
		event.put("City", Address.getCity());
		event.put("LogoutPortalAddress",Address.getProvince()
				+	Address.getCity()
				+	Address.getDistrict()
				+	Address.getStreet()
				+	Address.getStreetNumber());
		event.put("LogoutPortalPage", page);
		
		Utils.saveEvent(this.mContext, eventName, event,DeviceInfoUtils.getSystemTime());
	}
	
	/**
	 * @Title shareWiFi
	 * @param key
	 * @return ServiceData
	 */
	public ServiceData shareWiFi(String key) {
		// Pass-through to the server connector with the caller's key.
		return serverConnect.shareWiFi(key);
	}
}
