package com.evtatix.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * 银币明细列表：每行的时间、原因、银币变化和余额
 */
public class PointsSimpleAdapter extends SimpleAdapter {

	public PointsSimpleAdapter(Context context, List<Map<String, String>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}
