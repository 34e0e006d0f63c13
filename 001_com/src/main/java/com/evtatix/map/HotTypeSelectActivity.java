/*
 * Lets the user pick one hotspot type key from a fixed list and returns the choice to the activity
 * that started it. onCreate reads the current key from the launching Intent's "apid" extra, fills
 * keyList and binds KeyAdapter. The adapter labels each row by its key and marks the row whose key
 * equals the current one. Tapping a row stores that key in apid, returns it as a RESULT_OK result
 * under the same "apid" extra, and finishes. The back button finishes without setting a result,
 * which Android reports to the caller as RESULT_CANCELED.
 */
package com.evtatix.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.evtatix.R;
import com.evtatix.common.util.Log;
import com.evtatix.common.util.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

public class HotTypeSelectActivity extends Activity implements View.OnClickListener {
	
	private String tag = "HotTypeSelectActivity";
	private ListView hotTypeListView = null;
	private TextView title_txt = null;
	private KeyAdapter adapter = null;
	/**
	 * Keys shown in the list, in display order. The adapter reads this list directly, so it must
	 * be filled before the adapter is attached.
	 */
	private List<Integer> keyList = new ArrayList<Integer>();
	
	/**
	 * Currently selected key. It starts from the Intent extra and is overwritten when a row is
	 * tapped.
	 */
	private int apid = 0;

	/**
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_hottype_select);
		StatusBarCompat.compat(this);
		Bundle bundle = getIntent().getExtras();
		// getInt falls back to 0 when the extra is absent, which marks the row for key 0.
		apid = bundle.getInt("apid", 0);
		// Order matters: the views must be looked up before setAdapter uses hotTypeListView, and
		// keyList must be filled before the adapter reports its count.
		initViewComponent();
		initData();
		adapter = new KeyAdapter();
		hotTypeListView.setAdapter(adapter);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
	}

	/**
	 * 初始化布局
	 */
	private void initViewComponent() {
		hotTypeListView = (ListView)this.findViewById(R.id.lv_selecte);
		title_txt = (TextView) this.findViewById(R.id.title_txt);
		title_txt.setText(R.string.str_hotmapselect);
		this.findViewById(R.id.back_btn).setOnClickListener(this);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// The keys skip 5, giving seven rows. Each value needs a matching case in
		// KeyAdapter.getView, or its row gets no label of its own.
		keyList.add(0);
		keyList.add(1);
		keyList.add(2);
		keyList.add(3);
		keyList.add(4);
		keyList.add(6);
		keyList.add(7);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			// Finishing without setResult reports RESULT_CANCELED to the caller.
			this.finish();
			break;
		}
	}
	
	// List设置适配器
	private class KeyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return keyList.size();
		}

		@Override
		public Object getItem(int position) {
			return keyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder;
			// Inflates a row and caches its two child views only when there is no view to reuse.
			// Recycled rows reuse the holder stored in the view's tag.
			if(convertView==null){
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_convertselecte_itme, parent,false);
				holder = new ItemViewHolder();
				holder.descText = (TextView)convertView.findViewById(R.id.tv_selecte_desc);
				holder.checkIcon = (ImageView)convertView.findViewById(R.id.iv_selecte_button);
				convertView.setTag(holder);
			}else {
				holder = (ItemViewHolder)convertView.getTag();
			}
			// Declared final so the click listener created below captures this row's key rather
			// than its position.
			final int keyValue = keyList.get(position);
			switch (keyValue) {
			// Key 0 uses a string resource; the other keys get fixed labels.
			case 0:
				holder.descText.setText(R.string.str_category_all);
				break;
			case 1:
				holder.descText.setText("CMCC");
				break;
			case 2:
				holder.descText.setText("ChinaUnicom");
				break;
			case 3:
				holder.descText.setText("ChinaNet");
				break;
			case 4:
				holder.descText.setText("CMCC-edu");
				break;
			case 6:
				holder.descText.setText("ChinaNet-edu");
				break;
			case 7:
				holder.descText.setText("CMCC-WEB");
				break;
			case 1000000:
				holder.descText.setText("个人分享WIFI");
				break;
			}
			// The else branch clears the mark explicitly because a recycled view may still carry
			// it from another row. For example, with apid 3 only the row for key 3 shows the
			// pressed drawable.
			if(apid == keyValue){
				holder.checkIcon.setBackgroundResource(R.drawable.convertselecte_press);
			}else {
				holder.checkIcon.setBackgroundResource(0);
			}
			// A new listener is set on every bind, so a recycled view never keeps the key of the
			// row it showed before.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					apid = keyValue;
					Intent intent = new Intent();
					// Uses the same "apid" extra name that onCreate reads.
					intent.putExtra("apid", apid);
					setResult(RESULT_OK, intent);
					hotTypeListView.setAdapter(adapter);
					Log.e(tag, "apid:"+apid);
					finish();
				}
			});
			return convertView;
		}
		
	}
	
	/**
	 * Caches a row's label and check icon so getView does not repeat findViewById on recycled
	 * rows.
	 */
	private class ItemViewHolder{
		private TextView descText;
		private ImageView checkIcon;
	}
	
}
