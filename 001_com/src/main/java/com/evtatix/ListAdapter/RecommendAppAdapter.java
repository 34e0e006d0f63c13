/*
 * Binds a list of RecommendApp records to recommendapp_item rows, and reuses row views through a
 * ViewHolder kept in each view's tag. Each row's icon is read from a file cache named by the MD5
 * of its icon URL. On a cache miss a placeholder is shown and, unless setFlagBusy(true) is in
 * effect, ImageLoader downloads the icon to that path; its callback calls notifyDataSetChanged, so
 * getView runs again and now finds the file. Every child view is tagged with its row's
 * RecommendApp so the two click listeners know which item was tapped. The download button opens a
 * web URL, and the other views open the detail screen.
 */
package com.evtatix.ListAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtatix.R;
import com.evtatix.core.Const;
import com.evtatix.model.RecommendApp;
import com.evtatix.jni.JNI;
import com.evtatix.tools.ImageLoader;
import com.evtatix.tools.Utils;
import com.evtatix.ui.integral_wall.ofmine.RecommendAppDetailActivity;

import java.io.File;
import java.util.List;

public class RecommendAppAdapter extends BaseAdapter {

	private List<RecommendApp> data;
	Context context;
	String userid;
	/**
	 * Set through setFlagBusy. While true, a cache miss only shows the placeholder and starts no
	 * download.
	 */
	private boolean mBusy = false;
	public void setFlagBusy(boolean busy){
		this.mBusy = busy;
	}
	
	public ImageLoader imageLoader = new ImageLoader();
	
	/**
	 * Alternating row colors, resolved once in the constructor so getView does no resource lookups
	 * per row.
	 */
	int app_bg_0;
	int app_bg_1;
	
	public RecommendAppAdapter(Context context, List<RecommendApp> data) {
		super();
		this.context = context;
		this.data = data;
		// Read once at construction, so the download URL keeps this value even if the stored user
		// id changes later.
		userid = Utils.queryString(context, "userId"); 
		app_bg_0 = context.getResources().getColor(R.color.app_bg_0);
		app_bg_1 = context.getResources().getColor(R.color.app_bg_1);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int postion, View view, ViewGroup parent) {
		ViewHolder mViewHolder;
		// A null view means there is no row to recycle; otherwise the holder saved in the tag
		// spares repeated findViewById calls.
		if (view == null) {
			mViewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.recommendapp_item, parent, false);

			mViewHolder.icon = (ImageView) view.findViewById(R.id.app_icon);
			mViewHolder.name = (TextView) view.findViewById(R.id.app_name);
			mViewHolder.version = (TextView) view.findViewById(R.id.app_version);
			mViewHolder.size = (TextView) view.findViewById(R.id.app_size);
			mViewHolder.silver = (TextView) view.findViewById(R.id.app_silver);
			mViewHolder.load = (Button) view.findViewById(R.id.app_download);
			view.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) view.getTag();
		}
		
		RecommendApp itemData = data.get(postion);
		
		setViewImageDrawable(mViewHolder.icon, itemData.getIconUrl());   //设置软件图标
		mViewHolder.name.setText(itemData.getName());                    //设置软件名称
		mViewHolder.version.setText("版本:"+itemData.getVersion());        //设置软件版本号
		mViewHolder.size.setText("大小:"+itemData.getMbytes()+"M");       //设置大小
		String points = "送<font color=#FF7E00>"+itemData.getPoints()+"</font>银币";
		mViewHolder.silver.setText(Html.fromHtml(points));               //设置积分
		
		// Tags are set again on every bind because a recycled view still carries the previous
		// row's item, and both listeners read the clicked app from the tag.
		mViewHolder.icon.setTag(itemData);
		mViewHolder.name.setTag(itemData);
		mViewHolder.version.setTag(itemData);
		mViewHolder.size.setTag(itemData);
		mViewHolder.silver.setTag(itemData);
		mViewHolder.load.setTag(itemData);
		
		
		mViewHolder.icon.setOnClickListener(txtlistener);
		mViewHolder.name.setOnClickListener(txtlistener);
		mViewHolder.version.setOnClickListener(txtlistener);
		mViewHolder.size.setOnClickListener(txtlistener);
		mViewHolder.silver.setOnClickListener(txtlistener);
		
		mViewHolder.load.setOnClickListener(listener);

		// Example: position 3 gives 3 % 2 == 1 and gets app_bg_0, while position 4 gets app_bg_1,
		// so neighbouring rows always differ.
		if (postion % 2 == 1) { // 单数行的选项的背景
			view.setBackgroundColor(app_bg_0);
		} else { // 双数行的选项的背景
			view.setBackgroundColor(app_bg_1);
		}

		return view;
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
		TextView version;
		TextView size;
		TextView silver;
		Button load;
	}

	private android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			RecommendApp itemData = (RecommendApp)v.getTag();
			
			// Example: user id abc and app id 7 give the JNI base address followed by
			// ?userId=abc&appId=7, which is opened by whatever app handles ACTION_VIEW.
			Uri uriWifiinWeb = Uri.parse(JNI.getInstance().getNotifyRecommendAppURL() + "?userId="+userid+"&appId="+itemData.getAppId());
			Intent inetIntent = new Intent(Intent.ACTION_VIEW, uriWifiinWeb);
	        context.startActivity(inetIntent); 
		}
	};
	private View.OnClickListener txtlistener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(context,RecommendAppDetailActivity.class);
			RecommendApp app = (RecommendApp)v.getTag();
			// The whole item travels as an intent extra, so RecommendApp must be Serializable or
			// Parcelable for this putExtra overload to compile.
			intent.putExtra("RecommendApp", app);
			context.startActivity(intent);
		}
	};
	private void setViewImageDrawable(ImageView view, String url) {
		
		// The same URL always maps to the same file name, so a finished download is found on the
		// next bind.
		String savePath = Const.KEY_CACHE_PATH + Utils.str2md5(url);
		File file = new File(savePath);
		
		if(file.exists()){
			Drawable cachedImage = Drawable.createFromPath(savePath);
			view.setImageDrawable(cachedImage);
		}else{
			//下载及缓存
			view.setImageResource(R.drawable.alert_dialog_icon);
			
			if(!mBusy){
				imageLoader.loadDrawable(savePath,url, new ImageLoader.ImageCallback() {
					
					@Override
					public void imageLoadedComplete() {
						//数据刷新
						RecommendAppAdapter.this.notifyDataSetChanged();
					}
				});
			}
			
		}
	}
	
}
