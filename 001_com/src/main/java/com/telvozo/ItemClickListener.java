package com.telvozo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

/**
 * An offer tapped: its detail screen, with the offer's values (kept in sharedValues for the
 * download).
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {

	private final DianleNativeActivity wall;

	public ItemClickListener(DianleNativeActivity wall) {
		this.wall = wall;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position >= wall.firstItems.size()) {
			return; // the footer
		}
		HashMap<String, String> offer = (HashMap<String, String>) wall.firstItems.get(position);
		DianleNativeActivity.sharedValues = offer;
		Intent intent = new Intent(wall, DianleNativeDetailActivity.class);
		for (String key : new String[] { "icon", "name", "ver", "size", "description", "tasks", "money", "number", "cate", "tips", "thumbnail" }) {
			intent.putExtra(key, offer.get(key));
		}
		intent.putExtra("status_height", wall.getVisibleTop());
		wall.startActivity(intent);
	}
}
