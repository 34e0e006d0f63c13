package com.evtatix.controller;

import android.content.Context;

import com.evtatix.common.util.Log;
import com.evtatix.entity.OrderList;
import com.evtatix.entity.ServiceData;
import com.evtatix.entity.ShareMsgData;
import com.evtatix.model.SilverDetail;
import com.evtatix.entity.SilverRecordBean;
import com.evtatix.net.ApiTool;
import com.evtatix.net.ServerConnect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 中间控制器
 */
public class Controler {
	
	/**
	 * Log tag passed to every Log call in this class.
	 */
	String tag = "Controler";
	private ServerConnect serverConnect = null;
	/**
	 * This stays null when the no-argument constructor is used and initContext is never called.
	 * getOrderDetail passes this field on, so it needs a context set first.
	 */
	private Context mContext = null;
	
	/**
	 * 无参构造方法
	 */
	public Controler(){
		// This leaves mContext null. Only methods that take a Context parameter, or that do not
		// use a context, work without calling initContext.
		serverConnect = new ServerConnect();
	}
	
	/**
	 * 有参构造方法
	 * @param context
	 */
	public Controler(Context context){
		initContext(context);
		serverConnect = new ServerConnect();
	}
	
	/**
	 * 初始化
	 */
	public void initContext(Context context){
		// This can be called again to replace the context used by getOrderDetail.
		mContext = context;
	}
	
	/**
	 * 用户登录
	 * @param params
	 * @return
	 */
	public ServiceData getUserLogin(String params){
		Log.e(tag,"调用用户登陆接口");
		return serverConnect.getUserLogin(str2map(params));
	}
	
	/**
	 * 应用赚取积分
	 * @param params
	 * @return
	 */
	public ServiceData earnPoints(String params){
		Log.e(tag, "===============>>>>>>>>>>earnPoints");
		return serverConnect.earnPoints(str2map(params));
	}
	
	/**
	 * 获取支付宝签订单参数
	 * @param params
	 * @return
	 */
	public Map<String, String> getPaymentParams(String params){
		return serverConnect.getSignParams(str2map(params));
	}
	
	/**
	 * 取订单验证参数
	 * @param params
	 * @return
	 */
	public Map<String,String> getOrderCheckInfo(String params){
		return serverConnect.getOrderCheckInfo(str2map(params));
	}
	
	/**
	 * 获取订单详情
	 * @param params
	 * @return
	 */
	public Map<Map<String,String>,ArrayList<SilverDetail>> getOrderDetailsParams(String params){
		return serverConnect.getOrderDetails(str2map(params));
	}
	
	/**
	 * 获取支付返回的参数
	 * @param params
	 * @return
	 */
	public Map<String,String> getWXPaymentParams(String params){
		return serverConnect.getWXSignParams(str2map(params));
	}
	
	/**
	 * 获取短信验证码
	 * @param params
	 * @return
	 */
	public Map<String, String> getSmsCode(String params){
		return serverConnect.getSmsCode(str2map(params));
	}
	
	/**
	 * 忘记密码
	 * @param params
	 * @return
	 */
	public Map<String, String> forgetPassword(String params){
		return serverConnect.forgetPassword(str2map(params));
	}
	
	/**
	 * 注册
	 * @param params
	 * @return
	 */
	public ServiceData regist(String params){
		return serverConnect.getRegister(str2map(params));
	}
	
	/**
	 * 密码修改
	 * @param params
	 * @return
	 */
	public Map<String, String> modifyPassword(String params){
		return serverConnect.modifyPassword(str2map(params));
	}
	
	/**
	 * 用户注销
	 * @param params
	 * @return
	 */
	public ServiceData logoutUser(String params){
		return serverConnect.logoutUser(str2map(params));
	}
	
	/**
	 * 登录授权
	 * @param params
	 * @return
	 */
	public Map<String, String> getMerge(String params){
		return serverConnect.getMerge(str2map(params));
	}
	
	/**
	 * 获取找回密码信息
	 * @param params
	 * @return
	 */
	public ServiceData getRetriveUserInfo(String params){
		return serverConnect.getRetriveUserInfo(str2map(params));
	}
	
	/**
	 * 检测用户是否存在
	 * @param params
	 * @return
	 */
	public Map<String, String> getDoesExistUserAccountURL(String params){
		return serverConnect.getDoesExistUserAccountURL(str2map(params));
	}
	
	/**
	 * 开通VIP
	 * @param params
	 * @return
	 */
	public Map<String, String> openVip(String params){
		return serverConnect.openVip(str2map(params));
	}
	
	/**
	 * 签到
	 * @param params
	 * @return
	 */
	public ServiceData checkIn(String params){
		return serverConnect.checkIn(str2map(params));
	}
	
	/**
	 * 月签到
	 * @param params
	 * @return
	 */
	public ServiceData monthCheckInGift(String params){
		return serverConnect.monthCheckInGift(str2map(params));
	}
	
	/**
	 * 密码修改通知
	 * @param params
	 * @return
	 */
	public Map<String, String> retriveNotify(String params){
		return serverConnect.retriveNotify(str2map(params));
	}
	
	/**
	 * 推荐
	 * @param params
	 * @return
	 */
	public Map<String, String> recommend(String params){
		return serverConnect.recommend(str2map(params));
	}
	
	/**
	 * 分享应用
	 * @param params
	 * @return
	 */
	public Map<String, String> share(String params){
		return serverConnect.share(str2map(params));
	}
	
	/**
	 * 服务端消息获取
	 * @param params
	 * @return
	 */
	public ServiceData getServiceMsg(String params){
		return serverConnect.getServiceMsg(str2map(params));
	}
	
	/**
	 * 加载客户端模块数据
	 * @param params
	 * @return
	 */
	public Map<String, String> clientModules(String params){
		return serverConnect.clientModules(str2map(params));
	}
	
	/**
	 * 加载appwall
	 * @param params
	 * @param mContext
	 * @return
	 */
	public ServiceData getAppwallSequence(String params,Context mContext){
		// The mContext parameter hides the field, so the context passed in is used, not the one
		// from initContext.
		return serverConnect.getAppwallSequence(mContext,str2map(params));
	}
	
	/**
	 * 获取系统消息个数
	 * @param params
	 * @return
	 */
	public ServiceData unReadMsgCount(String params){
		return serverConnect.unReadMsgCount(str2map(params));
	}
	
	/**
	 * 获取积分明细
	 * @param params
	 * @return
	 */
	public Map<String, String> pointsDetail(String params){
		return serverConnect.pointsDetail(str2map(params));
	}
	/*
	 * 检查更新
	 */
	public Map<String, String> checkVersion(String  params ){
		return serverConnect.checkVersion(str2map(params));
	}
	
	/**
	 * 更换手机号码
	 * @param params
	 * @return
	 */
	public Map<String, String> changeRegistPhone(String params){
		return serverConnect.changeRegistPhone(str2map(params));
	}
	
	/**
	 * The context parameter hides the field here as well.
	 */
	public ServiceData getAppFlat(Context mContext,String url){
		return serverConnect.getAppFlat(mContext,str2map(url));
	}
	
	public ServiceData getRedPaperList(String params){
		return serverConnect.getRedPaperList(str2map(params));
	}
	
	public ServiceData convertRedPaper(String params){
		return serverConnect.convertRedPaper(str2map(params));
	}
	
	public ServiceData getTestSpeedUrls(String params){
		return serverConnect.getTestSpeedUrls(str2map(params));
	}
	
	public ServiceData getPhoneNumSearch(String params){
		Log.d(tag,"调用Controler 的 getPhoneNumSearch");
		return serverConnect.getPhoneNumSearchUrls(str2map(params));
	}
	
	public ServiceData getCancelPreOrder(String params){
		Log.d(tag,"调用Controler 的 getCancelPreOrder");
		return serverConnect.getCancelPreOrderUrls(str2map(params));
	}
	
	public ServiceData changeSmsCode(String params) {
		return serverConnect.changeSmsPhone(str2map(params));
	}
	
    /**
     * Parses a query string such as "a=1&b=2" into {a=1, b=2}. Input with no '=' gives an empty
     * map, and a null input throws. Each '&' part must contain '=', or kv[1] is out of range. A
     * value is everything after the first '='. A repeated key keeps its last value.
     */
    private Map<String,Object> str2map(String str){
        Map<String,Object> map = new HashMap<String,Object>();
        if(str.contains("=")){
            String[] s = str.split("&");
            for(String ss:s)
            {
                String[] kv = ss.split("=", 2);
                map.put(kv[0], kv[1]);
            }}
        return map;
    }
    
    /**
     * 积分兑换汇率
     * @return
     */
	public String getRate(){
		return serverConnect.getRate();
	}
	
	/**
	 * 大众点评接口：签名后请求url（城市、商圈、频道、团购），返回服务器的JSON
	 */
	public String getCityList(String url, String params){
		Map<String,String> query = new HashMap<String,String>();
		for (Map.Entry<String,Object> e : str2map(params).entrySet()) {
			query.put(e.getKey(), (String) e.getValue());
		}
		return ApiTool.requestApi(url, query);
	}
	
	public Map<String,String> getRecommendApp(String params){
		return serverConnect.getRecommendApp(str2map(params));
	}
	
	/**
	 * integ兑换订单列表
	 * @param mContext
	 * @param url
	 * @param isSilver
	 * @param flag
	 * @return
	 */
	public OrderList getConvertOrderList(Context mContext, String url, boolean isSilver, int flag ){
		// The integ list and the silver list use the same getOrderList call. Only the class the
		// JSON is mapped to differs.
		return serverConnect.getOrderList(mContext, str2map(url),isSilver,flag,OrderList.class);
	}
	
	/**
	 * silver兑换订单列表
	 * @param mContext
	 * @param url
	 * @param isSilver
	 * @param flag
	 * @return
	 */
	public SilverRecordBean getSilverConvertOrderList(Context mContext, String url, boolean isSilver, int flag ){
		// This is the same request as getConvertOrderList, but the result is read as
		// SilverRecordBean.
		return serverConnect.getOrderList(mContext, str2map(url),isSilver,flag,SilverRecordBean.class);
	}
	/**
	 * 获取兑换商品列表
	 * @param params
	 * @return
	 */
	public ServiceData getConvertGoodsList(String params){
		return serverConnect.getConvertGoodsList( str2map(params));
	}
	
	public Map<String,String> getBuyGoodsResultcode(String params){
		return serverConnect.getBuyGoodsResultcode( str2map(params));
	}
	
	public ServiceData getOrderDetail(String urls,String orderNo){
		// Uses the field context, unlike the other order methods that take a Context parameter.
		return serverConnect.getOrderDetail(mContext, str2map(urls), orderNo);
	}
	
	public Map<String,String> getCategory(String params){
		return serverConnect.getCategory( str2map(params));
	}
	
	public ShareMsgData showMsg(String params){
		return serverConnect.getShowMsg(str2map(params));
	}
}
