package com.pingan.anydoor.common.http;

/**
 * 一次请求的结果：成功时为应答内容，失败时为原因。
 */
public interface HttpCallback {
	void onSuccess(String result);

	void onFailure(Throwable error, String content);
}
