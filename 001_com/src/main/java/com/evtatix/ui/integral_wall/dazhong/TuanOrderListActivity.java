/*
 * Shows a list of TuanOrderDetail entries with a footer that holds a local HTML intro and a button
 * for loading another page. onCreate builds the list and adapter over the shared data list, then
 * either asks for login when the stored user id is "0" or starts loading page 1. getOderList
 * disables the footer button, shows a progress message and runs OrderListFetchTask on a new
 * thread. getTuanOrderDataSucc relies on data, count and currentPage having been updated before it
 * runs; it sets the footer button and refreshes the adapter.
 */
package com.evtatix.ui.integral_wall.dazhong;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.evtatix.ListAdapter.TuanOrderListAdapter;
import com.evtatix.R;
import com.evtatix.model.TuanOrderDetail;
import com.evtatix.tools.LogInDataUtils;
import com.evtatix.view.AppMessage;

import java.util.ArrayList;
import java.util.List;

public class TuanOrderListActivity extends Activity implements
		OnClickListener {

	String tag = "TuanOrderListActivity";

	ListView tuanorder_listview;
	List<TuanOrderDetail> data;

	TuanOrderListAdapter adapter;

	AppMessage appMessage;

	int currentPage;
	int count;

	final int pageSize = 3;

	Button btn_footer;

	String userid;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.layout_tuanorder_list);
		((TextView) findViewById(R.id.title_txt))
				.setText(getString(R.string.str_tuanorderlist));
		findViewById(R.id.back_btn).setOnClickListener(this);

		appMessage = new AppMessage();
		tuanorder_listview = (ListView) findViewById(R.id.tuanorder_listview);

		LinearLayout footview = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.tuanorder_list_footer, null);
		WebView wv = (WebView) footview.findViewById(R.id.wv_tuanorder_intro);
		wv.setBackgroundColor(0);// 0表示透明
		wv.loadUrl("file:///android_asset/tuanintro.html");
		btn_footer = (Button) footview.findViewById(R.id.btn_footer);
		btn_footer.setOnClickListener(this);
		// The footer is added before setAdapter, because older ListView versions only accept
		// footers before an adapter is set.
		tuanorder_listview.addFooterView(footview);

		data = new ArrayList<TuanOrderDetail>();

		adapter = new TuanOrderListAdapter(this, data);
		tuanorder_listview.setAdapter(adapter);

		userid = LogInDataUtils.getUserId(this);

		if ("0".equals(userid)) {
			// 没有userid重启登陆服务
			LoginRetryListener listener = new LoginRetryListener(
					this);
			appMessage.createDialog(this, "请获取到用户ID后重试", listener).show();
			LogInDataUtils.startLoginService(this);

		} else {
			// The first page is requested only when a real user id exists; otherwise the dialog's
			// retry listener handles the next attempt.
			getOderList(1);

			PushAgent.getInstance(getApplicationContext()).onAppStart();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.btn_footer:
			// The next page number is one past the page last recorded in currentPage.
			getOderList(currentPage + 1);
			break;

		default:
			break;
		}
	}

	/**
	 * 更新订单列表
	 */
	final void getTuanOrderDataSucc() {
		// 更新footview

		if (data.size() >= count) {
			btn_footer.setClickable(false);
			btn_footer.setVisibility(View.INVISIBLE);
		} else {
			btn_footer.setClickable(true);
			btn_footer.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Created while the activity object is constructed, which happens on the main thread.
	 */
	Handler handler = new TuanOrderListHandler(this);

	/**
	 * 获取订单列表，page表示分页
	 */
	private void getOderList(int page) {

		// Taps are blocked while a fetch runs so that the same page is not requested twice. The
		// button becomes clickable again only in getTuanOrderDataSucc, and only when more orders
		// remain.
		btn_footer.setClickable(false);
		appMessage.showProgress(this, "正在获取订单详细...");
		new Thread(new OrderListFetchTask(this, page)).start();

	}

}
