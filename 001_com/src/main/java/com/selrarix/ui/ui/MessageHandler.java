package com.selrarix.ui.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * The score wall's screen updates: 2 loading, 1 loaded (the lists shown, opened), 0 failed (the
 * retry shown), 3 lists changed, 4 score changed.
 */
class MessageHandler extends Handler {

	private final DevFuns wall;

	MessageHandler(DevFuns wall) {
		this.wall = wall;
	}

	@Override
	public void handleMessage(Message msg) {
		if (wall.isFinishing() || wall.groupListView == null) {
			return;
		}
		switch (msg.what) {
		case 2:
			wall.progressBar.setVisibility(View.VISIBLE);
			wall.emptyLayout.setVisibility(View.GONE);
			break;
		case 1:
			wall.progressBar.setVisibility(View.GONE);
			wall.groupListView.setAdapter(wall.adapter);
			for (int i = 0; i < wall.adapter.getGroupCount(); i++) {
				wall.groupListView.expandGroup(i);
			}
			break;
		case 0:
			wall.progressBar.setVisibility(View.GONE);
			wall.emptyLayout.setVisibility(View.VISIBLE);
			break;
		case 3:
			if (wall.adapter != null) {
				wall.adapter.notifyDataSetChanged();
			}
			break;
		case 4:
			wall.scoreText.setText(String.valueOf(wall.scoreHelper.getScore(wall)));
			break;
		}
	}
}
