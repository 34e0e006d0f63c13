package com.selrarix.ui.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.selrarix.ui.vo.DevAdsVo;

import java.util.List;

/**
 * The score wall's lists: a title a group, then its apps; a group without apps holds one entry of
 * id -1, shown as "none".
 */
public class AdRecyclerAdapter extends BaseExpandableListAdapter {

	/** The list's scroll state, told by the screen. */
	public int scrollState;

	private final Context context;
	private final List groups;
	private final List children;

	public AdRecyclerAdapter(Context context, List groups, List children) {
		this.context = context;
		this.groups = groups;
		this.children = children;
	}

	@Override
	public int getGroupCount() {
		return groups == null ? 0 : groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return ((List) children.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return ((List) children.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private TextView row(View convertView, int padding) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		int px = (int) (padding * context.getResources().getDisplayMetrics().density);
		view.setPadding(px, px / 2, px, px / 2);
		view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return view;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView view = row(convertView, 12);
		view.setTextColor(Color.BLACK);
		view.setBackgroundColor(Color.rgb(235, 235, 235));
		view.setText((String) getGroup(groupPosition));
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		TextView view = row(convertView, 24);
		view.setTextColor(Color.DKGRAY);
		view.setBackgroundColor(Color.WHITE);
		DevAdsVo app = (DevAdsVo) getChild(groupPosition, childPosition);
		view.setText(app.getSoftID() == -1 ? "暂无应用" : app.getSoftName());
		return view;
	}
}
