package com.pingan.anydoor.hybrid.view.title;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 标题栏的返回箭头，颜色为标题文字颜色。
 */
public class PaKitchenBackMenu extends View {
	private static int sColor = Color.parseColor("#333333");

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PaKitchenBackMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public static void setColor(int color) {
		sColor = color;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPaint.setColor(sColor);
		float w = getWidth(), h = getHeight();
		canvas.drawLine(w * 0.7f, h * 0.2f, w * 0.3f, h * 0.5f, mPaint);
		canvas.drawLine(w * 0.3f, h * 0.5f, w * 0.7f, h * 0.8f, mPaint);
	}
}
