/*
 * Callback through which a chart fragment hands its host a shown popup and an int code.
 */
package com.evtatix.ui.trafficstatistics.callback;

import android.widget.PopupWindow;

/**
 * 图表流量页面弹出框回调接口
 * 
 */
public interface TrafficChartPopCallBack {
	public void setArgs(int code, PopupWindow pop); 
}
