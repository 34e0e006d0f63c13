/*
 * Manages the SDK's initial configuration through a lazily created singleton. requestInitialConfig
 * decides whether to fetch. On a fetch, updateInitialConfig posts command=initialConfig, and on
 * success parseJson2DB stores the encrypted reply body in t_initial_config, initData reads it back
 * into configData and builds its lookup maps, and notifyDataChanged broadcasts the mask colour and
 * refreshes the message centre if its switch changed. When no fetch is needed,
 * getInitialConfigData loads configData from the database. Shared preferences keep the last
 * success time, the last outcome and the last message-centre switch.
 */
package com.pingan.anydoor.common;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.garnonia.hyperion.core.hfasynchttp.http.HFRequestParam;
import com.garnonia.hyperion.core.hfdatabase.HFDBResultSet;
import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.garnonia.hyperion.core.hfjson.HFJson;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.R;
import com.pingan.anydoor.common.AnydoorConfigConstants.OnlineURL;
import com.pingan.anydoor.common.db.BrightnessHelper.CipherHelper;
import com.pingan.anydoor.common.db.BrightnessHelper.PluginDaoImpl;
import com.pingan.anydoor.common.db.DatabaseHelper;
import com.pingan.anydoor.common.eventbus.BusEvent;
import com.pingan.anydoor.common.http.HttpCallback;
import com.pingan.anydoor.common.http.AnydoorHttpClient;
import com.pingan.anydoor.common.model.InitialConfigData;
import com.pingan.anydoor.common.model.InitilCofigContent;
import com.pingan.anydoor.common.utils.NetworkUtils;
import com.pingan.anydoor.common.utils.PreferenceUtils;
import com.pingan.anydoor.common.utils.ResourceUtils;
import com.pingan.anydoor.module.msgcenter.MsgCenterManager;
import com.pingan.anydoor.module.pcenter.model.UrlData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief 这个类主要用来管理初始化配置
 */
public class InitialConfig {
	private static final String TAG = "InitialConfig";
	
	/**************************初始化配置参数*********************************/
	private static final String INITIAL_CONFIG = "initialConfig";
	/**
	 * This is the request parameter name. Its value is INITIAL_CONFIG, which also serves as the
	 * preference key for the last success time.
	 */
	private static final String COMMAND = "command";
	
	/**
	 * This is the retry gap after a failed request: a new fetch needs more than 60,000 ms since
	 * mLastTime, which both the success and the failure callbacks update.
	 */
	private final long FAILED_TIME_LIMIT = 60 * 1000;// 一分钟	
	
	private int mShadeColor = 0x00;
	
	/**
	 * This stays null until initData parses a stored row, and every getter below falls back to a
	 * default while it is null.
	 */
	private InitialConfigData configData = null;//配置信息类
	private int msgCountDf = 10;//消息条数默认值	
	private long msgTimeLimitMin = 3*60L;//时间默认单位秒 180
	private long msgTimeLimitMax = 60*60L; //时间默认单位秒
	
	private InitialConfig()
	{
	    try{
	    	mShadeColor = ResourceUtils.getResources().getColor(R.color.rym_center_background);
	    	
	    }catch(Exception e){
	    	
	    	HFLogger.e(TAG, e);
	    	mShadeColor = 0xE8F6E9;
	    }
	}
	
	/**
	 * The holder class is loaded on the first call, so the instance and its colour-resource lookup
	 * are created then and only once. Class initialisation serialises concurrent first calls.
	 */
	public static final InitialConfig getInstance()
	{
	    return InstanceHolder.INSTANCE;
	    
	}
	private static final class InstanceHolder
	{
		static final InitialConfig INSTANCE = new InitialConfig();

		private InstanceHolder()
		{

		}

	}
	
	/**
	 * Example: a success stored yesterday with configRequestResult true skips the retry test but
	 * fails isToday, so a fetch is made. A failure flag, with mLastTime less than a minute old and
	 * a stored time from today, only loads the cached data.
	 */
	public void requestInitialConfig() {
		long lastUpdateTime = 0;
		boolean isUpdate = false;
		try{
			Context context = PAAnydoor.getInstance().getContext();
			if(null == context){
				lastUpdateTime =  0;
			}else{
				lastUpdateTime = context.getSharedPreferences("anyDoor_preferences", Context.MODE_PRIVATE).getLong(INITIAL_CONFIG, 0);
			}
		}catch(Exception ex){
			HFLogger.e(TAG,ex);
			// Reading the preference failed, so the stored time is reset to 0 and this call takes
			// the fetch branch.
			PreferenceUtils.putLong(PAAnydoor.getInstance().getContext(), INITIAL_CONFIG, 0L);
			lastUpdateTime =  0;
		}
		
		/**
		 * 上次更新配置未成功且超过一分钟则重新更新配置
		 */
		boolean bUpdateResult = false;
		Context context = PAAnydoor.getInstance().getContext();
		if(null != context){
			// A missing flag reads as false. On a first run mLastTime is still 0, so the
			// one-minute test passes and a fetch is made.
			bUpdateResult = context.getSharedPreferences("anyDoor_preferences", Context.MODE_PRIVATE).getBoolean("configRequestResult", false);
		}
		
		if(!bUpdateResult){
			
			if(Math.abs( System.currentTimeMillis() - mLastTime) > FAILED_TIME_LIMIT){
				isUpdate = true;
			}
			
		}

		// 从来没获取过或者需要重试时重新获取配置
		if (lastUpdateTime == 0 || isUpdate == true) {
			updateInitialConfig();
		} else {
			// 获取过初始化配置
			boolean isToday = NetworkUtils.isToday(lastUpdateTime);
			if (!isToday) {
				// 不是今天获取的则重新更新，否则取本地缓存
				updateInitialConfig();// 更新初始化配置
			} else {
				
				// The database is read here only when nothing is in memory; a configData that is
				// already loaded is kept as it is.
				getInitialConfigData();
			}

		}
		
	}
	
	/**
	 * With an INVALID network type or no configured URL, this returns without sending and without
	 * touching mLastTime or the stored flags, so the next call decides again from the same state.
	 */
	private void updateInitialConfig()
	{
		HFRequestParam params = PluginDaoImpl.buildRequestParams(PAAnydoor.getInstance()
				.getAnydoorInfo());
		params.addParams(COMMAND, INITIAL_CONFIG);
		String requestUrl = ADConfigManager.getInstance().getConfigUrl(OnlineURL.URL_GENERICCFG);

		// 判断网络问题
		if ("INVALID".equals(NetworkUtils.getNetworkType(PAAnydoor.getInstance().getContext()))
				|| requestUrl == null) {

			return;
		} else {

			HFLogger.i(TAG + "hxqcofig", "request initCofig :" + requestUrl + "?" + params);
			// The callbacks arrive asynchronously. onSuccess stores the body, reloads it and then
			// notifies, so listeners see the new configData. Only after that does it record the
			// success time and flag.
			AnydoorHttpClient.getInstance().sendRequest(requestUrl, params, new HttpCallback() {

				@Override
				public void onSuccess(String configContent) {

					HFLogger.i(TAG + "hxqcofig", "request initConfig success configContent: "
							+ configContent);

					// 解析json并存储
					parseJson2DB(configContent);

					// 读出配置信息
					initData();

					// 提交通知通知数据改变
					notifyDataChanged();

					mLastTime = System.currentTimeMillis();
					//保存最近成功的一次请求时间
					PreferenceUtils.putLong(PAAnydoor.getInstance()
							.getContext(), INITIAL_CONFIG, mLastTime);
					PreferenceUtils.putBoolean(PAAnydoor
							.getInstance().getContext(),
							"configRequestResult", true);
				}

				@Override
				public void onFailure(Throwable error, String msg) {
					HFLogger.i(TAG + "hxqcofig", "request initial config failed!");
					PreferenceUtils.putBoolean(PAAnydoor
							.getInstance().getContext(),
							"configRequestResult", false);
					mLastTime = System.currentTimeMillis();
				}
			});
		}
	}
	long mLastTime = 0;
	
	/**
	 * 读取BI固化的外发信息
	 * @param key
	 * @return
	 */
	public String getAppSignValue(String key){
		
		String value = null;
		Map<String,String> appSignMap = null;
		
		// This returns null when no configuration is loaded, when initAppSign built no map, or
		// when the key is absent.
		if(null != configData){
			
			appSignMap = configData.getAppSignMap();
			
			if(null != appSignMap){
				
				value = appSignMap.get(key);
				
			}
		}
				
		return value;
		
	}
	
	/**
	 * 解析消息中心消息整体开关
	 * @return
	 */
	public String getMsgCenterSwitch()
	{
		return configData != null ? configData.msgCenterSwitch : "H";
	}
	
	/**
	 * 消息中心url
	 * @return
	 */
	public String getMsgCenterUrl()
	{
		return configData != null ? configData.msgCenterUrl: "";
	}
	
	/**
	 * 消息条数
	 * @return
	 */
	public int getMsgCount()
	{
		// The server count is used only when it exceeds 10: 25 gives 25, while 5 or 10 give 10.
		return (configData != null && configData.messageCount > msgCountDf) ? configData.messageCount
				: msgCountDf;
	}
	
	/**
	 * 时间范围
	 * @return
	 */
	public long getMsgTimeLimit()
	{
		// The server limit is used only when it is strictly between 180 and 3600 seconds: 600
		// gives 600, but 180, 3600 or 7200 all give 180.
		return (configData != null && configData.messageTimeLimit > msgTimeLimitMin &&  configData.messageTimeLimit < msgTimeLimitMax) 
				? configData.messageTimeLimit
				: msgTimeLimitMin;
	}
	
	/**
	 * 再次从数据库读取配置数据
	 */
	final void initData()
	{
		String sql = getSelectSQL();

		DatabaseHelper.getInstance().openDatabase();
		HFDBResultSet resultSet = DatabaseHelper.getInstance().execQuery(
				sql);
		String jsonInfo = null;
		if (resultSet != null) {
			if (resultSet.getRowCount() > 0) {

				if (resultSet != null
						&& !TextUtils
								.isEmpty(resultSet.getStringValue(resultSet
										.getColumnIndexByKey("initialConfigInfo")))) {

					jsonInfo = CipherHelper
							.decrypt(resultSet
									.getStringValue(resultSet
											.getColumnIndexByKey("initialConfigInfo")));

				} else {

					jsonInfo = "";

				}

				try {
					configData = HFJson.parse(
							jsonInfo, InitialConfigData.class);
				} catch (IOException e) {
					HFLogger.e(TAG, e);
				}
			}
			resultSet.close();
		}
		DatabaseHelper.getInstance().closeDatabase();
		
		// BI固化信息解析
		try {
			if (configData != null) {
				
				HFLogger.i(TAG, "chonggouhou++++"
						+ configData.toString());
				
				// The decrypted body is parsed again so that each name in the comma-separated
				// personalCfgList can be looked up in it. A list "a,b" yields {a: body.a, b:
				// body.b}, and optString gives an empty string for an absent name.
				JSONObject jsonObject = new JSONObject(jsonInfo);
				
				String appSignCfgList = configData.getPersonalCfgList();
				
				if(null != appSignCfgList){
					
					String[] appSignCfgs = appSignCfgList.split(",");
					
					HashMap<String, String> appSignMap = new HashMap<String, String>();
					for (String appSignCfg : appSignCfgs) {
						appSignMap.put(appSignCfg,
								jsonObject.optString(appSignCfg));
					}
					
					configData.setPersonalCfg(appSignMap);
					
					HFLogger.i(TAG, "initdata" + appSignMap.toString());
				}
				
			}
			
		} catch (JSONException e1) {
			HFLogger.e(TAG, e1);
		}
		
		//APP固化信息
		initAppSign();
	}
	
	/**
	 * 解析从数据库获取的json字符串
	 * @return
	 */
	private InitialConfigData getInitialConfigData() {

		// 首先尝试从数据库读数据
		if (configData == null) {

			initData();
		}

		if (configData != null) {
			HFLogger.i(TAG, "chonggouhou===="
					+ configData.toString());
		}

		return configData;
	}

	/**
	 * This turns appSign "k1:v1;k2:v2" into {k1=v1, k2=v2}. An entry without a colon is dropped,
	 * and text after a second colon is lost, so "k:a:b" maps k to a.
	 */
	private void initAppSign() {
		// 解析BI固化App信息
		if (configData != null) {

			String appSignStr = configData.getAppSign();
			HFLogger.i(TAG, "appSignStr:" + appSignStr);

			if (appSignStr != null) {

				String[] appSignCfgs = appSignStr.split(";");

				Map<String, String> appSignMap = new HashMap<String, String>();

				for (String appSignCfg : appSignCfgs) {

					String[] x = appSignCfg.split(":");

					if (x.length >= 2) {
						String name = x[0];
						String value = x[1];

						appSignMap.put(name, value);

					}

				}

				configData.setAppSignMap(appSignMap);

			}

		}

	}
	
	/**
	 * 解析初始化配置json并写入数据库
	 * @param strContent
	 */
	final void parseJson2DB(String strContent) {

		// 先解析返回内容
		HFLogger.json(TAG, strContent);
		InitilCofigContent content = null;
		
		// Only a reply whose code is "0" is stored. What gets stored is the raw body object,
		// extracted again with org.json, not the parsed model.
		try {
			content = HFJson.parse(strContent, InitilCofigContent.class);
		} catch (IOException e) {
			
			HFLogger.e(TAG, e);
		}
		if(content == null)
		{
			return ;
		}
		String jsonInfo = "";

		final List<ContentValues> commitValueList = new ArrayList<ContentValues>();// 批量提交
		if (null != content) {

			if ("0".equals(content.getCode())) {// 正常解析
				
				//得到body里面json信息
				JSONObject bodyJson;
				
				try {
					
					bodyJson = new JSONObject(strContent);
					jsonInfo = bodyJson.getJSONObject("body").toString();//读取body信息
					
					HFLogger.d(TAG, jsonInfo);
					
				} catch (JSONException e) {
					HFLogger.e(TAG, e);
				}
				HFLogger.i("appList", "initbody列表--->+++++++"
						+ jsonInfo);
				ContentValues cv = null;
				
				cv = new ContentValues();// 载入提交数据库的参数
				// The column is stored encrypted, and initData reads it back with
				// CipherHelper.decrypt, so the two calls must stay paired.
				cv.put("initialConfigInfo",CipherHelper.encrypt(jsonInfo));
				commitValueList.add(cv);
				
				if (commitValueList.size() > 0) {
					
					//写入数据库
					DatabaseHelper.getInstance().batchInsert(
							"t_initial_config", null,
							commitValueList,
							1);
				
					
				}

				commitValueList.clear();
				
			}

		}
		
	}
	
	/**
	 * 把后台设置的maskcolor, maskratio转换成颜色值 
	 * @param maskColor　５０，５０，５０　50,50,50红绿蓝颜色值
	 * @param maskRatio　透明度值
	 * @return
	 */
	private int rgbColorToInt(String maskColor,String maskRatio)
	{
		// Example: mask "50,50,50" with ratio "80" gives alpha (int)(0.8 × 255) = 204, so the
		// result is Color.argb(204, 50, 50, 50). Fewer than three parts, or an unparsable number,
		// leaves the components not yet parsed at 0, alpha included.
		int color = 0x00000000;
		
		if(!TextUtils.isEmpty(maskColor) && !TextUtils.isEmpty(maskRatio)){
			
			int a = 0;
			int r = 0;
			int g = 0;
			int b = 0;
			
			String[] paramsValue = maskColor.split(",");
			
			try{
				
				if(paramsValue.length >= 3){
					
					r = Integer.parseInt(paramsValue[0]);
					g = Integer.parseInt(paramsValue[1]);
					b = Integer.parseInt(paramsValue[2]);
					
					a = Integer.parseInt(maskRatio);
					
					a = (int)((a / 100.0) * 255);
				}
				
			}catch(Exception e){
				
				HFLogger.e(TAG, e);
				
			}
			
			color = Color.argb(a, r, g, b);
						
		}else{
			
			//使用默认值
			color = mShadeColor;
		}
				
		return color;
	}
	
	final void notifyDataChanged()
	{
		// After posting the colour, the message centre is refreshed only when the switch differs
		// from the value stored under msgCenterSwitch. With nothing stored, "" differs from the
		// default "H", so a first call counts as a change.
		EventBus.getDefault().post(
				new BusEvent(21, getShadeColor()));
		
		/**
		 * 判断消息开关是否有变化
		 */
		String msgCenterValue = getMsgCenterSwitch();
		//判断消息开关是否有变更
		String msgCenterValueState = "";
		
		Context context = PAAnydoor.getInstance().getContext();
		if(null == context){
			msgCenterValueState =  "";
		}else{
			msgCenterValueState = context.getSharedPreferences("anyDoor_preferences", Context.MODE_PRIVATE).getString("msgCenterSwitch", "");
		}


		if (!msgCenterValue.equals(msgCenterValueState)) {

			HFLogger.i(TAG, "消息开关状态有改变,请求更新消息中心数据");
			
			//通知消息中心请求最新的数据
			MsgCenterManager.getInstance().update();
			PreferenceUtils.putString(PAAnydoor
					.getInstance().getContext(), "msgCenterSwitch",
					msgCenterValue);

		}
		
	}
	
	/**
	 * 获取遮罩层颜色值
	 * @return
	 */
	public int getShadeColor()
	{		
		// The colour is recomputed on each call and saved back into mShadeColor. A later
		// configuration with empty mask fields therefore returns the last computed colour rather
		// than the resource default.
		if(null != configData){
			
			mShadeColor = rgbColorToInt(configData.getMaskColor(), configData.getMaskRatio());
			
		}
		

		return mShadeColor;
	}
	
	private String getSelectSQL()
	{
		StringBuilder command = new StringBuilder();
		command.append("select * from t_initial_config");
		return command.toString();
	}
	
	public UrlData getUrlData(){
		
		UrlData urlData = new UrlData();
		
		if(null != configData){
			
			urlData.setCfgList(configData.personalCfgList);
			urlData.setCfgMap(configData.personalCfg);
		}
		
		return urlData;
	}

}
