/*
 * Wraps each backend call of the SDK in one method: it posts the caller's JSON to an endpoint URL
 * taken from the JNI singleton through the shared LinkNetWorkConnect, passes the reply through
 * Utils.getEncryptordec and, in most methods, maps it to a ServiceData with LinkWifiinJsonUtils.
 * Most methods send the JSON as given, while getAccountUpdate, getRemainder and
 * getAbnormalPortalMD5 first pass it through Utils.getEncryptor. getAccountUpdate is the one path
 * that writes local state: a status "1" reply goes to updataLocalApAccount, which stores the
 * returned accounts grouped by apid, and then the update time, the account version and a success
 * or fail event are saved.
 */
package com.evtatix.sdk.net;

import android.content.Context;

import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.common.util.Log;
import com.evtatix.entity.ClientAccount;
import com.evtatix.entity.Fields;
import com.evtatix.entity.ServiceData;
import com.evtatix.jni.JNI;
import com.evtatix.sdk.util.LinkWifiinJsonUtils;
import com.evtatix.tools.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 常用wifi后台接口调用放这里
 */
public class LinkServerConnect {
	String tag = "ServerConnect";

	/**
	 * Created once in the constructor and reused by every request method, so all calls of one
	 * instance share this connection helper.
	 */
	public LinkNetWorkConnect netWorkConnect = null;
	private JNI jni = JNI.getInstance();
	Map<String, String> map_result = new HashMap<String, String>();

	public LinkServerConnect() {
		netWorkConnect = new LinkNetWorkConnect();
	}

	/**
	 * 激活
	 */
	public ServiceData getActivate(String json) {
		String entity = netWorkConnect.sendDataPostWithHeader(true, jni.getActivateURL(), json);
		String resultStr = Utils.getEncryptordec(entity);
		Log.e(tag, "getActivate 服务器返回来的数据 ： " + resultStr);
		// The ServiceData is returned as JsonToObj produced it; callers check it and its status
		// themselves.
		ServiceData result = LinkWifiinJsonUtils.JsonToObj(resultStr, ServiceData.class);

		return result;
	}

	/**
	 * 用户上线
	 */
	public ServiceData getUserLogin(String json) {
		String entity = netWorkConnect.sendDataPostWithHeader(true, jni.getUserLoginURL(), json);
		String resultStr = Utils.getEncryptordec(entity);
		Log.e(tag, "getUserLogin 服务器返回来的数据 ： " + resultStr);
		ServiceData result = LinkWifiinJsonUtils.JsonToObj(resultStr, ServiceData.class);

		return result;

	}

	/**
	 * 获取AP账号
	 */
	public ServiceData getApAccount(String json) {
		String entity = netWorkConnect.sendDataPostWithHeader(true, jni.getRetriveAccountURL(), json);
		String resultStr = Utils.getEncryptordec(entity);
		ServiceData result = LinkWifiinJsonUtils.JsonToObj(resultStr, ServiceData.class);
		// Only the status is logged here, not the decoded body, and the null check keeps an
		// unparsed reply from throwing inside the log call.
		Log.e(tag, "getApAccount 服务器返回状态 ： " + (result == null ? null : result.getStatus()));
		return result;

	}

	/**
	 * 下线
	 */
	public ServiceData logoutClient(String json) {
		String entity = netWorkConnect.sendDataPostWithHeader(true, jni.getOfflineURL(), json);
		String resultStr = Utils.getEncryptordec(entity);
		Log.e(tag, "logoutClient 服务器返回来的数据 ： " + resultStr);

		ServiceData result = LinkWifiinJsonUtils.JsonToObj(resultStr, ServiceData.class);

		return result;

	}

	/**
	 * 心跳包
	 */
	public ServiceData sendHeart(String json) {
		String entity = netWorkConnect.sendDataPostWithHeader(true, jni.getSendHeartURL(), json);
		String resultStr = Utils.getEncryptordec(entity);
		Log.e(tag, "sendHeart 服务器返回来的数据 ： " + resultStr);
		ServiceData result = LinkWifiinJsonUtils.JsonToObj(resultStr, ServiceData.class);
		return result;

	}

	/**
	 * 通知连接
	 */
	public ServiceData getNotifyConnectionURL(String json) {
		String entity = netWorkConnect.sendDataPostWithHeader(true, jni.getNotifyConnectionURL(), json);
		String resultStr = Utils.getEncryptordec(entity);

		Log.e(tag, "getNotifyConnectionURL 服务器返回来的数据 ： " + resultStr);
		ServiceData result = LinkWifiinJsonUtils.JsonToObj(resultStr, ServiceData.class);

		return result;

	}

	/**
	 * 上传AP信息
	 */
	public String upLoadApInfo(String json) {

		String entity = netWorkConnect.sendDataPostWithHeader(true, jni.getUpLoadApInfoURL(), json);
		String resultStr = Utils.getEncryptordec(entity);
		Log.e(tag, "upLoadApInfo 服务器返回来的数据 ： " + resultStr);

		// Unlike its neighbours this returns the decoded string itself, so the caller parses the
		// reply.
		return resultStr;

	}

	/**
	 * Status "-1" and "0" only stamp KEY_UPDATE_LAST_TIME, with only "0" counted as success;
	 * status "1" stamps it and saves the version only if updataLocalApAccount stored at least one
	 * group. A null or empty reply, any other status or an exception leaves up_result false, and
	 * the event below is saved in every case, so each call reports success or fail.
	 */
	public void getAccountUpdate(Context aContext, String json) {
		// The request body goes through Utils.getEncryptor here, unlike most calls in this class
		// that send the JSON as given.
		String entity = netWorkConnect.sendDataPostWithHeader(true, jni.getAccountUpdateURL(), Utils.getEncryptor(json));
		// Only the length of the raw reply is logged, with 0 standing for null.
		Log.e(tag, "getAccountUpdate 服务器返回来的数据长度 ： " + (entity == null ? 0 : entity.length()));
		boolean up_result = false;// 用来存储 上报的更新结果
		try {
			// 判断返回结果是否为空
			if (entity == null || "".equals(entity)) {

			} else {
				// 解密数据
				entity = Utils.getEncryptordec(entity);
				// 判断返回结果是否为空
				if (entity == null || "".equals(entity)) {

				} else {
					// 处理数据
					ServiceData sd = LinkWifiinJsonUtils.JsonToObj(entity, ServiceData.class);

					if (sd != null && sd.getStatus() != null) {
						if ("-1".equals(sd.getStatus())) {
							Utils.setPreferenceLong(aContext, "KEY_UPDATE_LAST_TIME", System.currentTimeMillis());
						} else if ("0".equals(sd.getStatus())) {
							Utils.setPreferenceLong(aContext, "KEY_UPDATE_LAST_TIME", System.currentTimeMillis());
							up_result = true;
						} else if ("1".equals(sd.getStatus())) {
							// A reply whose accounts all have apids outside 1 to 7 stores nothing,
							// so it counts as fail and leaves the time and version untouched.
							if (updataLocalApAccount(sd, aContext)) {
								Utils.setPreferenceLong(aContext, "KEY_UPDATE_LAST_TIME", System.currentTimeMillis());

								Fields fields = sd.getFields();
								// If the version or account list is null, the exception is caught
								// below: the accounts are already stored, but the event reports
								// fail and no version is saved.
								String str = fields.getAccountVersion().toString().trim();
								Log.e(tag, "本地权限数据版本号 ： " + str + "/" + fields.getClientAccountList().size());

								Utils.saveString(aContext, "clientAccountsVersion", str);
								up_result = true;
							}
						} else {
							// 什么也不做
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 上传统计数据 更新本地账号
		Map<String, String> map = new HashMap<String, String>();
		map.put("UpdateLocalAccountTime", DeviceInfoUtils.getSystemTime());
		if (up_result) {
			map.put("UpdateLocalAccount", "success");
		} else {
			map.put("UpdateLocalAccount", "fail");
		}
		Utils.saveEvent(aContext, "UpdateLocalAccount", map, DeviceInfoUtils.getSystemTime());

	}

	/**
	 * Splits sd's accounts into seven lists by apid and saves each non-empty list as JSON through
	 * Utils.getEncryptor under localAccount_ plus the apid; returns true if any list was saved.
	 * Accounts with other apids are dropped, and an apid missing from this reply keeps its earlier
	 * stored value, because empty lists are never written. Example: apids 1, 1, 3 store two
	 * accounts under localAccount_1 and one under localAccount_3, and return true.
	 */
	public boolean updataLocalApAccount(ServiceData sd, Context aContext) {
		boolean result = false;
		List<ClientAccount> cList1 = new ArrayList<ClientAccount>();
		List<ClientAccount> cList3 = new ArrayList<ClientAccount>();
		List<ClientAccount> cList6 = new ArrayList<ClientAccount>();
		List<ClientAccount> cList2 = new ArrayList<ClientAccount>();
		List<ClientAccount> cList4 = new ArrayList<ClientAccount>();
		List<ClientAccount> cList5 = new ArrayList<ClientAccount>();
		List<ClientAccount> cList7 = new ArrayList<ClientAccount>();
		// An exception while grouping, such as getFields() returning null, is caught, and whatever
		// was grouped before it is still saved below.
		try {
			// 按apid分成7组保存 方便查找
			if (sd != null) {
				if (sd.getFields().getClientAccountList() != null && sd.getFields().getClientAccountList().size() > 0) {
					for (int i = 0; i < sd.getFields().getClientAccountList().size(); i++) {
						int tem = (int) sd.getFields().getClientAccountList().get(i).getApid();
						if (tem == 1) {
							cList1.add(sd.getFields().getClientAccountList().get(i));
						}
						if (tem == 2) {
							cList2.add(sd.getFields().getClientAccountList().get(i));
						}
						if (tem == 3) {
							cList3.add(sd.getFields().getClientAccountList().get(i));
						}
						if (tem == 4) {
							cList4.add(sd.getFields().getClientAccountList().get(i));
						}
						if (tem == 5) {
							cList5.add(sd.getFields().getClientAccountList().get(i));
						}
						if (tem == 6) {
							cList6.add(sd.getFields().getClientAccountList().get(i));
						}
						if (tem == 7) {
							cList7.add(sd.getFields().getClientAccountList().get(i));
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(tag, "====出异常了=====" + e.toString());
		}

		if (cList1.size() > 0) {
			result = true;
			Utils.saveString(aContext, "localAccount_1",
					Utils.getEncryptor(LinkWifiinJsonUtils.ObjToJson(cList1)));
			Log.e(tag, "1/" + cList1.size());

		}

		if (cList2.size() > 0) {
			result = true;
			Utils.saveString(aContext, "localAccount_2",
					Utils.getEncryptor(LinkWifiinJsonUtils.ObjToJson(cList2)));
			Log.e(tag, "2/" + cList2.size());

		}
		if (cList3.size() > 0) {
			result = true;
			Utils.saveString(aContext, "localAccount_3",
					Utils.getEncryptor(LinkWifiinJsonUtils.ObjToJson(cList3)));
			Log.e(tag, "3/" + cList3.size());

		}
		if (cList4.size() > 0) {
			result = true;
			Utils.saveString(aContext, "localAccount_4",
					Utils.getEncryptor(LinkWifiinJsonUtils.ObjToJson(cList4)));
			Log.e(tag, "4/" + cList4.size());

		}

		if (cList5.size() > 0) {
			result = true;
			Utils.saveString(aContext, "localAccount_5",
					Utils.getEncryptor(LinkWifiinJsonUtils.ObjToJson(cList5)));
			Log.e(tag, "5/" + cList5.size());

		}

		if (cList6.size() > 0) {
			result = true;
			Utils.saveString(aContext, "localAccount_6",
					Utils.getEncryptor(LinkWifiinJsonUtils.ObjToJson(cList6)));
			Log.e(tag, "6/" + cList6.size());

		}
		if (cList7.size() > 0) {
			result = true;
			Utils.saveString(aContext, "localAccount_7",
					Utils.getEncryptor(LinkWifiinJsonUtils.ObjToJson(cList7)));
			Log.e(tag, "7/" + cList7.size());

		}

		return result;

	}

	public ServiceData getRemainder(String json) {
		// The request is wrapped with Utils.getEncryptor and nothing is logged for this call.
		String entity = netWorkConnect.sendDataPostWithHeader(true, jni.getRemainderURL(), Utils.getEncryptor(json));
		String resultStr = Utils.getEncryptordec(entity);
		ServiceData result = LinkWifiinJsonUtils.JsonToObj(resultStr, ServiceData.class);
		return result;
	}

	/**
	 * 统计数据
	 */
	public ServiceData uploadEvent(String json) {

		String entity = netWorkConnect.sendDataPostWithHeader(true, jni.getUploadEventURL(), json);
		String resultStr = Utils.getEncryptordec(entity);
		Log.e(tag, "uploadEvent2 返回来的数据 ：" + resultStr);
		ServiceData result = LinkWifiinJsonUtils.JsonToObj(resultStr, ServiceData.class);
		return result;

	}

	/**
	 * 请求服务器是否有新的 MD5
	 */
	public ServiceData getAbnormalPortalMD5(String json) {

		// As in getRemainder, the request body is wrapped with Utils.getEncryptor before posting.
		String entity = netWorkConnect.sendDataPostWithHeader(true, jni.getAbnormalPortalURL(), Utils.getEncryptor(json));
		String resultStr = Utils.getEncryptordec(entity);
		Log.e(tag, "getAbnormalPortalMD5 服务器返回来的数据 ： " + resultStr);
		ServiceData result = LinkWifiinJsonUtils.JsonToObj(resultStr, ServiceData.class);

		return result;

	}

	/**
	 * 分享
	 */
	public ServiceData shareWiFi(String json) {

		String entity = netWorkConnect.sendDataPostWithHeader(true, jni.getWifiShareURL(), json);
		String resultStr = Utils.getEncryptordec(entity);
		Log.e(tag, "shareWiFi 服务器返回来的数据 ： " + resultStr);

		ServiceData result = LinkWifiinJsonUtils.JsonToObj(resultStr, ServiceData.class);

		return result;

	}

}
