package com.evtatix.customview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtatix.R;

import java.util.List;

/**
 * 首页模块栏: the modules as a grid one row of colNum cells a page, turned over page by page. A tap
 * on a cell goes to MyGVOnItemClickListener, which tells the listener the module's title.
 */
public class FliperViewPager extends ViewPager {

	public FliperViewPager(Context context) {
		super(context);
	}

	public FliperViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the items colNum a page; a page's width is shared among columns cells.
	 */
	public void setData(final List<ItemBean> list, final float columns, final int colNum) {
		final int pages = (list.size() + colNum - 1) / colNum;
		final int cellWidth = (int) (getResources().getDisplayMetrics().widthPixels / columns);
		final MyGVOnItemClickListener clickListener = new MyGVOnItemClickListener(list, this, colNum);
		int current = getCurrentItem();
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				GridView grid = new GridView(getContext());
				grid.setNumColumns(colNum);
				grid.setColumnWidth(cellWidth);
				grid.setAdapter(new ItemAdapter(list.subList(position * colNum,
						Math.min(list.size(), (position + 1) * colNum))));
				grid.setOnItemClickListener(clickListener);
				container.addView(grid);
				return grid;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		if (current < pages) {
			setCurrentItem(current);
		}
	}

	private class ItemAdapter extends BaseAdapter {
		private final List<ItemBean> items;

		ItemAdapter(List<ItemBean> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_fliper_item, parent, false);
			}
			ItemBean item = items.get(position);
			((ImageView) convertView.findViewById(R.id.fliper_item_img)).setImageResource(item.getImgID());
			((TextView) convertView.findViewById(R.id.fliper_item_txt1)).setText(item.getTxt1());
			TextView txt2 = (TextView) convertView.findViewById(R.id.fliper_item_txt2);
			txt2.setText(item.getTxt2());
			txt2.setVisibility(item.getTxt2() == null || item.getTxt2().length() == 0 ? View.GONE : View.VISIBLE);
			// 角标：文本角标显示消息个数，否则是一个红点
			TextView badge = (TextView) convertView.findViewById(R.id.fliper_item_badge);
			badge.setVisibility(item.hasSubScript() ? View.VISIBLE : View.GONE);
			badge.setText(item.isTxtSubScript() && item.getCount() > 0 ? String.valueOf(item.getCount()) : "");
			return convertView;
		}
	}
}
