/*
 * Turns a click in a paged grid into the clicked item's first text and passes it to a near-hotspot
 * callback. The callback is stored in a static field, so setting it through any instance changes
 * it for every instance. While the callback is null, clicks are only logged. onItemClick needs the
 * list and pager, which only the three-argument constructor sets.
 */
package com.evtatix.customview;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.evtatix.callBackInterface.OnClickNearHotBtnListener;
import com.evtatix.common.util.Log;

import java.util.List;

/**
 * MyGridView的onItemClick监听器
 */
public class MyGVOnItemClickListener implements AdapterView.OnItemClickListener {
	private String tag = "MyGVOnItemClickListener";

	private List<ItemBean> list = null; 
	private ViewPager viewPager = null;
	private int colNum = 0;
	
	public static OnClickNearHotBtnListener onClickNearHotBtnListener = null;
	
	public MyGVOnItemClickListener(){};

	public MyGVOnItemClickListener(List<ItemBean> list, ViewPager viewPager,
			int colNum) {
		super();
		this.list = list;
		this.viewPager = viewPager;
		this.colNum = colNum;
	}

	public void setOnClickNearHotListener(OnClickNearHotBtnListener o) {
		MyGVOnItemClickListener.onClickNearHotBtnListener = o;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 当前页的起始下标加上页内位置
		String itemName = list.get(viewPager.getCurrentItem() * colNum + position).getTxt1();
		Log.i(tag, "position:" + id + ",itemName:" + itemName);
		
		//通知附近热点按钮监听器
		if (onClickNearHotBtnListener != null) {
			onClickNearHotBtnListener.ClickNearHotBtn(itemName);
		}
	}

}
