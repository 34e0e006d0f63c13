package com.pingan.anydoor.nativeui.voice;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pingan.anydoor.R;
import com.pingan.anydoor.common.utils.ResourceUtils;

/**
 * 页面右下角的语音小图标：显示当前的语音状态（emotion）。
 */
public class VoiceView {
	private static final VoiceView INSTANCE = new VoiceView();

	private TextView mView;

	public static VoiceView getInstance() {
		return INSTANCE;
	}

	public void show(Activity activity, String emotion, int emotionType) {
		clear();
		mView = new TextView(activity);
		mView.setText(ResourceUtils.getResources().getString(R.string.rym_voice) + (emotion == null ? "" : " " + emotion));
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM);
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(mView, lp);
	}

	public void clear() {
		if (mView != null && mView.getParent() instanceof ViewGroup) {
			((ViewGroup) mView.getParent()).removeView(mView);
		}
		mView = null;
	}
}
