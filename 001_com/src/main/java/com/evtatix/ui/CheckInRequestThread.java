package com.evtatix.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.evtatix.common.util.Log;
import com.evtatix.entity.ServiceData;
import com.evtatix.net.ServerConnect;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 签到请求：结果交给checkInHandler；签到同时领到月礼包时，下载礼包图片后交给monthCheckInGiftHandler
 */
class CheckInRequestThread extends Thread {
	private final CheckInActivity activity;
	private final Map<String, Object> params;

	CheckInRequestThread(CheckInActivity activity, Map<String, Object> params) {
		this.activity = activity;
		this.params = params;
	}

	@Override
	public void run() {
		ServiceData data = null;
		try {
			data = new ServerConnect().checkIn(params);
		} catch (Exception e) {
			Log.e(activity.tag, "签到出错：" + e);
		}
		Message msg = activity.checkInHandler.obtainMessage();
		// -99999: no reply
		msg.what = data == null ? -99999 : data.getStatus();
		msg.obj = data;
		activity.checkInHandler.sendMessage(msg);
		if (data != null && data.getStatus() == 1 && data.getFields() != null && data.getFields().isHasGift()) {
			Message gift = activity.monthCheckInGiftHandler.obtainMessage();
			gift.arg1 = data.getFields().getGiftPoints();
			gift.obj = loadGiftImage(data.getFields().getImgUrl());
			activity.monthCheckInGiftHandler.sendMessage(gift);
		}
	}

	/** 礼包图片，没有地址或下载失败时为null */
	private Bitmap loadGiftImage(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			Log.e(activity.tag, "礼包图片下载失败：" + e);
			return null;
		}
	}
}
