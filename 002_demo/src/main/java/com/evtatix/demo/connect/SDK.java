/*
 * Implements SdkInterface as a process-wide singleton that runs one hotspot connection at a time
 * (carrier, personal or business) and reports each outcome through the most recently supplied
 * IWifiinWifiCallback. Each connect entry point checks partner binding, the Wi-Fi radio and the
 * connecting flag, registers the "SDKLooker" timer listener, and then hands off to a controller.
 * The controllers report back through returnSuccess, returnFailReasion and
 * returnDisconnectSuccess, which rewrite the shared ssid, apid, apType, isConnected and connecting
 * fields. Account sync, event upload, heartbeat, relogin, nearby-hotspot lookup, AP upload,
 * AP-list refresh and binding each run on a new thread. The uploading, loading, relogin and nearBy
 * flags stop a second run from starting while the first is still marked as running.
 */
package com.evtatix.demo.connect;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.evtatix.demo.common.CommonUtils;
import com.evtatix.demo.common.DeviceInfo;
import com.evtatix.demo.common.JsonUtils;
import com.evtatix.demo.common.LoginDataUtils;
import com.evtatix.demo.common.SdkConstants;
import com.evtatix.demo.common.TickTimer;
import com.evtatix.demo.controller.ServerController;
import com.evtatix.demo.entity.Ap;
import com.evtatix.demo.entity.ServerHotPointData;
import com.evtatix.demo.sdk.GetNearHotCallBack;
import com.evtatix.demo.sdk.IWifiinMemberBindCallback;
import com.evtatix.demo.sdk.IWifiinWifiCallback;
import com.evtatix.demo.sdk.SdkInterface;
import com.evtatix.demo.sdkEntity.Address;
import com.evtatix.demo.sdkEntity.NeighboringWiFi;
import com.evtatix.demo.sdkEntity.NeighboringWifiList;
import com.evtatix.demo.sdknet.ServerApiClient;
import com.evtatix.demo.tools.Log;
import com.evtatix.demo.tools.WiFiinPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description:SDK的的实现类
 */
public class SDK implements SdkInterface
{
	String tag = SDK.class.getSimpleName();
	/**
	 * Singleton holder filled by getInstance; release() sets it back to null, so the next
	 * getInstance call builds and initialises a fresh instance.
	 */
	private static SDK wifiinSDK = null;
	/**
	 * Holds the application context rather than the caller's context; release() nulls it, after
	 * which methods that test mContext for null skip their work.
	 */
	Context mContext;
	
	/**
	 * Written by memberBind, together with partnerUserId, before the id is validated, so even a
	 * rejected empty id replaces the previous values.
	 */
	String partnerKey = null;
	String partnerUserId = null;
	
	/**
	 * Connection state for the current hotspot: returnSuccess sets it, returnFailReasion clears
	 * all of it, and returnDisconnectSuccess clears it all except connecting.
	 */
	protected boolean isConnected = false;
	protected String ssid = "";
	protected int apid = 0;
	protected int apType = 0;
	/**
	 * Set true when an attempt starts and checked by every connect path, so that a second request
	 * is rejected with code 1004 while it stays true.
	 */
	protected boolean connecting = false;
	/**
	 * Each connect call overwrites this, so progress and results from a running attempt go to
	 * whichever caller asked last.
	 */
	IWifiinWifiCallback mIWifiinWifiCallback;
	/**
	 * Fetched lazily from OperateWiFiController.getInstance and reused by disConnect for carrier
	 * hotspots.
	 */
	private OperateWiFiController operateWiFiController = null;
	
	
	IWifiinMemberBindCallback wifiinMemberBindCallback = null;
	
	Handler Handler = new MemberBindHandler(this);
	
	/**
	 * Double-checked locking on SDK.class; the context argument is used only when the instance is
	 * first created, and later calls ignore it.
	 */
	public static SDK getInstance(Context context)
	{
		if( wifiinSDK == null )
		{
			synchronized( SDK.class )
			{
				if( wifiinSDK == null )
				{
					wifiinSDK = new SDK(context);
				}
			}
		}
		return wifiinSDK;
	}

	private SDK(Context context)
	{
		init(context);
	}
	
	private void init(Context context)
	{
        mContext = context.getApplicationContext();
        
        String packageName = context.getPackageName();
        // The format strings are overwritten with the data folder and the package name filled in, so
        // these fields hold resolved values rather than formats.
        SdkConstants.databasePathFormat = String.format(SdkConstants.databasePathFormat, context.getApplicationInfo().dataDir);
        SdkConstants.wifiinPrefixFormat = String.format(SdkConstants.wifiinPrefixFormat, packageName);
        Log.i(tag, "copy数据库的地址是："+ SdkConstants.databasePathFormat);
        Log.i(tag, "要传递的广播地址是："+ SdkConstants.wifiinPrefixFormat);
        
        // isBind already calls upLocalDate when the partner is bound, so the call below usually
        // finds uploading set and only logs, unless the first update has already cleared the flag.
        boolean isBind = isBind(WiFiinPreferences.getPreferenceString(context, "sdkpartneruserid"));
        if(isBind)//如果已绑定,就更新本地账号
        {
        	upLocalDate( context );
        }
        //获取当前版本号
        try
        {
			// The app's versionName is saved under "appVersionName"; if the package can't be
			// found, the exception is swallowed and the constructor finishes without saving it.
			PackageManager manager = context.getPackageManager();
			if(manager!=null)
			{
				PackageInfo info = manager.getPackageInfo(packageName, 0);
				if(info!=null)
				{
					Log.i(tag, "versionName="+info.versionName);
					WiFiinPreferences.setPreferenceString(context, "appVersionName", info.versionName);//保存版本号
				}
			}
		}
        catch (PackageManager.NameNotFoundException e)
        {
		}
	}

	/**
	 * 判断是否绑定了
	 */
	public boolean isBind(String partnerUserId)
	{
		// A null id returns false without consulting CommonUtils; a bound id starts the account
		// update, the event upload and the AP-list refresh as side effects before returning true.
		boolean flag = false;
		if( partnerUserId != null )
		{
			if( CommonUtils.isPartnerBound(mContext, partnerUserId) )
			{
				upLocalDate( mContext );//更新本地账号
				uploadEvent( mContext );//上传事件
				getApList(mContext);//获取AP列表
			    flag = true;
			}
		}
		return flag;
	}
	
	/**
	 * 更新本地账号
	 */
	final void upLocalDate(Context context)
	{
		// The flag is raised before the thread starts, so an overlapping call only logs; within
		// this class it is lowered again only when the context is null.
		if( !uploading )
		{
			uploading = true;//是否正在更新本地账号的开关
			if( context != null )
			{
				new Thread(new AccountUpdateTask(this, context)).start();
			}
			else
			{
				uploading = false;//是否正在更新本地账号的开关
				Log.i(tag, "context 为空");
			}
		}
		else
		{
			Log.i(tag, "Is being updated local account,please back!" );
		}
	}
	
	/**
	 * Guard flag for upLocalDate; it is declared after its first use, which Java allows for
	 * fields.
	 */
	boolean uploading = false;//是否正在更新本地账号
	
	/**
	 * 上传事件日志
	 */
	final void uploadEvent(Context context)
	{
		// A userId of 0 counts as not logged in, so no upload thread starts and the loading flag
		// is lowered again at once.
		int userId = LoginDataUtils.getUserId2(context);
		if( !loading )
		{
			loading = true; 
			if( context != null && userId != 0 )
			{
				new Thread(new EventLogUploadTask(this, context, userId)).start();
			}
			else
			{
				loading = false; 
			}
		}
		else
		{
			Log.i(tag, "Uploading event log,please back!" );
		}
	}
	
	/**
	 * 连接运营商AP
	 * @param authInfo the partner's auth info, sent to the server with the account request
	 */
	public void connect(String authInfo, String ssid, String nation, String province, String city, IWifiinWifiCallback mIWifiinWifiCallback)
	{
		Log.i(tag, "Get parameter：" + ssid + "--" + province + "--" + city+"--"+nation);
		
		// Only nation, province and city are known here, so district, street, street number and
		// coordinates are saved as null and geoSupplier as 0.
		CommonUtils.saveAddress(mContext, nation, province, null, city, null, null, null, null, 0);
		// KEY_STOPTIME is reset to 1 and the shared timer is stopped before every attempt;
		// connectPersonalWIFi and businessConnectCheck repeat the same two steps.
		WiFiinPreferences.setPreferenceLong(mContext, "KEY_STOPTIME", 1);
		TickTimer.getInstance().closeTimer();
    	
		Log.i(tag, "2.5.38");
		
		this.mIWifiinWifiCallback = mIWifiinWifiCallback;
		// Checks run in this order: binding (2013), then a running attempt (1004).
		// returnFailReasion also clears connecting and the recorded ssid, apid and apType, so a
		// rejected duplicate resets the state of the attempt already in progress.
		boolean isBind = CommonUtils.isPartnerBound(mContext, WiFiinPreferences.getPreferenceString(mContext, "sdkpartneruserid"));
	    if( !isBind )
	    {
	    	returnFailReasion(2013, "未绑定，请绑定后重试");
	    }
	    else if( connecting )
	    {
	    	returnFailReasion(1004, "已经在努力连接了，请不要重复点击");
	    }
	    else
	    {
	    	connecting = true;
	    	// A null match is allowed and continues as a carrier connection; only a known AP whose
	    	// apType is not 1 is refused with 2001.
	    	Ap ap = CommonUtils.findApMatching(mContext, ssid);
	    	if(ap!=null && ap.getApType()!=1)
	    	{
	    		/**
	    		 * 判断要连接的热点是否是 运营商的热点
	    		 */
				returnFailReasion(2001, "不是WiFiinSDK 支持的运营商热点");
				connecting = false;
			}
	    	else if(!checkWiFi( mContext ))
    		{
				/**
	    		 * --判断当前的wifi是否可用
	    		 */
				returnFailReasion(2002, "当前wifi不可用");
				connecting = false;
			}
	    	else //如果WiFi是打开并可用的，就尝试获取IP,并验证
			{
				Log.i(tag, "开始连接了吗？");
				if(mIWifiinWifiCallback!=null)
				{
					/**
					 * 返回提示给用户
					 */
					mIWifiinWifiCallback.onConnectProgress(1002, "正在向运营商请求IP地址...");
				}
				TickTimer.getInstance().addListener("SDKLooker", new SdkTimerCallback(this));//添加定时任务到定时器的监听器中
				operateWiFiController = OperateWiFiController.getInstance();
				// The apid comes from the matched AP when it is positive; otherwise
				// CommonUtils.carrierCode derives it from the SSID.
				int apid = 0;
				if(ap!=null && ap.getApid()>0)
				{
					apid = ap.getApid();
				}
				else
				{
					apid = CommonUtils.carrierCode( ssid );
				}
				// wifiinSDK is the same object as this unless release() has cleared it; the
				// controller reports back through returnSuccess or returnFailReasion.
				operateWiFiController.connect(wifiinSDK, mContext, authInfo, ssid, apid);
			}
	    }
	}
	
	/**
	 * 下线用户连接的热点
	 */
	public void disConnect()
	{
		//----关闭对接的定时器
		TickTimer.getInstance().closeTimer();
		
		// If the in-memory state is empty, for example on an instance created after release(), the
		// values saved under "link_SDK_status" are restored.
		if( ssid == null || ssid.length()<=0 || apType<=0 )
		{
			//从SharedPreferences中获取保存的连接状态进行解析(apType/ssid/apid)
			String sdkStatusStr = WiFiinPreferences.getPreferenceString(mContext, "link_SDK_status");
			Log.i(tag,"取到的下线参数是：sdkStatusStr="+ sdkStatusStr);
			if( sdkStatusStr!=null && sdkStatusStr.length()>0 )
			{
				Map<String, String> map = JsonUtils.jsonToMap(sdkStatusStr);
				if( map!=null && map.size()>0 && map.containsKey("ssid") )
				{
					// Only the ssid key is checked; apType and apid must hold decimal integers,
					// because Integer.valueOf throws NumberFormatException for a missing or
					// non-numeric value.
					this.apType = Integer.valueOf(map.get("apType"));
					this.ssid = map.get("ssid");
					this.apid = Integer.valueOf(map.get("apid"));
				}
			}
		}
		Log.i(tag,"开始下线");
		// apType 1 disconnects through OperateWiFiController, apType 2 goes to
		// BusinessWiFiController.connectInBackground with the stored ssid and apid, and any other
		// value, including 0 after a reset, reports a disconnect failure.
		if( apType == 1 )//判断要下线的热点是否是通过WiFiinSDK 连接的运营商热点
		{
			if( operateWiFiController == null )
			{
				operateWiFiController = OperateWiFiController.getInstance();
			}
			operateWiFiController.disconnect(wifiinSDK, mContext, ssid);
		}
		else if( apType == 2 )//连接的是个商家热点
		{
			BusinessWiFiController controller = new BusinessWiFiController();
			controller.connectInBackground(wifiinSDK, mContext, ssid, apid);
		}
		else //apType其他值都是非法值
		{
			Log.i(tag,"当前热点不是一个可下线的热点 : apid="+ apid + "   ssid="+ ssid);
			returnDisconnectFail();
		}
	}
	
	/**
	 * 第一次心跳没有成功发送出去时，开启重连
	 */
	boolean relogin = false;
	/**
	 * Retries stop once count passes 60, so count 61 does nothing. A retry starts only when the
	 * active network's SSID equals the recorded carrier SSID, and the relogin flag allows only one
	 * ReLoginTask to be started.
	 */
	final void reLogin(Context context, int count)
	{
		if( count<=60 )//count超过60就不再重连 
		{
			String currSSID = this.getCurrentNetType( this.mContext );
			//判断当前连接的是wifiin支持的热点才重连
			if( this.apType == 1 && currSSID.equals( this.ssid ) )
			{
				Log.i(tag, "是wifiin支持的热点可以开始重试");
				if( relogin )
				{
					Log.i(tag, "已经开启了重试，请返回");
				}
				else
				{
					Log.i(tag, "首次心跳失败，可以开启重试");
					relogin = true;
					new Thread(new ReLoginTask(this, context, count)).start();
				}
			}
		}
	}
	
	/**
	 * 获取当前的网络类型
	 */
	final String getCurrentNetType(Context context)
	{
		// With no context, no manager or no active network, this returns the literal "null". On
		// Wi-Fi it returns the SSID with its quotes stripped, so "\"Cafe\"" becomes "Cafe". On
		// mobile it returns the type name, and on any other type it keeps "null".
		String ssid = "null";
		if( context != null )
		{
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if( cm != null )
			{
				NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
				if( netWorkInfo != null )
				{
					if( netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI )
					{
						ssid = ((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID().replace("\"", "");
					}
					else if( netWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE )
					{
						ssid = netWorkInfo.getTypeName();
					}
				}
			}
		}
		return ssid;
	}
	
	/**
	 * 发送心跳
	 */
	final void sendHeart(int tag)
	{
		// The parameter tag hides the log-tag field and is passed on to HeartbeatTask. The
		// heartbeat is sent only when userId > 0 and the token is longer than 5 characters.
		if( mContext != null )
		{
			int userId = LoginDataUtils.getUserId2(mContext);
			String token = LoginDataUtils.getToken2(mContext);
			if( userId>0 && token!=null && token.length()>5)
			{
				new Thread(new HeartbeatTask(this, userId, token, tag)).start();
			}
		}
	}
	
	/**
	 * 是否正在上传事件
	 */
	boolean loading = false;
	/**
	 * 获取附近热点
	 */
	public void getNearHotFromServer(Context context, List<Ap> apList, double scanLatitude, double scanLongitude, GetNearHotCallBack mGetNearHotCallBack)
	{
		// A second request made while nearBy is set gets 2038. The flag is cleared here only on
		// early exits (null callback, not bound, empty list); when the thread starts, it stays
		// set.
		if( nearBy )
		{
			if(mGetNearHotCallBack!=null)
			{
				mGetNearHotCallBack.getNearHotError(2038, "正在获取附近可用wifi列表了，请不要重复执行");
			}
		}
		else
		{
			nearBy = true;
			if(mGetNearHotCallBack==null)
			{
				nearBy = false;
			}
			else
			{
				// The binding check uses the context argument, but the stored partner id is read
				// through mContext.
				boolean isBind = CommonUtils.isPartnerBound(context, WiFiinPreferences.getPreferenceString(mContext, "sdkpartneruserid"));
				if(isBind)
				{
					if(apList==null || apList.size()<=0)
					{
						if(mGetNearHotCallBack!=null)
						{
							mGetNearHotCallBack.getNearHotError(2035, "传进来的aplist为空");
						}
						nearBy = false;
						return;
					}
					new Thread(new NearHotTask(this, context, apList, scanLatitude, scanLongitude, mGetNearHotCallBack)).start();
				}
				else
				{
					if(mGetNearHotCallBack!=null)
					{
						mGetNearHotCallBack.getNearHotError(2013, "未绑定，请绑定后重试");
					}
					nearBy = false;
				}
			}
		}
	}
	
	/**
	 * 上报热点信息到服务器
	 */
	public void upLoadApInfo(String nation, String province, String city, String district, String street, String streetNumber, String latitude, String longitude, int geoSupplier)
	{
		if( mContext != null )
		{
			//保存上传的热点信息
			CommonUtils.saveAddress(mContext, nation, province, district, city, street, streetNumber, latitude, longitude, geoSupplier);
			// this.apid is non-zero only between returnSuccess and a reset, so upload happens only
			// while a connection is recorded.
			if(this.apid!=0)//当前连接着热点时，上报热点的信息
			{
				// Latitude and longitude are passed as strings exactly as the caller supplied
				// them.
				new Thread(new ApUploadTask(this, latitude, longitude, province, city, district, street, streetNumber, geoSupplier)).start();
			}
		}
	}
	
	/**
	 * 个人wifi连接
	 * @param capabilities 加密方式
	 */
	public void connectPersonalWIFi(String ssid, String psk, String capabilities, String mac, int businessType, String latitude, String longitude, boolean isShare, IWifiinWifiCallback callBack)
	{
		// A non-empty psk is logged as "******", while a null or empty psk is printed as it is.
		Log.i(tag, "2.5.38" );
		Log.i(tag, "curSSID="+ ssid + "   psk="+ (psk != null && psk.length() > 0 ? "******" : psk) +"   capabilities="+ capabilities +"   mac="+ mac );
		Log.i(tag, "businessType="+ businessType+"   latitude="+ latitude +"   longitude="+ longitude +"   isShare="+ isShare);
		
		mIWifiinWifiCallback = callBack;
		WiFiinPreferences.setPreferenceLong(mContext, "KEY_STOPTIME", 1);
		TickTimer.getInstance().closeTimer();
		
		boolean isBind = CommonUtils.isPartnerBound(mContext, WiFiinPreferences.getPreferenceString(mContext, "sdkpartneruserid"));
		// Unlike connect, the order here is binding, then the Wi-Fi radio, then a running attempt.
		// These rejections call onConnectError directly instead of returnFailReasion, so the state
		// fields are kept and no event is saved.
		if( !isBind )
	    {
			if(mIWifiinWifiCallback!=null)
	    	{
	    		mIWifiinWifiCallback.onConnectError( 2013 , "未绑定，请绑定后重试");
	    	}
	    }
		else if( !checkWiFi( mContext ) ) //判断WiFi是否打开
		{
			if(mIWifiinWifiCallback!=null)
			{
				Log.e(tag, "当前wifi不可用");
				mIWifiinWifiCallback.onConnectError( 2002 , "当前wifi不可用");
			}
		}
		else if( connecting ) //判断当前是否处于连接操作
		{
			if(mIWifiinWifiCallback!=null)
			{
				mIWifiinWifiCallback.onConnectError(1004 , "已经在努力连接了，请不要重复点击");
				Log.i(tag, "已经在努力连接了，请不要重复点击");
			}
		}
		else
		{
			Log.i(tag, "开始连接了吗？");
			
			connecting = true;
			if(mIWifiinWifiCallback!=null)
			{
				mIWifiinWifiCallback.onConnectProgress(1002 , "正在请求IP地址...");
			}
			TickTimer.getInstance().addListener("SDKLooker", new SdkTimerCallback(this));//添加定时任务到定时器的监听器中
			WifiController.connect(wifiinSDK, mContext, ssid, 1000000, psk, capabilities, mac, businessType, latitude, longitude, isShare, callBack);
		}
	}
	
	/**
	 * 返回当前连接的wifi 的ssid
	 * @return
	 */
	public String getCurentSSID()
	{
		// Returns "" while nothing is connected, because every reset path stores the empty string.
		return this.ssid;
	}
	
	boolean nearBy = false;//是否正在获取附近热点
	
	
	/**
	 * 释放sdk所有的资源，在应用退出的时候调用
	 */
	public void release()
	{
		// After release, the instance keeps no context, and the next getInstance builds a new
		// object; the timer is stopped either way.
		if(mContext!=null)
		{
			mContext = null;
		}
		if(wifiinSDK!=null)
		{
			wifiinSDK = null;
		}
		TickTimer.getInstance().closeTimer();
	}
	
	/**
	 * Shared precondition for both business connect methods. It returns true only when the partner
	 * is bound and no attempt is running, and in that case it sets connecting and registers the
	 * timer listener. Unlike the other paths, it does not check the Wi-Fi radio.
	 */
	private boolean businessConnectCheck(String ssid, IWifiinWifiCallback mIWifiinWifiCallback)
	{
		boolean flag = false;
		TickTimer.getInstance().closeTimer();
		WiFiinPreferences.setPreferenceLong(mContext, "KEY_STOPTIME", 1);
		
		this.mIWifiinWifiCallback = mIWifiinWifiCallback;
		
		boolean isBind = CommonUtils.isPartnerBound(mContext, WiFiinPreferences.getPreferenceString(mContext, "sdkpartneruserid"));
		if( !isBind )
	    {
			returnFailReasion(2013, "未绑定，请绑定后重试");
	    }
		else if( connecting )
		{
			returnFailReasion(1004, "已经在努力连接了，请不要重复点击");
		}
		else
		{
			flag = true;
			connecting = true;
			if(mIWifiinWifiCallback!=null)
			{
				mIWifiinWifiCallback.onConnectProgress(1002, "正在向热点请求ip地址");
			}
			TickTimer.getInstance().addListener("SDKLooker", new SdkTimerCallback(this));//添加定时任务到定时器的监听器中
			Log.i(tag, "开始连接了吗？");
		}
		return flag;
	}
	
	@Override
	public void syncConnectBusinessWiFi(String businessId, int apid, String ssid, String nation, String province, String city, IWifiinWifiCallback callback)
	{
		Log.i(tag, "2.5.38");
		Log.i(tag, "curSSID="+ ssid +"  apid="+ apid);
		CommonUtils.saveAddress(mContext, nation, province, null, city, null, null, null, null, 0);
		// Apart from the log lines, it differs from connectBusinessWiFi only in calling
		// controller.connectAndReport instead of connectSsidAsync.
		if( businessConnectCheck(ssid, callback) )
		{
			BusinessWiFiController controller = new BusinessWiFiController();
			Log.i(tag, "==========3======");
			controller.connectAndReport(businessId, wifiinSDK, mContext, ssid, apid);
		}
	}
	
	@Override
	public void connectBusinessWiFi(String businessId, int apid, String ssid, String nation, String province, String city, IWifiinWifiCallback callback)
	{
		Log.i(tag, "2.5.38");
		Log.i(tag, "curSSID="+ ssid +"  apid="+ apid);
		CommonUtils.saveAddress(mContext, nation, province, null, city, null, null, null, null, 0);
		if( businessConnectCheck(ssid, callback) )
		{
			BusinessWiFiController controller = new BusinessWiFiController();
			Log.i(tag, "==========3======");
			controller.connectSsidAsync(businessId, wifiinSDK, mContext, ssid, apid);
		}
	}
	/**
	 * 获取周边WiFi的信息
	 */
	public NeighboringWifiList getNeighboringWifiInfo(Context context)
	{
		// The scan results and login data come from the context argument, but the address comes
		// from mContext. This returns null when the scan list is empty, and every entry gets apid
		// -1, an empty psk and the same saved location.
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		List<ScanResult> list = wifiManager.getScanResults();
		/**
		 * 获取到当前的地址 --- 采用最新的保存的
		 */
		Address mAddress = CommonUtils.loadSavedAddress(mContext);
		/**
		 * 转换到userId/token/apid/time
		 */
		List<NeighboringWiFi> infoList = null;
		NeighboringWifiList mNeighboringWiFi = null;
		if(list!=null && list.size()>0)
		{
			infoList = new ArrayList<NeighboringWiFi>();
			for(ScanResult mScanResult : list )
			{
				NeighboringWiFi mInfo = new NeighboringWiFi();
				mInfo.setSsid(mScanResult.SSID);
				mInfo.setApid(-1);
				mInfo.setPsk("");
				mInfo.setMac(mScanResult.BSSID);
				mInfo.setSecurity(mScanResult.capabilities);
				mInfo.setLatitude(mAddress.getLatitude());
				mInfo.setLongitude(mAddress.getLongitude());
				mInfo.setProvince(mAddress.getProvince());
				mInfo.setDistrict(mAddress.getDistrict());
				mInfo.setStreet(mAddress.getStreet());
				mInfo.setCity(mAddress.getCity());
				mInfo.setStreetNumber(mAddress.getStreetNumber());
				infoList.add(mInfo);
			}
			mNeighboringWiFi = new NeighboringWifiList();
			mNeighboringWiFi.setInfo(infoList);
			mNeighboringWiFi.setTime(DeviceInfo.getCompactTimestamp());
			// Type 0 is used for this list of nearby scan results.
			mNeighboringWiFi.setType(0);
			//添加userId/token
			int userId = LoginDataUtils.getUserId2(context);
			String token = LoginDataUtils.getToken2(context);
			mNeighboringWiFi.setUserId(userId);
			mNeighboringWiFi.setToken(token);
		}
		return mNeighboringWiFi;
	}
	
	@Override
	public ServerHotPointData getNearHotMap(Context context, double latitude, double longitude, int page)
	{
		// Unlike the other server calls in this class, this runs on the caller's thread and
		// returns the client's result directly.
		Map<String, Object> params = new HashMap<String, Object>();
		/**
		 * 获取到用户的userId 和token
		 */
		String token = LoginDataUtils.getToken2(context);
		int userId = LoginDataUtils.getUserId2(context);
		String time = DeviceInfo.getCompactTimestamp();
		/**
		 * SDK 搜索附近热点的参数-分页page/pageSize
		 */
		int pageSie = 100;
		String radius = "10000.0";
		// The page argument is sent under "apid", while "page" is always 1, with pageSize 100 and
		// a 10000.0 radius sent as a string.
		String apid = String.valueOf(page);
		params.put("token", token);
		params.put("userId", userId);
		params.put("apid",apid);
		params.put("latitude", latitude);
		params.put("longitude", longitude );
		params.put("radius", radius );
		params.put("page", 1);
		params.put("pageSize", pageSie );
		params.put("time", time );
		String paramString = JsonUtils.mapToJson(params);
		ServerApiClient mServerApiClient = new ServerApiClient();
		ServerHotPointData points = mServerApiClient.fetchNearHotMap( paramString );
		return points;
	}
	
	@Override
	public String getVersion()
	{
		// Same version string that the connect methods log.
		return "2.5.38";
	}
	
	/**
	 * 后台获取AP列表
	 */
	private void getApList(final Context context)
	{
		// The context parameter is not passed on; the task receives only this instance.
		new Thread(new ApListUpdateTask(this)).start();
	}
	
	private boolean checkWiFi( Context context )
	{
		boolean checkSuccess = false;
		if(context!=null)
		{
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			// Only WIFI_STATE_ENABLED passes, so enabling, disabling and unknown states count as
			// unavailable.
			if(wifiManager.getWifiState()==WifiManager.WIFI_STATE_ENABLED)
			{
				checkSuccess = true;
			}
		}
		else
		{
			Log.i(tag, "context 为空了");
		}
		return checkSuccess;
	}
	
	@Override
	public boolean isConnected()
	{
		return isConnected;
	}
	
	/**
	 * An empty or null partnerUserId fails with 2029 and no thread; otherwise BindRunnable runs in
	 * the background.
	 */
	public void memberBind(String partnerKey, String partnerUserId, IWifiinMemberBindCallback wifiinMemberBindCallback)
	{
		
		Log.e(tag, "传递过来的参数 memberId="+ partnerUserId);
		
		this.partnerKey = partnerKey;
		this.partnerUserId = partnerUserId;
		this.wifiinMemberBindCallback = wifiinMemberBindCallback;
		if(partnerUserId==null || partnerUserId.length()<=0)
		{
			/**
			 * 这里只要合作商传过来的partnerUserId 为空就不往下进行
			 */
			Log.e(tag, "memberId 为空不让绑定");
			if(wifiinMemberBindCallback!=null)
			{
				wifiinMemberBindCallback.onFail(2029,"memberId为空，不允许绑定");
			}
		}
		else
		{
			new Thread(new BindRunnable(this, partnerUserId)).start();
		}
	}
	
	protected void onConnectProgress(int action, String msg)
	{
		if(mIWifiinWifiCallback!=null)
		{
			mIWifiinWifiCallback.onConnectProgress(action, msg);
		}
	}
	
	/**
	 * Resets all five connection fields before notifying the caller. It then saves an
	 * "authResultCode" event with the code as a string, even when no callback is set, and logs how
	 * long the save took.
	 */
	protected void returnFailReasion(int error, String reasion)
	{
		this.ssid = "";
		this.apid = 0;
		this.apType = 0;
		this.isConnected = false;
		this.connecting = false;
		if(mIWifiinWifiCallback!=null)
		{
			Log.i(tag, "code="+ error +"  msg="+ reasion);
			
			mIWifiinWifiCallback.onConnectError(error, reasion);
		}
		/**
		 * 保存事件到本地
		 */
		long a = System.currentTimeMillis();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("code", String.valueOf(error));
		params.put("msg", reasion);
		CommonUtils.saveEvent(mContext, "authResultCode", params, DeviceInfo.getCompactTimestamp());//保存回调的提示信息
		long b = System.currentTimeMillis() - a;
		Log.i(tag, "保存事件耗时："+ b );
	}
	
	/**
	 * Starts the shared timer before recording the state. The caller decides the new isConnected
	 * and connecting values, so it can mark an attempt as finished.
	 */
	protected void returnSuccess(String ssid, int apid, int aptype, boolean isConnected, boolean connecting )
	{
		/**
		 * 开始定时器，跟定时任务
		 */
		TickTimer.getInstance().startTimer();//开启定时器
		
		this.ssid = ssid;
		this.apid = apid;
		this.apType = aptype;
		this.isConnected = isConnected;
		this.connecting = connecting;
		if(mIWifiinWifiCallback!=null)
		{
			mIWifiinWifiCallback.onConnectProgress(1005, "链接成功");
			mIWifiinWifiCallback.onConnectSuccess();
		}
	}
	
	
	/**
	 * Clears the connection fields but leaves connecting as it was.
	 */
	protected void returnDisconnectSuccess()
	{
		TickTimer.getInstance().closeTimer();//关闭定时器
		this.ssid = "";
		this.apid = 0;
		this.apType = 0;
		this.isConnected = false;
		if(mIWifiinWifiCallback!=null)
		{
			Log.i(tag, "通知下线成功");
			mIWifiinWifiCallback.onDisconnectSuccess();
		}
	}
	
	
	/**
	 * Only notifies the callback; the state fields are not changed.
	 */
	protected void returnDisconnectFail()
	{
		if(mIWifiinWifiCallback!=null)
		{
			Log.i(tag, "通知下线失败");
			mIWifiinWifiCallback.onDisconnectError("下线失败");
		}
	}
	
	/**
	 * 更新本地账号，到了更新时间才向服务器同步
	 */
	public synchronized boolean updateLocalAccounts(Context context)
	{
		// On first use (no localVersion), it seeds KEY_UPDATE_LAST_TIME with 0 and localVersion
		// with "0". It syncs with the server only when CommonUtils.isExpired accepts the last
		// update time; otherwise it returns true without any network call. It is synchronized on
		// the instance, so concurrent callers run one at a time.
		String localVersion = WiFiinPreferences.getPreferenceString(mContext, "localVersion");
		if( localVersion == null || localVersion.length() <= 0 )
		{
			WiFiinPreferences.setPreferenceLong(mContext, "KEY_UPDATE_LAST_TIME", 0L);
			WiFiinPreferences.setPreferenceString(mContext, "localVersion", "0");
		}
		boolean flag;
		if( CommonUtils.isExpired(WiFiinPreferences.getPreferenceLong(mContext, "KEY_UPDATE_LAST_TIME", 0L)) )
		{
			flag = new ServerController().syncClientAccounts(context);
		}
		else
		{
			Log.d(tag, "Already updated local account!");
			flag = true;
		}
		return flag;
	}
}
