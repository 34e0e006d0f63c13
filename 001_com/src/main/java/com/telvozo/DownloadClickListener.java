package com.telvozo;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

/**
 * Downloads the offer shown (sharedValues: its "url" and "pack"): the download opens in whatever app
 * takes it, and the package is kept as downloaded from the wall.
 */
public class DownloadClickListener implements View.OnClickListener {

	private final DianleNativeDetailActivity detail;

	public DownloadClickListener(DianleNativeDetailActivity detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		if (DianleNativeActivity.sharedValues == null || DianleNativeActivity.sharedValues.get("url") == null) {
			Toast.makeText(detail, "下载地址不可用", Toast.LENGTH_SHORT).show();
			return;
		}
		String pack = DianleNativeActivity.sharedValues.get("pack");
		if (pack != null && !DianleOfferHelpService.downedApps.contains(pack)) {
			DianleOfferHelpService.downedApps.add(pack);
		}
		detail.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DianleNativeActivity.sharedValues.get("url"))));
	}
}
