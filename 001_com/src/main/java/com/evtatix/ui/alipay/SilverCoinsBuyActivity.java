/*
 * Shows the order summary for a silver-coin purchase and lets the user pick WeChat or Alipay
 * before paying. The price, count and order id come from the launching Intent. The chosen method
 * is kept in a per-user preference and restored on create. The confirm button passes the order id
 * to PayUtils with 0x101 for WeChat or 0x100 for Alipay.
 */
package com.evtatix.ui.alipay;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.evtatix.R;
import com.evtatix.common.util.StatusBarCompat;
import com.evtatix.tools.Cache;
import com.evtatix.tools.Utils;

/**
 * 银币购买
 */
public class SilverCoinsBuyActivity extends Activity implements View.OnClickListener{
	//标题
	private TextView titleTV;
	//银币数量
	private TextView coinsCountTV;
	//银币价格
	private TextView coinsPriceTV;
	
	//微信支付条目
	private RelativeLayout wxPayRL;
	//支付宝支付条目
	private RelativeLayout aliPayRL;
	//微信支付确定图标
	private ImageView wxCheckIV;
	//支付宝支付确定图标
	private ImageView aliCheckIV;
	//银币支付标记sp
	private String SILVER_COINS_PAY_SP;
	//订单号
	private String silverCoinsOrder;
	private PayUtils mPayUtils = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The key includes the user id, so each account on the device keeps its own last payment
		// choice.
		SILVER_COINS_PAY_SP = "silverCoinsPay"+Cache.getInstance().getUserId(this);
		setContentView(R.layout.activity_silver_coins_buy);
		
		StatusBarCompat.compat(this);
		
        PushAgent.getInstance(getApplicationContext()).onAppStart();
		
		// Built on the main thread so that the result handlers inside PayUtils deliver back to it.
		mPayUtils = new PayUtils(this);
		initView();
		setListener();
		setData();
	}
	
	private void initView() {
		titleTV = (TextView) findViewById(R.id.title_txt);
		
		coinsCountTV = (TextView) findViewById(R.id.silver_coins_buy_count_tv);
		coinsPriceTV = (TextView) findViewById(R.id.silver_coins_buy_price_tv);
		
		wxPayRL = (RelativeLayout) findViewById(R.id.silver_coins_buy_wx_item);
		aliPayRL = (RelativeLayout) findViewById(R.id.silver_coins_buy_ali_item);
		
		wxCheckIV = (ImageView) findViewById(R.id.silver_coins_buy_wx_check_iv);
		aliCheckIV = (ImageView) findViewById(R.id.silver_coins_buy_ali_check_iv);
	}

	private void setListener() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		wxPayRL.setOnClickListener(this);
		aliPayRL.setOnClickListener(this);
		findViewById(R.id.silver_coins_buy_confirm_pay_btn).setOnClickListener(this);
	}
	
	private void setData() {
		titleTV.setText(R.string.silver_coins_buy_confirm_order_form);
		String silverCoinsPrice = getIntent().getStringExtra("silverCoinsPrice");
		String silverCoinsCount = getIntent().getStringExtra("silverCoinsCount");
		silverCoinsOrder = getIntent().getStringExtra("silverCoinsOrder");
		// Count and price are shown only when both extras are present. The price is parsed with
		// Float.valueOf, so a non-numeric extra throws here.
		if(silverCoinsCount!=null&&silverCoinsPrice!=null) {
			coinsCountTV.setText(silverCoinsCount);
			coinsPriceTV.setText("¥"+Utils.getDecimalFormatNum(Float.valueOf(silverCoinsPrice),"##0.00"));
		}
		
		String payTag = Utils.getPreferenceString(this, SILVER_COINS_PAY_SP, "");
		// The WeChat choice is tracked on wxCheckIV and the Alipay choice on aliPayRL, and the
		// confirm button reads those same two views. Any saved value other than "ali", including
		// none, preselects WeChat.
		if("wx".equals(payTag)) {
			wxCheckIV.setSelected(true);
			aliPayRL.setSelected(false);
		} else if("ali".equals(payTag)) {
			wxCheckIV.setSelected(false);
			aliPayRL.setSelected(true);
		} else {
			wxCheckIV.setSelected(true);
			aliPayRL.setSelected(false);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		// 返回按钮
		case R.id.back_btn:
			finish();
			break;
		case R.id.silver_coins_buy_wx_item:
			// Tapping the method that is already saved does nothing; otherwise the selection flips
			// and the preference is rewritten.
			if(!"wx".equals(Utils.getPreferenceString(this, SILVER_COINS_PAY_SP, ""))) {
				wxCheckIV.setSelected(true);
				aliPayRL.setSelected(false);
				Utils.setPreferenceString(this, SILVER_COINS_PAY_SP, "wx");
			}
			break;
		case R.id.silver_coins_buy_ali_item:
			if(!"ali".equals(Utils.getPreferenceString(this, SILVER_COINS_PAY_SP, ""))) {
				wxCheckIV.setSelected(false);
				aliPayRL.setSelected(true);
				Utils.setPreferenceString(this, SILVER_COINS_PAY_SP, "ali");
			}
			break;
		case R.id.silver_coins_buy_confirm_pay_btn:
			// WeChat is checked first, so it wins if both views are selected. A missing order id
			// fails both conditions and falls through to the select-a-method toast.
			if(wxCheckIV.isSelected() && mPayUtils != null && silverCoinsOrder != null) {
				mPayUtils.getSignParams(silverCoinsOrder, v, 0x101);
			} else if(aliPayRL.isSelected() && mPayUtils != null && silverCoinsOrder != null) {
				mPayUtils.getSignParams(silverCoinsOrder, v, 0x100);
			} else {
				Toast.makeText(this, getString(R.string.pay_utils_selected_pay), Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	
	@Override	  
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isGoonKeyCode = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isGoonKeyCode = true;
			finish();
	  	}
		return isGoonKeyCode;
	}
	
}
