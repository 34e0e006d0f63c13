package com.pingan.anydoor.module.share;

import android.os.Bundle;

/**
 * 收到 H5 给出的分享数据（标题、内容、链接、图片、消息类型与 H5 的回调名）
 */
public interface ShareDataListener {
	void onShareDataReady(Bundle data);
}
