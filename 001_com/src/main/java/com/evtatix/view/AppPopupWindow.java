package com.evtatix.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtatix.R;

/**
 * 弹出框: the value bubble shown over a tapped point of a traffic chart. One bubble at a time.
 */
public class AppPopupWindow {

	private Context context;
	private PopupWindow popupWindow;

	public AppPopupWindow(Context context) {
		this.context = context;
	}

	/**
	 * Shows value (in M) over the point (x, y) of the chart inside anchor, in pixels from the
	 * anchor's top left corner.
	 */
	public PopupWindow showTrafficChartPop(View anchor, String value, double x, double y) {
		dismissPop();
		View view = View.inflate(context, R.layout.traffic_chart_pop, null);
		((TextView) view.findViewById(R.id.traffic_chart_pop_tv)).setText(context.getString(R.string.traffic_chart_pop_value, value));
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		// showAsDropDown places the bubble under the anchor's bottom edge; move it up to the point.
		popupWindow.showAsDropDown(anchor, (int) x - view.getMeasuredWidth() / 2,
				(int) y - anchor.getHeight() - view.getMeasuredHeight());
		return popupWindow;
	}

	public void dismissPop() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		popupWindow = null;
	}
}
