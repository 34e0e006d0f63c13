/*
 * Shows the details of one RecommendApp passed in the intent extra "RecommendApp": its name,
 * version, size, points, description, icon and screenshots. Each image goes through loadImage.
 * loadImage uses a cached file under EventIds.IMAGE_DIR, named by DeviceInfo.toFileName of the
 * URL, when that file exists. Otherwise it shows a placeholder and starts an ImageLoader download
 * with a RecommendAppImageCallback. The download button builds a URL from the JNI base address
 * plus the stored userId and the app id, and opens it with ACTION_VIEW.
 */
package com.evtatix.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.evtatix.R;
import com.evtatix.data.AppDataStore;
import com.evtatix.image.ImageLoader;
import com.evtatix.jni.JNI;
import com.evtatix.model.RecommendApp;
import com.evtatix.util.DeviceInfo;
import com.evtatix.util.EventIds;

import java.io.File;
import java.util.Map;

public class RecommendAppDetailActivity extends Activity {
	RecommendApp app;
	LinearLayout container;
	public ImageLoader imageLoader = new ImageLoader();

	private void loadImage(ImageView imageView, String url) {
		// The cache path is the image directory plus a file name derived from the URL, so the same
		// URL always maps to the same file.
		String filePath = EventIds.IMAGE_DIR + DeviceInfo.toFileName(url);

		if (new File(filePath).exists()) {
			imageView.setImageDrawable(Drawable.createFromPath(filePath));
		} else {
			// The placeholder stays until the download finishes; the callback receives the view
			// and the target path.
			imageView.setImageResource(R.drawable.img_bg);
			imageLoader.download(filePath, url, new RecommendAppImageCallback(this, imageView, filePath));
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			this.finish();
			break;

		case R.id.downloadBtn:
			// app is null when the extra was missing, and then the button does nothing.
			if (app != null) { 
				Map<String, ?> set = AppDataStore.getInstance(this).getValues();
				String userId = (String) set.get("userId");
				String fetchUrl = JNI.getInstance().getNotifyRecommendAppURL(0) + "?userId=" + userId
						+ "&appId=" + app.getAppId();
				Uri uri = Uri.parse(fetchUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// The URI is handed to whichever activity handles ACTION_VIEW for it.
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_recommend_app_detail);
		app = (RecommendApp) this.getIntent().getSerializableExtra(
				"RecommendApp");

		// Without the extra, the layout is shown but no fields are filled.
		if (app != null) {
			container = (LinearLayout) this.findViewById(R.id.imageContainer);
			TextView title = (TextView) findViewById(R.id.titleTextView);
			title.setText("应用详情");

			TextView appName = (TextView) findViewById(R.id.app_name);
			appName.setText(app.getName());

			TextView appVer = (TextView) findViewById(R.id.app_ver);
			appVer.setText("版本:" + app.getVersion());

			TextView appMBytes = (TextView) findViewById(R.id.app_mbytes);
			appMBytes.setText("大小:" + app.getMbytes() + "M");

			TextView point = (TextView) findViewById(R.id.points);
			// Html.fromHtml renders the points number in orange between the two fixed words.
			String text = "送<font color=#FF7E00>" + app.getPoints()
					+ "</font>银币";
			point.setText((Html.fromHtml(text)));

			TextView desc = (TextView) findViewById(R.id.desc);
			desc.setText(app.getDesc());

			ImageView iconView = (ImageView) this.findViewById(R.id.icon);
			loadImage(iconView, app.getIconUrl());

			// One LayoutParams object is shared by every screenshot view; its size comes from
			// dimension resources and its margins are 10 pixels on each side.
			LayoutParams layoutParams = new LayoutParams(
					this.getResources()
							.getDimensionPixelSize(R.dimen.ad_ver_width),
					this.getResources().getDimensionPixelSize(
							R.dimen.ad_ver_height));

			layoutParams.setMargins(10, 10, 10, 10);

			for (String url : app.getImgUrls()) {
				ImageView v = new ImageView(this);
				v.setScaleType(ScaleType.CENTER_CROP);
				v.setLayoutParams(layoutParams);
				// Any Throwable, including running out of memory, skips adding that view, requests
				// garbage collection and moves on to the next URL.
				try {
					loadImage(v, url);
					container.addView(v);
				} catch (Throwable th) {
					System.gc();
				}
			}

		}
	}

	@Override
	protected void onDestroy() {
		// Garbage collection is requested before teardown and again on low memory.
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		System.gc();
		super.onLowMemory();
	}

}
