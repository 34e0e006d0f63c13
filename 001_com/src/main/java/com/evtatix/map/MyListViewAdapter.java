/*
 * Feeds a ListView with hotspot records. Each row shows a logo and type label chosen by the
 * record's apid, its address, a star rating and its distance from the current location. The list
 * and location are supplied at construction, and setLocation swaps the location for rows drawn
 * afterwards. getView recycles rows through HotItemViewHolder, and isEnabled turns every row off,
 * so the list only displays data.
 */
package com.evtatix.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.evtatix.R;
import com.evtatix.wifisdk.entity.ServerHotPoint;

import java.util.List;

public class MyListViewAdapter extends BaseAdapter{
	private Context context = null;
	private List<ServerHotPoint> hotBeans = null;
	/**
	 * Reference point for distances; while it is null, getView does not set the distance text.
	 */
	private BDLocation location = null;
	
	public MyListViewAdapter(Context context,List<ServerHotPoint> hotBeans,BDLocation location) {
		this.context = context;
		this.hotBeans = hotBeans;
		this.location = location;
	}

	/**
	 * Only rows bound after this call use the new location. Rows already on screen change only
	 * when the list redraws them, for example after notifyDataSetChanged.
	 */
	public void setLocation(BDLocation location) {
		this.location = location;
	}

	@Override
	public int getCount() {
		// Treats a null list like an empty one and returns 0, so the ListView asks for no rows.
		if (hotBeans != null && hotBeans.size() > 0) {
			return hotBeans.size();
		} 
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return hotBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		HotItemViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_hotmaplist_item, parent,false);
			holder = new HotItemViewHolder();
			holder.logoImage = (ImageView) convertView.findViewById(R.id.hotLogo);
			holder.typeText = (TextView) convertView.findViewById(R.id.hotType);
			holder.addressText = (TextView) convertView.findViewById(R.id.address);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
			holder.distanceText = (TextView) convertView.findViewById(R.id.distance);
			convertView.setTag(holder);
		}else {
			holder = (HotItemViewHolder) convertView.getTag();
		}
		// Same null-or-empty guard as getCount; with no data the inflated row is returned
		// unfilled.
		if (hotBeans != null && hotBeans.size() > 0) {
			ServerHotPoint hotPoint = hotBeans.get(position);
			switch (hotPoint.getApid()) {
			case 1:
				holder.logoImage.setImageResource(R.drawable.hot_logo_cmcc);
				holder.typeText.setText("CMCC");
				break;
			case 2:
				holder.logoImage.setImageResource(R.drawable.hot_logo_unicom);
				holder.typeText.setText("ChinaUnicom");
				break;
			case 3:
				holder.logoImage.setImageResource(R.drawable.hot_logo_chinanet);
				holder.typeText.setText("ChinaNet");
				break;
			case 4:
				holder.logoImage.setImageResource(R.drawable.hot_logo_cmcc);
				holder.typeText.setText("CMCC-edu");
				break;
			case 6:
				holder.logoImage.setImageResource(R.drawable.hot_logo_chinanet);
				holder.typeText.setText("ChinaNet-edu");
				break;
			case 7:
				holder.logoImage.setImageResource(R.drawable.hot_logo_cmcc);
				holder.typeText.setText("CMCC-WEB");
				break;
			// For this apid the label is the record's own SSID instead of a fixed name.
			case 1000000:
				holder.logoImage.setImageResource(R.drawable.hot_logo_private);
				holder.typeText.setText(hotPoint.getSsid());
				break;
			}
			holder.addressText.setText(hotPoint.getAddress());
			// The score is halved before it is shown, so a score of 7 gives a rating of 3.5.
			holder.ratingBar.setRating(hotPoint.getScore() / 2.0F);
			if (location != null) {
				// DistanceUtil returns the distance in metres between the hotspot and the current
				// position.
				double distance = DistanceUtil.getDistance(new LatLng(hotPoint.getLatitude(), hotPoint.getLongitude()), new LatLng(location.getLatitude(),location.getLongitude()));
				// Below the kilometre branch the value is truncated to whole metres, so 999.8
				// becomes "999m". Exactly 1000 also stays in metres because the test below is
				// strictly greater than.
				String distanceStr = String.valueOf((int)distance)+"m";
				if (distance>1000) {
					distanceStr = String.valueOf(distance/1000);
					// Cuts the string to one digit after the decimal point instead of rounding:
					// 1567.9 m becomes "1.5679", then "1.5km".
					distanceStr = distanceStr.substring(0,distanceStr.indexOf(".")+2) + "km";
				}
				holder.distanceText.setText(distanceStr);
			}
		}
		return convertView;
	}
	
	/**
	 * 保存每行控件实例的容器类，只在第一次初始化后才build这个对象，之后就直接读取这个对象上面的数据
	 */ 
	static class HotItemViewHolder {
		ImageView logoImage;
		TextView typeText;
		TextView addressText;
		RatingBar ratingBar;
		TextView distanceText;
	}
	
	/**
	 * 决定每一行是否可以选中，这里所有行都不可选中
	 */
	@Override
	public boolean isEnabled(int position) {
		// Returning false for every position disables all rows, so the ListView delivers no item
		// clicks or selection for them.
		return false;
	}


}
