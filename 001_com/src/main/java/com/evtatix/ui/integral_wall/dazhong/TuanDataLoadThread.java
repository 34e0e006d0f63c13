package com.evtatix.ui.integral_wall.dazhong;

import android.os.Message;

import com.evtatix.common.util.Log;
import com.evtatix.controller.Controler;

import org.json.JSONObject;

/**
 * 获取团购列表：one page of the deals that match the query (city, keyword, filters), read by
 * detailData and handed to the screen's handler: what 1 with the page's deals, the page (arg1) and
 * the number of matching deals (arg2), and whether they replace the list ("clear"); what 0 when the
 * deals could not be had.
 */
class TuanDataLoadThread extends Thread {

	/** 团购搜索 */
	static final String FIND_DEALS_URL = "http://api.dianping.com/v1/deal/find_deals";
	/** 每页团购数 */
	static final int LIMIT = 20;

	private final TuanGouActivity activity;
	private final String pa;
	private final String page;
	private final boolean isChangeCity;

	TuanDataLoadThread(TuanGouActivity activity, String pa, String page, boolean isChangeCity) {
		this.activity = activity;
		this.pa = pa;
		this.page = page;
		this.isChangeCity = isChangeCity;
	}

	@Override
	public void run() {
		Message msg = activity.handler.obtainMessage();
		try {
			String json = new Controler().getCityList(FIND_DEALS_URL, pa + "&page=" + page + "&limit=" + LIMIT);
			JSONObject jso = new JSONObject(json);
			if ("OK".equals(jso.getString("status"))) {
				msg.what = 1;
				msg.obj = activity.detailData(jso);
				msg.arg1 = Integer.parseInt(page);
				msg.arg2 = jso.getInt("total_count");
				msg.getData().putBoolean("clear", isChangeCity);
			} else {
				msg.what = 0;
			}
		} catch (Exception e) {
			Log.e(activity.tag, "团购获取失败 " + e);
			msg.what = 0;
		}
		activity.handler.sendMessage(msg);
	}
}
