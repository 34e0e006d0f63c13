package com.pingan.anydoor.hybrid.view.title;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 铺满窗口的弹出层，内容为 popRootView。
 */
public class BasePopupWindow extends PopupWindow {
	protected View popRootView;

	public BasePopupWindow(View rootView) {
		super(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popRootView = rootView;
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public View findViewById(int id) {
		return popRootView == null ? null : popRootView.findViewById(id);
	}
}
