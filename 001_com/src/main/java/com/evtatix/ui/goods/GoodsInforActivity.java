/*
 * Shows one goods item passed in the intent under "goodsInfo" and, when opened from the convert
 * list, lets the user spend points to buy it. A purchase runs from the price button through a
 * confirmation dialog and an optional remark dialog into buyGoods, which calls the server on a
 * worker thread and posts the outcome to handler on the main thread. For items whose name contains
 * "红包", a successful result carries an order id. Confirming the result dialog then runs
 * getOrderDetail, which fetches the order, pulls a code from its properties, redeems it through
 * convertRedPaper and reports through convertHandler. The field alreadyCategoryName carries the
 * name of the last confirmed item from the dialog to handler, which uses it to choose between a
 * toast and a dialog.
 */
package com.evtatix.ui.goods;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.evtatix.R;
import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.common.util.EventUtils;
import com.evtatix.common.util.Log;
import com.evtatix.common.util.StatusBarCompat;
import com.evtatix.common.util.WifiinJsonUtils;
import com.evtatix.entity.Fields;
import com.evtatix.entity.Goods;
import com.evtatix.entity.GoodsProperties;
import com.evtatix.entity.Order;
import com.evtatix.entity.ServiceData;
import com.evtatix.entity.StatusData;
import com.evtatix.net.ServerConnect;
import com.evtatix.tools.Cache;
import com.evtatix.tools.LogInDataUtils;
import com.evtatix.view.AppDialog;
import com.evtatix.view.AppMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams")
public class GoodsInforActivity extends Activity implements OnClickListener{

	/**
	 * Read from the intent in onCreate before initView runs; initView, the dialogs and the buy
	 * path all read it, so it must be set first.
	 */
	private Goods goodsInfo;
	private TextView categoryName,goodsName,desc,level;
	private String tag = "GoodsInforActivity";
	private WebView goodsIntroduce;
	private Button price;
	private ImageView goodsLogo;
	private View goodscard,goodsIntroducebg;
	private RelativeLayout rldesc;
	/**
	 * Assigned only in the "ConvertListActivity" branch of initView. That branch is also the only
	 * place the price button gets this listener, so the id is set before any purchase can start.
	 */
	private int goodsId;
	/**
	 * Holds the goods name, not the category name, as set by the confirm dialog just before a
	 * purchase starts. Because it starts empty, contains() in handler returns false until a
	 * purchase has been confirmed.
	 */
	private String alreadyCategoryName = "";//已选择的商品名字，用于是否是红包
	/**
	 * Progress indicator shown by getOrderDetail and cancelled by both handlers whenever they
	 * receive a message.
	 */
	private AppMessage appMessage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_goodsinfor);
		StatusBarCompat.compat(this);
		PushAgent.getInstance(getApplicationContext()).onAppStart(); 
		goodsInfo = (Goods) getIntent().getSerializableExtra("goodsInfo");
		appMessage = new AppMessage();
		initView();
	}

	public void initView()
	{
		TextView titleTxt = (TextView) findViewById(R.id.title_txt);
		titleTxt.setText(getString(R.string.str_goodsdetail_title));
		
		TextView tvGoodsDetail = (TextView)findViewById(R.id.tv_goods_detail);
		tvGoodsDetail.setVisibility(View.INVISIBLE);
		
		categoryName = (TextView) findViewById(R.id.tv_convert_item_categoryid);
		goodsName = (TextView) findViewById(R.id.tv_goods_name2);
		desc = (TextView) findViewById(R.id.tv_goods_discription2);
		rldesc = (RelativeLayout) findViewById(R.id.rl_desc);
		level = (TextView) findViewById(R.id.tv_goods_level2);
		price = (Button) findViewById(R.id.bt_goods_price2);
		goodsIntroduce = (WebView) findViewById(R.id.goods_introduce);
		goodsLogo = (ImageView) findViewById(R.id.iv_convert_item_card);
		goodscard = findViewById(R.id.convert_item_bg);
		goodsIntroducebg = findViewById(R.id.rl_goods_introduce_bg);
		
		setCardBackground(goodsInfo.getCategoryName(), 
				goodsLogo, 
				goodscard, 
				goodsIntroducebg);
		
		categoryName.setText(goodsInfo.getCategoryName());
		goodsName.setText(goodsInfo.getName());
		desc.setText(goodsInfo.getDesc());
		rldesc.setGravity(Gravity.CENTER);
		// With a WebViewClient installed, pages the introduction links to load inside this WebView
		// instead of being handed to another app.
		goodsIntroduce.setWebViewClient(new WebViewClient());
		goodsIntroduce.loadUrl(goodsInfo.getDescUrl());
		findViewById(R.id.back_btn).setOnClickListener(this);
		
		// The "from" extra selects the mode. Any other or missing value fills only the shared
		// fields and never attaches the price click listener.
		if("GoodsDetailActivity".equals(getIntent().getStringExtra("from")))
		{
			String updateTime = getIntent().getStringExtra("updateTime");
			try
			{
				// updateTime is parsed as "yyyy-MM-dd HH:mm" and re-printed as "yyyy-MM-dd", which
				// drops the time part. If parsing fails, the level label keeps its layout text and
				// the rest of the branch still runs.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
				level.setText(getString(R.string.str_order_time)+format1.format(format.parse(updateTime)));
				level.setTextSize(11);
			}catch(ParseException e)
			{
				e.printStackTrace();
			}
			
			// For an already bought item, the price button is removed from the layout and the
			// bought-status row is shown in its place.
			findViewById(R.id.bt_goods_price2).setVisibility(View.GONE);
			findViewById(R.id.rl_goods_buystatus).setVisibility(View.VISIBLE);
			
			TextView tvConfirmBuy = (TextView) findViewById(R.id.tv_confirm_buy);
			tvConfirmBuy.setText(getString(R.string.goods_detail_already_buy));
		}else  if("ConvertListActivity".equals(getIntent().getStringExtra("from")))
		{
			// count arrives as a string. When it is zero or negative, the button gets the disabled
			// background and a null listener, so tapping it does nothing.
			if(Integer.parseInt(goodsInfo.getCount()) > 0)
			{
				price.setOnClickListener(this);
			}else
			{
				price.setBackgroundResource(R.drawable.convert_btn_disable);
				price.setOnClickListener(null);
			}
			goodsId = Integer.parseInt(goodsInfo.getGoodsId());
			price.setText(goodsInfo.getPoint()+getString(R.string.str_silver));
			// Html.fromHtml renders the level value inside a font tag, so only that part is
			// coloured while the brackets and label keep the default colour.
			level.setText(Html.fromHtml("【"+getString(R.string.str_level_1)+"："+"<font color = #FF810E> "+goodsInfo.getGoodsLv()+getString(R.string.str_level)+"</font>】"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.bt_goods_price2:
			//点击商品价格按钮,统计点击兑换
			EventUtils.saveEvent(getApplicationContext(), "ClickGoodsPriceButton", null);
			// Calls the Goods overload of showDialog, which is distinct from the (String, int)
			// overload used for redemption results.
			showDialog(goodsInfo);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The first listener passed to the dialog only closes it; the second is the confirm action.
	 * Both dismiss the dialog whether or not a purchase starts.
	 */
	private void showDialog(final Goods goods)
	{
		final AppDialog dialog = new AppDialog(GoodsInforActivity.this);
		String message = getString(R.string.str_Dialog_message_1)+goods.getPoint()
					+getString(R.string.str_Dialog_message_2)+goods.getName()
					+getString(R.string.str_Dialog_message_3);
		dialog.showDialogStyle_3(getString(R.string.str_dialog_title), message, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismissDialog();
			}
		}, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The item is rechecked at confirm time. A remark flag of "1" routes through the
				// remark dialog; otherwise buyGoods is called directly with a null remark.
				if(!"0".equals(goods.getCount()))
				{
					// Set before buyGoods starts its thread, so handler sees this name when the
					// result arrives.
					alreadyCategoryName = goods.getName();
					if("1".equals(goods.isRemark()))
					{
						//需要用户输入额外的备注信息,如手机号码.
						showDialog_inputNum(Integer.parseInt(goods.getCategoryId()), goods.getRemarkInfo());
					}else
					{
						buyGoods(Integer.parseInt(goods.getCategoryId()),
								goodsId,null);
					}
				}
				dialog.dismissDialog();
			}
		});
	}

	/**
	 * 显示输入备注信息的自定义对话框
	 */
	public void showDialog_inputNum(final int categoryId,final String hintInfo)
	{
		final View view = View.inflate(GoodsInforActivity.this, R.layout.dialog_inputnum, null);
		final AlertDialog dialog = new AlertDialog.Builder(GoodsInforActivity.this,R.style.customDialog).create();
		final EditText editText = (EditText) view.findViewById(R.id.dialog_edit);
		editText.setHint(hintInfo);
		//如果客户端包含手机号码，则显示到界面上.
		if(hintInfo != null &&hintInfo.contains("手机") )
		{
			String phoneNumber = StatusData.getInstance(GoodsInforActivity.this).getPHONE();
			if(phoneNumber != null && !"".equals(phoneNumber))
			{
				editText.setText(phoneNumber);
			}
		}
		Button cancleBtn = (Button) view.findViewById(R.id.dialog_cancle_btn);
		Button confirmBtn = (Button) view.findViewById(R.id.dialog_confirm_btn);
		cancleBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		confirmBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Blank or whitespace-only input shows a toast and keeps the dialog open.
				// Otherwise the trimmed text becomes the remark and the dialog closes.
				if(editText.getText() != null && !"".equals(editText.getText().toString().trim()))
				{
					String inputNum = editText.getText().toString().trim();
					buyGoods(categoryId,goodsId,inputNum);
					dialog.dismiss();
				}else
				{
					LogInDataUtils.showToast(getApplicationContext(), getString(R.string.str_remarkInput_toast_1));
				}	
			}
		});
		dialog.setView(view);
		dialog.show();
	}
	
	public void buyGoods(final int categoryId,final int goodsId,final String remark)
	{
		int userId = Cache.getInstance().getUserId(GoodsInforActivity.this);
		// A user id of zero or below blocks the request with a toast, and no thread is started.
		if(userId <= 0)
		{
			LogInDataUtils.showToast(GoodsInforActivity.this, getString(R.string.str_noUserId_toast));
		}else
		{
			final Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", userId);
			params.put("token", Cache.getInstance().getToken(GoodsInforActivity.this));
			params.put("goodsId", goodsId);
			params.put("categoryId", categoryId);
			// remark may be null here, which is the case when the goods needs no extra input.
			params.put("remark", remark);
			params.put("time",DeviceInfoUtils.getSystemTime());
			
			// The network call runs off the main thread, and all UI work is left to handler.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					Message msg = handler.obtainMessage();
					try {
						Map<String, String> buyGoodsResultMap = new ServerConnect().getBuyGoodsResultcode(params);
						//兑换成功
						if(buyGoodsResultMap != null && buyGoodsResultMap.size() > 0 && "1".equals(buyGoodsResultMap.get("status")))
						{
							msg.what = 2;
							msg.obj = buyGoodsResultMap;
						}else if(buyGoodsResultMap != null && buyGoodsResultMap.size() > 0 && "0".equals(buyGoodsResultMap.get("status")))
						{//兑换失败
							msg.what = 3;
							msg.obj = buyGoodsResultMap;
						}else
						{//服务器异常.
							msg.what = 4;
							msg.obj = getString(R.string.ioerror);
						}
					} catch (Exception e) {
						//服务器异常.
						msg.what = 4;
						msg.obj = getString(R.string.ioerror);
					}finally
					{
						// Placed in finally so every request posts exactly one message, including
						// after an exception.
						handler.sendMessage(msg);
					}
				}
			}).start();
		}
	}
	
	/**
	 * Created during activity construction, so messages are handled on the main thread, where the
	 * views may be touched.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message even though buyGoods shows no progress, so any progress left
			// showing is closed.
			appMessage.cancelProgress();
			switch (msg.what) {
			case 2:
				Map<String, String> map = (Map<String, String>) msg.obj;
				Log.i(tag, "alreadyCategoryName = " + alreadyCategoryName);
				
				// For "红包" items, a success carrying orderId opens the two-button dialog (type 2)
				// that offers immediate redemption. Without an orderId, it falls back to the
				// server's msg or a generic failure in a single-button dialog.
				if(alreadyCategoryName.contains("红包"))
				{
					//红包提醒去认领.
					if(map != null && map.size() > 0 && map.containsKey("orderId"))
					{
						showBuyGoodsResultDialog(map,getString(R.string.goods_detail_red_package_exchange_vip2), 2);
					}else
					{
						if (map != null && map.containsKey("msg"))
						{
							showBuyGoodsResultDialog(map,map.get("msg"), 3);
						} else
						{
							showBuyGoodsResultDialog(map,getString(R.string.convert_list_exchange_failed), 3);
						}
					}
				}else
				{
					// Items other than "红包" get a success toast and open ConvertDetailActivity;
					// this screen stays on the back stack.
					Toast.makeText(getApplicationContext(), getString(R.string.convert_list_exchange_success), Toast.LENGTH_LONG).show();
					Intent intent = new Intent(getApplicationContext(), ConvertDetailActivity.class);
					startActivity(intent);
				}
				break;
			case 3:
				Map<String, String> failedMap = (Map<String, String>) msg.obj;
				Log.i(tag, "alreadyCategoryName = " + alreadyCategoryName);
				if(alreadyCategoryName.contains("红包"))					
				{
					if(failedMap != null && failedMap.size() > 0 && failedMap.containsKey("msg"))
					{
						showBuyGoodsResultDialog(failedMap,failedMap.get("msg"), 3);
					}else
					{
						showBuyGoodsResultDialog(failedMap,getString(R.string.convert_list_exchange_failed), 3);
					}
				}else
				{
					// Outside the "红包" case, a failure shows the server's msg text as a long
					// toast.
					Toast.makeText(getApplicationContext(), failedMap.get("msg"), Toast.LENGTH_LONG).show();
				}
				break;
			case 4:
				// For what 4, obj is always the error string set in buyGoods.
				LogInDataUtils.showToast(GoodsInforActivity.this, msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * @param type 3 代表只显示提示信息,其他代表兑换成功,需要去认领
	 */
	@SuppressLint("InflateParams")
	private void showBuyGoodsResultDialog(final Map<String, String> map,final String str,int type)
	{
		final AppDialog dialog = new AppDialog(GoodsInforActivity.this);
		// Type 3 shows a single button. Any other type shows two buttons, and the second one
		// redeems the order from map, which therefore must hold "orderId".
		if(type == 3)
		{
			dialog.showDialogStyle_1(getString(R.string.str_dialog_title), str, new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismissDialog();
				}
			});
		}else
		{
			dialog.showDialogStyle_4(getString(R.string.str_dialog_title), str, getString(R.string.goods_detail_talk_later), getString(R.string.goods_detail_determine_used), 
				new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismissDialog();
					}
				},new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						getOrderDetail(map.get("orderId"));
						dialog.dismissDialog();
					}
				});
		}
		// Applied after either style is shown, so the dialog closes only through its buttons.
		dialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * 根据订单id获取详情,并兑换其中的红包.
	 */
	private void getOrderDetail(final String orderId)
	{
		final int userId = Cache.getInstance().getUserId(GoodsInforActivity.this);
		final String token = Cache.getInstance().getToken(GoodsInforActivity.this);
		// Without a positive user id and a non-empty token, nothing happens: no progress appears
		// and no message is posted.
		if(userId > 0 && token != null && token.length() > 0 )
		{
			if(appMessage == null)
			{
				appMessage = new AppMessage();
			}
			// The progress shown here stays up until convertHandler cancels it, which happens on
			// either outcome.
			appMessage.showProgress(GoodsInforActivity.this, getString(R.string.goods_detail_redeeming_vip_now));
			new Thread(new Runnable() {
				@Override
				public void run() {
					//开启子线程进行查询请求.
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("userId", userId);
					map.put("token", token);
					map.put("orderId", orderId);
					map.put("time", DeviceInfoUtils.getSystemTime());
					
					ServerConnect serverConnect = new ServerConnect();
					ServiceData data = serverConnect.getOrderDetail(GoodsInforActivity.this,map,orderId);
					boolean sent = false;
					// Each check in this chain must pass; a failure at any step leaves sent false
					// and falls through to the failure message below.
					if(data != null && data.getStatus() == 1)
					{
						Fields fields = data.getFields();
						if(fields != null && fields.getOrderDetail() != null)
						{
							Order order = fields.getOrderDetail();
							if(order != null)
							{
								String orderProperties = order.getProperties();
								//获取到属性值,进行解析成GoodsProperties实体类.
								if(orderProperties != null && orderProperties.length() >0 )
								{
									// Removes every "[", "]" and backslash, so an escaped
									// one-element array such as [{\"a\":1}] becomes {"a":1}, which
									// can be parsed as a single object. The characters are
									// stripped from values too.
									String properties = orderProperties.replace("[", "").replace("\\", "").replace("]", "");
									GoodsProperties goodsProperties = WifiinJsonUtils.JsonToObj(properties,
											GoodsProperties.class);
									if(goodsProperties != null)
									{
										String redPackageCode = goodsProperties.getPwd();
										Log.i(tag, "===============================================");
										Log.i(tag, "========获取到红包兑换码==========");
										Log.i(tag, "===============================================");
										// convertRedPaper blocks on this worker thread, so the
										// second request runs only after the order details are
										// parsed.
										ServiceData convertData = convertRedPaper(redPackageCode.trim());
										Message message = convertHandler.obtainMessage();
										if(convertData != null&&convertData.getStatus() == 1)
										{
											//兑换红包成功
											message.obj = convertData;
											message.what = 1;
										}else
										{
											//兑换红包失败
											message.what = 0;
										}
										convertHandler.sendMessage(message);
										sent = true;
									}
								}
							}
						}
					}
					// sent guarantees convertHandler receives exactly one message per call, either
					// the result above or a what 0 failure.
					if(!sent)
					{
						//兑换红包失败
						convertHandler.sendEmptyMessage(0);
					}
				}
			}).start();
		}
	}
	
	/**
	 * Also bound to the main thread. what 1 carries the ServiceData whose msg is shown as a
	 * success; what 0 shows the generic failure text.
	 */
	private Handler convertHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			appMessage.cancelProgress();
			switch (msg.what) {
			case 0:
				//兑换红包失败!
				showDialog(getString(R.string.convert_list_exchange_failed),0);
				break;
			case 1:
				ServiceData serviceData = (ServiceData) msg.obj;
				showDialog(serviceData.getMsg(),1); 
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}	
	};
	
	/**
	 * 兑换红包.
	 * @param redCode 兑换码.
	 */
	private ServiceData convertRedPaper(String redCode)
	{
		Log.i(tag, "开始兑换红包兑换码");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", Cache.getInstance().getUserId(GoodsInforActivity.this));
		map.put("token",Cache.getInstance().getToken(GoodsInforActivity.this));
		map.put("code", redCode);
		ServerConnect serverConnect = new ServerConnect();
		ServiceData serviceData = serverConnect.convertRedPaper(map);
		Log.i(tag, "红包兑换返回来的数据"+serviceData);
		return serviceData;
	}
	
	@SuppressLint("InflateParams")
	private void showDialog(String str,int type)
	{
		final AppDialog dialog = new AppDialog(GoodsInforActivity.this);
		//兑换成功
		if(type == 1 )
		{
			dialog.showDialogStyle_2(getString(R.string.str_dialog_title), str, new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismissDialog();
				}
			});
		}else
		{
			dialog.showDialogStyle_1(getString(R.string.str_dialog_title), str, new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismissDialog();
				}
			});
		}
	}
	/**
	 * 根据商品类型设置商品背景
	 */
	public void setCardBackground(String categoryName,
			ImageView goodsLogo,
			View bg1,
			View bg2){
		
		// A null or empty category name gets the default logo, card and title.
		if (categoryName != null && !"".equals(categoryName))
		{
			// Checks run in order and the first match wins. The first four compare the lowercased
			// name, while the later ones match the raw text. The "红包" and "彩票" branches use their
			// own logo with the default card and title.
			if (categoryName.toLowerCase().contains("cmcc"))
			{
				goodsLogo.setImageResource(R.drawable.convert_cmcc_logo);
				bg1.setBackgroundResource(R.drawable.convert_cmcc_card);
				bg2.setBackgroundResource(R.drawable.convert_cmcc_title);
			}else if (categoryName.toLowerCase().contains("chinanet"))
			{
				goodsLogo.setImageResource(R.drawable.convert_chinanet_logo);
				bg1.setBackgroundResource(R.drawable.convert_chinanet_card);
				bg2.setBackgroundResource(R.drawable.convert_chinanet_title);
			}else if (categoryName.toLowerCase().contains("chinaunicom"))
			{
				goodsLogo.setImageResource(R.drawable.convert_chinaunicom_logo);
				bg1.setBackgroundResource(R.drawable.convert_chinaunicom_card);
				bg2.setBackgroundResource(R.drawable.convert_chinaunicom_title);
			}else if (categoryName.toLowerCase().contains("qq"))
			{
				goodsLogo.setImageResource(R.drawable.convert_qq_logo);
				bg1.setBackgroundResource(R.drawable.convert_qq_card);
				bg2.setBackgroundResource(R.drawable.convert_qq_title);
			}else if(categoryName.contains("手机充值"))
			{
				goodsLogo.setImageResource(R.drawable.convert_mobilerecharge_logo);
				bg1.setBackgroundResource(R.drawable.convert_mobilerecharge_card);
				bg2.setBackgroundResource(R.drawable.convert_mobilerecharge_title);
			}else if(categoryName.contains("红包"))
			{
				goodsLogo.setImageResource(R.drawable.convert_redpaper_logo);
				bg1.setBackgroundResource(R.drawable.convert_default_card);
				bg2.setBackgroundResource(R.drawable.convert_defualt_title);
			}else if(categoryName.contains("彩票"))
			{
				goodsLogo.setImageResource(R.drawable.convert_lottery_logo);
				bg1.setBackgroundResource(R.drawable.convert_default_card);
				bg2.setBackgroundResource(R.drawable.convert_defualt_title);
			}else
			{
				goodsLogo.setImageResource(R.drawable.convert_default_logo);
				bg1.setBackgroundResource(R.drawable.convert_default_card);
				bg2.setBackgroundResource(R.drawable.convert_defualt_title);
			}
		}else
		{
			goodsLogo.setImageResource(R.drawable.convert_default_logo);
			bg1.setBackgroundResource(R.drawable.convert_default_card);
			bg2.setBackgroundResource(R.drawable.convert_defualt_title);
		}
	}
}
