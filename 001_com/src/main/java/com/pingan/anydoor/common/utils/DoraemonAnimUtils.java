/*
 * Lazily created singleton that reads the plugin height once and scales two fixed offsets by it,
 * then exposes the results through getters.
 */
package com.pingan.anydoor.common.utils;


public class DoraemonAnimUtils {
	
	/**
	 * 哆啦猛动画过程中遮罩透明度
	 */
	public static final int MASK_ALPHA = 164;
	private int plugin_height;
	private int right_doraemon_door_offset = -85;
	private int left_doraemon_door_offset = -40;
	
	private static class InstanceHolder {
		private static DoraemonAnimUtils instance = new DoraemonAnimUtils();
	}
	
	private DoraemonAnimUtils(){
		init();
	}
	
	public static DoraemonAnimUtils getInstance() {
		return InstanceHolder.instance;
	}
	
	/**
	 * Scales by height/152 and truncates toward zero: a height of 100 gives a ratio of 0.658, so
	 * -85 becomes -55 and -40 becomes -26. Later height changes are not picked up.
	 */
	private void init(){
		plugin_height = DisplayUtil.getInstance().getPluginHeight();
		double widthRatio = plugin_height/(double)152;
		right_doraemon_door_offset  = (int) (right_doraemon_door_offset * widthRatio);
		left_doraemon_door_offset  = (int) (left_doraemon_door_offset * widthRatio);
		
	}

	public int getLeft_doraemon_door_offset() {
		return left_doraemon_door_offset;
	}

	public int getPlugin_height() {
		return plugin_height;
	}

	public int getRight_doraemon_door_offset() {
		return right_doraemon_door_offset;
	}

}
