package com.selrarix.ui.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.selrarix.ui.vo.DevAdsVo;

/**
 * An app tapped on the score wall: opened when installed, else its download.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {

	private final DevFuns wall;

	ItemClickListener(DevFuns wall) {
		this.wall = wall;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		long packed = wall.groupListView.getExpandableListPosition(position);
		if (ExpandableListView.getPackedPositionType(packed) != ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			return;
		}
		DevAdsVo app = (DevAdsVo) wall.adapter.getChild(ExpandableListView.getPackedPositionGroup(packed),
				ExpandableListView.getPackedPositionChild(packed));
		if (app.getSoftID() == -1) {
			return;
		}
		Intent launch = wall.getPackageManager().getLaunchIntentForPackage(app.getSoftPack());
		if (launch != null) {
			wall.startActivity(launch);
		} else if (app.getSoftUrl() != null) {
			wall.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getSoftUrl())));
		}
	}
}
