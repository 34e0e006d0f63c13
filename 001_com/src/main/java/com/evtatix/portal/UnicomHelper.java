package com.evtatix.portal;

/**
 * 中国联通(ChinaUnicom)的portal认证：登录表单和移动的一样（见CmccHelper）；认证成功后下线地址放在url，下线时
 * 只请求这个地址。结果同CmccHelper.login。
 */
public class UnicomHelper extends CmccHelper {

	public String url = "";

	public int login(String user, String password) {
		int status = login(user, password, 0);
		url = getUrl();
		return status;
	}

	public boolean logoff(String url) {
		return logoff(url, "");
	}
}
