package com.pingan.anydoor.module.msgcenter;

/**
 * 打开着的消息中心页面
 */
public interface MsgCenterCallback {
	void close();
}
