package com.evtatix.ListAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtatix.R;

/**
 * The city list of the group-buy city picker, one name a row.
 */
public class CityListAdapter extends BaseAdapter {

	private final Context context;
	private final String[] cities;

	public CityListAdapter(Context context, String[] cities) {
		this.context = context;
		this.cities = cities;
	}

	@Override
	public int getCount() {
		return cities.length;
	}

	@Override
	public Object getItem(int position) {
		return cities[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) (convertView != null ? convertView
				: View.inflate(context, R.layout.layout_city_list_item, null));
		view.setText(cities[position]);
		return view;
	}
}
