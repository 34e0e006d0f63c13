package com.evtatix.tools;

/**
 * define request code
 *
 */
public final class AlixId {
	// 基本id 检查有无重合
	public static final int BASE_ID = 0;

	// 支付宝安全支付请求码
	public static final int RQF_PAY = BASE_ID + 1;
	// 安全支付安装检查请求码
	public static final int RQF_INSTALL_CHECK = BASE_ID + 2;

}
