package com.pingan.anydoor.hybrid.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 页面加载进度条：按进度（0 到 100）从左画到右。
 */
public class RYMProgressBar extends View {
	private final Paint mPaint = new Paint();
	private int mProgress;

	public RYMProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.parseColor("#FF6600"));
	}

	/**
	 * 0 表示未设颜色，保留默认颜色
	 */
	public void setForColor(int color) {
		if (color != 0) {
			mPaint.setColor(color);
			invalidate();
		}
	}

	public void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public int getProgress() {
		return mProgress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mPaint);
	}
}
