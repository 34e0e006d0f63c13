package com.evtatix;

import com.evtatix.ui.PointsRefreshThread;

import java.util.Map;

/**
 * 账户页刷新银币，结果交给refreshHandler（-99999 为没有回应）
 */
class PointsRefreshTask extends PointsRefreshThread {

	PointsRefreshTask(MeActivity activity, Map<String, Object> params) {
		super(activity.refreshHandler, params);
	}
}
