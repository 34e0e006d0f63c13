/*
 * Lists the user's group-buy orders in a ListView. The list has a footer that holds a WebView
 * showing a local asset page and a load-more button. onCreate builds the footer and an adapter
 * over the shared orders list, then reads the userId from AppDataStore. An empty id shows an
 * alert; otherwise page 1 is requested. loadPage disables the button, shows a progress dialog and
 * runs TuanOrderLoadTask on a new thread. updateView then shows or hides the button by comparing
 * the loaded count with totalCount and refreshes the adapter.
 */
package com.evtatix.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtatix.DialogHelper;
import com.evtatix.R;
import com.evtatix.adapter.TuanOrderAdapter;
import com.evtatix.data.AppDataStore;
import com.evtatix.model.TuanOrderDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TuanOrderListActivity extends Activity implements
		View.OnClickListener {
	TuanOrderAdapter adapter;
	ListView listView;
	List<TuanOrderDetail> orders;
	DialogHelper dialogHelper;
	Button loadMoreButton;

	int page;
	int totalCount;

	String userId;
	String TAG = "TuanOrderListActivity";
	private final int pageSize = 3;

	/**
	 * With 3 of 5 orders loaded, the button is visible and clickable; with 5 of 5 it is hidden.
	 * Setting it clickable again undoes the disabling done in loadPage.
	 */
	final void updateView() {
		if (orders.size() >= totalCount) {
			loadMoreButton.setClickable(false);
			loadMoreButton.setVisibility(View.INVISIBLE);
		} else {
			loadMoreButton.setClickable(true);
			loadMoreButton.setVisibility(View.VISIBLE);
		}

		adapter.notifyDataSetChanged();
	}

	Handler handler = new TuanOrderHandler(this);

	private void loadPage(int page) {
		// Disabled so repeated taps cannot start overlapping loads before updateView runs.
		loadMoreButton.setClickable(false);
		dialogHelper.showProgressDialog(this, "正在获取订单详细...");
		Thread thread = new Thread(new TuanOrderLoadTask(this, page));
		thread.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			this.finish();
			break;
		case R.id.loadMore:
			// Requests the page after the current page field.
			loadPage(page + 1);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby_order);
		TextView title = (TextView) findViewById(R.id.titleTextView);
		title.setText(this.getString(R.string.str_my_order));
		dialogHelper = new DialogHelper();

		listView = (ListView) this.findViewById(R.id.orderListView);

		LinearLayout loadLayout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.load_more, null);
		WebView webView = (WebView) loadLayout.findViewById(R.id.tuanIntro);
		// 透明背景
		webView.setBackgroundColor(0);
		// Shows a local asset page from the app package, not a network page.
		webView.loadUrl("file:///android_asset/tuanintro.html");
		loadMoreButton = (Button) loadLayout.findViewById(R.id.loadMore);
		loadMoreButton.setOnClickListener(this);
		// The footer is added before setAdapter, as ListView requires on older Android versions.
		listView.addFooterView(loadLayout);

		orders = new ArrayList<TuanOrderDetail>();

		// The adapter reads the same orders list, so adding to it and calling updateView refreshes
		// the rows.
		adapter = new TuanOrderAdapter(this, orders);
		listView.setAdapter(adapter);

		Map<String, ?> set = AppDataStore.getInstance(this).getValues();
		this.userId = (String) set.get("userId");

		// The list and footer are already in place, but no load starts without a user id.
		if ("".equals(userId)) { // 出错了,授权无法取得
			TuanOrderUserIdDialogListener listener = new TuanOrderUserIdDialogListener(this);
			dialogHelper.createAlertDialog(this, "请获取到用户ID后重试", listener).show();
			return;
		}
		loadPage(1);
	}
}
