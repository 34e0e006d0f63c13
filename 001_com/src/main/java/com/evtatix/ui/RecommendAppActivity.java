/*
 * Shows a paged list of recommended apps for the user id kept in AppDataStore. onCreate reads that
 * id; if it is empty it shows an alert and stops, otherwise it sets up the ExpandListView for
 * pull-to-load-more and asks for page 1. loadPage shows a progress dialog and runs
 * RecommendAppLoadTask with this activity and the page number on a new thread. updateList then
 * binds or refreshes the adapter over the shared apps list and turns off load-more once every item
 * has arrived.
 */
package com.evtatix.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.TextView;

import com.evtatix.DialogHelper;
import com.evtatix.R;
import com.evtatix.ListAdapter.RecommendAppAdapter;
import com.evtatix.control.ExpandListView;
import com.evtatix.control.XListViewListener;
import com.evtatix.data.AppDataStore;
import com.evtatix.model.RecommendApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecommendAppActivity extends Activity implements OnScrollListener,
		XListViewListener {
	ExpandListView listView;
	List<RecommendApp> apps;
	RecommendAppAdapter adapter;
	DialogHelper dialogHelper;

	final int pageSize = 8;
	int page = 1;
	int totalCount;
	String userId;

	String TAG = "RecommendAppActivity";

	/**
	 * Must run after apps and totalCount are filled. Pull-load is switched off once apps holds at
	 * least totalCount items, e.g. 16 of 16. The first call builds the adapter over apps and
	 * attaches it; later calls only notify it, because it reads the same list object.
	 */
	final void updateList() {

		if (apps.size() >= totalCount) {
			listView.setPullLoadEnable(false);
		}

		if (adapter == null) {
			adapter = new RecommendAppAdapter(this, apps);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Built when the activity is constructed and given this activity.
	 */
	Handler handler = new RecommendAppHandler(this);

	/**
	 * The progress dialog is shown before the worker thread starts, so it is already visible while
	 * the page loads.
	 */
	private void loadPage(int page) {
		dialogHelper.showProgressDialog(this, "正在获取数据...");
		Thread thread = new Thread(new RecommendAppLoadTask(this, page));
		thread.start();
	}

	@Override
	public void onLoadMore() {
		// Asks for the page after the current page field, e.g. page 1 leads to a request for page
		// 2.
		loadPage(page + 1);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			this.finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_recommend);
		TextView title = (TextView) findViewById(R.id.titleTextView);
		title.setText("精品应用推荐");

		dialogHelper = new DialogHelper();

		Map<String, ?> set = AppDataStore.getInstance(this).getValues();
		this.userId = (String) set.get("userId");

		// An empty id stops setup before listView and apps are created, so no load is started.
		if ("".equals(userId)) { // 出错了,授权无法取得
			RecommendAppUserIdDialogListener listener = new RecommendAppUserIdDialogListener(this);
			dialogHelper.createAlertDialog(this, "请获取到用户ID后重试", listener).show();
			return;
		}

		listView = (ExpandListView) this.findViewById(R.id.listView);
		apps = new ArrayList<RecommendApp>();

		// Pull-load starts enabled; updateList disables it when the list is complete.
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnScrollListener(this);

		loadPage(1);
	}

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The adapter is null until the first page has been bound, so scroll events before that
		// are ignored.
		if (adapter == null) {
			return;
		}
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// The adapter is marked busy during a fling or touch scroll and cleared when scrolling
			// goes idle.
			adapter.setFlagBusy(false);
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			adapter.setFlagBusy(true);
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			adapter.setFlagBusy(true);
			break;
		}
	}
}
