package com.evtatix.ui.integral_wall.dazhong;

import com.evtatix.common.util.Log;
import com.evtatix.common.util.WifiinJsonUtils;
import com.evtatix.controller.Controler;
import com.evtatix.core.Const;
import com.evtatix.entity.CashRate;
import com.evtatix.entity.ServiceData;

/**
 * 获取团购返银币比率：the server's rate for channel "dianping" becomes the rate the deal list shows
 * its rebates with. Without an answer the rate stays as it was.
 */
class SeleceCityRateTask implements Runnable {

	private final SeleceCityActivity activity;

	SeleceCityRateTask(SeleceCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			ServiceData data = WifiinJsonUtils.JsonToObj(new Controler().getRate(), ServiceData.class);
			if (data != null && data.getStatus() == 1 && data.getFields() != null && data.getFields().getSavingRateList() != null) {
				for (CashRate rate : data.getFields().getSavingRateList()) {
					if ("dianping".equals(rate.getName())) {
						Const.ConstInteger.CASH_RATE_OF_TUANGOU = rate.getRate();
						break;
					}
				}
			}
		} catch (Exception e) {
			Log.e(activity.tag, "返银币比率获取失败 " + e);
		}
	}
}
