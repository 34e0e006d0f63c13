/*
 * Wraps the app's server calls, one method per call. Each method posts a parameter map through a
 * NetWorkUtils instance to an address taken from the shared JNI object, logs the raw reply, and
 * returns it in one of two forms: a typed object from WifiinJsonUtils.JsonToObj, or a flat String
 * map built by getJsonMap. getJsonMap keeps only whitelisted keys from the top level, from
 * "fields" and from its nested "page" and "nickName" objects. A few calls also keep replies
 * through Utils: order list pages under "convertDetail", per-order entries under "goodsDetail",
 * the app-wall reply, and app-flat replies chosen by position. getOrderList writes
 * "convertDetail", which starts a background rebuild of the "goodsDetail" index; getOrderDetail
 * reads that index before it goes to the network.
 */
package com.evtatix.net;

import android.content.Context;

import com.evtatix.common.util.Log;
import com.evtatix.common.util.WifiinJsonUtils;
import com.evtatix.entity.OrderList;
import com.evtatix.entity.ServiceData;
import com.evtatix.entity.ShareMsgData;
import com.evtatix.model.SilverDetail;
import com.evtatix.jni.JNI;
import com.evtatix.tools.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * @Description: 连接服务器类
 */
public class ServerConnect {
	/**
	 * Log tag for every message in this class; getOrderList has an int parameter that is also
	 * named tag, so there it reaches this field as this.tag.
	 */
	private String tag = "ServerConnect";
	/**
	 * Created once per ServerConnect in the constructor and reused by every request method; all
	 * traffic in this class goes through it.
	 */
	private NetWorkUtils networkUtils = null;
	/**
	 * Instance returned by JNI.getInstance(); each request method asks it for the address it
	 * passes to sendDataPostWithHeader.
	 */
	private JNI jni;

	/**
	 * Both fields are set here, so the methods use them without null checks; a second
	 * ServerConnect gets its own NetWorkUtils but whatever JNI.getInstance() returns.
	 */
	public ServerConnect() {
		this.jni = JNI.getInstance();
		networkUtils = new NetWorkUtils();
	}

	/**
	 * 用户登陆接口
	 * 
	 * @param param
	 *            请求参数配置项
	 * @return
	 */
	public ServiceData getUserLogin(Map<String, Object> param) {
		// Pattern repeated through the class: post param to the address from jni, log the raw
		// reply, then either parse it into a typed object with JsonToObj or flatten it with
		// getJsonMap.
		Log.i(tag, "调用 用户登陆 接口");
		// 网络请求
		String objs = networkUtils.sendDataPostWithHeader(this.jni.getUserLoginURL(), param);
		Log.e(tag, "用户登陆 服务器返回来的数据：" + objs);
		// No null or empty check happens before parsing here, unlike getJsonMap; what an empty
		// reply turns into depends on JsonToObj.
		return WifiinJsonUtils.JsonToObj(objs, ServiceData.class);
	}

	/**
	 * 获取用户的账户信息， 向服务器请求刷新用户的数据
	 * 
	 * @param param
	 *            请求参数配置项
	 * @return
	 */
	public ServiceData earnPoints(Map<String, Object> param) {
		Log.i(tag, "调用 刷新用户数据 接口");
		// 网络请求
		String result = networkUtils.sendDataPostWithHeader(this.jni.getRefreshURL(), param);
		Log.e(tag, "刷新用户数据 服务器返回来的数据：" + result);
		return WifiinJsonUtils.JsonToObj(result, ServiceData.class);
	}

	/**
	 * 获取支付的sign， 调用服务器接口并解析返回的结果。
	 * 
	 * @param param
	 *            请求参数配置项
	 * @return
	 */
	public Map<String, String> getSignParams(Map<String, Object> param) {
		Log.i(tag, "调用 支付宝下单 接口");
		// 网络请求
		String result = networkUtils.sendDataPostWithHeader(this.jni.getOrderInfo(), param);
		Log.e(tag, "支付宝下单 服务器返回来的数据：" + result);
		// Only keys on getJsonMap's whitelist reach the caller; a new field in this reply must be
		// added to the tags array there, or it is dropped.
		return getJsonMap(result);
	}

	public Map<String, String> getOrderCheckInfo(Map<String, Object> param) {
		Log.i(tag, "调用 支付宝验签 接口");
		// 网络请求
		String result = networkUtils.sendDataPostWithHeader(this.jni.getOrderCheckInfo(), param);
		Log.e(tag, "支付宝验签 服务器返回来的数据：" + result);
		// An empty or unparsable reply gives an empty map rather than null, so a missing "status"
		// key marks a call that produced nothing usable.
		return getJsonMap(result);
	}

	/**
	 * 查询下单记录的接口
	 * 
	 * @param param
	 *            请求参数配置项
	 * @return
	 */
	public Map<Map<String, String>, ArrayList<SilverDetail>> getOrderDetails(Map<String, Object> param) {
		// The result holds at most one entry: its key is a map of the paging values and status,
		// its value the parsed order list.
		Log.i(tag, "调用 支付宝查询下单历史 接口");
		// 网络请求
		Map<Map<String, String>, ArrayList<SilverDetail>> infoMap = new HashMap<Map<String, String>, ArrayList<SilverDetail>>();
		Map<String, String> details = new HashMap<String, String>();
		ArrayList<SilverDetail> silverDetailList = new ArrayList<SilverDetail>();
		String result = networkUtils.sendDataPostWithHeader(this.jni.getOrderHistoryInfo(), param);
		Log.e(tag, "支付宝查询下单历史 服务器返回来的数据：" + result);
		// "current" and "count" are not in the fields whitelist, so they can only come from
		// fields.page through pageTags; "list" comes from fields, and an array there arrives as
		// its JSON text.
		Map<String, String> jsonmsg = getJsonMap(result);
		// When status is present, fields.list is trimmed and parsed below if the reply carries it;
		// otherwise the list stays empty.
		if (jsonmsg.get("status") != null) {
			// If the reply had no page object, these values are null in details; HashMap accepts
			// null values.
			details.put("current", jsonmsg.get("current"));
			details.put("status", jsonmsg.get("status"));
			details.put("count", jsonmsg.get("count"));
			String str = jsonmsg.get("list");
			if (str != null) {
				silverDetailList = WifiinJsonUtils.jsonToSilverDetailList(str.trim());
			}
			infoMap.put(details, silverDetailList);
		}
		// Empty map when "status" is missing, which includes a null, empty or non-JSON reply.
		return infoMap;
	}

	/**
	 * 获取微信的sign， 调用服务器接口并解析返回的结果。
	 * 
	 * @param param
	 *            请求参数配置项
	 * @return
	 */
	public Map<String, String> getWXSignParams(Map<String, Object> param) {
		Log.i(tag, "调用 微信下单 接口");
		// 网络请求
		String signs = networkUtils.sendDataPostWithHeader(this.jni.getWXOrderInfo(), param);
		Log.e(tag, "微信下单 服务器返回来的数据：" + signs);
		// Values come back as text: a numeric 20 in the reply is returned as "20", because
		// getJsonMap stores the trimmed toString() of each value.
		return getJsonMap(signs);
	}

	/**
	 * 获取短信条的验证码接口
	 * 
	 * @param param
	 *            请求参数配置项
	 * @return
	 */
	public Map<String, String> getSmsCode(Map<String, Object> param) {
		Log.i(tag, "调用 获取验证码 接口");
		String result = networkUtils.sendDataPostWithHeader(this.jni.getSmsCodeURL(), param);
		Log.e(tag, "获取验证码 服务器返回来的数据：" + result);
		// 解析服务器返回来的json数据
		return getJsonMap(result);
	}

	/**
	 * 新版的注册接口
	 * 
	 * @param param
	 *            请求参数配置项
	 * @return
	 */
	public ServiceData getRegister(Map<String, Object> param) {
		Log.i(tag, "调用 新版注册接口 接口");
		String result = networkUtils.sendDataPostWithHeader(this.jni.getRegistURL(), param);
		Log.e(tag, "新版注册接口 服务器返回来的数据：" + result);
		return WifiinJsonUtils.JsonToObj(result, ServiceData.class);
	}

	/**
	 * 忘记手机密码接口
	 * 
	 * @param param
	 *            请求参数配置项
	 * @return
	 */
	public Map<String, String> forgetPassword(Map<String, Object> param) {
		Log.i(tag, "调用 忘记手机密码 接口");
		// 网络请求
		String obj = networkUtils.sendDataPostWithHeader(this.jni.getForgetPasswordURL(), param);
		Log.e(tag, "忘记手机密码 服务器返回来的数据：" + obj);
		return getJsonMap(obj);
	}

	/**
	 * 修改手机登录密码接口
	 * 
	 * @param param
	 *            请求参数配置项
	 * @return
	 */
	public Map<String, String> modifyPassword(Map<String, Object> param) {
		Log.i(tag, "调用 修改手机登录密码 接口");
		// 网络请求
		String mododifyPasswordresult = networkUtils.sendDataPostWithHeader(this.jni.getChangePasswordURL(), param);
		Log.e(tag, "修改手机登录密码 服务器返回来的数据：" + mododifyPasswordresult);
		return getJsonMap(mododifyPasswordresult);
	}

	/**
	 * 用户下线接口
	 * 
	 * @param param
	 *            请求参数配置项
	 * @return
	 */
	public ServiceData logoutUser(Map<String, Object> param) {
		Log.i(tag, "调用 用户下线 接口");
		// 网络请求
		String logOutJsonstr = networkUtils.sendDataPostWithHeader(this.jni.getLogOutURL(), param);
		Log.e(tag, "用户下线 服务器返回来的数据：" + logOutJsonstr);
		return WifiinJsonUtils.JsonToObj(logOutJsonstr, ServiceData.class);
	}

	/**
	 * 合并用户接口
	 * 
	 * @param param
	 *            请求参数配置项
	 * @return
	 */
	public Map<String, String> getMerge(Map<String, Object> param) {
		Log.i(tag, "调用 合并用户 接口");
		// 网络请求
		String mergeresult = networkUtils.sendDataPostWithHeader(this.jni.getMergeURL(), param);
		Log.e(tag, "合并用户 服务器返回来的数据：" + mergeresult);
		// If the reply's fields carry "targetUserId" or "desertedUserId", they are returned as
		// strings, since both are whitelisted.
		return getJsonMap(mergeresult);
	}

	/**
	 * 获取用户账号信息接口
	 * 
	 * @param param
	 *            请求参数配置项
	 * @return
	 */
	public ServiceData getRetriveUserInfo(Map<String, Object> param) {
		Log.i(tag, "调用 获取用户账号信息 接口");
		String retriveinfo = networkUtils.sendDataPostWithHeader(this.jni.getRetriveUserInfoURL(), param);
		Log.e(tag, "获取用户账号信息 服务器返回来的数据：" + retriveinfo);
		return WifiinJsonUtils.JsonToObj(retriveinfo, ServiceData.class);
	}

	/**
	 * 检查用户账号是否已存在接口
	 * 
	 * @param param
	 *            请求参数配置项
	 * @return
	 */
	public Map<String, String> getDoesExistUserAccountURL(Map<String, Object> param) {
		Log.i(tag, "调用 检查用户账号是否已存在 接口");
		// 网络请求
		String doesExistUserAccount = networkUtils.sendDataPostWithHeader(this.jni.getDoesExistUserAccountURL(), param);
		Log.e(tag, "检查用户账号是否已存在 服务器返回来的数据：" + doesExistUserAccount);
		return getJsonMap(doesExistUserAccount);
	}

	/**
	 * 兑换VIP套餐接口
	 * 
	 * @param param
	 * @return
	 */
	public Map<String, String> openVip(Map<String, Object> param) {
		Log.i(tag, "调用 兑换VIP套餐 接口");
		// 网络请求
		String results = networkUtils.sendDataPostWithHeader(this.jni.getNewVipURL(), param);
		Log.e(tag, "兑换VIP套餐 服务器返回来的数据：" + results);
		// "isVip", "vipStartTime" and "vipEndTime" are whitelisted, so they reach the caller as
		// strings when the reply's fields hold them.
		return getJsonMap(results);
	}

	/**
	 * 用户签到接口
	 * 
	 * @param param
	 *            请求参数配置项
	 * @return
	 */
	public ServiceData checkIn(Map<String, Object> param) {
		Log.i(tag, "调用 签到 接口");
		// 网络请求
		String checkindata = networkUtils.sendDataPostWithHeader(this.jni.getCheckInURL(), param);
		Log.e(tag, "签到 服务器返回来的数据：" + checkindata);
		return WifiinJsonUtils.JsonToObj(checkindata, ServiceData.class);
	}

	/**
	 * 月签到礼物领取接口
	 * 
	 * @param param
	 *            请求参数配置项
	 * @return
	 */
	public ServiceData monthCheckInGift(Map<String, Object> param) {
		Log.i(tag, "调用 领取礼包 接口");
		// 网络请求
		String giftResult = networkUtils.sendDataPostWithHeader(this.jni.getCheckInGiftURL(), param);
		Log.e(tag, "领取礼包 服务器返回来的数据：" + giftResult);
		return WifiinJsonUtils.JsonToObj(giftResult, ServiceData.class);
	}

	/**
	 * 推荐接口
	 * 
	 * @param param
	 *            请求参数配置项
	 * @return
	 */
	public Map<String, String> recommend(Map<String, Object> param) {
		Log.i(tag, "调用 推荐 接口");
		// 网络请求
		String recommendResult = networkUtils.sendDataPostWithHeader(this.jni.getSocialRecommendURL(), param);
		Log.e(tag, "推荐 服务器返回来的数据：" + recommendResult);
		return getJsonMap(recommendResult);
	}

	/**
	 * 通知服务器,消息已读接口
	 * 
	 * @param param
	 *            请求参数配置项
	 * @return
	 */
	public Map<String, String> retriveNotify(Map<String, Object> param) {
		Log.i(tag, "调用 通知服务器消息已读 接口");
		// 网络请求
		String result = networkUtils.sendDataPostWithHeader(this.jni.getRetriveURL(), param);
		Log.e(tag, "通知服务器消息已读 服务器返回来的数据：" + result);
		return getJsonMap(result);
	}

	/**
	 * 分享接口
	 * 
	 * @param param
	 *            请求参数配置项
	 * @return
	 */
	public Map<String, String> share(Map<String, Object> param) {
		Log.i(tag, "调用 分享 接口");
		// 网络请求
		String shareResult = networkUtils.sendDataPostWithHeader(this.jni.getShareURL(), param);
		Log.e(tag, "分享 服务器返回来的数据：" + shareResult);
		return getJsonMap(shareResult);
	}

	/**
	 * 模块控制接口
	 * 
	 * @param param
	 *            请求参数配置项
	 * @return
	 */
	public Map<String, String> clientModules(Map<String, Object> param) {
		Log.i(tag, "调用 模块控制 接口");
		// 网络请求
		String result = networkUtils.sendDataPostWithHeader(this.jni.getClientModulesURL(), param);
		Log.e(tag, "模块控制 服务器返回来的数据：" + result);
		return getJsonMap(result);
	}

	/**
	 * 获取积分墙列表
	 * 
	 * @param param
	 *            请求参数配置项
	 * @return
	 */
	public ServiceData getAppwallSequence(Context context, Map<String, Object> param) {
		Log.i(tag, "调用 积分墙列表 接口");
		// 网络请求
		String result = networkUtils.sendDataPostWithHeader(this.jni.getAppwallSequenceURL(), param);
		Log.e(tag, "积分墙列表 服务器返回来的数据：" + result);

		// Parsing happens before the writes below. The raw text is stored under "AppWallSequence"
		// without a check, even when empty, and the current time in milliseconds is stored with
		// it.
		ServiceData sd = WifiinJsonUtils.JsonToObj(result, ServiceData.class);

		Utils.saveLong(context, "updateAppWallSequenceLastTime", System.currentTimeMillis());

		Utils.saveString(context, "AppWallSequence", result);
		return sd;
	}

	/**
	 * 消息中心未读数量统计接口
	 * 
	 * @param param
	 *            请求参数配置项
	 * @return
	 */
	public ServiceData unReadMsgCount(Map<String, Object> param) {
		Log.i(tag, "调用 未读消息 接口");
		// 网络请求
		String result = networkUtils.sendDataPostWithHeader(this.jni.getCountUnreadURL(), param);
		Log.e(tag, "未读消息 服务器返回来的数据：" + result);
		return WifiinJsonUtils.JsonToObj(result, ServiceData.class);
	}

	/**
	 * 消息中心消息获取接口
	 * 
	 * @param param
	 *            请求参数配置项
	 * @return
	 */
	public ServiceData getServiceMsg(Map<String, Object> param) {
		Log.i(tag, "调用 消息中心 接口");
		// 网络请求
		String result = networkUtils.sendDataPostWithHeader(this.jni.getRetriveBeanURL(), param);
		Log.e(tag, "消息中心 服务器返回来的数据：" + result);
		return WifiinJsonUtils.JsonToObj(result, ServiceData.class);
	}

	/**
	 * 用户积分明细接口
	 * 
	 * @param param
	 *            请求参数配置项
	 * @return
	 */
	public Map<String, String> pointsDetail(Map<String, Object> param) {
		Log.i(tag, "调用 积分明细 接口");
		// 网络请求
		String result = networkUtils.sendDataPostWithHeader(this.jni.getPointsURL(), param);
		Log.e(tag, "积分明细 服务器返回来的数据：" + result);
		// Entries under fields.detailList arrive as one JSON string. Paging numbers arrive as
		// separate "total", "count" and "current" keys when fields.page holds them.
		return getJsonMap(result);
	}

	/**
	 * 检查版本
	 * 
	 * @param param
	 *            请求参数配置项
	 * @return
	 */
	public Map<String, String> checkVersion(Map<String, Object> param) {
		Log.i(tag, "调用 检查版本 接口");
		String result = networkUtils.sendDataPostWithHeader(this.jni.getClientVersionURL(), param);
		Log.e(tag, "检查版本 服务器返回来的数据：" + result);
		return getJsonMap(result);
	}

	/**
	 * 应用推荐
	 * 
	 * @param param
	 *            请求参数配置项
	 * @return
	 */
	public Map<String, String> getRecommendApp(Map<String, Object> param) {
		Log.i(tag, "调用 应用推荐 接口");
		String result = networkUtils.sendDataPostWithHeader(this.jni.getRecommendAppURL(), param);
		Log.e(tag, "检查版本 服务器返回来的数据：" + result);
		return getJsonMap(result);
	}

	/**
	 * 积分兑换汇率（各渠道返银币的比率），返回服务器的JSON
	 */
	public String getRate() {
		Log.i(tag, "调用 兑换汇率 接口");
		// Sends an empty parameter map rather than null. Unlike the other calls, it returns the
		// unparsed reply, so the caller decides how to read it.
		String result = networkUtils.sendDataPostWithHeader(this.jni.getRateURL(), new HashMap<String, Object>());
		Log.e(tag, "兑换汇率 服务器返回来的数据：" + result);
		return result;
	}

	/**
	 * 解析，将json格式转换成map格式
	 * 
	 * @param paras
	 *            json数据
	 * @return Map
	 */
	public Map<String, String> getJsonMap(String paras) {
		// Whitelist for keys inside "fields"; any key that is not in this list, tags1, pageTags or
		// nickName is dropped. "page" is listed, so the whole page object is also returned as JSON
		// text next to its flattened members.
		String[] tags = { "checkinMonthly", "hasGift", "open", "list", "lastCheckinDate", "enforce", "url", "isVip", "vipEndTime", "vipStartTime", "unread", "detailList", "signedData", "page", "orders", "goods", "changeCount", "orderDetail",
				"categorys", "openId", "loginType", "userId", "level", "points", "token", "targetUserId", "desertedUserId", "sessionId", "accounts", "appInfo", "sumCount", "currentExp", "nextExp", "lvMinExp", "retrivedLoginType",
				"retrivedOpenId", "orderId", "packageValue", "appId", "sign", "partnerId", "prepayId", "nonceStr", "timestamp", "pay" };
		// Read from the root object, not from fields.
		String[] tags1 = { "status", "msg" };
		String[] pageTags = { "total", "count", "current" };
		// Read from fields.nickName and written at the top level of the result. The four lists
		// share no key, so no step overwrites a value another step wrote.
		String[] nickName = { "QQ", "SINA_WEIBO", "PHONE" };
		Map<String, String> temp = new HashMap<String, String>();

		// Null or empty input returns the empty map, never null, so callers can call get on the
		// result directly.
		if ((paras == null) || (paras.equals(""))) {
			return temp;
		}

		// json-simple's JSONValue.parse returns null for text it cannot parse, which leads to the
		// empty result below.
		JSONObject obj = (JSONObject) JSONValue.parse(paras);
		if (obj == null) {
			return temp;
		}

		// Only keys with non-null values are copied; a JSON null is treated as absent. Example:
		// {"status":0,"msg":" fail "} gives status "0" and msg "fail".
		for (int i = 0; i < tags1.length; i++) {
			if (obj.get(tags1[i]) != null) {
				temp.put(tags1[i], isNotEmpty(obj, tags1[i]));
			}
		}
		// When "fields" is missing or is not an object, the result can only hold status, msg and
		// the switch value read below.
		if ((obj.get("fields") instanceof JSONObject)) {
			JSONObject uObj = (JSONObject) obj.get("fields");
			if (uObj == null) {
				return temp;
			}
			// Trace: fields {"points":20,"token":" ab ","extra":1} adds points "20" and token
			// "ab"; "extra" is not whitelisted and is dropped.
			for (int i = 0; i < tags.length; i++) {
				if (uObj.get(tags[i]) != null) {
					temp.put(tags[i], isNotEmpty(uObj, tags[i]));
				}
			}

			// Members of fields.page are copied to the top level as well as being kept whole under
			// "page".
			JSONObject pageObj = (JSONObject) uObj.get("page");
			if (pageObj != null) {
				for (int j = 0; j < pageTags.length; j++) {
					if (pageObj.get(pageTags[j]) != null) {
						temp.put(pageTags[j], isNotEmpty(pageObj, pageTags[j]));
					}

				}
			}

			// Only the three listed members of fields.nickName are copied; other members are
			// ignored.
			JSONObject jsonNObj = (JSONObject) uObj.get("nickName");
			if (jsonNObj != null) {
				for (int j = 0; j < nickName.length; j++) {
					if (jsonNObj.get(nickName[j]) != null) {
						temp.put(nickName[j], isNotEmpty(jsonNObj, nickName[j]));
					}

				}
			}

		} else if (obj.get("fields") instanceof String) {
		}

		// Read from the root independently of fields, so it runs even when fields is absent; only
		// the "shanghaiTelecom" member is kept.
		JSONObject chanegSimObj = (JSONObject) obj.get("switch");
		if ((chanegSimObj != null) && (chanegSimObj.get("shanghaiTelecom") != null)) {
			temp.put("shanghaiTelecom", isNotEmpty(chanegSimObj, "shanghaiTelecom"));
		}
		return temp;
	}

	/**
	 * 判断json数据中的tag字段是否存在
	 * 
	 * @param objs
	 *            JSONObject
	 * @param tag
	 *            String
	 * @return String
	 */
	private String isNotEmpty(JSONObject objs, String tag) {
		// Precondition: the key is present with a non-null value, which every caller checks first.
		// It returns the trimmed toString(): 20 becomes "20", " x " becomes "x", and a nested
		// object or array becomes its JSON text.
		return objs.get(tag).toString().trim();
	}

	/**
	 * 分享提示语接口
	 * 
	 * @param param
	 *            请求参数配置项
	 * @return
	 */
	public ShareMsgData getShowMsg(Map<String, Object> param) {
		Log.i(tag, "调用 分享提示语 接口");
		// 网络请求
		String shareResult = networkUtils.sendDataPostWithHeader(this.jni.getShowMsgURL(), param);
		Log.e(tag, "分享提示语 服务器返回来的数据：" + shareResult);
		// Parsed into ShareMsgData rather than ServiceData.
		return WifiinJsonUtils.JsonToObj(shareResult, ShareMsgData.class);
	}

	/**
	 * 已兑换明细接口
	 * 
	 * @param param
	 *            请求参数配置项
	 * @return
	 */
	public <T> T getOrderList(Context context, Map<String, Object> param, boolean isShowData, int tag, Class<T> clazz) {
		// Network first, cache second. A non-empty reply is cached under this page's tag (when
		// isShowData is set) and then parsed. A null or empty reply is replaced by the text cached
		// earlier under the same tag, which is null if nothing was cached.
		Log.i(this.tag, "调用 已兑换商品明细 接口");
		// 网络请求
		String orderListted = networkUtils.sendDataPostWithHeader(this.jni.getConvertOrderListURL(), param);
		Log.e(this.tag, "已兑换商品明细 服务器返回来的数据：" + orderListted);

		// 判断是否为空
		if ((orderListted != null) && (!"".equals(orderListted))) {
			// 需要缓存
			cacheOrderListInfo(context, orderListted, isShowData, tag);
		} else {
			// 从本地读取数据
			orderListted = getOrderListFromDb(context, tag);
			Log.e(this.tag, "没有获取到已兑换商品明细数据，从本地读取到到数据：" + orderListted);
		}

		// Both branches end here, so clazz parses either fresh or cached text; with no cache and
		// no reply, the text passed is null.
		return  WifiinJsonUtils.JsonToObj(orderListted, clazz);
	}

	/**
	 * 缓存订单列表数据
	 * 
	 * @param context
	 * @param result
	 * @param isShowData
	 * @param tag
	 */
	@SuppressWarnings({ "unchecked" })
	private void cacheOrderListInfo(Context context, String result, boolean isShowData, int tag) {
		// getOrderList, the only caller shown, calls this only with non-empty text, so this return
		// guards only against other uses.
		if (result == null) {
			return;
		}
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			// "convertDetail" holds one JSON object keyed by the page tag as text. For example,
			// tag 2 stores {"2":reply}: other pages are kept, and a page with the same tag is
			// overwritten.
			String jsonDate = Utils.queryString(context, "convertDetail");
			// With isShowData false nothing is stored, but the rebuild at the end still runs on
			// the existing cache.
			if ((isShowData) && (jsonDate != null) && (!jsonDate.equals(""))) {
				map = WifiinJsonUtils.jsonToMap(jsonDate);
				map.put(String.valueOf(tag), result);
				Utils.saveString(context, "convertDetail", WifiinJsonUtils.ObjToJson(map));
			} else if (isShowData) {
				map.put(String.valueOf(tag), result);
				Utils.saveString(context, "convertDetail", WifiinJsonUtils.ObjToJson(map));
			}
		} catch (Exception e) {
			// Parse or save errors are printed and swallowed, so the rebuild below still runs and
			// the caller still gets the parsed reply.
			e.printStackTrace();
		}
		// Called after the save, so the background task reads the updated "convertDetail".
		cacheOrderInfo(context);
	}

	/**
	 * 从数据库获取订单列表数据
	 * 
	 * @param context
	 * @param tag
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private String getOrderListFromDb(Context context, int tag) {
		// Reads the object that cacheOrderListInfo writes; returns null when it is absent, empty
		// or has no entry for this tag.
		String jsonDate = Utils.queryString(context, "convertDetail");
		if ((jsonDate != null) && (!jsonDate.equals(""))) {
			Map<String, Object> map = WifiinJsonUtils.jsonToMap(jsonDate);
			if (map.containsKey(String.valueOf(tag))) {
				return map.get(String.valueOf(tag)).toString();
			}
		}
		return null;
	}

	/**
	 * 缓存订单详细数据
	 * 
	 * @param context
	 */
	private void cacheOrderInfo(@SuppressWarnings("hiding") final Context context) {
		// Runs on a new thread, so getOrderList returns before "goodsDetail" is rebuilt; a
		// getOrderDetail call right after may still see the previous index.
		new Thread(new Runnable() {

			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public void run() {
				String jsonDate = Utils.queryString(context, "convertDetail");
				// With no cached pages, "goodsDetail" is left as it is.
				if ((jsonDate == null) || ("".equals(jsonDate))) {
					return;
				}

				// The index starts empty on each rebuild, so afterwards "goodsDetail" holds only
				// the orders found in the cached pages; entries that getOrderDetail added for
				// other orders are replaced.
				Map<String, Object> map = new HashMap<String, Object>();
				Map<String, Object> sdmap = WifiinJsonUtils.jsonToMap(jsonDate);
				if ((sdmap != null) && (sdmap.size() > 0)) {
					Iterator it = sdmap.keySet().iterator();
					while (it.hasNext()) {
						String key = (String) it.next();
						String json = (String) sdmap.get(key);
						// Pages that do not parse, or that carry no orders, add nothing.
						OrderList orderList = WifiinJsonUtils.JsonToObj(json, OrderList.class);
						if ((orderList != null) && (orderList.getFields() != null) && (orderList.getFields().getOrders() != null) && (orderList.getFields().getOrders().size() > 0)) {
							for (int i = 0; i < orderList.getFields().getOrders().size(); i++) {
								// Keyed by orderId; when the same order appears on two pages, the
								// page visited last supplies the stored value.
								map.put(orderList.getFields().getOrders().get(i).getOrderId(), WifiinJsonUtils.ObjToJson(orderList.getFields().getOrders().get(i)));
							}
						}
					}
				}

				// Saved even when no order was found, which leaves an empty index under
				// "goodsDetail".
				Utils.saveString(context, "goodsDetail", WifiinJsonUtils.ObjToJson(map));
			}
		}).start();
	}

	/**
	 * 可兑换商品的列表
	 * 
	 * @param param
	 *            请求参数配置项
	 * @return
	 */
	public ServiceData getConvertGoodsList(Map<String, Object> param) {
		Log.i(tag, "调用 可兑换商品的列表 接口");
		// 网络请求
		String convertGoods = networkUtils.sendDataPostWithHeader(jni.getConvertGoodsListURL(), param);
		Log.e(tag, "可兑换商品的列表 服务器返回来的数据：" + convertGoods);
		return WifiinJsonUtils.JsonToObj(convertGoods, ServiceData.class);
	}

	/**
	 * 商品平台购买接口
	 * 
	 * @param param
	 *            请求参数配置项
	 * @return
	 */
	public Map<String, String> getBuyGoodsResultcode(Map<String, Object> param) {
		Log.i(tag, "调用 商品平台购买 接口");
		// 网络请求
		String buyResult = networkUtils.sendDataPostWithHeader(jni.getBuyGoodsURL(), param);
		Log.e(tag, "商品平台购买 服务器返回来的数据：" + buyResult);
		return getJsonMap(buyResult);
	}

	/**
	 * 商品分类信息接口
	 * 
	 * @param param
	 *            请求参数配置项
	 * @return
	 */
	public Map<String, String> getCategory(Map<String, Object> param) {
		Log.i(tag, "调用 商品分类信息 接口");
		// 网络请求
		String categoryMsg = networkUtils.sendDataPostWithHeader(jni.getCategoryURL(), param);
		Log.e(tag, "商品分类信息 服务器返回来的数据：" + categoryMsg);
		// If the reply's fields hold "categorys", the caller receives it as one JSON string to
		// parse again.
		return getJsonMap(categoryMsg);
	}

	/**
	 * 订单详情接口
	 * 
	 * @param param
	 *            请求参数配置项
	 * @return
	 */
	public ServiceData getOrderDetail(Context context, Map<String, Object> param, String orderId) {
		// Cache first: the order is looked up in "goodsDetail" by orderId. The network is called
		// only on a miss, and that reply is then added to the same index.
		Log.i(tag, "调用 订单详情 接口");
		String goodsDetail = Utils.queryString(context, "goodsDetail");
		if ((goodsDetail != null) && (!"".equals(goodsDetail))) {
			// 获取本地已缓存的商品详情
			Map<String, Object> map = WifiinJsonUtils.jsonToMap(goodsDetail);
			if ((map != null) && (map.get(orderId) != null)) {
				// Adding "" turns whatever jsonToMap stored for this order into text.
				goodsDetail = map.get(orderId) + "";
				Log.e(tag, "订单详情 从本地取出来的数据：" + goodsDetail);
			} else {
				// The index exists but has no entry for this order; clearing goodsDetail makes the
				// next check fetch it from the network.
				goodsDetail = "";
			}
		}
		if ((goodsDetail == null) || ("".equals(goodsDetail))) {
			goodsDetail = networkUtils.sendDataPostWithHeader(jni.getOrderDetailURL(), param);
			Log.e(tag, "订单详情 服务器返回来的数据：" + goodsDetail);
			// The stored index is re-read and merged, so other orders' entries survive. Example:
			// an index holding "A1", with orderId "B2", is saved holding both "A1" and "B2".
			String orderInfo = Utils.queryString(context, "goodsDetail");
			Map<String, Object> map;
			if ((orderInfo != null) && (!"".equals(orderInfo))) {
				map = WifiinJsonUtils.jsonToMap(orderInfo);
			} else {
				map = new HashMap<String, Object>();
			}
			map.put(orderId, goodsDetail);
			Utils.saveString(context, "goodsDetail", WifiinJsonUtils.paramMapToJsonString(map));
		}
		return WifiinJsonUtils.JsonToObj(goodsDetail, ServiceData.class);
	}

	/**
	 * 修改注册手机号接口
	 * 
	 * @param param
	 *            请求参数配置项
	 * @return
	 */
	public Map<String, String> changeRegistPhone(Map<String, Object> param) {
		Log.i(tag, "调用 修改注册手机号 接口");
		// 网络请求
		String changeRegistMsg = networkUtils.sendDataPostWithHeader(jni.getChangeRegistPhoneURL(), param);
		Log.e(tag, "修改注册手机号 服务器返回来的数据：" + changeRegistMsg);
		return getJsonMap(changeRegistMsg);
	}

	/**
	 * 调用获取换量平台应用信息列表
	 * 
	 * @param context
	 *            上下文
	 * @param tempParams
	 *            请求参数配置
	 * @return ServiceData 缓存结果
	 */
	public ServiceData getAppFlat(Context context, Map<String, Object> tempParams) {
		// The reply is cached per position only when it is non-empty; the parsed result is
		// returned either way.
		Log.i(tag, "调用 换量平台应用信息列表 接口");
		// 网络请求
		String result = networkUtils.sendDataPostWithHeader(jni.getAppFlatURL(), tempParams);
		Log.e(tag, "换量平台应用信息列表 服务器返回来的数据：" + result);

		// 判断返回结果不为空，则保存为缓存
		if ((result != null) && (!"".equals(result))) {
			// "position" must be a non-null String here: a Java switch on a null string throws
			// NullPointerException, and a non-String value fails the cast. Any value other than
			// the three listed leaves the cache untouched.
			switch ((String) tempParams.get("position")) {
				case "200":
					Utils.saveString(context, "appFlatDetail", result);
					Log.i(tag, "保存banner换量json" + result);
					break;
				case "300":
					Utils.saveString(context, "appFlatDetailForFound", result);
					Log.i(tag, "保存发现页面换量json" + result);
					break;
				case "400":
					Utils.saveString(context, "appFlatDetailForTimer", result);
					Log.i(tag, "保存计时页面换量json" + result);
					break;
			}
		}
		return WifiinJsonUtils.JsonToObj(result, ServiceData.class);
	}

	/**
	 * 获取红包列表接口
	 * 
	 * @param param
	 *            请求参数配置项
	 * @return
	 */
	public ServiceData getRedPaperList(Map<String, Object> param) {
		Log.i(tag, "调用 获取红包列表 接口");
		String result = networkUtils.sendDataPostWithHeader(jni.getRedPaperListURL(), param);
		Log.e(tag, "获取红包列表 服务器返回来的数据：" + result);
		return WifiinJsonUtils.JsonToObj(result, ServiceData.class);
	}

	/**
	 * 兑换红包接口
	 * 
	 * @param param
	 *            请求参数配置项
	 * @return
	 */
	public ServiceData convertRedPaper(Map<String, Object> param) {
		Log.i(tag, "调用 兑换红包 接口");
		String result = networkUtils.sendDataPostWithHeader(jni.getConvertRedPaperURL(), param);
		Log.e(tag, "兑换红包 服务器返回来的数据：" + result);
		return WifiinJsonUtils.JsonToObj(result, ServiceData.class);
	}

	/**
	 * 测速
	 * 
	 * @param param
	 * @return
	 */
	public ServiceData getTestSpeedUrls(Map<String, Object> param) {
		Log.i(tag, "调用 测速 接口");
		String result = networkUtils.sendDataPostWithHeader(jni.getTestSpeedURL(), param);
		Log.e(tag, "测速 服务器返回来的数据：" + result);
		return WifiinJsonUtils.JsonToObj(result, ServiceData.class);
	}

	/**
	 * 手机号码归属地查询接口
	 * 
	 * @param param
	 *            请求参数配置项
	 * @return
	 */
	public ServiceData getPhoneNumSearchUrls(Map<String, Object> param) {
		Log.i(tag, "调用 手机号码归属地查询 接口");
		String result = networkUtils.sendDataPostWithHeader(jni.getPhoneNumSearchURL(), param);
		Log.e(tag, "手机号码归属地查询 服务器返回来的数据：" + result);
		return WifiinJsonUtils.JsonToObj(result, ServiceData.class);
	}

	/**
	 * 取消流量充值订单接口
	 * 
	 * @param param
	 *            请求配置参数项
	 * @return
	 */
	public ServiceData getCancelPreOrderUrls(Map<String, Object> param) {
		Log.i(tag, "调用 取消流量充值订单 接口");
		String result = networkUtils.sendDataPostWithHeader(jni.getCancelPreOrderURL(), param);
		Log.e(tag, "取消流量充值订单 服务器返回来的数据：" + result);
		return WifiinJsonUtils.JsonToObj(result, ServiceData.class);
	}

	/**
	 * 修改短信认证手机号接口
	 * 
	 * @param param
	 *            请求参数项
	 * @return
	 */
	public ServiceData changeSmsPhone(Map<String, Object> param) {
		Log.i(tag, "调用 修改短信认证手机号 接口");
		String result = networkUtils.sendDataPostWithHeader(jni.getChangeSmsPhoneURL(), param);
		Log.e(tag, "修改短信认证手机号 服务器返回来的数据：" + result);
		return WifiinJsonUtils.JsonToObj(result, ServiceData.class);
	}

	/**
	 * 上报事件统计压缩数据接口
	 * 
	 * @param eventData
	 *            参数
	 * @return
	 */
	public ServiceData uploadEvent(String eventData) {
		// Posts eventData as a string through sendDataPostWithEvent instead of a parameter map,
		// and writes no Log.i line before the request.
		String result = networkUtils.sendDataPostWithEvent(jni.getUploadEventURL(), eventData);
		Log.e(tag, "上报事件统计 服务器返回来的数据：" + result);
		return WifiinJsonUtils.JsonToObj(result, ServiceData.class);
	}

	/**
	 * 发现页面新闻请求接口
	 * 
	 * @param params
	 *            params
	 * @return ServiceData
	 */
	public ServiceData getDiscoveryNewsData(Map<String, Object> params) {
		Log.i(tag, "调用 发现页面新闻请求 接口");
		// Parsed like the other ServiceData calls; nothing is cached.
		String result = networkUtils.sendDataPostWithHeader(jni.getNewsURL(), params);
		Log.e(tag, "发现页面新闻请求 服务器返回来的数据：" + result);
		return WifiinJsonUtils.JsonToObj(result, ServiceData.class);
	}
}
