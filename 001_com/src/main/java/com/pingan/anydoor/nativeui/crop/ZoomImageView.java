package com.pingan.anydoor.nativeui.crop;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可缩放、拖动、旋转的图片：图片中心在视图中心（加上拖动的偏移），按比例缩放（在最小与最大比例之间）并旋转。
 */
public class ZoomImageView extends ImageView {
	private float mScale = 1f;
	private float mMinimumScale = 1f;
	private float mMediumScale = 3f;
	private float mMaximumScale = 10f;
	private float mRotation;
	private float mTranslateX;
	private float mTranslateY;
	private float mLastX;
	private float mLastY;
	private final Matrix mMatrix = new Matrix();
	private final List<onListener> mListeners = new ArrayList<onListener>();
	private final ScaleGestureDetector mScaleDetector;

	/**
	 * 图片旋转后：角度与图片在视图中的位置
	 */
	public interface onListener {
		void imagePosition(float rotateAngle, Rect imageRect);
	}

	public ZoomImageView(Context context) {
		super(context);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				setScale(mScale * detector.getScaleFactor(), false);
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		updateMatrix();
	}

	public void setMinimumScale(float scale) {
		mMinimumScale = scale;
	}

	public void setMediumScale(float scale) {
		mMediumScale = scale;
	}

	public void setMaximumScale(float scale) {
		mMaximumScale = scale;
	}

	/**
	 * 缩放到 scale（限于最小与最大比例之间），图片回到中心
	 */
	public void setScale(float scale) {
		setScale(scale, true);
	}

	private void setScale(float scale, boolean center) {
		mScale = Math.max(mMinimumScale, Math.min(mMaximumScale, scale));
		if (center) {
			mTranslateX = 0;
			mTranslateY = 0;
		}
		updateMatrix();
	}

	/**
	 * 新图片：回到中心
	 */
	public void setFirsttime() {
		mTranslateX = 0;
		mTranslateY = 0;
		updateMatrix();
	}

	/**
	 * 在当前角度上再转 degrees 度（0 到 359）
	 */
	public void setRotationBy(float degrees) {
		mRotation = ((mRotation + degrees) % 360 + 360) % 360;
		updateMatrix();
		RectF rect = getDisplayRect();
		Rect imageRect = new Rect();
		rect.round(imageRect);
		for (onListener listener : mListeners) {
			listener.imagePosition(mRotation, imageRect);
		}
	}

	/**
	 * 图片的旋转角度
	 */
	@Override
	public float getRotation() {
		return mRotation;
	}

	public void addListener(onListener listener) {
		mListeners.add(listener);
	}

	/**
	 * 图片（转过之后）在视图中所占的矩形
	 */
	public RectF getDisplayRect() {
		RectF rect = new RectF();
		Drawable drawable = getDrawable();
		if (drawable != null) {
			rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			mMatrix.mapRect(rect);
		}
		return rect;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
					mTranslateX += event.getX() - mLastX;
					mTranslateY += event.getY() - mLastY;
					updateMatrix();
				}
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			default:
				break;
		}
		return true;
	}

	private void updateMatrix() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		mMatrix.reset();
		mMatrix.postTranslate(-drawable.getIntrinsicWidth() / 2f, -drawable.getIntrinsicHeight() / 2f);
		mMatrix.postScale(mScale, mScale);
		mMatrix.postRotate(mRotation);
		mMatrix.postTranslate(getWidth() / 2f + mTranslateX, getHeight() / 2f + mTranslateY);
		super.setScaleType(ScaleType.MATRIX);
		setImageMatrix(mMatrix);
	}
}
