package com.evtatix.control;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evtatix.R;

/**
 * ExpandListView的底部：一行提示文字和加载中的进度圈。底边距随手指拉起而变大。
 * 状态 0 查看更多，1 松开载入更多，2 正在加载。
 */
class FooterView extends LinearLayout {
	private final LinearLayout content;
	private final TextView hint;
	private final ProgressBar progress;

	FooterView(Context context) {
		super(context);
		content = new LinearLayout(context);
		content.setGravity(Gravity.CENTER);
		content.setPadding(0, 24, 0, 24);
		progress = new ProgressBar(context);
		progress.setVisibility(View.GONE);
		content.addView(progress, new LinearLayout.LayoutParams(48, 48));
		hint = new TextView(context);
		hint.setId(R.id.xlistview_footer_hint);
		hint.setText(R.string.xlistview_footer_normal);
		content.addView(hint);
		addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	void setState(int state) {
		progress.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
		hint.setText(state == 2 ? R.string.xlistview_footer_loading
				: state == 1 ? R.string.xlistview_footer_ready : R.string.xlistview_footer_normal);
	}

	int getBottomMargin() {
		return ((LinearLayout.LayoutParams) content.getLayoutParams()).bottomMargin;
	}

	void setBottomMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) content.getLayoutParams();
		lp.bottomMargin = Math.max(0, margin);
		content.setLayoutParams(lp);
	}

	void hide() {
		content.setVisibility(View.GONE);
	}

	void show() {
		content.setVisibility(View.VISIBLE);
	}
}
