package com.evtatix.ui;

import android.view.View;

/**
 * 兑换列表中的红包
 */
class ConvertClickListener implements View.OnClickListener {
	private final RedPaperActivity2.MyListViewAdapter adapter;
	private final String code;
	private final int pos;

	ConvertClickListener(RedPaperActivity2.MyListViewAdapter adapter, String code, int pos) {
		this.adapter = adapter;
		this.code = code;
		this.pos = pos;
	}

	@Override
	public void onClick(View v) {
		((RedPaperActivity2) adapter.mContext).convertRedPaper(code, pos);
	}
}
