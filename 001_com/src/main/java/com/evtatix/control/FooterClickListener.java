package com.evtatix.control;

import android.view.View;

/**
 * 点击列表底部：开始加载更多
 */
class FooterClickListener implements View.OnClickListener {
	private final ExpandListView listView;

	FooterClickListener(ExpandListView listView) {
		this.listView = listView;
	}

	@Override
	public void onClick(View v) {
		listView.startLoadMore();
	}
}
