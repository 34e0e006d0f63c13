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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.evtatix.R;
import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.net.ServerConnect;
import com.evtatix.tools.LogInDataUtils;
import com.evtatix.view.AppMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择兑换商品的分类：列出服务器的分类（第一行为全部），选中后以 RESULT_OK 返回，
 * 结果的 Bundle "map" 中 int categoryId 为所选分类（0 为全部）
 */
public class ConvertSelecteActivity extends Activity implements AdapterView.OnItemClickListener {

	private List<Integer> ids = new ArrayList<Integer>();
	private List<String> names = new ArrayList<String>();
	private CategoryAdapter adapter;
	private AppMessage appMessage;
	private int categoryId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_convertselecte);
		((TextView) findViewById(R.id.title_txt)).setText(R.string.str_convertSelecte);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		categoryId = getIntent().getIntExtra("categoryId", 0);
		ids.add(0);
		names.add(getString(R.string.str_category_all));
		adapter = new CategoryAdapter();
		ListView listView = (ListView) findViewById(R.id.lv_selecte);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		appMessage = new AppMessage();
		getCategory();
		PushAgent.getInstance(getApplicationContext()).onAppStart();
	}

	private void getCategory() {
		appMessage.showProgress(this, getString(R.string.info_loading));
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("time", DeviceInfoUtils.getSystemTime());
		new Thread() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					msg.obj = new ServerConnect().getCategory(params);
				} catch (Exception e) {
					msg.obj = null;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			appMessage.cancelProgress();
			Map<String, String> result = (Map<String, String>) msg.obj;
			if (result == null || !"1".equals(result.get("status")) || result.get("categorys") == null) {
				LogInDataUtils.showToast(ConvertSelecteActivity.this,
						result != null && result.get("msg") != null && !"1".equals(result.get("status")) ? result.get("msg") : getString(R.string.ioerror));
				return;
			}
			try {
				JSONArray categorys = new JSONArray(result.get("categorys"));
				for (int i = 0; i < categorys.length(); i++) {
					JSONObject category = categorys.getJSONObject(i);
					int categoryIdValue = category.getInt("categoryId");
					String name = category.getString("name");
					ids.add(categoryIdValue);
					names.add(name);
				}
			} catch (Exception e) {
				LogInDataUtils.showToast(ConvertSelecteActivity.this, getString(R.string.dataerror));
			}
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		bundle.putInt("categoryId", ids.get(position));
		Intent intent = new Intent();
		intent.putExtra("map", bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	private class CategoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ids.size();
		}

		@Override
		public Object getItem(int position) {
			return ids.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ConvertSelecteActivity.this).inflate(R.layout.layout_convertselecte_itme, parent, false);
			}
			((TextView) convertView.findViewById(R.id.tv_selecte_desc)).setText(names.get(position));
			ImageView check = (ImageView) convertView.findViewById(R.id.iv_selecte_button);
			check.setBackgroundResource(ids.get(position) == categoryId ? R.drawable.convertselecte_press : 0);
			return convertView;
		}
	}
}
