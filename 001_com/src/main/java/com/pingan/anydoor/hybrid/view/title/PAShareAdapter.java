/*
 * Binds share action rows for the share popup. Each row is a Map whose "enable" (Boolean), "icon"
 * (drawable resource id) and "name" (string resource id) entries drive an image and a label. Rows
 * are recycled through a ViewHolder kept in the view's tag, and the icon of each newly inflated
 * row is made square at a size chosen by the share type.
 */
package com.pingan.anydoor.hybrid.view.title;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.anydoor.R;
import com.pingan.anydoor.common.utils.ResourceUtils;

import java.util.List;
import java.util.Map;

public class PAShareAdapter extends BaseAdapter {

    private Activity mActivity;
	private List<Map<String, Object>> mapList;

	public static final int SHARE_TYPE_SHARE = 1;
	public static final int SHARE_TYPE_OTHER = 2;
	
	/**
	 * SHARE_TYPE_SHARE selects the share icon width; any other value, including the default -1,
	 * selects the other width.
	 */
	private int shareType = -1;

	public PAShareAdapter(Activity mHostAcitvity, List<Map<String, Object>> mapList, int shareType) {
		this.mapList = mapList;
		this.mActivity = mHostAcitvity;
		this.shareType = shareType;
	}

	@Override
	public int getCount() {

		// A null list counts as empty.
		return mapList == null ? 0 : mapList.size();
	}

	@Override
	public Object getItem(int position) {
		return mapList == null ? null : mapList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup placeLayoutExample) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = ResourceUtils.inflate(mActivity, R.layout.rym_shar_popwindow_item, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			int iconWidth = 0;
			if(shareType==SHARE_TYPE_SHARE){
				iconWidth = (int) (ResourceUtils.getResources().getDimension(R.dimen.rym_share_img_share_width));
			}else{
				iconWidth = (int) (ResourceUtils.getResources().getDimension(R.dimen.rym_share_img_other_width));
			}
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconWidth, iconWidth);
			lp.gravity = Gravity.CENTER;
			holder.imageView.setLayoutParams(lp);
			holder.textView = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Each map must hold all three keys with these types; a missing key or a wrong type fails
		// at these casts.
		holder.imageView.setEnabled((Boolean)(mapList.get(position).get("enable")));
		holder.imageView.setImageDrawable(ResourceUtils.getResources().getDrawable((Integer) mapList.get(position).get("icon")));
		holder.textView.setText(ResourceUtils.getResources().getString((Integer) mapList.get(position).get("name")));
		return convertView;
	}

	final class ViewHolder {
		ImageView imageView;
		TextView textView;
		private PAShareAdapter adapter;
	}
}
