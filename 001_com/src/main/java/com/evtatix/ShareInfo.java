/*
 * Shows a shareable hotspot description, with title, content, description, footer and link strings
 * rendered as HTML into text views. Sharing requires a non-empty user id from Utils.queryString.
 * With one, HotspotController requests the reward and receives this activity twice; without one, a
 * message dialog is shown.
 */
package com.evtatix;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evtatix.controller.HotspotController;
import com.evtatix.tools.Utils;

// 分享文本模块
public class ShareInfo extends ActivityWithUmengShare implements View.OnClickListener {
	TextView titleText, subtitleText, detailText, footerText, linkText, titleBarText;
	/**
	 * Html.fromHtml parses each of these in initViews, so markup such as <b> shows as styling;
	 * initViews uses whatever they hold when onCreate runs.
	 */
	String headlineHtml = "", titleHtml = "",contentHtml = "", descHtml = "",  footerHtml = "", linkHtml = "";
	Button shareButton;
	DialogHelper dialogs = null;
	Runnable pendingTask = null;
	Handler handler2 = null;

	private void initViews() {
		titleText = (TextView) findViewById(R.id.txtDisplayTitle);
		subtitleText = (TextView) findViewById(R.id.txtDisplaySubTitle);
		detailText = (TextView) findViewById(R.id.txtDisplayDetails);
		footerText = (TextView) findViewById(R.id.txtDisplayFooter);
		linkText = (TextView) findViewById(R.id.txtLink);
		titleBarText = (TextView) findViewById(R.id.txtTitle);
		shareButton = (Button) findViewById(R.id.btnShare);

		titleText.setText(Html.fromHtml(titleHtml));
		subtitleText.setText(Html.fromHtml(contentHtml));
		detailText.setText(Html.fromHtml(descHtml));
		footerText.setText(Html.fromHtml(footerHtml));
		linkText.setText(Html.fromHtml(linkHtml));
		titleBarText.setText(getString(R.string.sharehotspot));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnShare: {  //点击分享
			String userId = Utils.queryString(this, "");
			// Both a null id and an empty id count as no user.
			if (userId != null && !"".equals(userId)) {
				shareButton.setClickable(false);
				HotspotController.getInstance()
						.requestReward(userId, this, this);
				shareButton.setClickable(true);
			} else {
				dialogs.createMessageDialog(this, "").show();
			}
		}
		break;
		case R.id.btnBack: { //点击返回
			finish();
		}
		break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotspot_description);
		dialogs = new DialogHelper();
		// Runs after the content view is set, because initViews looks up its views in that layout.
		initViews();// 初始化UI
	}


}
