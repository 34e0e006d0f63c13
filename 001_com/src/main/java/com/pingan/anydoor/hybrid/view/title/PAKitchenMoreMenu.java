package com.pingan.anydoor.hybrid.view.title;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 标题栏右上角"更多"的三个点，颜色为标题文字颜色。
 */
public class PAKitchenMoreMenu extends View {
	private static int sColor = Color.parseColor("#333333");

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PAKitchenMoreMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static void setColor(int color) {
		sColor = color;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPaint.setColor(sColor);
		float w = getWidth(), h = getHeight();
		float r = Math.min(w, h) / 12f;
		for (int i = 1; i <= 3; i++) {
			canvas.drawCircle(w * i / 4f, h / 2f, r, mPaint);
		}
	}
}
