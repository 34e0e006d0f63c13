package com.evtatix.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evtatix.R;

/**
 * The footer of an ExpandListView: a hint that follows the pull (state 0 pull up, 1 release, 2
 * loading); its bottom margin is how far it is pulled out.
 */
public class FooterView extends LinearLayout {

	private View content;
	private TextView hint;
	private ProgressBar progress;

	public FooterView(Context context) {
		super(context);
		LinearLayout footer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.expand_list_footer, null);
		addView(footer);
		footer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		content = footer.findViewById(R.id.expand_list_footer_content);
		hint = (TextView) footer.findViewById(R.id.expand_list_footer_hint);
		progress = (ProgressBar) footer.findViewById(R.id.expand_list_footer_progress);
	}

	public void setState(int state) {
		progress.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
		if (state == 1) {
			hint.setText(R.string.expand_list_footer_ready);
		} else if (state == 2) {
			hint.setText(R.string.expand_list_footer_loading);
		} else {
			hint.setText(R.string.expand_list_footer_normal);
		}
	}

	public void setBottomMargin(int height) {
		if (height < 0) {
			return;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) content.getLayoutParams();
		lp.bottomMargin = height;
		content.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		return ((LinearLayout.LayoutParams) content.getLayoutParams()).bottomMargin;
	}

	public void hide() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) content.getLayoutParams();
		lp.height = 0;
		content.setLayoutParams(lp);
		content.setVisibility(View.GONE);
	}

	public void show() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) content.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		content.setLayoutParams(lp);
		content.setVisibility(View.VISIBLE);
	}
}
