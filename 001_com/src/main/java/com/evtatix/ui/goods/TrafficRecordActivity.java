/*
 * Shows the signed-in user's traffic recharge orders as a paged list that grows as the user
 * scrolls or pulls to load more. getOrderListData sends each page request on a worker thread and
 * posts the outcome as a Message to handler, which runs on the thread that built the activity,
 * merges new orders into orderLists and refreshes the adapter. orderListData keeps the last
 * successful response, and its current page number decides which page the next load asks for. The
 * flags isScroll and loading are shared by the scroll listener, onLoadMore and the handler, and
 * they stop further requests once the last page has arrived or while a request is still running.
 */
package com.evtatix.ui.goods;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.evtatix.R;
import com.evtatix.adapter.TrafficRecordListAdapter;
import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.common.util.Log;
import com.evtatix.common.util.StatusBarCompat;
import com.evtatix.entity.Order;
import com.evtatix.entity.OrderList;
import com.evtatix.net.ServerConnect;
import com.evtatix.tools.Cache;
import com.evtatix.tools.LogInDataUtils;
import com.evtatix.view.AppMessage;
import com.evtatix.control.ExpandListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 流量购物 --> 流量充值记录
 */
public class TrafficRecordActivity extends Activity implements View.OnClickListener,
ExpandListView.IXListViewListener {

	private String tag = TrafficRecordActivity.class.getSimpleName();

	private List<Order> orderLists;
	private TrafficRecordListAdapter mRecordAdapter;
	private OrderList orderListData;

	private ExpandListView orderListView;

	private AppMessage appMessage;

	/**
	 * Number of orders asked for per request; it is passed as the rows argument and sent as the
	 * pageSize parameter.
	 */
	private int pageSize = 5;
	/**
	 * Cleared when the current page equals the total page count or the server reports no pages,
	 * which stops the scroll listener from asking for more.
	 */
	private boolean isScroll = true;
	/**
	 * Only the first request shows the progress dialog; later page loads show none.
	 */
	private boolean isFirst = true;

	/**
	 * Set to true on the worker thread when a request starts and back to false in the handler for
	 * the status cases it handles, so a scroll cannot start a second request in the meantime.
	 */
	private boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_record);
		StatusBarCompat.compat(this);

		// PushAgent 注册推送服务
		PushAgent.getInstance(getApplicationContext()).onAppStart();

		initView();
	}

	/**
	 * 初始化控件
	 *
	 */
	private void initView() {

		TextView title_txt = (TextView) this.findViewById(R.id.title_txt);

		orderListView = (ExpandListView) findViewById(R.id.traffic_record_lv);

		orderLists = new ArrayList<>();
		appMessage = new AppMessage();
		isFirst = true;

		mRecordAdapter = new TrafficRecordListAdapter(this);

		this.findViewById(R.id.back_btn).setOnClickListener(this);// 绑定监听器

		title_txt.setText(this.getString(R.string.traffic_recharge_record)); // 设置标题

		orderListView.setPullLoadEnable(true);

		orderListView.setAdapter(mRecordAdapter);

		orderListView.setXListViewListener(this);

		// 设置滑动事件（用于刷新更多网络请求）
		orderListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// 用于加载数据时的标识位
			private boolean canLoadMore = false;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// A page load starts only after the list was scrolled to its last item and then
				// came to rest, while more pages remain and no request is running; canLoadMore is
				// reset so that one settle triggers one request.
				if (canLoadMore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isScroll && !loading) {
					// Asks for the page after the last one received, e.g. current 2 gives a
					// request for page 3; before any successful response, nothing is requested
					// from here.
					if (orderListData != null && orderListData.getFields().getPage().getCurrent() > 0) {
						canLoadMore = false;
						getOrderListData(orderListData.getFields().getPage().getCurrent() + 1, pageSize);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// 判断滚动到底部
				if (visibleItemCount + firstVisibleItem == totalItemCount && totalItemCount > 0) {
					// The last row is on screen when firstVisibleItem plus visibleItemCount equals
					// totalItemCount, e.g. rows 10 to 14 of 15 give 10 + 5 = 15.
					canLoadMore = true;
				} else {
					canLoadMore = false;
				}
			}
		});

		// Loads the first page as soon as the views are wired.
		getOrderListData(1, pageSize);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:

			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {

		// Uses the same next-page rule as the scroll listener, but checks each link of the
		// response for null and falls back to page 1 when no valid page number is known yet.
		if (orderListData != null && orderListData.getFields() != null
				&& orderListData.getFields().getPage() != null
				&& orderListData.getFields().getPage().getCurrent() > 0) {
			getOrderListData(orderListData.getFields().getPage().getCurrent() + 1, pageSize);
		} else {
			getOrderListData(1, pageSize);
		}
	}

	/**
	 * 获取流量订单列表
	 *
	 */
	private void getOrderListData(final int page, final int rows) {

		if (isFirst) {
			appMessage.showProgress(this, getString(R.string.str_message_longding));
		}
		isFirst = false;

		// A request for page 1 starts a fresh list, so earlier rows are dropped before the
		// response arrives.
		if (page == 1) {
			orderLists.clear();
		}
		// 获取userId
		int userId = Cache.getInstance().getUserId(this);

		// Without a stored user id, no request is sent; loading more is switched off, the progress
		// dialog is closed and a toast shows the no-user message.
		if (userId > 0) {

			final Map<String, Object> params = new HashMap<>();

			params.put("userId", userId);
			params.put("token", Cache.getInstance().getToken(this));
			// 分类ID
			params.put("categoryId", 11);
			params.put("page", page);
			params.put("pageSize", rows);

			//获取当前系统时间
			params.put("time", DeviceInfoUtils.getSystemTime());

			Log.d(tag, "执行了开启子线程 去请求数据");

			new Thread(new Runnable() {

				@Override
				public void run() {
					// The Message is taken from handler up front so the finally block can always
					// post it, whatever path the request takes.
					Message message = handler.obtainMessage();
					try {

						loading = true;

						ServerConnect connect = new ServerConnect();
						OrderList convertOrderList = connect.getOrderList(TrafficRecordActivity.this, params, true, page, OrderList.class);
						if (convertOrderList != null) {// 说明成功获取服务器数据

							Log.d(tag, "convertOrderList 不为空");
							// Status 1 carries the orders and 0 means no data. Both -5 and -8
							// become what -5, which the handler treats as a lost login. Any other
							// status becomes -1 with the server's msg or the generic IO error
							// text.
							if (convertOrderList.getStatus() == 1) {

								Log.d(tag, "请求回来流量充值数据数量 === " + convertOrderList.getFields().getOrders().size());
								message.what = 1;
								message.obj = convertOrderList;

							} else if (convertOrderList.getStatus() == 0) {// 说明请求数据 出现无数据状况

								Log.e(tag, "请求流量充值数据为 status === 0");
								message.what = 0;
								message.obj = getString(R.string.str_convert_info);

							} else if (convertOrderList.getStatus() == -5 || convertOrderList.getStatus() == -8) {

								Log.e(tag, "请求流量充值数据为 status === -5");
								message.what = -5;
								message.obj = getString(R.string.convert_detail_prompt1);

							} else {
								message.what = -1;
								message.obj = convertOrderList.getMsg() != null ? convertOrderList.getMsg() : getString(R.string.ioerror);
							}

						} else {// 说明 流量充值详情界面 请求Json数据 连接网络出现异常,请检查您的网络、、

							message.what = -1;
							message.obj = getString(R.string.ioerror);
						}
					} catch (Exception e) {

						// Any exception during the request or parsing is reported to the user as
						// the generic IO error.
						message.what = -1;
						message.obj = getString(R.string.ioerror);
					}
					finally
					{
						handler.sendMessage(message);
					}
				}
			}).start();
		} else {
			orderListView.stopLoadMore();
			orderListView.setPullLoadEnable(false);
			appMessage.cancelProgress();
			LogInDataUtils.showToast(TrafficRecordActivity.this,
						this.getString(R.string.str_noUserId_toast));
		}
	}

	/**
	 * 获取 流量充值记录 数据列表 处理器
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			//关闭加载进度条
			appMessage.cancelProgress();

			switch (msg.what) {
			case 1:// 说明服务器返回来的数据 成功

				loading = false;

				// Keeps this response so the next load can compute its page number from it.
				orderListData = (OrderList) msg.obj;

				List<Order> infos = orderListData.getFields().getOrders();
				for (int i = 0; i < infos.size(); i++) {

					Log.d(tag, "购买流量记录请求回来的数据 === " + orderListData.getFields().getOrders().get(i).toString());
				}

				// Once the current page equals the total, e.g. page 3 of 3, loading more is
				// disabled; otherwise only the pending load-more is stopped.
				if (orderListData.getFields().getPage().getCurrent() == orderListData.getFields().getPage().getTotal()) {
					isScroll = false;

					orderListView.stopLoadMore();
					orderListView.setPullLoadEnable(false);

				} else {
					isScroll = true;
					orderListView.stopLoadMore();
				}

				// A total of zero pages means the user has no records, which is shown as a toast
				// without touching the list.
				if (orderListData.getFields().getPage().getTotal() > 0) {

					if (orderListData.getFields().getOrders() != null && orderListData.getFields().getOrders().size() > 0) {

						Log.e(tag, "orderListData.getFields().getOrders().size() = " + orderListData.getFields().getOrders().size());

						List<Order> tempLists = orderListData.getFields().getOrders();

						// 如果 orderLists集合中已经有数据，那么我们就要判断新请求来数据，和已有数据有无重复
						if (orderLists.size() != 0) {

							// Drops any received order whose id is already in orderLists. After a
							// removal, i is stepped back so the order that moved into slot i is
							// also checked, e.g. removing index 1 of [a, b, c] makes c the new
							// index 1.
							for (int i = 0; i < orderListData.getFields().getOrders().size(); i++) {

								for (int j = 0; j < orderLists.size(); j++) {

									if (orderListData.getFields().getOrders().get(i).getOrderId().equals(orderLists.get(j).getOrderId())) {

										tempLists.remove(i);
										Log.e(tag, "去除重复的数据");
										// 移除后重新检查当前位置
										i--;
										break;
									}
								}
							}
						}

						orderLists.addAll(tempLists);
						tempLists.clear();

						Log.d(tag, "orderLists.size() = " + orderLists.size());
					}

					getOrderListSuccess();

				} else {//刷新过来与全部无数据
					isScroll = false;
					orderListView.stopLoadMore();
					orderListView.setPullLoadEnable(false);
					Toast.makeText(TrafficRecordActivity.this, TrafficRecordActivity.this.getString(R.string.str_convert_detail), Toast.LENGTH_SHORT).show();
				}

				break;

			case 0:
			case -1:
				loading = false;
				orderListView.stopLoadMore();
				LogInDataUtils.showToast(TrafficRecordActivity.this, msg.obj.toString());
				break;

			// These codes end the session: the server message is shown and the stored login info
			// is cleared.
			case -5:
			case -8:
				loading = false;
				orderListView.stopLoadMore();
				LogInDataUtils.showToast(TrafficRecordActivity.this, msg.obj.toString());

				Log.e(tag, "TrafficRecordActivity ---> getOrderListData() ---> getConvertOrderList 中接口返回 -5||-8");
				//自己主动清除存储用户信息
				LogInDataUtils.clearLoginUserInfo(TrafficRecordActivity.this);

				break;

			default:
				break;
			}

			return true;
		}
	});

	/**
	 * 获取流量订单列表 数据 成功 调用此方法
	 */
	private void getOrderListSuccess() {
		// Stops the load-more state and hands the whole accumulated list to the adapter before
		// redrawing.
		orderListView.stopLoadMore();

		if (mRecordAdapter != null) {

			mRecordAdapter.setData(orderLists);
			mRecordAdapter.notifyDataSetChanged();
		}
	}
}
