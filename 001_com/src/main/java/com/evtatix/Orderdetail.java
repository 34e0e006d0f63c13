/*
 * Lists the user's order records five per page in a pull-to-load list. onCreate wires the back
 * button and calls initViews, which shows a progress dialog and fetches page 1. onLoadMore fetches
 * the next page while currentPage times 5 is below totalCount. fetchOrders builds the request map
 * from the stored login JSON, or else from the stored userId, and starts an OrderRequest thread.
 * currentPage and totalCount are kept as strings and parsed on each load-more.
 */
package com.evtatix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.evtatix.adapter.SilverDetailAdapter;
import com.evtatix.control.ExpandListView;
import com.evtatix.control.XListViewListener;
import com.evtatix.model.SilverDetail;
import com.evtatix.storage.AppDataStore;
import com.evtatix.storage.SharedPrefs;
import com.evtatix.util.DialogUtil;
import com.evtatix.util.EventIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Orderdetail extends Activity implements XListViewListener{
	private Button backButton;
	
	/**
	 * Set while a next-page request is pending; finishLoading and the last-page branch of
	 * onLoadMore clear it.
	 */
	boolean loadingMore = false;
	
	//返回的订单总条数
	String totalCount = "0";
	
	//当前页码
	String currentPage = "0";
	
	private ProgressDialog progressDialog = null;
	
	ExpandListView listView = null;
	
	SilverDetailAdapter orderAdapter = null;
	
	ArrayList<SilverDetail> orderList = new ArrayList<SilverDetail>();
	
	/**
	 * 消息处理
	 */
	Handler handler = new OrderdetailHandler(this);
	
	private void fetchOrders(String page, String pageSize){
		Map<String,String> map = new HashMap<String, String>();
		// Stored login JSON takes priority, and userId, openid and loginType are sent from it. The
		// puts follow all the reads, so a parse failure leaves only page and pageSize in the map.
		String zhanghao = SharedPrefs.getString(this, "KEY_LOGININFO");
		AppLog.d("orderInfo:", "读取到本地zhanghao"+zhanghao);
		if (!"".equals(zhanghao)) {
			try {
				JSONObject jsonObject = new JSONObject(zhanghao);
				String openid = jsonObject.getString("KEY_OPENID");
				String userId = jsonObject.getString("KEY_USERID");
				int loginType = jsonObject.getInt("KEY_LOGINTYPE");
				map.put("userId", userId);
				map.put("openid", openid);
				map.put("loginType", String.valueOf(loginType));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			// Without login info, the AppDataStore userId is sent when it is not an empty string.
			if(!"".equals(AppDataStore.getInstance(this).getAll().get("userId"))){
				map.put("userId", (String) AppDataStore.getInstance(this).getAll().get("userId"));
			}
		}
		map.put("page", page);
		map.put("pageSize", pageSize);
		new OrderRequest(this, map).start();
	}
	
	/**
	 * Refreshes the adapter, clears loadingMore and ends the list's load-more state.
	 */
	final void finishLoading() {
		orderAdapter.notifyDataSetChanged();
		loadingMore = false;
		listView.stopLoadMore();
	}
	
	void initViews() {
		listView = (ExpandListView)findViewById(R.id.expandListView_panel);
		listView.setPullLoadEnable(true); //是否可以向下拉加载更多
		listView.setXListViewListener(this);
		progressDialog = DialogUtil.showProgressDialog(this,
				null,
				"正在查询历史订单",
				false, 
				true);
		// First page with 5 rows; onLoadMore's arithmetic assumes the same page size of 5.
		fetchOrders("1","5");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail);
		
		
		backButton = (Button) findViewById(R.id.order_button_back);
		backButton.setOnClickListener(new OrderdetailBackListener(this));
		initViews();
	}
	@Override
	public void onLoadMore() {
		// Example: currentPage "2" with totalCount "12" gives 10 < 12, so page 3 is fetched. With
		// totalCount "10", load-more is disabled and a last-page toast appears, and the initial
		// "0" and "0" also take that branch.
		if(Integer.parseInt(currentPage)*5  < Integer.parseInt(totalCount)){
			loadingMore = true;
			fetchOrders(String.valueOf(Integer.parseInt(currentPage)+1),"5");
		}else{
			listView.setPullLoadEnable(false);
			loadingMore = false;
			listView.stopLoadMore();
			Toast.makeText(Orderdetail.this, "亲,已是最后一页", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 取消进度对话框
	 */
	void dismissProgress() {
		
		// A failing dismiss is printed rather than thrown; after a successful dismiss the field is
		// nulled, so later calls do nothing.
		try {
			
			if (progressDialog != null) {
				
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Records an analytics event each time the screen comes to the foreground.
		MobclickAgent.onEvent(this, EventIds.ORDER_DETAIL);
	}
}
