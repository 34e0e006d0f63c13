/*
 * Shows a paged list of recommended apps, 8 per request. If the stored user ID is "0", a dialog
 * closes the screen. Otherwise getData fetches a page on a worker thread through JNI and parses
 * the XML reply with Jsoup into RecommendApp objects. It posts the page number, code, total and
 * list to handler, which merges them into data on the main thread and advances curPage.
 * Pull-to-load calls getData with the advanced page until data holds the reported total.
 */
package com.evtatix.ui.integral_wall.ofmine;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.evtatix.ListAdapter.RecommendAppAdapter;
import com.evtatix.R;
import com.evtatix.model.RecommendApp;
import com.evtatix.jni.JNI;
import com.evtatix.tools.LogInDataUtils;
import com.evtatix.view.AppMessage;
import com.evtatix.control.ExpandListView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 推荐应用
 * 
 */
public class RecommendAppActivity extends Activity implements
		AbsListView.OnScrollListener, ExpandListView.IXListViewListener {

	List<RecommendApp> data;
	ExpandListView listview;
	RecommendAppAdapter adapter;
	String userid;
	AppMessage appMessage;

	/**
	 * Server-side total. The worker thread writes it, the handler rewrites it from the message,
	 * and getTuanOrderDataSucc compares it with data.size().
	 */
	int count;// 列表总数量
	final int pageSize = 8;// 每次获取列表的数量
	/**
	 * Next page to request. It starts at 1 and becomes msg.what + 1 after each successful reply.
	 */
	int curPage = 1;// 当前页数

	String tag = "RecommendAppActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_app);
		TextView t = (TextView) findViewById(R.id.textView1);
		t.setText("精品应用推荐");
		appMessage = new AppMessage();
		userid = LogInDataUtils.getUserId(RecommendAppActivity.this);
		// In this branch the list is never set up, so listview and data stay null. The dialog's
		// button finishes the screen, and the login service is started.
		if ("0".equals(userid)) {
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			};
			appMessage.createDialog(RecommendAppActivity.this, "请获取到用户ID后重试", listener)
					.show();
			LogInDataUtils.startLoginService(RecommendAppActivity.this);
		} else {
			listview = (ExpandListView) findViewById(R.id.recommendapp_listview);
			data = new ArrayList<RecommendApp>();
			// Pull-to-load starts enabled and is switched off once every record is held.
			listview.setPullLoadEnable(true);
			listview.setXListViewListener(this);
			listview.setOnScrollListener(this);
			getData(curPage);
			PushAgent.getInstance(this.getApplicationContext()).onAppStart();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_about_cancel:
			finish();
			break;
		}
	}

	/**
	 * 数据请求成功
	 */
	final void getTuanOrderDataSucc() {
		// Once loaded items reach the total, for example 16 of 16 after page 2 with pageSize 8,
		// load-more is disabled.
		if (data.size() >= count) {
			// 数据全部加载完毕
			listview.setPullLoadEnable(false);
		}
		// The first successful page creates and attaches the adapter, and later pages only notify
		// it.
		if (adapter == null) {
			adapter = new RecommendAppAdapter(RecommendAppActivity.this, data);
			listview.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			final Bundle b = msg.getData();
			// A code of 0 or less covers both server errors and local failures, because the worker
			// sends 0 when the fetch or parse throws.
			if (b.getInt("code") > 0) {
				// Items are appended only while fewer than recordCount are held, so a reply
				// arriving after the total is reached adds nothing.
				if (data.size() < b.getInt("recordCount")) {
					if (msg.what == 0) {
						data.clear();
					}
					data.addAll((List<RecommendApp>) b.getSerializable("data"));
				}
				count = b.getInt("recordCount");// 总数
				// msg.what carries the page just fetched, so success on page 2 sets curPage to 3
				// for the next onLoadMore.
				curPage = msg.what + 1;// 改变页数
				getTuanOrderDataSucc();
			} else {
				appMessage.createDialog(RecommendAppActivity.this,
						"数据获取失败，错误码" + b.getInt("code")).show();
			}
			// The progress dialog and the load-more footer are stopped on both success and
			// failure.
			appMessage.hidenProgress();
			listview.stopLoadMore();
		}
	};

	/**
	 * 获取数据
	 */
	private void getData(final int curPage) {
		appMessage.showProgress(RecommendAppActivity.this, "正在获取数据...");
		final int pageType = curPage;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String receiveData;
				int code = 0;
				List<RecommendApp> list = null;
				// code stays 0 and list stays null unless the reply starts with <RESPONSE> and
				// parses fully. Any exception, including a null from first() when a tag is
				// missing, is caught below.
				try {
					receiveData = JNI.getInstance().getRecommendAppList(
							curPage, pageSize);
					if (receiveData.startsWith("<RESPONSE>")) {
						Document doc = Jsoup.parse(receiveData);
						Element e = doc.getElementsByTag("RECORD_COUNT")
								.first();
						// count is set before code is checked, so the total updates even when the
						// reply reports an error.
						count = Integer.valueOf(e.text());

						e = doc.getElementsByTag("RSP_CODE").first();
						code = Integer.valueOf(e.text());

						if (code > 0) {
							list = new ArrayList<RecommendApp>();
							RecommendApp app;
							List<String> imgUrls;
							e = doc.getElementsByTag("DATAS").first();
							Elements es = e.getElementsByTag("DATA");
							// Each DATA element becomes one RecommendApp. Every URL child is added
							// to its image list, and MBYTES is parsed as a double.
							for (int i = 0; i < es.size(); i++) {
								Element ele = es.get(i);
								app = new RecommendApp();
								app.setAppId(ele.getElementsByTag("APPID")
										.first().text());
								app.setName(ele.getElementsByTag("APPNAME")
										.first().text());
								app.setVersion(ele.getElementsByTag("APPVERSION")
										.first().text());
								app.setDesc(ele.getElementsByTag("APPDESC")
										.first().text());
								app.setIconUrl(ele.getElementsByTag("ICONURL")
										.first().text());

								Elements urls = ele.getElementsByTag("URL");
								imgUrls = new ArrayList<String>();
								for (Element url : urls) {
									imgUrls.add(url.text());
								}
								app.setImgUrls(imgUrls);
								app.setMbytes(Double.valueOf(ele.getElementsByTag("MBYTES")
										.first().text()));
								app.setPoints(ele.getElementsByTag("POINTS")
										.first().text());
								list.add(app);
							}
						}
					}
				} catch (Throwable e) {
					Log.d(tag, "getRecommendAppList err :" + e.toString());
					e.printStackTrace();
				}
				// Results go back through handler so that data and the adapter are touched only on
				// the main thread. what holds the requested page.
				Message m = handler.obtainMessage();
				m.what = pageType;// curpage
				Bundle b = new Bundle();
				b.putInt("code", code);
				b.putSerializable("data", (Serializable) list);
				b.putInt("recordCount", count);
				m.setData(b);
				handler.sendMessage(m);
			}
		}).start();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Scroll events before the first page has loaded are ignored.
		if (adapter == null) {
			return;
		}
		switch (scrollState) {
		// The adapter is flagged busy while the user drags or flings and cleared when scrolling
		// stops.
		case SCROLL_STATE_IDLE:
			adapter.setFlagBusy(false);
			break;
		case SCROLL_STATE_TOUCH_SCROLL:
			adapter.setFlagBusy(true);
			break;
		case SCROLL_STATE_FLING:
			adapter.setFlagBusy(true);
			break;
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		getData(curPage);// curPage已是下一页
	}
}
