/*
 * Shows the details of one purchased order, looked up by the order id passed in the launching
 * intent. onCreate binds the views, then getOrderDetail reads a cached JSON map of orders, decodes
 * the matching entry and posts it to handler. The success case of handler stores it in orderInfo
 * and calls initValue, which fills the text views, parses the recharge properties and picks card
 * artwork through setCardBackground. For red-packet orders the password copy button becomes a
 * redeem button: convertRedPaper confirms with a dialog, calls the server on a worker thread and
 * hands the result to convertHandler, which shows a success or failure dialog.
 */
package com.evtatix.ui.goods;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.evtatix.R;
import com.evtatix.common.util.Log;
import com.evtatix.common.util.StatusBarCompat;
import com.evtatix.common.util.WifiinJsonUtils;
import com.evtatix.entity.Goods;
import com.evtatix.entity.GoodsProperties;
import com.evtatix.entity.Order;
import com.evtatix.entity.ServiceData;
import com.evtatix.net.ServerConnect;
import com.evtatix.tools.Cache;
import com.evtatix.tools.LogInDataUtils;
import com.evtatix.tools.Utils;
import com.evtatix.view.AppDialog;
import com.evtatix.view.AppMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 
 * @ClassName GoodsDetailActivity
 * @PackageName com.evtatix.ui.goods
 * @Description 订单详情界面
 */
public class GoodsDetailActivity extends Activity implements View.OnClickListener {
	/**
	 * Set only by the success case of handler; initValue and the click listeners it installs read
	 * it, so they must run after that message.
	 */
	private Order orderInfo;// 订单信息
	/**
	 * Key into the cached order map read by getOrderDetail; taken from the "orderId" extra, so a
	 * missing extra leaves it null.
	 */
	private String orderId;// 订单id
	private AppMessage appMessage;
	private TextView remark;// 备注
	private TextView tips;// 使用提示
	private TextView goodsName;// 商品名称
	private TextView categoryName;// 商品类别
	private TextView password;// 充值密码
	/**
	 * Shows only the date part of the update time, reformatted in initValue; updatetimez shows the
	 * raw update time string.
	 */
	private TextView upDateTime;
	private TextView updatetimez;
	private TextView deadlineDate;// 到期时间
	private TextView discription;// 商品描述
	private TextView buyStatus;// 充值状态
	private View goodsbuy;
	private View goodscard;
	private TextView goodsdetail;
	private View goodsbuybg;
	private ImageView goodsLogo;
	/**
	 * Starts true, so if the order has no properties or its expiry cannot be parsed, tapping the
	 * red-packet button only shows the expired toast.
	 */
	private boolean isValid = true; // true：已过期  false：未过期
	private ImageView confirm; // 确认图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appMessage = new AppMessage();
		orderId = (String) this.getIntent().getCharSequenceExtra("orderId");
		setContentView(R.layout.layout_goodsdetail);
		StatusBarCompat.compat(this);
		// initView looks up views and starts loading the order, so it must follow setContentView;
		// before it every findViewById would return null.
		this.initView();
	}

	/** 初始化界面 */
	private void initView() {
		password = (TextView) this.findViewById(R.id.tv_password);
		updatetimez = (TextView)this.findViewById(R.id.tv_content_updatetime);
		deadlineDate = (TextView) this.findViewById(R.id.tv_deadlineDate);
		
		remark = (TextView) this.findViewById(R.id.tv_remark);
		tips = (TextView) this.findViewById(R.id.tv_tips);
		categoryName = (TextView) this.findViewById(R.id.tv_convert_item_categoryid);
		goodsName = (TextView) this.findViewById(R.id.tv_goods_name2);
		discription = (TextView) this.findViewById(R.id.tv_goods_discription2);
		upDateTime = (TextView) this.findViewById(R.id.tv_goods_level2);
		View view2 = this.findViewById(R.id.rl_goods_buystatus);
		view2.setVisibility(View.VISIBLE);
		buyStatus = (TextView) this.findViewById(R.id.tv_confirm_buy);
		confirm = (ImageView) this.findViewById(R.id.iv_confirm);
		confirm.setBackgroundResource(R.drawable.convertselecte_press);

		((TextView) this.findViewById(R.id.title_txt)).setText(this.getString(R.string.str_goodsdetail));
		// Only the back button goes through this activity's onClick; the goods detail link and the
		// red-packet button get their own listeners in initValue.
		this.findViewById(R.id.back_btn).setOnClickListener(this);
		((TextView) this.findViewById(R.id.bt_goods_price2)).setVisibility(View.GONE);

		goodsLogo = (ImageView) findViewById(R.id.iv_convert_item_card);
		goodscard = this.findViewById(R.id.convert_item_bg);
		goodsbuy = this.findViewById(R.id.rl_all);
		goodsbuybg = this.findViewById(R.id.order_tital);
		
		goodsdetail = (TextView) findViewById(R.id.tv_goods_detail);
		goodsdetail.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		goodsdetail.getPaint().setAntiAlias(true);// 去掉锯齿
		
		TextView copy = (TextView) this.findViewById(R.id.bt_copy_accountNum);
		copy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		copy.getPaint().setAntiAlias(true);// 去掉锯齿

		TextView copy2 = (TextView) this.findViewById(R.id.bt_copy_password);
		copy2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		copy2.getPaint().setAntiAlias(true);// 去掉锯齿

		// Loads the order after every view it fills has been bound; the result arrives through
		// handler on a later pass of the main looper, not inside this call.
		this.getOrderDetail();

		// Reports the screen start to the Umeng push SDK, whether or not the order was found.
		PushAgent.getInstance(getApplicationContext()).onAppStart();

	}

	/** 初始化值 */
	private void initValue() {
		// Called from handler with orderInfo already set; each setter copies a string straight
		// from the order.
		remark.setText(orderInfo.getRemark());
		tips.setText(orderInfo.getTips());
		goodsName.setText(orderInfo.getName());
		discription.setText(orderInfo.getDesc());
		categoryName.setText(orderInfo.getCategoryName());
		updatetimez.setText(orderInfo.getUpdateTime());
		buyStatus.setText(orderInfo.getGoodsInfo());

		try {
			// Parses the update time as date plus hour and minute, then reprints only the date,
			// prefixed by the order-time label; text that does not match the pattern is logged and
			// upDateTime keeps its layout text.
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
			upDateTime.setText(getString(R.string.str_order_time) + sdf2.format(sdf1.parse(orderInfo.getUpdateTime())));
			upDateTime.setTextSize(11);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// 查看商品详情
		goodsdetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GoodsDetailActivity.this, GoodsInforActivity.class);

				// Builds a Goods with only category, name, description and description URL; the
				// detail screen also gets the update time, buy status and a "from" marker naming
				// this activity.
				Goods goods = new Goods();
				goods.setCategoryName(orderInfo.getCategoryName());
				goods.setName(orderInfo.getName());
				goods.setDesc(orderInfo.getDesc());
				goods.setDescUrl(orderInfo.getDescUrl());
				intent.putExtra("goodsInfo", goods);
				intent.putExtra("updateTime", orderInfo.getUpdateTime());
				intent.putExtra("buyStatus", orderInfo.getGoodsInfo());
				intent.putExtra("from", "GoodsDetailActivity");

				GoodsDetailActivity.this.startActivity(intent);
			}
		});

		// Red-packet orders are recognised by 红包 in the category name; the null check guards the
		// contains call.
		if (orderInfo.getCategoryName() != null && orderInfo.getCategoryName().contains("红包")) {
			// Account copying is hidden, and the password button is relabeled and given a listener
			// that replaces any earlier one, so a tap redeems the code instead of copying it.
			this.findViewById(R.id.bt_copy_accountNum).setVisibility(View.GONE);
			TextView copy2 = (TextView) this.findViewById(R.id.bt_copy_password);
			copy2.setText(getString(R.string.goods_detail_used));
			copy2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// isValid is true once the expiry is in the past, so expired packets only get
					// a toast; otherwise the shown password text is the code sent to the server.
					if (isValid) {
						Toast.makeText(GoodsDetailActivity.this, GoodsDetailActivity.this.getString(R.string.goods_detail_red_package_expired), Toast.LENGTH_LONG).show();
					} else {
						convertRedPaper(password.getText().toString().trim());
					}
					
				}
			});
		}

		// 充值信息
		List<GoodsProperties> mListProperties = new ArrayList<GoodsProperties>();
		// Treats the properties text as a one-object JSON array: removing every [, ] and backslash
		// turns text like [{\"k\":1}] into {"k":1}, which is decoded as a single GoodsProperties.
		String properties = orderInfo.getProperties();
		if (properties != null && properties.length() > 0) {

			GoodsProperties goodsProperties = (GoodsProperties) WifiinJsonUtils.JsonToObj(properties.replace("[", "").replace("\\", "").replace("]", ""),
					GoodsProperties.class);
			mListProperties.add(goodsProperties);

		}
		// The list holds at most one entry, so only the first properties object is ever shown.
		if (mListProperties != null && mListProperties.size() > 0) {
			((TextView) this.findViewById(R.id.tv_accountNum)).setText(mListProperties.get(0).getUserNo());
			password.setText(mListProperties.get(0).getPwd());
			deadlineDate.setText(mListProperties.get(0).getValidDate());
			
			// Expiry uses the same minute-level pattern as the order time, in the device locale;
			// an expiry equal to the current minute counts as not expired because before is
			// strict.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			
			try {
				if (simpleDateFormat.parse(mListProperties.get(0).getValidDate()).before(curDate)) {// 到期时间早于当前时间
					isValid = true;
				} else {
					isValid = false;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// The fourth argument is the title view order_tital, which setCardBackground receives
		// under the name goodsbuy.
		setCardBackground(orderInfo.getCategoryName(), goodsLogo, goodscard, goodsbuybg);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		}
	}

	@SuppressWarnings("deprecation")
	public void copy(View view) {
		ClipboardManager clipboardManager = (ClipboardManager) this.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
		switch (view.getId()) {
		case R.id.bt_copy_accountNum:
			clipboardManager.setText(((TextView) this.findViewById(R.id.tv_accountNum)).getText().toString().trim());
			break;
		case R.id.bt_copy_password:
			clipboardManager.setText(password.getText().toString().trim());
			break;
		}
		Toast.makeText(this.getApplicationContext(), this.getString(R.string.str_copy_message), Toast.LENGTH_SHORT).show();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			appMessage.cancelProgress();
			View view = findViewById(R.id.rl_all);
			switch (msg.what) {
			case -5:
			case -8:
				view.setVisibility(View.INVISIBLE);
				LogInDataUtils.showToast(GoodsDetailActivity.this, msg.obj.toString());
				Log.e("GoodsDetailActivity", "GoodsDetailActivity --->getOrderDetail() 返回 -5||-8");
				LogInDataUtils.clearLoginUserInfo(GoodsDetailActivity.this);
				break;
			case 0:
				view.setVisibility(View.INVISIBLE);
				LogInDataUtils.showToast(GoodsDetailActivity.this, msg.obj.toString());
				break;
			case -1:
				view.setVisibility(View.INVISIBLE);
				LogInDataUtils.showToast(GoodsDetailActivity.this, msg.obj.toString());
				break;
			case 1:
				orderInfo = (Order) msg.obj;
				view.setVisibility(View.VISIBLE);
				initValue();
				break;
			}

		}
	};

	/**
	 * The cached goodsDetail text is a JSON map from order id to an order JSON string. If the
	 * cache is empty or lacks orderId, nothing is posted, so the screen stays as laid out and no
	 * values are filled.
	 */
	private void getOrderDetail() {
		String str = Utils.queryString(this.getApplicationContext(), "goodsDetail");
		if (str != null && !"".equals(str)) {
			Map<String, Object> detailmap = WifiinJsonUtils.jsonToMap(str);
			if (detailmap.containsKey(orderId)) {
				Order order = (Order) WifiinJsonUtils.JsonToObj((String) detailmap.get(orderId), Order.class);
				Message msg1 = handler.obtainMessage();
				msg1.what = 1;
				msg1.obj = order;
				handler.sendMessage(msg1);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler convertHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			appMessage.cancelProgress();
			ServiceData data = (ServiceData) msg.obj;
			switch (msg.what) {
			case 1:
				showDialog(data.getMsg(), 1);
				break;
			case 0:
				showDialog(GoodsDetailActivity.this.getString(R.string.convert_list_exchange_failed),0);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Asks for confirmation before redeeming code. The left button only closes the dialog; the
	 * right one shows a progress indicator, sends userId and token from Cache with the code on a
	 * new thread, and closes the dialog at once without waiting. A null result or any status other
	 * than 1 is reported as failure.
	 */
	private void convertRedPaper(final String code) {
		final AppDialog dialog = new AppDialog(this);
		dialog.showDialogStyle_4(getString(R.string.str_dialog_title), getString(R.string.goods_detail_red_package_exchange_vip), getString(R.string.goods_detail_talk_later), getString(R.string.goods_detail_determine_used), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismissDialog();
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				appMessage.showProgress(GoodsDetailActivity.this, getString(R.string.goods_detail_exchange_red_package));
				final Map<String, Object> param = new HashMap<String, Object>();
				param.put("userId", Cache.getInstance().getUserId(GoodsDetailActivity.this));
				param.put("token", Cache.getInstance().getToken(GoodsDetailActivity.this));
				param.put("code", code);
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						ServerConnect connect = new ServerConnect();
						ServiceData data = connect.convertRedPaper(param);
						Message message = convertHandler.obtainMessage();
						if (data != null && data.getStatus() == 1) {
							message.obj = data;
							message.what = 1;
						}else {
							message.what = 0;
						}
						convertHandler.sendMessage(message);
					}
				}).start();
				
				dialog.dismissDialog();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Status 1 picks the success style, anything else the failure style; in both, the single
	 * button just closes the dialog.
	 */
	private void showDialog(String msg, int status) {
		final AppDialog dialog = new AppDialog(this);
		if (status == 1) {
			dialog.showDialogStyle_2(getString(R.string.str_dialog_title), msg, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismissDialog();
				}
			});
		} else {
			dialog.showDialogStyle_1(getString(R.string.str_dialog_title), msg, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismissDialog();
				}
			});
		}

	}
	
	/**
	 * Picks logo, card background and title background by keywords in the category name, tested in
	 * order. The four Latin keywords are matched against a lower-cased copy, so case does not
	 * matter, while the Chinese keywords are matched as written. The first match wins, so a name
	 * holding both a Latin keyword and 手机充值 gets the Latin keyword's artwork. Red packet and
	 * lottery change only the logo; null, empty or unmatched names get all three defaults.
	 */
	public void setCardBackground(String categoryName, ImageView goodsLogo, View goodscard, View goodsbuy) {
		
		if (categoryName != null && !"".equals(categoryName)) {
			if (categoryName.toLowerCase().contains("cmcc")){
				goodsLogo.setImageResource(R.drawable.convert_cmcc_logo);
				goodscard.setBackgroundResource(R.drawable.convert_cmcc_card);
				goodsbuy.setBackgroundResource(R.drawable.convert_cmcc_title);
			}else if (categoryName.toLowerCase().contains("chinanet")) {
				goodsLogo.setImageResource(R.drawable.convert_chinanet_logo);
				goodscard.setBackgroundResource(R.drawable.convert_chinanet_card);
				goodsbuy.setBackgroundResource(R.drawable.convert_chinanet_title);
			}else if (categoryName.toLowerCase().contains("chinaunicom")) {
				goodsLogo.setImageResource(R.drawable.convert_chinaunicom_logo);
				goodscard.setBackgroundResource(R.drawable.convert_chinaunicom_card);
				goodsbuy.setBackgroundResource(R.drawable.convert_chinaunicom_title);
			}else if (categoryName.toLowerCase().contains("qq")) {
				goodsLogo.setImageResource(R.drawable.convert_qq_logo);
				goodscard.setBackgroundResource(R.drawable.convert_qq_card);
				goodsbuy.setBackgroundResource(R.drawable.convert_qq_title);
			}else if (categoryName.contains("手机充值")) {
				goodsLogo.setImageResource(R.drawable.convert_mobilerecharge_logo);
				goodscard.setBackgroundResource(R.drawable.convert_mobilerecharge_card);
				goodsbuy.setBackgroundResource(R.drawable.convert_mobilerecharge_title);
			}else if (categoryName.contains("红包")) {
				goodsLogo.setImageResource(R.drawable.convert_redpaper_logo);
				goodscard.setBackgroundResource(R.drawable.convert_default_card);
				goodsbuy.setBackgroundResource(R.drawable.convert_defualt_title);
			}else if (categoryName.contains("彩票")) {
				goodsLogo.setImageResource(R.drawable.convert_lottery_logo);
				goodscard.setBackgroundResource(R.drawable.convert_default_card);
				goodsbuy.setBackgroundResource(R.drawable.convert_defualt_title);
			}else {
				goodsLogo.setImageResource(R.drawable.convert_default_logo);
				goodscard.setBackgroundResource(R.drawable.convert_default_card);
				goodsbuy.setBackgroundResource(R.drawable.convert_defualt_title);
			}
		}else {
			goodsLogo.setImageResource(R.drawable.convert_default_logo);
			goodscard.setBackgroundResource(R.drawable.convert_default_card);
			goodsbuy.setBackgroundResource(R.drawable.convert_defualt_title);
		}
	}
	
}
