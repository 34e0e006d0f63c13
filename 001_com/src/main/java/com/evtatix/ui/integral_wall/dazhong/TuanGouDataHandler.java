package com.evtatix.ui.integral_wall.dazhong;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import java.util.List;
import java.util.Map;

/**
 * Shows a page of deals that TuanDataLoadThread loaded: replaces or extends the list, shows "not
 * found" for an empty list, and the "more" button while more deals match.
 */
class TuanGouDataHandler extends Handler {

	private final TuanGouActivity activity;

	TuanGouDataHandler(TuanGouActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.appMsg.hidenProgress();
		if (msg.what == 1) {
			if (msg.getData().getBoolean("clear")) {
				activity.data.clear();
			}
			activity.data.addAll((List<Map<String, String>>) msg.obj);
			activity.initMainAdapter();
			activity.tuangou_not_found.setVisibility(activity.data.isEmpty() ? View.VISIBLE : View.GONE);
			activity.btn_footer.setVisibility(activity.data.size() < msg.arg2 ? View.VISIBLE : View.GONE);
		} else {
			Toast.makeText(activity, "数据异常，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}
}
