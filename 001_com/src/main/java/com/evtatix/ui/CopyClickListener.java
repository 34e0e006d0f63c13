package com.evtatix.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.evtatix.R;

/**
 * 复制红包的兑换码
 */
class CopyClickListener implements View.OnClickListener {
	private final RedPaperActivity2.MyListViewAdapter adapter;
	private final String code;

	CopyClickListener(RedPaperActivity2.MyListViewAdapter adapter, String code) {
		this.adapter = adapter;
		this.code = code;
	}

	@Override
	public void onClick(View v) {
		ClipboardManager clipboard = (ClipboardManager) adapter.mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("code", code));
		Toast.makeText(adapter.mContext, R.string.str_copy_message, Toast.LENGTH_SHORT).show();
	}
}
