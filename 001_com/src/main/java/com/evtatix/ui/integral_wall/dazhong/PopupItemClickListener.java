package com.evtatix.ui.integral_wall.dazhong;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * A choice in a filter popup (i: 0 channel, 1 region, 2 sort; key: its request parameter): shows
 * it, sets that filter's condition, and loads the first page of deals again. The first entry of each
 * list is "all" (or the default sort) and sets no condition.
 */
class PopupItemClickListener implements AdapterView.OnItemClickListener {

	private final TuanGouActivity activity;
	private final String[] data;
	private final TextView tv_name;
	private final int i;
	private final String key;

	PopupItemClickListener(TuanGouActivity activity, String[] data, TextView tv_name, int i, String key) {
		this.activity = activity;
		this.data = data;
		this.tv_name = tv_name;
		this.i = i;
		this.key = key;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		tv_name.setText(data[position]);
		switch (i) {
		case 0:
			activity.condition1 = position == 0 ? "" : "&" + key + "=" + data[position];
			break;
		case 1:
			activity.condition2 = position == 0 ? "" : "&" + key + "=" + data[position];
			break;
		case 2:
			int sort = activity.hasGetLatLng ? activity.getSort(position) : activity.getSortWithOutDistance(position);
			activity.condition3 = sort == 1 ? "" : "&" + key + "=" + sort;
			// 附近优先：按自己的位置排序并显示距离
			if (sort == 7) {
				activity.conditionExtra = "&latitude=" + activity.lat + "&longitude=" + activity.lng;
				activity.isShowDistance = true;
			} else {
				activity.conditionExtra = "";
				activity.isShowDistance = false;
			}
			break;
		}
		activity.pop.dismiss();

		String pa = "city=" + activity.city;
		String keyword = activity.search_edit_txt.getText().toString().trim();
		if (!keyword.equals("")) {
			pa += "&keyword=" + keyword;
		}
		pa += activity.condition1 + activity.condition2 + activity.condition3 + activity.conditionExtra;
		activity.page = 1;
		activity.getTuanData(pa, "1", true);
	}
}
