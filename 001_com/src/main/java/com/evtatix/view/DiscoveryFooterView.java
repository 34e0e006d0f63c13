package com.evtatix.view;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chanven.lib.cptr.loadmore.ILoadViewFactory;
import com.evtatix.R;

/**
 * The row under the discovery list while more news can be loaded: "tap to load more", or a spinner
 * while the next page loads.
 */
public class DiscoveryFooterView implements ILoadViewFactory {

	private ProgressBar progressBar;
	private TextView textView;

	@Override
	public View createFooter(Context context, View.OnClickListener onClick) {
		View footer = View.inflate(context, R.layout.discovery_fragment_footer, null);
		progressBar = (ProgressBar) footer.findViewById(R.id.discovery_footer_pb);
		textView = (TextView) footer.findViewById(R.id.discovery_footer_tv);
		footer.setOnClickListener(onClick);
		return footer;
	}

	@Override
	public void showLoading() {
		progressBar.setVisibility(View.VISIBLE);
		textView.setText(R.string.discovery_footer_loading);
	}

	@Override
	public void showNormal() {
		progressBar.setVisibility(View.GONE);
		textView.setText(R.string.discovery_footer_more);
	}
}
