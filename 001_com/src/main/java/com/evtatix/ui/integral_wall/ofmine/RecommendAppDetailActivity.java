/*
 * Shows one recommended app received as the Serializable "RecommendApp" Intent extra: its text
 * fields, icon and a horizontal row of images. Each image comes from a cache file named from
 * Utils.str2md5 of its URL. If that file is missing, a placeholder is shown and ImageLoader is
 * given the path, the URL and an ImageLoadedCallback for the view. The download button opens a
 * browser on a URL built from the JNI notify address, the user ID and the app ID.
 */
package com.evtatix.ui.integral_wall.ofmine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.evtatix.R;
import com.evtatix.core.Const;
import com.evtatix.model.RecommendApp;
import com.evtatix.jni.JNI;
import com.evtatix.tools.ImageLoader;
import com.evtatix.tools.LogInDataUtils;
import com.evtatix.tools.Utils;

import java.io.File;

/**
 * App详情页
 * 
 */
public class RecommendAppDetailActivity extends Activity {

	RecommendApp app;
	LinearLayout app_hscroll;
	public ImageLoader imageLoader = new ImageLoader();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_app_detail);
		app = (RecommendApp) getIntent().getSerializableExtra("RecommendApp");
		// Without the extra, no view is filled and only the push agent start below runs.
		if(app!=null){
			app_hscroll = (LinearLayout) findViewById(R.id.app_hscroll);
			TextView t = (TextView) findViewById(R.id.textView1);
			t.setText("应用详情");

			TextView text = (TextView) findViewById(R.id.app_detail_name);
			text.setText(app.getName());
			
			text = (TextView) findViewById(R.id.app_detail_version);
			text.setText("版本:"+app.getVersion());
			
			text = (TextView) findViewById(R.id.app_detail_size);
			text.setText("大小:"+app.getMbytes()+"M");

			// The points are wrapped in a font tag and rendered with Html.fromHtml, so 50 points
			// shows 送50银币 with the number in orange.
			String s = "送<font color=#FF7E00>"+app.getPoints()+"</font>银币";
			text = (TextView) findViewById(R.id.app_detail_silver);
			text.setText(Html.fromHtml(s));

			text = (TextView) findViewById(R.id.app_detail_desc);
			text.setText(app.getDesc());
			
			
			ImageView image = (ImageView) findViewById(R.id.app_detail_icon);
			setViewImageDrawable(image, app.getIconUrl());
			
			{
				// One LayoutParams object, sized from dimension resources with 10-pixel margins,
				// is shared by every image view.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						getResources().getDimensionPixelSize(R.dimen.app_detail_w),
						getResources().getDimensionPixelSize(R.dimen.app_detail_h));
				params.setMargins(10, 10, 10, 10);
				
				ImageView img;
				for(String url : app.getImgUrls()){
					img = new ImageView(this);
					img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					img.setLayoutParams(params);
					// A failure while loading or adding one image, such as OutOfMemoryError, skips
					// that image and requests garbage collection. The loop then moves on to the
					// next URL.
					try {
						setViewImageDrawable(img, url);
						app_hscroll.addView(img);
					} catch (Throwable e) {
						System.gc();
					}
				}
			}
			
		}
		PushAgent.getInstance(this.getApplicationContext()).onAppStart();
	}

	private void setViewImageDrawable(ImageView iv, String url) throws OutOfMemoryError{
		// An existing cache file is decoded directly. Otherwise the placeholder icon stays until
		// the loader's callback acts on the view.
		String localPath = Const.KEY_CACHE_PATH + Utils.str2md5(url);
		File localFile = new File(localPath);
		if (localFile.exists()) {
			iv.setImageDrawable(Drawable.createFromPath(localPath));
		} else {
			iv.setImageResource(R.drawable.alert_dialog_icon);
			imageLoader.loadDrawable(localPath, url,
					new ImageLoadedCallback(this, iv, localPath));
		}
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_about_cancel:
			finish();
			break;
		case R.id.app_detail_download:
			if (app != null) {
				String userId = LogInDataUtils.getUserId(RecommendAppDetailActivity.this);
				// tokenId is sent with no value, giving for example
				// base?userId=42&tokenId=&appId=7, which is opened with ACTION_VIEW.
				String urlString = JNI.getInstance().getNotifyRecommendAppURL() + "?" + 
						"userId=" + userId + "&" +
						"tokenId=" + "&" +
						"appId=" + app.getAppId();
				Uri uri = Uri.parse(urlString);
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		System.gc();
		super.onLowMemory();
	}
}
