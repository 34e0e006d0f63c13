package com.pingan.anydoor.module.crop.imagecrop.cropoverlay.edge;

/**
 * 裁剪框的四条边，各自的坐标（在裁剪区域视图中的像素）。
 */
public enum Edge {
	LEFT, TOP, RIGHT, BOTTOM;

	private float mCoordinate;

	public float getCoordinate() {
		return mCoordinate;
	}

	public void setCoordinate(float coordinate) {
		mCoordinate = coordinate;
	}

	public static float getWidth() {
		return RIGHT.getCoordinate() - LEFT.getCoordinate();
	}

	public static float getHeight() {
		return BOTTOM.getCoordinate() - TOP.getCoordinate();
	}
}
