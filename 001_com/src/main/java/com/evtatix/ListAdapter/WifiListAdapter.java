/*
 * Backs a Wi-Fi list view with WiFiPoint entries and two row layouts. setData supplies the list, a
 * connected SSID and a flag. When the flag is false, position 0 shows a fixed banner row and every
 * other position shows an access point row. getView reuses recycled rows through holder objects
 * kept as view tags. It then fills each row's signal icon, SSID, description and a status line
 * that depends on the entry's type code, its connect value and a static link status read from
 * ScanWiFiSignalReceiver.
 */
package com.evtatix.ListAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtatix.R;
import com.evtatix.entity.WiFiPoint;
import com.evtatix.net.NetWorkConnect;
import com.evtatix.receiver.ScanWiFiSignalReceiver;

import java.util.List;

public class WifiListAdapter extends BaseAdapter{
	/**
	 * Null until setData is called; getCount then reports 0, so no row is built.
	 */
	private List<WiFiPoint> list = null;
	private Context mContext = null;
	/**
	 * Only returned by getLinkWiFiName; no row reads it.
	 */
	private String linkSSID = "";
	/**
	 * View type ids must lie in 0 to getViewTypeCount() - 1, hence 0 and 1 with a count of 2.
	 */
	private final int TYPE_1 = 0;
	private final int TYPE_2 = 1;
	/**
	 * When false, position 0 becomes the banner row, and getView never reads list.get(0).
	 */
	private boolean operatorsWifi;
	
	public WifiListAdapter(Context mContext){
		this.mContext = mContext;
	}

	/**
	 * Does not call notifyDataSetChanged, so a visible list redraws only when the caller triggers
	 * it.
	 */
	public void setData(List<WiFiPoint> list, String connectedWifiSsid, boolean operatorsWifi){
		this.list = list;
		this.linkSSID = connectedWifiSsid;
		this.operatorsWifi = operatorsWifi;
	}
	
	public String getLinkWiFiName(){
		return linkSSID;
	}
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();  
	}

	@Override
	public WiFiPoint getItem(int position) {
		// Returns null for a missing or empty list, or for a position past the end (position 5 on
		// a 5-entry list); a negative position still reaches list.get.
		if(list == null || list.size() == 0)
			return null;
		if(list != null && position >= list.size())
			return null;
		return list.get(position);
	}

	@Override
	public int getItemViewType(int position) {
		// Example: with operatorsWifi false, position 0 is TYPE_1 and position 1 is TYPE_2; with
		// it true, every position is TYPE_2.
		if(position == 0 && !operatorsWifi){
			return TYPE_1;
		}else{
			return TYPE_2;
		}
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public long getItemId(int arg0) {
		// The position doubles as the id, so ids follow list order rather than entries.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder1 holder1 = null;
		ViewHolder2 holder2 = null;
		// The type picks both the layout to inflate and the holder to read; the list only hands
		// back a convertView of the same type, so the tag cast matches.
		int itemViewType = getItemViewType(position);
		if(null == convertView){
			LayoutInflater lif = LayoutInflater.from(mContext);
			switch (itemViewType) {
			case TYPE_1:
				// attachToRoot false lets the parent's layout params apply while leaving
				// attachment to the list.
				convertView = lif.inflate(R.layout.layout_wifi_page_no_operators_item, parent, false);
				holder1 = new ViewHolder1();
				holder1.operators_rl = (RelativeLayout) convertView.findViewById(R.id.operators_rl);
				convertView.setTag(holder1);
				break;
			case TYPE_2:
				convertView = lif.inflate(R.layout.layout_wifi_page_item, parent, false);
				holder2 = new ViewHolder2();
				holder2.img_wifi_level = (ImageView) convertView.findViewById(R.id.img_wifi_level);
				holder2.tv_wifi_ssid = (TextView) convertView.findViewById(R.id.tv_wifi_ssid);
				holder2.ll_wifi_dec = (LinearLayout) convertView.findViewById(R.id.ll_wifi_dec);
				holder2.iv_wifi_logo = (ImageView) convertView.findViewById(R.id.iv_wifi_logo);
				holder2.tv_wifi_name = (TextView) convertView.findViewById(R.id.tv_wifi_name);
				holder2.tv_wifi_typt = (TextView) convertView.findViewById(R.id.tv_wifi_typt);
				holder2.tv_wifi_typt_dec = (TextView) convertView.findViewById(R.id.tv_wifi_typt_dec);
				convertView.setTag(holder2);
				break;
			default:
				break;
			}
		}else{
			switch (itemViewType) {
			case TYPE_1:
				holder1 = (ViewHolder1) convertView.getTag();
				break;
			case TYPE_2:
				holder2 = (ViewHolder2) convertView.getTag();
				break;
			default:
				break;
			}
		}
		switch (itemViewType) {
		case TYPE_1:
			holder1.operators_rl.setVisibility(View.VISIBLE);
			break;
		case TYPE_2:
			WiFiPoint entity = list.get(position);

			setWiFiLevelType(holder2, entity);

			holder2.tv_wifi_ssid.setText(entity.getSsid());
			// Recycled rows may still show a previous entry's logo and name, so both are reset
			// before the branch below decides.
			holder2.iv_wifi_logo.setVisibility(View.GONE);
			holder2.tv_wifi_name.setText("");
			int apType = entity.getApType();
			// Resets the status colour; isConnected switches it to the highlight colour only in
			// the linked state.
			holder2.tv_wifi_typt.setTextColor(mContext.getResources().getColor(R.color.footback));
			int desc = entity.getDesc();
			// The description shows only for type 1 or 2 with a non-zero desc, which is used as a
			// string resource id. Example: apType 3 with any desc, or apType 1 with desc 0, hides
			// it.
			if ((apType != 1 && apType != 2) || desc == 0) {
				holder2.ll_wifi_dec.setVisibility(View.GONE);
				isConnected(holder2, apType, entity.getConnect());
			} else {
				isConnected(holder2, apType, entity.getConnect());
				holder2.ll_wifi_dec.setVisibility(View.VISIBLE);
				holder2.tv_wifi_name.setText(mContext.getString(desc));
				holder2.iv_wifi_logo.setBackgroundResource(entity.getIcon());
				holder2.iv_wifi_logo.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
		return convertView;

	}

	/**
	 * For connect == 1 the text follows ScanWiFiSignalReceiver.linkStatus: 1 shows connecting, 2
	 * shows connected (no-network for non-type-1 points when NetWorkConnect.getNetStatus() returns
	 * -1), and -1 shows disconnecting. Any other status leaves the text a recycled row already
	 * had. Otherwise types 1, 2 and 3 show a label plus description, and anything else hides both
	 * lines.
	 */
	private void isConnected(ViewHolder2 holder2, int apType, int connect) {
		if (connect == 1) {
			if (ScanWiFiSignalReceiver.linkStatus == 1) {
				holder2.tv_wifi_typt
						.setText(mContext.getString(R.string.str_Connecting));

			} else if (ScanWiFiSignalReceiver.linkStatus == 2) {
				if (apType == 1) {
					holder2.tv_wifi_typt
							.setText(mContext.getString(R.string.str_Connected));
				} else {
					if (NetWorkConnect.getNetStatus() == -1) {
						holder2.tv_wifi_typt
								.setText(mContext.getString(R.string.str_no_network));
					} else {
						holder2.tv_wifi_typt
								.setText(mContext.getString(R.string.str_Connected));
					}
				}
				holder2.tv_wifi_typt.setTextColor(mContext.getResources().getColor(R.color.actionBar_bg));
			} else if (ScanWiFiSignalReceiver.linkStatus == -1) {
				holder2.tv_wifi_typt
						.setText(mContext.getString(R.string.str_disConnecting));
			}
			holder2.tv_wifi_typt.setVisibility(View.VISIBLE);
			holder2.tv_wifi_typt_dec.setVisibility(View.GONE);
		} else {
			// Each branch tests connect == 0; other connect values reach the last else and hide
			// both lines.
			if (apType == 1 && connect == 0) {
				holder2.tv_wifi_typt
						.setText(mContext.getString(R.string.str_wifi_type));
				holder2.tv_wifi_typt.setVisibility(View.VISIBLE);
				holder2.tv_wifi_typt_dec
						.setText(mContext.getString(R.string.str_wifi_type_day));
				holder2.tv_wifi_typt_dec.setVisibility(View.VISIBLE);
			} else if (apType == 2 && connect == 0) {
				holder2.tv_wifi_typt
						.setText(mContext.getString(R.string.str_wifi_type_business));
				holder2.tv_wifi_typt.setVisibility(View.VISIBLE);
				holder2.tv_wifi_typt_dec
						.setText(mContext.getString(R.string.str_wifi_type_desc));
				holder2.tv_wifi_typt_dec.setVisibility(View.VISIBLE);
			} else if (apType == 3 && connect == 0) {
				holder2.tv_wifi_typt
						.setText(mContext.getString(R.string.str_wifi_type2));
				holder2.tv_wifi_typt.setVisibility(View.VISIBLE);
				holder2.tv_wifi_typt_dec
						.setText(mContext.getString(R.string.str_wifi_type_desc2));
				holder2.tv_wifi_typt_dec.setVisibility(View.VISIBLE);
			} else if (apType == 4 && connect == 0) {
				holder2.tv_wifi_typt.setVisibility(View.GONE);
				holder2.tv_wifi_typt_dec.setVisibility(View.GONE);
			} else {
				holder2.tv_wifi_typt.setVisibility(View.GONE);
				holder2.tv_wifi_typt_dec.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * Chooses the drawable by type (1 to 3 one set, 4 another, the rest a default), clears any
	 * drawable state set earlier, and passes the entry's level to setImageLevel.
	 */
	private void setWiFiLevelType(ViewHolder2 holder2, WiFiPoint entity) {
		if (entity.getApType() == 1 || entity.getApType() == 2
				|| entity.getApType() == 3) {// 免费WiFi
			holder2.img_wifi_level.setImageResource(R.drawable.wifi_signal_share);
			holder2.img_wifi_level
					.setImageState(null, false);
			holder2.img_wifi_level.setImageLevel(
					entity.getLevel());
		}else if(entity.getApType() == 4){// 限制级WiFi
			holder2.img_wifi_level.setImageResource(R.drawable.wifi_signal_lock);
			holder2.img_wifi_level
					.setImageState(null, false);
			holder2.img_wifi_level.setImageLevel(
					entity.getLevel());
		}else{
			holder2.img_wifi_level.setImageResource(R.drawable.wifi_signal);
			holder2.img_wifi_level
					.setImageState(null, false);
			holder2.img_wifi_level.setImageLevel(
					entity.getLevel());
		}
	}
	
	/**
	 * Holder for the banner row; only its layout's visibility is set.
	 */
	private class ViewHolder1{
		public RelativeLayout operators_rl;
	}
	
	/**
	 * Holder for the access point row, stored as the row's tag so findViewById runs once per
	 * inflated row.
	 */
	private class ViewHolder2{
		public ImageView img_wifi_level;
		public TextView tv_wifi_ssid;
		public LinearLayout ll_wifi_dec;
		public ImageView iv_wifi_logo;
		public TextView tv_wifi_name;
		public TextView tv_wifi_typt;
		public TextView tv_wifi_typt_dec;
	}
}
