package com.evtatix.ListAdapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evtatix.R;
import com.evtatix.core.Const;
import com.evtatix.tools.ImageLoader;
import com.evtatix.tools.Utils;

import java.util.List;
import java.util.Map;

/**
 * A SimpleAdapter whose image values are picture URLs, shown from the image cache (downloaded there
 * first, the list redrawn once they are), and whose text values may carry HTML (the rebate's
 * colour).
 */
public class ListViewAdapter extends SimpleAdapter {

	private final ImageLoader imageLoader = new ImageLoader();

	public ListViewAdapter(Context context, List<Map<String, String>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	@Override
	public void setViewImage(ImageView v, String url) {
		Drawable drawable = imageLoader.loadDrawable(Const.KEY_CACHE_PATH + Utils.str2md5(url), url,
				new ImageLoader.ImageCallback() {
					@Override
					public void imageLoadedComplete() {
						notifyDataSetChanged();
					}
				});
		if (drawable != null) {
			v.setImageDrawable(drawable);
		} else {
			v.setImageResource(R.drawable.alert_dialog_icon);
		}
	}

	@Override
	public void setViewText(TextView v, String text) {
		v.setText(Html.fromHtml(text));
	}
}
