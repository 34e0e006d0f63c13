package com.evtatix.ui.integral_wall.dazhong;

import android.os.Handler;
import android.os.Message;

import com.evtatix.model.TuanOrderDetail;

import java.util.List;

/**
 * Shows a page of orders OrderListFetchTask loaded (the first page replaces the list); says so when
 * they could not be had.
 */
class TuanOrderListHandler extends Handler {

	private final TuanOrderListActivity activity;

	TuanOrderListHandler(TuanOrderListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.appMessage.hidenProgress();
		if (msg.what == 1) {
			if (msg.arg1 == 1) {
				activity.data.clear();
			}
			activity.data.addAll((List<TuanOrderDetail>) msg.obj);
			activity.count = msg.arg2;
			activity.currentPage = msg.arg1;
			activity.getTuanOrderDataSucc();
		} else {
			activity.btn_footer.setClickable(true);
			activity.appMessage.createDialog(activity, "订单获取失败，请稍后重试").show();
		}
	}
}
