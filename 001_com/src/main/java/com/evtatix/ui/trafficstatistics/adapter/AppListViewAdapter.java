/*
 * Feeds a list view of apps. Each row shows an entity's icon and name, plus the traffic found for
 * its package name in the totalFlow map, written as whole megabytes after a prompt string. getView
 * reuses recycled rows through a ViewHolder stored as the view's tag, so every bound field must be
 * set on every call.
 */
package com.evtatix.ui.trafficstatistics.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtatix.R;
import com.evtatix.ui.trafficstatistics.model.AppInfoEntity;

import java.util.List;
import java.util.Map;

public class AppListViewAdapter extends BaseAdapter {

    /**
     * Rows follow this list's order; getCount and getItem read it directly.
     */
    private List<AppInfoEntity> datas;
    private Map<String,Long> totalFlow;
	private Context context;
	
	public AppListViewAdapter(Context context, List<AppInfoEntity> datas, Map<String, Long> totalFlow){
		this.context = context;
		this.datas = datas;
        this.totalFlow = totalFlow;
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list position.
		return position;
	}

	private class ViewHolder{
		ImageView icon;
		TextView  name;
		TextView  useTraffic;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a newly inflated row looks up its child views; a recycled row gets the same holder
		// back from its tag.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.traffic_statistics_fragment_app_list_item, null);
			holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.traffic_fragment_app_item_icon);
            holder.name = (TextView) convertView.findViewById(R.id.traffic_fragment_app_item_name);
            holder.useTraffic = (TextView) convertView.findViewById(R.id.traffic_fragment_app_item_use_traffic);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
        Drawable appIcon = datas.get(position).getAppIcon();
		// A null icon or name clears the recycled view's current content.
		if (appIcon != null) {
            holder.icon.setImageDrawable(appIcon);
		} else {
			holder.icon.setImageDrawable(null);
		}
        String appName = datas.get(position).getAppName();
		if (appName != null) {
			holder.name.setText(appName);
		} else {
			holder.name.setText("");
		}
        // A package absent from the map shows 0M.
        Long flow = totalFlow.get(datas.get(position).getPackageName());
        if(flow != null){
            // Long division truncates: 1572864 bytes shows as 1M, and anything under 1048576 bytes
            // shows as 0M.
            holder.useTraffic.setText(context.getString(R.string.app_list_view_adapter_prompt) + (flow/(1024*1024)) + "M");
        }else {
            holder.useTraffic.setText(context.getString(R.string.app_list_view_adapter_prompt) + "0M");
        }


		return convertView;
	}

}
