package com.nordetra.api.ctwifi.res;

import java.util.ListResourceBundle;

/**
 * The dialer's messages for its result codes (simplified Chinese), read by
 * CtWifiLoginManager.getMessage.
 */
public class ctwifi_scstr extends ListResourceBundle {

	@Override
	protected Object[][] getContents() {
		return new Object[][] {
				{ "0", "登录成功" },
				{ "101", "下线成功" },
				{ "102", "下线失败" },
				{ "10000", "操作超时" },
				{ "10005", "操作已取消" },
				{ "10010", "WLAN未连接" },
				{ "10015", "当前网络不是ChinaNet" },
				{ "10020", "已经登录" },
				{ "10100", "未找到认证页面" },
				{ "10110", "未找到登录地址" },
				{ "31000", "认证服务不可用" },
				{ "31005", "认证应答无效" },
				{ "31010", "认证应答类型错误" } };
	}
}
