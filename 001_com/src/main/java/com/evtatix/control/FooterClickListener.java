package com.evtatix.control;

import android.view.View;

/**
 * A tap on the footer of an ExpandListView loads more, as a pull does.
 */
public class FooterClickListener implements View.OnClickListener {

	private final ExpandListView listView;

	public FooterClickListener(ExpandListView listView) {
		this.listView = listView;
	}

	@Override
	public void onClick(View v) {
		listView.startLoadMore();
	}
}
