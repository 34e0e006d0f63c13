package com.telvozo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * The rows of one tab of the offer wall (type 0 offers, 1 deep tasks); each offer is a map of its
 * values, shown in a row the wall builds (createRow).
 */
public class TaskListAdapter extends BaseAdapter {

	private final Context context;
	private final List items;
	private final DianleNativeActivity wall;
	private final int type;
	boolean scrolling;

	public TaskListAdapter(Context context, List items, DianleNativeActivity wall, int type) {
		this.context = context;
		this.items = items;
		this.wall = wall;
		this.type = type;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : wall.createRow(context);
		Map<String, String> offer = (Map<String, String>) items.get(position);
		((TextView) row.findViewById(DianleNativeActivity.itemTitleId)).setText(offer.get("name"));
		((TextView) row.findViewById(DianleNativeActivity.itemSubtitleId)).setText(offer.get("size"));
		((TextView) row.findViewById(DianleNativeActivity.itemDescriptionId)).setText(type == 0 ? offer.get("tips") : offer.get("tasks"));
		((TextView) row.findViewById(DianleNativeActivity.itemDetailId)).setText(offer.get("number") + offer.get("money"));
		((TextView) row.findViewById(DianleNativeActivity.itemBadgeId)).setText(type == 0 ? "下载" : "继续");
		String icon = offer.get("icon");
		if (!scrolling && icon != null) {
			new ImageDownloadTask((ImageView) row.findViewById(DianleNativeActivity.itemIconId))
					.execute(icon, icon.substring(icon.lastIndexOf('/') + 1));
		}
		return row;
	}
}
