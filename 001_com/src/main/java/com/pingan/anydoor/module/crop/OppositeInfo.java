package com.pingan.anydoor.module.crop;

import android.net.Uri;

/**
 * 裁剪区域，以所显示图片的比例表示：左、上偏移与宽、高（均为 0 到 1），以及图片的旋转角度与地址。
 */
public class OppositeInfo {
	public final double widthOffsetRatio;
	public final double heightOffsetRatio;
	public final double widthRatio;
	public final double heightRatio;
	public final float angle;
	public final Uri uri;

	public OppositeInfo(double widthOffsetRatio, double heightOffsetRatio, double widthRatio, double heightRatio,
			float angle, Uri uri) {
		this.widthOffsetRatio = widthOffsetRatio;
		this.heightOffsetRatio = heightOffsetRatio;
		this.widthRatio = widthRatio;
		this.heightRatio = heightRatio;
		this.angle = angle;
		this.uri = uri;
	}
}
