package com.evtatix.control;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evtatix.R;

/**
 * The footer of an ExpandListView. Its bottom margin follows the pull; its state is 0 (pull up or
 * tap for more), 1 (release to load more) or 2 (loading).
 */
public class FooterView extends LinearLayout {

	private final View content;
	private final ProgressBar progressBar;
	private final TextView hintView;

	public FooterView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		content = View.inflate(context, R.layout.expand_list_footer, null);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		progressBar = (ProgressBar) content.findViewById(R.id.expand_list_footer_pb);
		hintView = (TextView) content.findViewById(R.id.expand_list_footer_tv);
		setState(0);
	}

	public void setState(int state) {
		progressBar.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
		hintView.setText(state == 2 ? R.string.expand_list_loading
				: state == 1 ? R.string.expand_list_release : R.string.expand_list_more);
	}

	public int getBottomMargin() {
		return ((LayoutParams) content.getLayoutParams()).bottomMargin;
	}

	public void setBottomMargin(int height) {
		if (height < 0) {
			return;
		}
		LayoutParams params = (LayoutParams) content.getLayoutParams();
		params.bottomMargin = height;
		content.setLayoutParams(params);
	}

	/** Takes no room while there is nothing more to load. */
	public void hide() {
		LayoutParams params = (LayoutParams) content.getLayoutParams();
		params.height = 0;
		content.setLayoutParams(params);
	}

	public void show() {
		LayoutParams params = (LayoutParams) content.getLayoutParams();
		params.height = LayoutParams.WRAP_CONTENT;
		content.setLayoutParams(params);
	}
}
