package com.evtatix.ui.goods;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.evtatix.R;
import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.entity.Goods;
import com.evtatix.entity.ServiceData;
import com.evtatix.net.ServerConnect;
import com.evtatix.tools.Cache;
import com.evtatix.view.AppMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 兑换商品列表（主界面的“兑换”页）：extra categoryId 为所选的商品分类（0 为全部），
 * 点击商品进入 GoodsInforActivity 兑换
 */
public class ConvertListActivity extends Activity implements AdapterView.OnItemClickListener {

	private ListView listView;
	private TextView emptyText;
	private List<Goods> goodsList = new ArrayList<Goods>();
	private GoodsAdapter adapter;
	private AppMessage appMessage;
	private int categoryId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_convertlist);
		appMessage = new AppMessage();
		listView = (ListView) findViewById(R.id.convert_list);
		emptyText = (TextView) findViewById(R.id.convert_list_empty);
		adapter = new GoodsAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		categoryId = getIntent().getIntExtra("categoryId", 0);
		getGoods();
		PushAgent.getInstance(getApplicationContext()).onAppStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 主界面选了别的分类后回到这一页时重新加载
		int selected = getIntent().getIntExtra("categoryId", 0);
		if (selected != categoryId) {
			categoryId = selected;
			getGoods();
		}
	}

	private void getGoods() {
		appMessage.showProgress(this, getString(R.string.info_loading));
		final Map<String, Object> params = new HashMap<String, Object>();
		int userId = Cache.getInstance().getUserId(this);
		if (userId > 0) {
			params.put("userId", userId);
			params.put("token", Cache.getInstance().getToken(this));
		}
		params.put("categoryId", categoryId);
		params.put("page", 1);
		params.put("pageSize", 100);
		params.put("time", DeviceInfoUtils.getSystemTime());
		new Thread() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					msg.obj = new ServerConnect().getConvertGoodsList(params);
				} catch (Exception e) {
					msg.obj = null;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			appMessage.cancelProgress();
			ServiceData data = (ServiceData) msg.obj;
			goodsList.clear();
			if (data != null && data.getStatus() == 1 && data.getFields() != null && data.getFields().getGoods() != null) {
				goodsList.addAll(data.getFields().getGoods());
			}
			adapter.notifyDataSetChanged();
			if (goodsList.size() > 0) {
				emptyText.setVisibility(View.GONE);
			} else {
				emptyText.setVisibility(View.VISIBLE);
				emptyText.setText(data == null ? getString(R.string.ioerror)
						: data.getStatus() != 1 && data.getMsg() != null ? data.getMsg() : getString(R.string.str_convert_empty));
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, GoodsInforActivity.class);
		intent.putExtra("goodsInfo", goodsList.get(position));
		intent.putExtra("from", "ConvertListActivity");
		startActivity(intent);
	}

	private class GoodsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return goodsList.size();
		}

		@Override
		public Object getItem(int position) {
			return goodsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ConvertListActivity.this).inflate(R.layout.layout_convertlist_item, parent, false);
			}
			Goods goods = goodsList.get(position);
			((TextView) convertView.findViewById(R.id.convert_item_name)).setText(goods.getName());
			((TextView) convertView.findViewById(R.id.convert_item_category)).setText(goods.getCategoryName());
			((TextView) convertView.findViewById(R.id.convert_item_point)).setText(goods.getPoint() + getString(R.string.str_silver));
			return convertView;
		}
	}
}
