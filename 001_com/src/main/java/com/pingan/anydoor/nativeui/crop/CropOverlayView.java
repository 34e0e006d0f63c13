package com.pingan.anydoor.nativeui.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.View;

import com.pingan.anydoor.module.crop.imagecrop.cropoverlay.edge.Edge;

/**
 * 裁剪框：宽高比 aspectX:aspectY，尽量大地居中于视图（四边留白），框外变暗。框的位置记在 Edge 中。
 */
public class CropOverlayView extends View {
	private static final int MARGIN_DP = 16;

	private final int mAspectX;
	private final int mAspectY;
	private final Paint mShadePaint = new Paint();
	private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CropOverlayView(Context context, int aspectX, int aspectY) {
		super(context);
		mAspectX = aspectX;
		mAspectY = aspectY;
		mShadePaint.setColor(Color.parseColor("#99000000"));
		mFramePaint.setColor(Color.WHITE);
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		// 布局之前先按屏幕大小放好裁剪框，图片的初始比例按它计算
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		placeFrame(metrics.widthPixels, metrics.heightPixels);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		placeFrame(w, h);
	}

	private void placeFrame(int width, int height) {
		float margin = MARGIN_DP * getResources().getDisplayMetrics().density;
		float frameWidth = width - 2 * margin;
		float frameHeight = frameWidth * mAspectY / mAspectX;
		if (frameHeight > height - 2 * margin) {
			frameHeight = height - 2 * margin;
			frameWidth = frameHeight * mAspectX / mAspectY;
		}
		Edge.LEFT.setCoordinate((width - frameWidth) / 2);
		Edge.RIGHT.setCoordinate((width + frameWidth) / 2);
		Edge.TOP.setCoordinate((height - frameHeight) / 2);
		Edge.BOTTOM.setCoordinate((height + frameHeight) / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = Edge.LEFT.getCoordinate(), top = Edge.TOP.getCoordinate();
		float right = Edge.RIGHT.getCoordinate(), bottom = Edge.BOTTOM.getCoordinate();
		canvas.drawRect(0, 0, getWidth(), top, mShadePaint);
		canvas.drawRect(0, bottom, getWidth(), getHeight(), mShadePaint);
		canvas.drawRect(0, top, left, bottom, mShadePaint);
		canvas.drawRect(right, top, getWidth(), bottom, mShadePaint);
		canvas.drawRect(left, top, right, bottom, mFramePaint);
	}
}
