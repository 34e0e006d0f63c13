package com.pingan.anydoor.hybrid.model;

/**
 * 浮动关闭按钮的设置：能否移动（"Y"/"N"）、位置（屏幕宽度的百分比）、方向（"left"/"right"）
 */
public class CloseButtonInfo {
	public String canMove;
	public String position;
	public String direction;
}
