/*
 * Shows the user's stored VIP end date and lets them trade coins for a VIP term through a confirm
 * dialog and a server call on a worker thread. onCreate builds the views from the stored
 * vipEndTime and starts earnsPoints. That reply goes to refreshHandler, which updates the stored
 * login data and redraws the date through setVipStatus. After the user confirms, exchange calls
 * openVip, writes the returned VIP dates to preferences and posts a status code to handler. On the
 * UI thread, handler then updates the message dialog, the date text and the button.
 * isVIPExchangeSucc carries the outcome to both back paths, which return RESULT_OK to the caller
 * after a success.
 */
package com.evtatix.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.evtatix.R;
import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.common.util.EventUtils;
import com.evtatix.common.util.Log;
import com.evtatix.common.util.StatusBarCompat;
import com.evtatix.entity.ServiceData;
import com.evtatix.net.ServerConnect;
import com.evtatix.tools.Cache;
import com.evtatix.tools.LogInDataUtils;
import com.evtatix.tools.Utils;
import com.evtatix.view.AppMessage;

import java.util.HashMap;
import java.util.Map;

/** 
* 处理VIP兑换操作 
**/
@SuppressLint("NewApi") public class VIPExchangeActivity extends Activity implements View.OnClickListener {

	private String tag = "VIPExchangeActivity";
	
	/**
	 * Built on the first showDialog call and reused after that; the isShowing check there stops a
	 * second tap from opening it again while it is up.
	 */
	private AlertDialog opDialog ;					//控制VIP操作界面
	
	private TextView vip_valid ;					//vip有效期至时间文本控件
	private Button vip_exchange_btn ;				//vip兑换按钮
	
	/**
	 * Created lazily, either by the EXCHANGING case or by exchange() when the user ID is missing;
	 * the other handler cases use it without a null check.
	 */
	AppMessage dialog ;  							//提示消息对话框
	/**
	 * Values for msg.what in handler; the server statuses -5 and -8 are passed through unchanged
	 * as extra codes.
	 */
	private final int EXCHANGING = 0;				//兑换中
	private final int EXCHANGE_FINISHED = 1;		//兑换完成
	private final int EXCHANGE_ERROR = 2 ; 			//交互发生错误
	private final int EXCHANGE_FAILED = 3 ;			//兑换不成功
	
	/**
	 * Only EXCHANGE_FINISHED sets this to true, and the failure cases reset it to false, so it
	 * reflects the latest exchange in this visit.
	 */
	private boolean isVIPExchangeSucc = false ;		//标识VIP兑换动作是否成功
	
	
	//顶部中间标题
	private TextView title_txt;
	/**
	 * Hidden by initViews when the screen is opened from the tab host.
	 */
	private LinearLayout back_bar = null ;
	
	//判断是否由应用内的TabHost主界面跳转过来
	private boolean isByTabhost = false ;
	
	
	/**
	 * Created while the Activity is constructed on the main thread, so it runs on the UI thread
	 * and the worker thread in exchange posts here for every view change. The worker sends
	 * EXCHANGING before its result message, and both go from one thread to one handler, so they
	 * are handled in that order and dialog already exists in the result cases.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case EXCHANGE_FINISHED:
				//兑换完成
				isVIPExchangeSucc = true ;
				// exchange always fills obj with the server text or the fallback error string, so
				// this check only matters for other senders.
				if(msg.obj != null)
				{
					dialog.createDialog(VIPExchangeActivity.this, msg.obj.toString()).show();
				}
				// The worker saved vipEndTime to preferences before sending this message, so this
				// shows the new date.
				vip_valid.setText(Utils.queryString(VIPExchangeActivity.this, "vipEndTime"));
				
				// EXCHANGING made the button unclickable; each outcome case makes it clickable
				// again so the user can retry.
				vip_exchange_btn.setClickable(true);
				dialog.cancelProgress();
				
				break;
			case EXCHANGING :
				if(dialog == null)
				{
					dialog = new AppMessage();
				}
				dialog.showProgress(VIPExchangeActivity.this, getString(R.string.vip_exchanging));
				vip_exchange_btn.setClickable(false);
				
				break ;
				
			case EXCHANGE_FAILED :
				//兑换失败
				isVIPExchangeSucc = false ;
				if(msg.obj != null)
				{
					dialog.createDialog(VIPExchangeActivity.this, msg.obj.toString()).show();
				}
				
				//返回的是兑换失败
				if(TextUtils.isEmpty(Utils.queryString(VIPExchangeActivity.this, "vipEndTime")))
				{
					vip_valid.setText(getString(R.string.vip_valid_tip2));
				}
				else
				{
					vip_valid.setText(Utils.queryString(VIPExchangeActivity.this, "vipEndTime"));
				}
				vip_exchange_btn.setClickable(true);
				dialog.cancelProgress();
				break ;
			// Sent when anything in the worker throws, including a status that is not a number.
			case EXCHANGE_ERROR:
				isVIPExchangeSucc = false ;
				dialog.cancelProgress();
				dialog.createDialog(VIPExchangeActivity.this, getString(R.string.vip_exchange_error)).show();
				vip_exchange_btn.setClickable(true);
				break ;
			// Server status -5 or -8 is forwarded as msg.what; on that path obj is always set, so
			// toString is safe to call here and the stored login is then cleared.
			case -5 :
			case -8 :
				//登录信息失效
				LogInDataUtils.showToast(VIPExchangeActivity.this, msg.obj.toString());
				Log.e(tag, "VIPExchangeActivity ---> exchange() ---> openVip 中接口返回-5||-8");
				vip_exchange_btn.setClickable(true);
				dialog.cancelProgress();
				LogInDataUtils.clearLoginUserInfo(VIPExchangeActivity.this);
				
				break ;
			default:
				break;

			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_exchange);
		
		// A missing extra reads as false; when true, the status bar step is skipped here and
		// initViews hides the back bar.
		isByTabhost = this.getIntent().getBooleanExtra("isByTabhost", false);
		if(!isByTabhost)
		{
			StatusBarCompat.compat(this);
		}
		initViews();
		// Called after initViews because refreshHandler writes to vip_valid when the reply
		// arrives.
		earnsPoints();
		
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		EventUtils.saveEvent(getApplicationContext(), "EnterVipPage", null);
	}
	
	private void initViews()
	{
		title_txt = (TextView) findViewById(R.id.title_txt) ;
		title_txt.setText(getString(R.string.vip_exchange));
		findViewById(R.id.back_btn).setOnClickListener(this);
		back_bar = (LinearLayout) findViewById(R.id.back_bar);
		if(isByTabhost)
		{
			back_bar.setVisibility(View.GONE);
		}
		
		vip_valid = (TextView) findViewById(R.id.vip_valid);
		vip_exchange_btn = (Button) findViewById(R.id.vip_exchange_btn);
		
		// With no stored end date the text keeps its layout default until setVipStatus runs.
		if(!TextUtils.isEmpty(Utils.queryString(this, "vipEndTime")))
		{
			Log.e(tag, "vip 有效期至："+Utils.queryString(this, "vipEndTime"));
			vip_valid.setText(Utils.queryString(this, "vipEndTime"));
		}
	}
	
	/**
	 * Records the tap, then shows a dialog that cannot be cancelled, so the user must pick a
	 * button; only the positive button reaches exchange.
	 */
	public void showDialog(View view)
	{
		EventUtils.saveEvent(getApplicationContext(), "ClickExchangeVipButton", null);
		if(opDialog == null)
		{
			opDialog = new AlertDialog.Builder(this, R.style.customDialog)
					.setIcon(R.drawable.alert_dialog_icon).setTitle("VIP兑换提示：")
					.setMessage("确认使用3000银币兑换30天VIP会员吗？")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							exchange();

						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							opDialog.dismiss();

						}
					}).setCancelable(false).create();		
		}
		
		if(!opDialog.isShowing())
		{
			opDialog.show();			
		}
	}
	
	public void exchange()
	{
		MobclickAgent.onEvent(this, "ClickVipBtn");
		// A user ID of zero or less means no user is known, so no request is sent and only a
		// message is shown.
		int userId = Cache.getInstance().getUserId(this);
		if(userId <= 0)
		{
			if(dialog == null)
			{
				dialog = new AppMessage();
			}
			dialog.createDialog(this, "请获取到用户ID后重试").show();
		}
		else
		{
			//userId 正确
			final Map<String,Object> params = new HashMap<String,Object>();
	    	params.put("userId", userId);
	    	params.put("token", Cache.getInstance().getToken(this));
	    	params.put("time", DeviceInfoUtils.getSystemTime());
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Posted first so the progress dialog appears and the button is disabled
					// before openVip blocks this thread.
					handler.sendEmptyMessage(EXCHANGING);
					try {
						Map<String,String> errMap = new ServerConnect().openVip(params);
						Log.e(tag, "exchange result:"+errMap);
						Message msg = handler.obtainMessage();
						if(errMap != null && errMap.containsKey("status"))
						{
							// A status that is not numeric throws NumberFormatException, which is
							// caught below and reported as EXCHANGE_ERROR.
							int status = Integer.parseInt(errMap.get("status"));					
							if(status == 1)
							{
								msg.what = EXCHANGE_FINISHED ;
							}
							else if(status == -5 || status == -8)
							{
								//登录信息失效
								msg.what = status ;
							}
							else
							{
								msg.what = EXCHANGE_FAILED ;
							}
							// The message text is the server msg, followed by a new line, the
							// end-date label and the date when one is returned.
							StringBuffer buf = new StringBuffer();
							if(errMap.containsKey("msg"))
							{
								buf.append(errMap.get("msg")) ;
							}
							// For every status, not only success, the presence of vipEndTime
							// decides the stored VIP state: when present it marks the user VIP and
							// saves both dates, when absent it clears them.
							if(errMap.containsKey("vipEndTime"))
							{
								Utils.saveBoolean(VIPExchangeActivity.this, "isVIP",true);
								buf.append("\n有效期至:"+errMap.get("vipEndTime"));
								Utils.saveString(VIPExchangeActivity.this, "vipEndTime", errMap.get("vipEndTime"));
								Utils.saveString(VIPExchangeActivity.this, "vipStartTime", errMap.get("vipStartTime"));
								Log.e(tag, "兑换后的VIP生效期是："+errMap.get("vipStartTime"));
								Log.e(tag, "兑换后的VIP有效期至："+errMap.get("vipEndTime"));
							}
							else
							{
								Utils.saveBoolean(VIPExchangeActivity.this, "isVIP",false);
								Utils.saveString(VIPExchangeActivity.this, "vipEndTime", "");
								Utils.saveString(VIPExchangeActivity.this, "vipStartTime", "");
							}
							// If the server gave neither msg nor vipEndTime, the generic error
							// string is shown instead of an empty dialog.
							if(buf.toString().length() > 0)
							{
								msg.obj = buf.toString();
							}
							else
							{
								//未返回提示信息
								msg.obj = getString(R.string.vip_exchange_error);
							}
						}
						else
						{
							msg.obj = getString(R.string.vip_exchange_error);
							msg.what = EXCHANGE_FAILED ;
						}
						// Sent after the preferences are written, so the handler reads the updated
						// vipEndTime.
						handler.sendMessage(msg);				
						
					} catch (Exception e) {
						Log.e(tag, "--openVip-"+e.toString());
						handler.sendEmptyMessage(EXCHANGE_ERROR);
					}
					
				}
			}).start();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//加入友盟的应用自定义统计
		MobclickAgent.onEvent(this, "EnterVip");
	}

	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.back_btn:
			// RESULT_OK is set only after a successful exchange in this visit, matching
			// onBackPressed.
			if(isVIPExchangeSucc)
			{
				setResult(RESULT_OK);
			}
			this.finish();
			break ;
		default:
			break ;
		}
	}
	
	@Override
	public void onBackPressed() {
		// RESULT_OK tells the caller the VIP state changed, the same as the back button in onClick.
		if(isVIPExchangeSucc)
		{
			setResult(RESULT_OK);
		}
		super.onBackPressed();
		this.finish();
	}

	//请求获取银币信息 refreshHandler
	private Handler refreshHandler = new Handler()
	{
		// Handles the earnPoints reply. Status 1 carries a ServiceData that updates the stored
		// login info before the redraw. Status 0 only redraws, and -5 or -8 clear the login first.
		// The -99999 network code and any other status match no case, so the text stays as
		// initViews left it.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ServiceData serviceData = (ServiceData)msg.obj;
				//处理结果
				LogInDataUtils.setInfo(VIPExchangeActivity.this, serviceData, false);
				setVipStatus();
				break;
			case 0:
				setVipStatus();
				break;
			case -5:
			case -8:
				//登录信息失效
				Log.e(tag, "VIPExchangeActivity ---> earnsPoints() ---> earnPoints 中接口返回 -5||-8");
				LogInDataUtils.clearLoginUserInfo(VIPExchangeActivity.this);
				setVipStatus();
				break;
			}
		}
	};

	//请求获取银币
	private void earnsPoints(){
		// Built on the UI thread so the worker only reads a ready map.
		final Map<String,Object> params = new HashMap<String,Object>();
		params.put("token", Cache.getInstance().getToken(this));
		params.put("userId", Cache.getInstance().getUserId(this));
		params.put("time", DeviceInfoUtils.getSystemTime());
		
		new Thread(){
			ServiceData serviceData;
			public void run() {
				Message msg = refreshHandler.obtainMessage();
				try {
					serviceData = new ServerConnect().earnPoints(params);
					// msg.what holds the server status; -99999 marks a null reply or a thrown
					// exception.
					if(serviceData != null){
						msg.what = serviceData.getStatus();
					}else{
						msg.what = -99999; //网络异常
					}
				} catch (Exception e) {
					msg.what = -99999; //网络异常
				}finally{
					// The finally block makes the message always get sent; obj is null when the
					// call threw before serviceData was set.
					msg.obj = serviceData;
					refreshHandler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Shows the stored end date, or the placeholder tip when none is stored.
	 */
	private void setVipStatus() {
		if(!TextUtils.isEmpty(Utils.queryString(this, "vipEndTime")))
		{
			vip_valid.setText(Utils.queryString(this, "vipEndTime"));
		}
		else
		{
			vip_valid.setText(getString(R.string.vip_valid_tip2));
		}
	}

}
