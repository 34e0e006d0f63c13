/*
 * Shows a help image downloaded from the "imageURL" extra. onCreate shows a progress message, then
 * starts a background thread running ImageDownloadRunnable with this activity and the URL.
 * UserHellpHandler is built with this activity as well.
 */
package com.evtatix.ui.goods;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.evtatix.R;
import com.evtatix.view.AppMessage;

public class UserHellpActivity extends Activity implements View.OnClickListener {

	/**
	 * Created at construction with a reference to this activity, before onCreate runs.
	 */
	Handler handler = new UserHellpHandler(this);
	ImageView ivhellp;
	AppMessage appMessage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_goods_usehellp);

		ivhellp=(ImageView) findViewById(R.id.iv_hellp);
		((TextView) findViewById(R.id.title_txt)).setText(getString(R.string.str_goods_usehellp));
		findViewById(R.id.back_btn).setOnClickListener(this);

		appMessage = new AppMessage();
		Bundle bundle=this.getIntent().getExtras();

		// The extras bundle must exist and hold "imageURL", because the URL is dereferenced
		// immediately.
		String url=bundle.getString("imageURL");
		String imageName = url.substring(url.lastIndexOf("/")+1);
		loadImageFromNetwork(imageName, url);


		// 友盟推送
		PushAgent.getInstance(this.getApplicationContext()).onAppStart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 从网络加载图片
	 * @param imageName - 图片名称
	 * @param url - 图片连接地址
	 */
	private void loadImageFromNetwork(String imageName, String url) {
		appMessage.showProgress(this, getString(R.string.str_message_longding));
		// The download runs off the main thread so the progress message can stay visible while it
		// loads.
		new Thread(new ImageDownloadRunnable(this, url)).start();
	}





}
