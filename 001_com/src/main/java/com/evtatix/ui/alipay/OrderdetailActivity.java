/*
 * Shows a paged list of the user's silver-coin purchase records, fetched from the server and added
 * to as the user scrolls. getOrderListData builds the request on the main thread, runs
 * ServerConnect on a worker thread, and posts a Message. The handler reads its what code (1
 * success, 0 or -1 failure, -5 re-login) and updates the list or shows a toast. The loading flag
 * is set before a request and cleared in the handler, so the scroll listener and onLoadMore do not
 * start overlapping requests. orderListData keeps the last successful page so the next call can
 * ask for current + 1.
 */
package com.evtatix.ui.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.evtatix.R;
import com.evtatix.adapter.SilverListAdapter;
import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.common.util.Log;
import com.evtatix.common.util.StatusBarCompat;
import com.evtatix.model.SilverDetail;
import com.evtatix.entity.SilverRecordBean;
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
 * 兑换详情活动：获取银币购买记录
 */
public class OrderdetailActivity extends Activity implements
		ExpandListView.IXListViewListener {
	private String tag = "OrderdetailActivity";
	private ExpandListView orderListView;// 自定义listview

	/*
	 * 适配器
	 */
	private SilverListAdapter mSilverAdapter;
	/**
	 * Number of records asked for per page, passed as pageSize to every request.
	 */
	private int pageSize = 5;
	/**
	 * Cleared once the last page arrives or the result is empty, so the bottom-scroll listener
	 * stops asking for more pages.
	 */
	private boolean isScroll = true;
	/**
	 * Only the first request shows the progress dialog; later page loads rely on the list's
	 * load-more footer.
	 */
	private boolean isFirst = true;
	/**
	 * True from just before a request is sent until the handler receives its result.
	 */
	private boolean loading = false;
	/**
	 * Records gathered across all loaded pages; cleared when page 1 is requested and handed to the
	 * adapter after each successful page.
	 */
	private List<SilverDetail> orderLists;
	private AppMessage appMessage;
	/**
	 * Most recent successful response; its page's current value gives the next page number.
	 */
	private SilverRecordBean orderListData;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.layout_orderdetail);
        StatusBarCompat.compat(this);

		PushAgent.getInstance(getApplicationContext()).onAppStart();
		/**
		 * 设置标题
		 * */
		TextView titleTxt = (TextView)findViewById(R.id.title_txt);
		titleTxt.setText(R.string.str_getSilverDetail);
		orderListView = (ExpandListView) findViewById(R.id.ProductListView);
		orderLists = new ArrayList<SilverDetail>();
		appMessage = new AppMessage();
		isFirst = true;
        mSilverAdapter= new SilverListAdapter(this);
        orderListView.setPullLoadEnable(true);
        // 给listview设置适配器(adapter)去映射(map)数据
		orderListView.setAdapter(mSilverAdapter);
		orderListView.setXListViewListener(this);
        orderListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Set by onScroll when the last row is visible; read and reset when scrolling stops.
			private boolean atBottom = false;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// 滑动到底部并停止滚动时，加载下一页
				if (atBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Needs a prior successful page (orderListData non-null with current above 0),
					// so this path never loads page 1 itself; the call at the end of onCreate does
					// that.
					if (isScroll
							&& !loading
							&& orderListData != null
							&& orderListData.getFields().getPage().getCurrent() > 0) {
						atBottom = false;
						getOrderListData(orderListData.getFields().getPage()
								.getCurrent() + 1, pageSize);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// For example, 10 first visible plus 5 visible equals 15 total, so the last row is
				// on screen; the totalItemCount > 0 check keeps an empty list from counting as the
				// bottom.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount > 0) {
					atBottom = true;
				} else {
					atBottom = false;
				}
			}
		});
        // Initial load of page 1; it also shows the progress dialog because isFirst is still true.
        getOrderListData(1, pageSize);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onEvent(this, "EnterBuyDetail");
	}

	/*
	 * 请求银币购买记录
	 * pageNum 默认要请求的页面编号
	 * pageSize 每页请求数据的条目
	 */
	private void getOrderListData(final int pageNum, int pageSize) {
		if (isFirst) {
			appMessage.showProgress(this,getString(R.string.str_message_longding));
		}
		isFirst = false;
		// Page 1 starts a fresh list, so records from an earlier load are dropped before the
		// response arrives.
		if (pageNum == 1) {
			orderLists.clear();
		}
		final int userId = Cache.getInstance().getUserId(this);
		// Without a stored user id no request is sent: paging is turned off and loading stays
		// false.
		if (userId <= 0){
			orderListView.stopLoadMore();
			orderListView.setPullLoadEnable(false);
			appMessage.cancelProgress();
			LogInDataUtils.showToast(this,getString(R.string.str_noUserId_toast));
		}else{
			// Set here on the main thread before the worker starts, so a second scroll event
			// cannot start another request before this one returns.
			loading = true;
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("userId",userId);
			params.put("token",Cache.getInstance().getToken(this));
			params.put("page",pageNum);
			params.put("categoryId",12);
			params.put("pageSize",pageSize);
			params.put("time", DeviceInfoUtils.getSystemTime());
            Log.d(tag, "执行了开启子线程 去请求银币购买数据");

			//开启子线程 去请求银币购买数据
			new Thread(){
				@Override
				public void run() {
					// Built before the try so the finally block always has a message to send, even
					// when getOrderList throws.
					Message message = new Message();
					try {
						SilverRecordBean orderListData = new ServerConnect().getOrderList(OrderdetailActivity.this,params,true,pageNum,SilverRecordBean.class);
						if (orderListData !=null){
							Log.d(tag,"convertOrderList 不为空");
                            //返回用户兑换记录的状态正常
							if (orderListData.getStatus() == 1){
								Log.d(tag,"请求回来银币购买记录数据数量 === " + orderListData.getFields().getList().size());
								message.what = 1;
								message.obj = orderListData;
							}
							//当返回状态是status === 0
							else if(orderListData.getStatus() == 0){
								Log.e(tag,"请求回来银币购买记录状态为 status === 0");
								message.what = 0;
								message.obj = getString(R.string.str_convert_info);
							}
							//当返回状态是status === -5
							else if(orderListData.getStatus() == -5 || orderListData.getStatus() == -8){
								Log.e(tag,"请求回来银币购买记录状态为 status === -5");
								// Status -5 and -8 are both reported as what -5, so the handler's
								// -5 branch deals with both.
								message.what = -5;
								message.obj = getString(R.string.convert_detail_prompt1);
							}
							else {
								message.what = -1;
								// Any other status uses the server's message, or the generic I/O
								// error text when that message is null.
								message.obj = orderListData.getMsg() != null ? orderListData.getMsg() : getString(R.string.ioerror);
							}
						}else {
							message.what = -1;
							message.obj = getString(R.string.ioerror);
						}
					}catch (Exception e){
						e.printStackTrace();
                        message.what = -1;
						message.obj=getString(R.string.ioerror);
					}finally {
						// Sent in finally so every request, including failed ones, reaches the
						// handler, which cancels the progress dialog and clears loading.
						handler.sendMessage(message);
					}
				}
			}.start();
		}
	}
	@SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Cancelled for every outcome, whether or not this request showed the dialog.
			appMessage.cancelProgress();

			switch (msg.what) {
                case 1:
                    loading = false;
                    orderListData = (SilverRecordBean)msg.obj;
                    List<SilverDetail> list = orderListData.getFields().getList();
                    for (int i = 0;i < list.size();i++){
                        Log.d(tag,"购买流量记录请求回来的数据 === "+list.get(i).toString());
                    }
                    // When current equals total this was the last page, e.g. page 3 of 3, so
                    // paging is disabled; otherwise the footer is reset and scrolling may load the
                    // next page.
                    if (orderListData.getFields().getPage().getCurrent() == orderListData
                            .getFields().getPage().getTotal()) {
                        isScroll = false;
                        orderListView.stopLoadMore();
                        orderListView.setPullLoadEnable(false);
                    }else {
                        isScroll = true;
                        orderListView.stopLoadMore();
                    }
                    // A total of zero means the user has no records: paging stops and a no-records
                    // toast is shown instead of an adapter update.
                    if (orderListData.getFields().getPage().getTotal() > 0) {
                        if (orderListData.getFields().getList() != null
                                && orderListData.getFields().getList().size() > 0) {
                            Log.e(tag,"orderListData.getFields().getOrders().size() = "+orderListData.getFields().getList().size());
                            List<SilverDetail> newData = orderListData.getFields().getList();
                            // Drops records whose orderId is already in orderLists. For example,
                            // for a new page [A, B, C] where B is already loaded, B is removed at
                            // i = 1, i steps back so the loop's increment returns it to 1, and C
                            // is checked next.
                            if (orderLists.size() != 0) {
                                for (int i = 0; i < orderListData.getFields().getList().size(); i++) {
                                    for (int n = 0; n < orderLists.size(); n++) {
                                        if (orderListData.getFields().getList().get(i).getOrderId()
                                                .equals(orderLists.get(n).getOrderId())) {
                                            // **************数据重复之后去掉重复的数据**************
                                            newData.remove(i);
                                            Log.e(tag, "去除重复的数据");
                                            // 删除后后续元素前移，重新检查当前下标
                                            i--;
                                            break;
                                        }
                                    }
                                }
                            }
                            // 将orderListData排除重复数据后，存到orderList中
                            orderLists.addAll(newData);
                            newData.clear();
                            // ************************************************
                            Log.d(tag, "orderLists.size() = "+orderLists.size());
                        }
                        // Runs even when the page came back with an empty list, so the footer is
                        // stopped and the adapter is refreshed.
                        getOrderListSuccess();
                    }else {
                        isScroll = false;
                        orderListView.stopLoadMore();
                        orderListView.setPullLoadEnable(false);
                        Toast.makeText(OrderdetailActivity.this, getString(R.string.order_detail_query_history_no_recording),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case -1:
                case 0://失败情况的处理
                    // Failures leave isScroll and orderListData unchanged, so the same next page
                    // is asked for again on the next bottom scroll or load-more.
                    loading = false;
                    orderListView.stopLoadMore();
                    LogInDataUtils.showToast(OrderdetailActivity.this,msg.obj.toString());
                    break;
                case -8:
				//当返回结果为-5或-8时要重新登录
				case -5:
					loading = false;
					orderListView.stopLoadMore();
					LogInDataUtils.showToast(OrderdetailActivity.this,msg.obj.toString());
					Log.e(tag, "OrderdetailActivity ---> getOrderDetails() ---> getConvertOrderList 中接口返回-5||-8");
					//登录超时就清空现在的登录状态
					LogInDataUtils.clearLoginUserInfo(OrderdetailActivity.this);
					break;
				default:
					break;
			}
		}
		
	};


	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Ignored while a request is in flight, matching the scroll listener's guard.
		if (loading) {
			return;
		}
		//已有分页数据时加载下一页，否则从第一页加载
		if (orderListData != null && orderListData.getFields() != null && orderListData.getFields().getPage() != null && orderListData.getFields().getPage().getCurrent() > 0) {
			getOrderListData(orderListData.getFields().getPage().getCurrent() + 1, pageSize);
		} else {
			getOrderListData(1, pageSize);
		}
	}

	/*
	 *
	 * 获取到购买记录数据成功后的展示
	 */
	private void getOrderListSuccess(){
		// Stops the load-more footer and gives the adapter the whole accumulated list, not only
		// the new page.
		orderListView.stopLoadMore();
		if (mSilverAdapter !=null){
			mSilverAdapter.setData(orderLists);
			mSilverAdapter.notifyDataSetChanged();
		}
	}
}
