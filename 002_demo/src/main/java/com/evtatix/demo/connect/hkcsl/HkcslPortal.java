package com.evtatix.demo.connect.hkcsl;

import android.content.Context;

import com.evtatix.demo.common.CommonUtils;
import com.evtatix.demo.connect.HttpClientHelper;
import com.evtatix.demo.connect.WifiConnector;
import com.evtatix.demo.sdkEntity.Accounts;
import com.evtatix.demo.sdkEntity.ApAccount;
import com.evtatix.demo.sdkEntity.ClientAccount;
import com.evtatix.demo.tools.Log;
import com.evtatix.demo.tools.WiFiinPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HkcslPortal {
	private String TAG = "SoSoAuthentication";
	private HttpClientHelper httpClient;
	private List<ApAccount> apAccounts;
	private String formAction = null;
	private String formMethod = null;
	private int attemptCount = 0;
	private String responseHtml = null;
	private String errorMessage = "";
	private String logoutUrl = null;
	private int accountId;
	public boolean disconnected = false;
	
	public HkcslPortal() {
		this.httpClient = new HttpClientHelper();
	}

	/**
	 * 解析登录页面的表单
	 * 
	 * @param html
	 *            : 登录页面表单
	 * @return 表单数据
	 */
	public Map<String, String> parseLoginForm(String html) {
		Map<String, String> formFields = null;
		Document document = null;
		Elements forms = null;
		Elements elements = null;
		String id = null;
		Iterator<Element> formiterator = null;
		Iterator<Element> iterator = null;
		Element item = null;
		String name = null;
		String value = null;
		String action = null;
		String method = null;
		document = Jsoup.parse(html);
		forms = document.select("form");
		if (forms != null && forms.size() > 0) {
			formiterator = forms.iterator();
			while (formiterator.hasNext()) {
				item = formiterator.next();
				id = item.attr("id");
				Log.i(TAG, "id=" + id);
				if (id.equals("loginForm")) {
					action = item.attr("action");
					method = item.attr("method");
					this.formAction = action;
					this.formMethod = method;
					Log.e(TAG, "action=" + this.formAction + "  method="+ this.formMethod);
					elements = forms.select("input");
					if (elements != null && elements.size() > 0) {
						formFields = new HashMap<String, String>();
						iterator = elements.iterator();
						while (iterator.hasNext()) {
							item = iterator.next();
							name = item.attr("name");
							value = item.attr("value");
							if (name == null || name.length() <= 0
									|| name.equals("step1LoginType")) {
								continue;
							}
							Log.i(TAG, "name=" + name + " value=" + value);
							formFields.put(name, value);
						}
						formFields.put("step1LoginType", "2");
						return formFields;
					}
				}
			}
		}
		return formFields;
	}

	/**
	 * 将账号密码填充到表单数据里面
	 * 
	 * @param formFields
	 *            : 表单数据
	 * @param account
	 *            : 用户帐号
	 * @param password
	 *            : 用户密码
	 */
	public void fillCredentials(Map<String, String> formFields, String account,
			String password) {
		if (formFields == null || formFields.size() <= 0) {
			return;
		}
		for (String key : formFields.keySet()) {
			if (key.equals("prepaidLoginid2")) {
				formFields.put(key, account);
			}
			if (key.equals("prepaidPassword2")) {
				formFields.put(key, password);
			}
		}
	}

	/**
	 * 提交登录
	 * 
	 * @param clientName
	 *            : 运营商名称
	 * @param formFields
	 *            : 表单数据
	 * @return 结果码: 负数表示中间出现问题, 正数表示相应的结果
	 */
	private int submitLogin(Context context, String clientName,
			Map<String, String> formFields) {
		int result = 0;
		List<NameValuePair> params = null;
		params = new ArrayList<NameValuePair>();
		for (String key : formFields.keySet()) {
			params.add(new BasicNameValuePair(key, formFields.get(key)));
		}
		this.responseHtml = this.httpClient.sendPost(this.formAction, params,this.httpClient.cookieStore,false,0);
		if (this.responseHtml != null) {
			CommonUtils.saveString(context, "response_info", this.responseHtml);
			this.logoutUrl = buildLogoutUrl(this.formAction);
			Log.i(TAG, "解析到的下线地址是："+this.logoutUrl);
			WiFiinPreferences.setPreferenceString(context,"CSL_LOGOUT_URL", this.logoutUrl);
			if (this.responseHtml.contains("disconnect.jsp")) {
				this.disconnected = true;
			} else {
				int pos = this.responseHtml.indexOf("class=\"errmsg\"");
				if (pos != -1) {
					this.errorMessage = this.responseHtml.substring(pos + 14,this.responseHtml.indexOf("</div>", pos));
					Log.i(TAG, "运营商的认证失败的提示："+this.errorMessage);
				}
			}
			String currentNet = WifiConnector.getCurrentNetType(context);
			if (clientName != null && clientName.equalsIgnoreCase(currentNet)) {
				com.evtatix.demo.sdknet.HttpClientHelper client = new com.evtatix.demo.sdknet.HttpClientHelper();
				int checkResult = client.checkInternetAccess();
				result = checkResult;
			} else {
				result = -5;
			}
		} else {
			result = -2;
		}
		return result;
	}

	public String buildLogoutUrl(String actionUrl) {
		String logofUrl = null;
		int pos = 0;
		if (actionUrl != null && actionUrl.startsWith("http")) {
			Log.i(TAG, "========11========");
			pos = actionUrl.lastIndexOf("/");
			Log.i(TAG, "========12========");
			if (pos != -1) {
				Log.i(TAG, "========14========");
				StringBuilder sb = new StringBuilder(actionUrl.substring(0, pos));
				sb.append("/disconnect.jsp");
				logofUrl = sb.toString();
				Log.i(TAG, "========15=======logofUrl="+logofUrl);
			}
		} else {
			Log.i(TAG, "传递进来action为空了");
		}
		return logofUrl;

	}

	private boolean isNewsPage(String html) {
		return html != null && (html.contains("m.baidu.com/news") || html.contains("百度") || html.contains("news.baidu.com"));

	}

	/**
	 * 登录
	 * 
	 * @param clientName
	 *            : 运营商名称
	 * @param serverAccounts
	 *            : 服务器端传送过来的账号
	 * @param clientAccounts
	 *            : 客户端账号
	 * @param singleAccount
	 *            : singleAccount
	 * @return 结果码: 负数表示中间出现问题, 正数表示相应的结果
	 */
	public int login(Context context, String clientName,
			List<Accounts> serverAccounts, List<ClientAccount> clientAccounts,
			boolean singleAccount) {
		int result = 0;
		Map<String, String> formFields = null;
		// 访问百度判断自己是否已经是联网状态
		String html = this.httpClient.sendGet("http://www.baidu.com", null,true,0);
		if (html != null && html.length() > 0) {
			// 已经上网了
			if (isNewsPage(html)) {
				result = 3;
				return result;
			}
			formFields = parseLoginForm(html);
			if (formFields != null && formFields.size() > 0) {
				if (serverAccounts != null && serverAccounts.size() > 0) {
					this.apAccounts = new ArrayList<ApAccount>();
					long timeBefore = System.currentTimeMillis();
					for (Accounts serverAccount : serverAccounts) {
						this.accountId = serverAccount.getId();
						fillCredentials(formFields, serverAccount.getAccount(),serverAccount.getPassword());
						result = submitLogin(context, clientName, formFields);
						if (result > 0) {
							return result;
						}
						ApAccount accounts = new ApAccount();
						accounts.setAccount(serverAccount.getAccount());
						accounts.setAccountId(accountId);
						accounts.setPassword(serverAccount.getPassword());
						accounts.setError(errorMessage);
						accounts.setMsg(errorMessage);
						this.apAccounts.add(accounts);
						if(System.currentTimeMillis() - timeBefore > 30000){
							break;
						}
					}
					this.accountId = 0;
					this.attemptCount = 0;
				} else {
					this.attemptCount = 0;
					long timeBefore = System.currentTimeMillis();
					while (true) {
						this.attemptCount += 1;
						ClientAccount clientAccount = null;
						if (this.attemptCount - 1 < clientAccounts.size()) {
							clientAccount = clientAccounts.get(this.attemptCount - 1);
						}
						if (clientAccount == null) {
							break;
						}
						this.accountId = clientAccount.getId();
						fillCredentials(formFields, clientAccount.getAccount(),clientAccount.getPassword());
						result = submitLogin(context, clientName, formFields);
						if (result > 0) {
							break;
						}
						if (clientAccounts.size() <= this.attemptCount|| System.currentTimeMillis() - timeBefore > 30000
								|| singleAccount) {
							break;
						}
					}
				}
			} else {
				result = -1;
			}
		} else {
			result = -3;
		}
		return result;

	}

	/**
	 * 获取服务器返回的账号信息
	 */
	public List<ApAccount> getApAccounts() {
		return apAccounts;
	}

	/**
	 * 注销下线
	 * 
	 * @return 是否成功
	 */
	public boolean logout(Context context) {
		Log.i(TAG, "=================1=============logoutUrl=" + logoutUrl);
		String url = WiFiinPreferences.getPreferenceString(context, "CSL_LOGOUT_URL");
		if (url == null || url.length() <= 0) {
			url = "https://hotspot.cslwifi.com/WifiMobileLogin/chi/disconnect.jsp";
		}
		Log.i(TAG, "==============2==========");
		this.responseHtml = this.httpClient.sendGet(url, this.httpClient.cookieStore,false,0);
		return this.responseHtml != null;
	}

	/**
	 * 获取账号尝试次数
	 * 
	 * @return 尝试次数
	 */
	public int getAttemptCount() {
		return attemptCount;
	}

	public String getResponseHtml() {
		return responseHtml;
	}

	public int getAccountId() {
		return accountId;
	}

}
