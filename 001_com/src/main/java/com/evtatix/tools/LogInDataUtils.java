/*
 * Manages the client side of user login. getLoginMap builds the device-and-account request
 * parameters, and startLoginService and earnsPoints call the server on worker threads and hand the
 * results to setInfo. setInfo writes the account, VIP, experience and nickname data into
 * preferences, Cache and the StatusData singleton, and clearLoginUserInfo undoes most of that
 * state. The KEY_OPENID and KEY_LOGINTYPE keys each have a "2" copy kept alongside them, which
 * saveLoginUserInfo writes and setFailureMergeInfo restores from. Other helpers fetch ad
 * positions, report the user ID to the Umeng push alias service and bind the Wifiin SDK.
 */
package com.evtatix.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.umeng.message.proguard.k;
import com.evtatix.common.util.AppInfoUtils;
import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.common.util.Log;
import com.evtatix.entity.NickName;
import com.evtatix.entity.ServiceData;
import com.evtatix.entity.StatusData;
import com.evtatix.jni.JNI;
import com.evtatix.net.ServerConnect;
import com.evtatix.wifisdk.sdk.IWifiinMemberBindCallback;
import com.evtatix.wifisdk.sdk.WifiinSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class LogInDataUtils {
	private static String tag = "LogInDataUtils";

	/**
	 * Fetches three ad positions on one worker thread: position 200 only when the
	 * key_homepagecarousel flag is set, then 300 and 400 every time. userId and token are added
	 * only for a logged-in user. The same params map is reused, so each request sees whatever
	 * position was put last. The IMAGE_CHANGED broadcast goes out only after the last request
	 * returns.
	 */
	public static void getAppFlat(final Context context) {
		String time = DeviceInfoUtils.getSystemTime();
		final Map params = new HashMap();
		params.put("position", "200");// 广告位 固定200
		params.put("page", String.valueOf(1));// 第几页
		params.put("pageSize", String.valueOf(50));// 每页多少条 默认50
		params.put("time", time);// 客户端时间
		if (Utils.isLogin(context)) {
			params.put("userId", Cache.getInstance().getUserId(context));
			params.put("token", Cache.getInstance().getToken(context));
		}
		new Thread() {
			@Override
			public void run() {
				if (Utils.queryBoolean(context,
						"key_homepagecarousel")) {
					Log.e(tag, "广告模块打开 开启广告轮播请求 position === 200");
					new ServerConnect().getAppFlat(context, params);
				}
				params.put("position", "300");// 广告位 固定300
				new ServerConnect().getAppFlat(context, params);
				params.put("position", "400");// 广告位 固定400
				new ServerConnect().getAppFlat(context, params);
				context.sendBroadcast(new Intent(
						"com.evtatix.IMAGE_CHANGED"));
			}
		}.start();

	}

	/**
	 * Builds the login request. verify is derived from the device ID and the same time value sent
	 * as time, so both must come from one getSystemTime call. When no openId is stored, the
	 * temporary user ID is sent in its place.
	 */
	public static Map<String, Object> getLoginMap(Context context) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("deviceId", DeviceInfoUtils.getDeviceId(context));
		map.put("mac", DeviceInfoUtils.getMac(context));
		map.put("imei", DeviceInfoUtils.getIMEI(context));
		map.put("os", 0);
		map.put("osVersion", DeviceInfoUtils.getOsVersion(context));
		Log.e(tag, "====osVersion====" + DeviceInfoUtils.getOsVersion(context));
		map.put("manufacture", DeviceInfoUtils.getManufacture());
		map.put("deviceType", DeviceInfoUtils.getDeviceType());
		map.put("clientVersion", "3.6.24.10");
		map.put(
				"promoPlatformCode",
				AppInfoUtils.getMetaValue(context,
						"UMENG_CHANNEL",
						100009999));
		String time = DeviceInfoUtils.getSystemTime();
		map.put("time", time);
		map.put("verify",
				JNI.getInstance().getVerifyCode(
						DeviceInfoUtils.getDeviceId(context), time));
		map.put("lang", DeviceInfoUtils.getLanguage(context));

		String openId = Utils
				.queryString(context, "KEY_OPENID");
		int loginType = Utils.queryInt(context,
				"KEY_LOGINTYPE");
		String password = Utils.queryString(context,
				"password");
		Log.e(tag, "获取准备登录的账号是：" + openId + " 登陆类型是：" + loginType);
		if (openId == null || "".equals(openId)) {
			openId = String
					.valueOf(Cache.getInstance().getTemporaryUserId(context));
		}

		// 117：账号合并中
		if (StatusData.getInstance(context).getStatus() != 117) {
			// Reached only when no account merge is in progress (status 117); during a merge,
			// openId, loginType and password are all left out. Otherwise the password is sent only
			// for login type 3, the type saveLoginUserInfo stores, and as an empty string for any
			// other type.
			map.put("openId", openId);
			map.put("loginType", loginType);
			password = loginType == 3 ? password
					: "";
			map.put("password", password);
			Log.e(tag, "实际需要登录的账号是：" + openId + " 登陆类型是：" + loginType);
		}
		// nickName is sent for any login type except 0 and 3, whatever the merge status.
		if (loginType != 3
				&& loginType != 0) {
			map.put("nickName", Utils.queryString(context,
					"mNickNmae"));
		}
		return map;
	}

	/**
	 * 后台登录取得用户id：用本地保存的账号（没有时为本机的临时账号）登录，成功后保存登录信息
	 */
	public static void startLoginService(final Context context) {
		// Parameters are built on the calling thread before the worker starts. Only a response
		// with status 1 reaches setInfo, which is posted to the main looper, so a failed or null
		// response leaves all stored login state as it was.
		final Map<String, Object> params = getLoginMap(context);
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final ServiceData data = new ServerConnect().getUserLogin(params);
				if (data != null && data.getStatus() == 1) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							setInfo(context, data, true);
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Returns the login map extended with the current session and the merge IDs held in
	 * StatusData; it makes no network call itself. For status 110 or 117 it also adds the stored
	 * merged account and nickname. In the 117 case these fields carry the account identity,
	 * because getLoginMap then omits openId and loginType.
	 */
	public static Map<String, Object> mergeAccount(Context context) {
		Map<String, Object> params = getLoginMap(context);
		StatusData statusData = StatusData.getInstance(context);
		params.put("status", statusData.getStatus());
		params.put("userId", Cache.getInstance().getUserId(context));
		params.put("token", Cache.getInstance().getToken(context));
		params.put("desertedUserId", statusData.getDesertedUserId());
		params.put("targetUserId", statusData.getTargetUserId());
		if (statusData.getStatus() == 110
				|| statusData.getStatus() == 117) {
			params.put("mergedOpenId", Utils.queryString(context,
					"mergedOpenId"));
			params.put("mergedLoginType", Utils.queryInt(context,
					"mergedLoginType"));
			params.put("nickName", Utils.queryString(context,
					"mNickNmae"));
		}
		return params;
	}

	/**
	 * Copies a login-style response into local state. With circumstance true (startLoginService)
	 * it also updates the login type, merge IDs, url, status, msg and the persistent nickname
	 * keys, then broadcasts BIND_SDK_SERVER. With false (earnsPoints) that whole block is skipped.
	 * A null data or null fields resets the VIP, first-link and nickname state.
	 */
	public static void setInfo(Context context, ServiceData data,
			boolean circumstance) {
		// count ends up as the number of bound accounts: phone counts only when non-empty, QQ and
		// Weibo whenever non-null. For example, phone "", QQ "x" and a null Weibo give 1.
		int count = 0;
		StatusData statusData = StatusData.getInstance(context);

		// A missing response or login type -1 falls back to the temporary user ID as openId; an
		// empty openId in an otherwise valid response clears both keys instead.
		if (data == null || data.getFields() == null
				|| data.getFields().getLoginType() == -1) {
			Utils.saveString(context, "KEY_OPENID", "" + Cache.getInstance().getTemporaryUserId(context));
			Utils.saveString(context, "KEY_OPENID2", "" + Cache.getInstance().getTemporaryUserId(context));
		} else {
			if ((data.getFields().getOpenId() != null)
					&& !"".equals(data.getFields().getOpenId())) {
				Log.e(tag, "保存到openid了吗？" + data.getFields().getOpenId());
				Utils.saveString(context, "KEY_OPENID",
						data.getFields().getOpenId());
				Utils.saveString(context, "KEY_OPENID2",
						data.getFields().getOpenId());
			} else {
				Utils.saveString(context, "KEY_OPENID", "");
				Utils.saveString(context, "KEY_OPENID2", "");
			}
		}
		if (data == null || data.getFields() == null) {
			Utils.saveString(context, "vipEndTime", "");
			Utils.saveString(context, "vipStartTime", "");
			Utils.setPreferenceLong(context, "firstLinkTime", 0);
			statusData.setPHONE(null);
			statusData.setQQ(null);
			statusData.setSINA_WEIBO(null);
		} else {
			// Account fields are saved only for a positive user ID; with 0 or less, the cached ID,
			// token, VIP and nickname state keep their previous values.
			if (data.getFields().getUserId() > 0) {
				Cache.getInstance().setUserId(context,
						data.getFields().getUserId());
				String temp = data.getFields().getToken();
				Cache.getInstance().setToken(context, temp == null ? "" : temp);

				Utils.saveInt(context, "points",
						data.getFields().getPoints());
				int tempInt = data.getFields().getLevel();
				Utils.saveInt(context, "level", tempInt);
				boolean isVip = data.getFields().isVip();
				Utils.saveBoolean(context, "isVIP", isVip);
				Log.e(tag, "保存认证所需手机号：" + data.getFields().getSmsPhone());
				Utils.saveString(context, "key_smsphone",
						data.getFields().getSmsPhone());
				if (data.getFields().getVipStartTime() != null
						&& !"".equals(data.getFields().getVipStartTime())) {
					Utils.saveString(context,
							"vipStartTime",
							data.getFields().getVipStartTime());
				} else {
					Utils.saveString(context,
							"vipStartTime", "");
				}
				if (data.getFields().getVipEndTime() != null
						&& !"".equals(data.getFields().getVipEndTime())) {
					Utils.saveString(context,
							"vipEndTime",
							data.getFields().getVipEndTime());
				} else {
					Utils.saveString(context,
							"vipEndTime", "");
				}

				Utils.saveInt(context, "nextExp", data
						.getFields().getNextExp());
				Utils.saveInt(context, "currentExp",
						data.getFields().getCurrentExp());
				Utils.saveInt(context, "lvminexp",
						data.getFields().getLvMinExp());
				statusData.setLvMinExp(data.getFields().getLvMinExp());
				statusData.setNextExp(data.getFields().getNextExp());
				statusData.setCurrentExp(data.getFields().getCurrentExp());

				// lastConnectionTime is parsed as yyyy-MM-dd into firstLinkTime; a null or empty
				// value leaves the stored value unchanged.
				if (data.getFields().getLastConnectionTime() != null) {
					if (!data.getFields().getLastConnectionTime().equals("")) {
						long firstLinkTime = 0;
						firstLinkTime = Utils.dateConvert2long(data
								.getFields().getLastConnectionTime(),
								"yyyy-MM-dd");
						Utils.setPreferenceLong(
								context,
								"firstLinkTime",
								firstLinkTime);
					}
				}

				// 保存用户昵称信息（包括手机号，qq号，微博号）
				if (data.getFields().getNickName() != null) {
					if (data.getFields().getNickName().getPHONE() != null
							&& !"".equals(data.getFields().getNickName()
									.getPHONE())) {
						count++;
						statusData.setPHONE(data.getFields().getNickName()
								.getPHONE());
					} else {
						statusData.setPHONE(null);
					}
					if (data.getFields().getNickName().getQQ() != null) {
						statusData.setQQ(data.getFields().getNickName()
								.getQQ());
						count++;
					} else {
						statusData.setQQ(null);
					}
					if (data.getFields().getNickName().getSINA_WEIBO() != null) {
						statusData.setSINA_WEIBO(data.getFields()
								.getNickName().getSINA_WEIBO());
						count++;
					} else {
						statusData.setSINA_WEIBO(null);
					}
				} else {
					statusData.setPHONE(null);
					statusData.setQQ(null);
					statusData.setSINA_WEIBO(null);
				}
				
				// 向友盟服务器上报用户ID
				saveUserIdToUmeng(context, data.getFields().getUserId());
			}
		}

		// loginTime and the StatusData map are written on every call, even when data is null.
		Utils.saveLong(context, "loginTime",
				System.currentTimeMillis());

		statusData.setMap(data);
		statusData.setCount(count);
		// user_loggedin is only ever set to true here; clearLoginUserInfo sets it back to false.
		if (count > 0)
			Utils.saveBoolean(context,
					"user_loggedin", true);

		/*
		 * circumstance 为 false 时，不更新登录类型、状态等相关参数
		 */
		if (circumstance) {
			if (data == null || data.getFields() == null
					|| data.getFields().getLoginType() == -1) {
				Utils.saveInt(context, "KEY_LOGINTYPE", 0);
				Utils.saveInt(context, "KEY_LOGINTYPE2", 0);
			} else {
				Utils.saveInt(context, "KEY_LOGINTYPE", data
						.getFields().getLoginType());
				Utils.saveInt(context, "KEY_LOGINTYPE2",
						data.getFields().getLoginType());
			}
			if (data == null || data.getFields() == null
					|| data.getFields().getTargetUserId() == -1) {
				statusData.setTargetUserId(0);
				statusData.setDesertedUserId(0);
			} else {
				statusData.setTargetUserId(data.getFields().getTargetUserId());
				statusData.setDesertedUserId(data.getFields()
						.getDesertedUserId());
			}
			if (data == null || data.getFields() == null
					|| data.getFields().getUrl() == null) {
				statusData.setUrl("");
			} else {
				statusData.setUrl(data.getFields().getUrl());
			}
			if (data == null || data.getStatus() == 0) {
				statusData.setStatus(0);
			} else {
				statusData.setStatus(data.getStatus());
			}
			if (data == null || data.getMsg() == null) {
				statusData.setMsg("");
			} else {
				statusData.setMsg(data.getMsg());
			}
			// 保存服务器返回的昵称信息（手机号、QQ、微博）
			if (data != null && data.getFields() != null
					&& data.getFields().getNickName() != null) {
				// Unlike the StatusData copies above, these preference keys are only overwritten
				// with non-empty values, so a response without a binding keeps the earlier one
				// until clearLoginUserInfo runs.
				NickName tmpNickName = data.getFields().getNickName();
				if (tmpNickName.getPHONE() != null
						&& !"".equals(tmpNickName.getPHONE())) {
					Utils.saveString(context, "phone",
							tmpNickName.getPHONE());
				}
				if (tmpNickName.getQQ() != null
						&& !"".equals(tmpNickName.getQQ())) {
					Utils.saveString(context, "qq",
							tmpNickName.getQQ());
				}
				if (tmpNickName.getSINA_WEIBO() != null
						&& !"".equals(tmpNickName.getSINA_WEIBO())) {
					Utils.saveString(context, "weibo",
							tmpNickName.getSINA_WEIBO());
				}
			}
			context.sendBroadcast(new Intent(
					"com.evtatix.BIND_SDK_SERVER"));
			Utils.initAppWallALiPayBtns(context);
		}
	}
	
	/**
	 * Runs on its own thread. The alias is registered under type userid only for a non-null
	 * context and a positive ID. Every failure is logged and swallowed, so callers never learn
	 * whether it succeeded.
	 */
	public static void saveUserIdToUmeng(final Context context,
			final int userId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				PushAgent mPushAgent = PushAgent.getInstance(context);
				try {
					if (context != null && userId > 0) {
						mPushAgent.addAlias(String.valueOf(userId),
								"userid");
						Log.e(tag, "向友盟上报用户id：" + userId);
					}
				} catch (k.e e) {
					Log.e(tag, "向友盟上报用户id出错");
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					Log.e(tag, "向友盟上报用户id出错");
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Toast.show must be called from a thread with a Looper, normally the main thread.
	 */
	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 联网了才去连服务器：没有可用的网络时提示并返回false
	 */
	public static boolean gotoConnented(Context context) {
		if (Utils.isNetAvailable(context)) {
			return true;
		}
		showToast(context, "网络不给力，请连接网络后再试");
		return false;
	}

	/**
	 * Resets the daily check-in, share and recommender state and the phone fields. Unlike
	 * clearLoginUserInfo, it keeps the account keys, password, user ID and token.
	 */
	public static void setLogInOutInfo(Context context) {
		Utils.saveLong(context, "dailyCheckIn", 0);
		Utils.setPreferenceLong(context,
				"dailyModuble", 0);
		Utils.saveLong(context, "dailyShareMsg", 0);
		Utils.saveBoolean(context,
				"hasRecommender", false);
		Utils.saveBoolean(context, "unreadcount", true);
		Utils.saveInt(context, "checkInDays", 0);
		Utils.saveString(context, "phone", "");
		Utils.saveString(context, "key_smsphone", "");
		Utils.saveString(context, "key_smsphoneloc", "");
	}

	/**
	 * Restores KEY_LOGINTYPE and KEY_OPENID from their 2 copies, which setInfo and
	 * saveLoginUserInfo write together with the primary keys.
	 */
	public static void setFailureMergeInfo(Context context) {
		Utils.saveInt(context, "KEY_LOGINTYPE",
				Utils.queryInt(context, "KEY_LOGINTYPE2"));
		Utils.saveString(context, "KEY_OPENID",
				Utils.queryString(context, "KEY_OPENID2"));
	}

	/**
	 * Reads the phonenumber key, which is separate from the phone and key_smsphone keys written by
	 * setInfo.
	 */
	public static String getPhoneNumber(Context context) {
		String result = Utils.queryString(context,
				"phonenumber");
		return result;
	}

	/**
	 * 用户id的文本形式，没有登录时为"0"
	 */
	public static String getUserId(Context context) {
		return String.valueOf(Cache.getInstance().getUserId(context));
	}

	public static String getTokenId(Context context) {
		return Cache.getInstance().getToken(context);
	}

	// 估算用户等级
	public static int calculateLevel(int exp) {
		// 二次函数求根公式
		return (((int) Math.sqrt(20 * exp + 400)) - 20) / 10 > 0 ? (((int) Math
				.sqrt(20 * exp + 400)) - 20) / 10 : 1 /* 默认1级 */;
	}

	/**
	 * For a logged-in user, binds the user ID to the Wifiin SDK with SDK logging off, and skips
	 * the call when isBind reports it is already bound. The callback only logs, so after a failed
	 * bind the next call tries again.
	 */
	public static void bindWiFiinSDK(final Context context) {
		// ----------------- Wifiin SDK 绑定 -----------------
		if (Utils.isLogin(context)) {
			int userId = Cache.getInstance().getUserId(context);
			WifiinSDK.getInstance(context).switchLog(false);
			if (!WifiinSDK.getInstance(context).isBind(context,
					String.valueOf(userId))) {
				WifiinSDK.getInstance(context).memberBind(context,
						"YOUR_WIFIIN_SDK_KEY",
						String.valueOf(userId),
						new IWifiinMemberBindCallback() {
							@Override
							public void onFail(int errorCode, String errorMsg) {
								Log.e(tag, "LogInDataUtils 绑定SDK 失败 code === "
										+ errorCode + " msg === " + errorMsg);
							}

							@Override
							public void onSuccess() {
								Log.i(tag, "LogInDataUtils 收到回调 “绑定成功”");
							}
						});
			}
		} else {
			// 未登录，距上次记录超过2秒时更新记录时间
			long time = Utils.queryLong(context,
					"START_SERVICE_TIME_ONWIFICONNECTED");
			// The timestamp is rewritten only when at least 2000 ms have passed. For example,
			// stored 10000 and now 11500 gives 12000 > 11500, so nothing changes.
			if (time + 2000L <= System.currentTimeMillis()) {
				Utils.saveLong(
						context,
						"START_SERVICE_TIME_ONWIFICONNECTED",
						System.currentTimeMillis());
			}
		}
	}

	/**
	 * Calls the earn-points API on a worker thread and hands the result to handler. A null
	 * response or any exception becomes status -99999 with an empty ServiceData, which the default
	 * branch ignores.
	 */
	public static void earnsPoints(final Context context) {
		new Thread() {
			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("token", Cache.getInstance().getToken(context));
				map.put("userId", Cache.getInstance().getUserId(context));
				map.put("time", DeviceInfoUtils.getSystemTime());
				Message msg = handler.obtainMessage();
				ServiceData data = null;
				try {
					data = new ServerConnect().earnPoints(map);
					if (data != null) {
						msg.what = data.getStatus();
					} else {
						data = new ServiceData();
						msg.what = -99999;
					}
				} catch (Exception e) {
					data = new ServiceData();
					msg.what = -99999;
				} finally {
					msg.obj = data;
					handler.sendMessage(msg);
				}
			}

			// This field is initialized when the anonymous Thread is constructed, before start(),
			// so it binds to the calling thread's Looper and handleMessage runs there. The caller
			// must therefore be on a Looper thread, such as the main thread.
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					ServiceData data = (ServiceData) msg.obj;
					switch (msg.what) {
					// With circumstance false, only account data is refreshed; the login type,
					// status, merge fields and persistent nickname keys stay as they were.
					case 1:// 接口调用成功 {“status”:1}
						// 保存用户登录数据信息到本地
						LogInDataUtils.setInfo(context, data, false);
						bindWiFiinSDK(context);
						break;
					// Statuses -5 and -8 wipe the whole local login through clearLoginUserInfo.
					case -5:// {“status”:-5}
					case -8:// {“status”:-8}
						Log.e(tag, tag + " ---> earnsPoints 中接口返回 -5||-8");
						// 清除本地保存的用户信息
						LogInDataUtils.clearLoginUserInfo(context);
						break;
					default:
						break;
					}
				};
			};
		}.start();
	}

	/**
	 * Stores an account/password login as type 3, writing both the primary and the 2 keys so
	 * setFailureMergeInfo can later restore it.
	 */
	public static void saveLoginUserInfo(Context context, String account,
			String password) {
		Utils.saveString(context, "KEY_OPENID", account);
		Utils.saveString(context, "KEY_OPENID2", account);
		Utils.saveString(context, "password", password);
		Utils.saveInt(context, "KEY_LOGINTYPE", 3);
		Utils.saveInt(context, "KEY_LOGINTYPE2", 3);
	}

	/**
	 * Does nothing for a null context. Otherwise it removes or zeroes the keys that setInfo,
	 * setLogInOutInfo and saveLoginUserInfo write, resets StatusData, and sets the cached user ID,
	 * token and temporary user ID to 0 or empty.
	 */
	public static void clearLoginUserInfo(Context context) {
		if (context != null) {
			Utils.deleteString(context, "KEY_OPENID");
			Utils.deleteString(context, "KEY_OPENID2");
			Utils.deleteString(context, "password");
			Utils.deleteInt(context, "KEY_LOGINTYPE");
			Utils.deleteInt(context, "KEY_LOGINTYPE2");
			Utils.deleteInt(context, "points");
			Utils.deleteInt(context, "level");
			Utils.deleteBoolean(context, "isVIP");
			Utils.deleteString(context,
					"vipStartTime");
			Utils.deleteString(context,
					"vipEndTime");
			Utils.deleteInt(context,
					"nextExp");
			Utils.deleteInt(context,
					"currentExp");
			Utils.deleteInt(context,
					"lvminexp");
			Utils.saveBoolean(context,
					"user_loggedin", false);
			Utils.saveInt(context, "KEY_USERID", 0);
			Utils.saveInt(context, "userId", 0);
			Utils.saveString(context, "STRING_TOKEN", "");
			Utils.saveLong(context, "dailyCheckIn",
					0);
			Utils.setPreferenceLong(context,
					"dailyModuble", 0);
			Utils.saveLong(context, "dailyShareMsg", 0);
			Utils.saveBoolean(context,
					"hasRecommender", false);
			Utils.saveBoolean(context, "unreadcount",
					true);
			Utils.saveInt(context, "checkInDays", 0);
			Utils.saveString(context, "phone", "");
			Utils.saveString(context, "qq", "");
			Utils.saveString(context, "weibo", "");
			Utils.saveString(context, "key_smsphone", "");
			Utils.saveString(context, "key_smsphoneloc", "");
			Utils.deleteString(context,
					"checkInDetail");
			Utils.removePreference(context,
					"unreadLastTime");
			Utils.deleteString(context,
					"convertDetail");
			StatusData statusData = StatusData.getInstance(context);
			statusData.setLvMinExp(0);
			statusData.setNextExp(0);
			statusData.setCurrentExp(0);
			statusData.setPHONE(null);
			statusData.setQQ(null);
			statusData.setSINA_WEIBO(null);
			statusData.setMap(null);
			statusData.setCount(0);
			statusData.setTargetUserId(0);
			statusData.setDesertedUserId(0);
			statusData.setUrl(null);
			statusData.setStatus(0);
			statusData.setMsg(null);
			Cache.getInstance().setUserId(context, 0);
			Cache.getInstance().setToken(context, "");
			Cache.getInstance().setTemporaryUserId(context, 0);
			Utils.setPreferenceLong(context,
					"firstLinkTime", 0);
		}
	}
}
