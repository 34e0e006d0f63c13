package com.evtatix.ui.channel.wifi.scanner;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtatix.R;

import java.util.Collections;
import java.util.List;

/**
 * 热点详情对话框: one access point's name, MAC, channel, frequency, signal level and security; for
 * several, a list of them (access_details_listview) in which a tap opens that one's details.
 */
public class AccessDetail {

	/**
	 * Builds the dialog, unshown. With several access points the list shows the given list itself,
	 * so it must hold them while the dialog is open. A tap on the list disables it for 500 ms, as
	 * a tap on the graph does: the handler is given a message whose obj is the list, and enables
	 * it again.
	 */
	public Dialog popupDialog(final Context context, final LayoutInflater inflater,
			final List<ScanResult> details, final Handler handler) {
		final Dialog dialog = new Dialog(context, R.style.AppDialog);
		dialog.setCanceledOnTouchOutside(true);
		if (details.size() == 1) {
			View view = inflater.inflate(R.layout.access_detail, null);
			ScanResult detail = details.get(0);
			setText(view, R.id.access_ssid, detail.SSID.length() > 0 ? detail.SSID
					: context.getString(R.string.channel_hidden_ssid));
			setText(view, R.id.access_bssid, context.getString(R.string.channel_bssid, detail.BSSID));
			setText(view, R.id.access_channel,
					context.getString(R.string.channel_channel, Scanner.toChannel(detail.frequency)));
			setText(view, R.id.access_frequency, context.getString(R.string.channel_frequency, detail.frequency));
			setText(view, R.id.access_level, context.getString(R.string.channel_level, detail.level));
			setText(view, R.id.access_security, context.getString(R.string.channel_security,
					detail.capabilities.length() > 0 ? detail.capabilities : context.getString(R.string.channel_open)));
			dialog.setContentView(view);
			return dialog;
		}
		View view = inflater.inflate(R.layout.access_details, null);
		setText(view, R.id.access_details_title, context.getString(R.string.channel_several, details.size()));
		ListView listView = (ListView) view.findViewById(R.id.access_details_listview);
		listView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return details.size();
			}

			@Override
			public Object getItem(int position) {
				return details.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View item = convertView != null ? convertView : inflater.inflate(R.layout.access_details_item, parent, false);
				ScanResult detail = details.get(position);
				setText(item, R.id.access_item_ssid, detail.SSID.length() > 0 ? detail.SSID
						: context.getString(R.string.channel_hidden_ssid));
				setText(item, R.id.access_item_summary, context.getString(R.string.channel_item_summary,
						Scanner.toChannel(detail.frequency), detail.level));
				return item;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				parent.setEnabled(false);
				Message msg = Message.obtain();
				msg.obj = parent;
				handler.sendMessageDelayed(msg, 500);
				Dialog detailDialog = popupDialog(context, inflater,
						Collections.singletonList(details.get(position)), handler);
				detailDialog.show();
				setDialogShowWH(detailDialog);
			}
		});
		dialog.setContentView(view);
		return dialog;
	}

	private static void setText(View view, int id, String text) {
		((TextView) view.findViewById(id)).setText(text);
	}

	/**
	 * Makes a shown dialog nine tenths of the screen wide, as high as its content.
	 */
	public static void setDialogShowWH(Dialog dialog) {
		DisplayMetrics metrics = dialog.getContext().getResources().getDisplayMetrics();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = metrics.widthPixels * 9 / 10;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(params);
	}
}
