package com.evtatix.ui;

import android.view.View;

/**
 * 分享列表中的红包，str 为红包类型和兑换码
 */
class ShareClickListener implements View.OnClickListener {
	private final RedPaperActivity2.MyListViewAdapter adapter;
	private final String str;

	ShareClickListener(RedPaperActivity2.MyListViewAdapter adapter, String str) {
		this.adapter = adapter;
		this.str = str;
	}

	@Override
	public void onClick(View v) {
		((RedPaperActivity2) adapter.mContext).shareRedPaper(str);
	}
}
