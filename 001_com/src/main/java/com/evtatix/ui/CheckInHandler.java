package com.evtatix.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.evtatix.entity.Fields;
import com.evtatix.entity.ServiceData;
import com.evtatix.tools.LogInDataUtils;
import com.evtatix.tools.Utils;

/**
 * 签到结果：成功时保存本月签到天数和签到时间并刷新银币；今天已签到时同样记下；其他结果提示后可再点签到。
 * 领到月礼包时进度框留给礼包对话框关闭。
 */
class CheckInHandler extends Handler {
	private final CheckInActivity activity;

	CheckInHandler(CheckInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		ServiceData data = (ServiceData) msg.obj;
		Fields fields = data == null ? null : data.getFields();
		if (msg.what != 1 || fields == null || !fields.isHasGift()) {
			activity.appMessage.cancelProgress();
		}
		switch (msg.what) {
		case 1:
			saveCheckIn(fields, true);
			Toast.makeText(activity, data.getMsg(), Toast.LENGTH_SHORT).show();
			activity.setCheckInViews();
			activity.refreshPoints();
			break;
		case 0:
			// 今天已经签到过了
			saveCheckIn(fields, fields != null && Utils.getFormatStrDate(System.currentTimeMillis(), "yyyy-MM-dd").equals(fields.getLastCheckinDate()));
			activity.appMessage.createDialog(activity, data.getMsg()).show();
			activity.setCheckInViews();
			activity.checkin_btn.setClickable(true);
			break;
		case -5:
		case -8:
			LogInDataUtils.showToast(activity, data.getMsg());
			LogInDataUtils.clearLoginUserInfo(activity);
			activity.checkin_btn.setClickable(true);
			break;
		default:
			activity.appMessage.createDialog(activity, data != null && data.getMsg() != null ? data.getMsg() : "网络连接异常，请稍后重试").show();
			activity.checkin_btn.setClickable(true);
			break;
		}
	}

	private void saveCheckIn(Fields fields, boolean today) {
		if (fields != null) {
			Utils.saveInt(activity, "checkInDays", fields.getCheckinMonthly());
			Utils.saveInt(activity, "points", fields.getPoints());
		}
		if (today) {
			Utils.saveLong(activity, "dailyCheckIn", System.currentTimeMillis());
		}
	}
}
