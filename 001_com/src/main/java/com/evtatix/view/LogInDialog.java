/*
 * Shows a password prompt for the stored phone number and, once confirmed, runs one of three
 * server flows on a background thread. The flag given at construction picks the flow: a plain
 * login, a login followed by an account merge, or a user-info retrieval that can lead to a merge.
 * Each worker sends a Message whose what is the server status (or -99999 on a null result or an
 * exception) and whose obj is the response. The matching Handler on the dialog's thread then
 * updates the UI, the saved preferences and StatusData. Merge and re-login steps chain further
 * workers through mergeHandler and loginHandler2, and success ends in UserLoggedINActivity or the
 * caller's OnDismissListener.
 */
package com.evtatix.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtatix.R;
import com.evtatix.common.util.Log;
import com.evtatix.entity.ServiceData;
import com.evtatix.entity.StatusData;
import com.evtatix.net.ServerConnect;
import com.evtatix.tools.Cache;
import com.evtatix.tools.LogInDataUtils;
import com.evtatix.tools.Utils;
import com.evtatix.ui.userlogin.UserLoggedINActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * A Dialog whose OK button checks the password and starts a request; its Handler fields are
 * created along with the dialog, so their callbacks run on the thread that built it, and the
 * workers never touch views directly.
 */
public class LogInDialog extends Dialog{
	private String tag = "LogInDialog";
	private ClearEditText edt_userPwd;
	private TextView login_title;
	private Button button1,button2;
	private LinearLayout login_message_view;
	
	private String phoneNumberString = "";
	private Context context;
	/**
	 * flag selects the OK-button flow: 0 is a plain login, 110 is login then merge, and any other
	 * value is a user-info retrieval. count_type becomes 1 only after a merge succeeds, so a later
	 * 110 result re-logs in instead of merging again.
	 */
	private int width,flag = 0,count_type=0;
	private LogInMergeDialog logInMergeDialog;
	private AppMessage appMsg;
	/**
	 * Caller's listener, called by hand with this dialog as argument when a login or merge
	 * finishes; it is not registered through setOnDismissListener.
	 */
	private DialogInterface.OnDismissListener onClickListener; 
	
	public LogInDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	public LogInDialog(Context context,int theme){
		super(context,theme);
		this.context = context;
	}
	
	public LogInDialog(Context context,int theme,int width){
		super(context,theme);
		this.context = context;
		this.width = width;
	}
	
	public LogInDialog(Context context, int theme, OnDismissListener onClickListener) {
		super(context, theme);
		this.context = context;
		this.onClickListener = onClickListener;
	}
	
	public LogInDialog(Context context, int theme, OnDismissListener onClickListener,int flag) {
		super(context, theme);
		this.context = context;
		this.onClickListener = onClickListener;
		this.flag = flag;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_dialog);
		appMsg = new AppMessage();
		intView(width);
	}
	
	private void intView(int width){
		// The title shows the saved phone number, and the same value is later sent as the openId.
		phoneNumberString = LogInDataUtils.getPhoneNumber(context);
		login_title = (TextView) findViewById(R.id.login_title);
		login_title.setText(phoneNumberString);
		edt_userPwd = (ClearEditText) findViewById(R.id.edt_userPwd);
		
		button1 = (Button) findViewById(R.id.dialog_button_cancel);
		button2 = (Button) findViewById(R.id.dialog_button_ok);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogInDialog.this.dismiss(); 
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Validation runs in order: an empty field gets the not-null message, then
				// anything shorter than six characters gets the length message, so "12345" is
				// rejected and "123456" goes on.
				final String pwd = edt_userPwd.getText().toString();
				if("".equals(pwd)){
					appMsg.createDialog(context, context.getString(R.string.str_pwd_notnull)).show();
				}else if(pwd.length()<6){
					appMsg.createDialog(context, context.getString(R.string.str_pwd_length)).show();
				}else{
					// Login type 3, the password and the phone number as openId are stored before
					// any worker starts, and they stay stored whether or not the request succeeds.
					Utils.saveInt(context, "KEY_LOGINTYPE", 3); 
					Utils.saveString(context, "password", pwd);
					Utils.saveString(context, "KEY_OPENID", phoneNumberString);
					
					if(flag == 0){
						// The progress indicator shown here is cancelled by handler on any result.
						appMsg.showProgress(context, context.getString(R.string.str_login_ing));
						new Thread(new Runnable() {
							@Override
							public void run() {
								// The finally block guarantees exactly one message per attempt,
								// and a failure carries a fresh ServiceData with the ioerror text,
								// so the handler never receives a null obj.
								Message message = handler.obtainMessage();
								ServiceData serviceData = null;
								try {
									Map<String,Object> map = LogInDataUtils.getLoginMap(context);
									serviceData = new ServerConnect().getUserLogin(map);
									if(serviceData!=null){
										message.what = serviceData.getStatus();
									}else{
										message.what = -99999;
										serviceData = new ServiceData();
										serviceData.setMsg(context.getString(R.string.ioerror));
									}
								} catch (Exception e) {
									message.what = -99999;
									serviceData = new ServiceData();
									serviceData.setMsg(context.getString(R.string.ioerror));
								} finally{
									message.obj = serviceData;
									handler.sendMessage(message);
								}
							}
						}).start();
					}else if(flag == 110){
						// Same login request as the flag-0 path, but the result goes to
						// loginAndMergeHandler, which merges on success.
						appMsg.showProgress(context, context.getString(R.string.str_login_ing));
						new Thread(new Runnable() {
							@Override
							public void run() {
								Message message = loginAndMergeHandler.obtainMessage();
								ServiceData serviceData = null;
								try {
									Map<String,Object> map = LogInDataUtils.getLoginMap(context);
									serviceData = new ServerConnect().getUserLogin(map);
									if(serviceData!=null){
										message.what = serviceData.getStatus();
									}else{
										message.what = -99999;
										serviceData = new ServiceData();
										serviceData.setMsg(context.getString(R.string.ioerror));
									}
								} catch (Exception e) {
									message.what = -99999;
									serviceData = new ServiceData();
									serviceData.setMsg(context.getString(R.string.ioerror));
								} finally{
									message.obj = serviceData;
									loginAndMergeHandler.sendMessage(message);
								}
							}
						}).start();
					}else{
						// No progress is shown on this path. The request carries the cached token
						// and user id together with the phone number, login type 3 and the typed
						// password.
						new Thread(new Runnable() {
							@Override
							public void run() {
								Message message = merge3rdHandler.obtainMessage();
								ServiceData serviceData = null;
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("token", Cache.getInstance().getToken(context));
								if(flag == 110){
									map.put("mergedLoginType", Utils.queryInt(context, "mergedLoginType"));
								}
								map.put("userId",Cache.getInstance().getUserId(context));
								map.put("openId", phoneNumberString);
								map.put("loginType", 3);
								map.put("password", pwd);
								try {
									serviceData = new ServerConnect().getRetriveUserInfo(map);
									if(serviceData!=null){
										message.what = serviceData.getStatus();
									}else{
										message.what = -99999;
										serviceData = new ServiceData();
										serviceData.setMsg(context.getString(R.string.ioerror));
									}
								} catch (Exception e) {
									e.printStackTrace();
									message.what = -99999;
									serviceData = new ServiceData();
									serviceData.setMsg(context.getString(R.string.ioerror));
								} finally{
									message.obj = serviceData;
									merge3rdHandler.sendMessage(message);
								}
							}
						}).start();
					}
				}
			}
		});
	}
	
	/**
	 * Result of the flag-0 login. Status 0 or 112 shows the server message, and 1, 109 or 110
	 * saves the session and opens the logged-in screen. Status 111 saves the session and then
	 * offers a merge, and anything else, -99999 included, gets the server-busy toast.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			appMsg.cancelProgress();
			ServiceData serviceData = (ServiceData) msg.obj;
			switch(msg.what){
				case 0:
				case 112:
					appMsg.createDialog(context, serviceData.getMsg()).show();
					break;
				case 1:
				case 109:
				case 110:
					//保存登录信息
					LogInDataUtils.setInfo(context, serviceData, true);
					LogInDataUtils.setLogInOutInfo(context);
					context.startActivity(new Intent(context,UserLoggedINActivity.class));
					if(onClickListener != null){
						onClickListener.onDismiss(LogInDialog.this);
					}
					break;
					
				case 111://需要合并
					//保存登录信息
					LogInDataUtils.setInfo(context, serviceData, true);
					LogInDataUtils.setLogInOutInfo(context);
					
					// The merge dialog reports its own dismissal through dismissListener2, which
					// forwards it to the caller's listener.
					logInMergeDialog = new LogInMergeDialog(context,serviceData.getMsg(),
							R.style.LogInMessage,dismissListener2);
					logInMergeDialog.setCanceledOnTouchOutside(false);
					logInMergeDialog.show();
					break;
				default://IO异常 或其它异常
					LogInDataUtils.showToast(context, context.getString(R.string.info_serverbusy_after));
					break;
			}
			super.handleMessage(msg);
		};
	};
	
	/**
	 * Passes the merge dialog's dismissal on to the caller, but hands over this login dialog
	 * rather than the merge dialog.
	 */
	DialogInterface.OnDismissListener dismissListener2 = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			if(onClickListener != null){
				onClickListener.onDismiss(LogInDialog.this);
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler merge3rdHandler = new Handler(){
		public void handleMessage(Message msg) {
			appMsg.cancelProgress();
			ServiceData serviceData = (ServiceData) msg.obj;
			// Snapshot of the response StatusData already held before this result, used by the
			// flag-0 merge dialog below.
			ServiceData map = StatusData.getInstance(context).getMap();
			switch (msg.what) {
				case -130:
					appMsg.createDialog(context, serviceData.getMsg()).show();
					break;
				case 1:
					appMsg.createDialog(context, serviceData.getMsg()).show();
					break;
				case -5:
				case -8:
					LogInDataUtils.showToast(context, serviceData.getMsg());
					Log.e(tag, "LogInDialog ---> merge3rdHandler ---> getRetriveUserInfo 中接口返回 -5||-8");
					LogInDataUtils.clearLoginUserInfo(context);
					break;
				case 109:
				case 110:
				case 111:
					StatusData statusData = StatusData.getInstance(context);
					// The status recorded comes from flag when it is non-zero, with 1 mapped to
					// 109 (flag 2 records 2). A zero flag records the server's own status.
					if(flag != 0){
						if(flag == 1){
							statusData.setStatus(109);
						}else {
							statusData.setStatus(flag);
						}
					} else {
						statusData.setStatus(serviceData.getStatus());
					}
					
					Utils.saveInt(context, "KEY_LOGINTYPE", 3);
					Utils.saveString(context, "KEY_OPENID", phoneNumberString);
					// With flag 110 the logged-in account becomes the merge target with no
					// deserted account, and count_type decides between merging (0) and logging in
					// again (1).
					if(flag == 110){
						statusData.setTargetUserId(serviceData.getFields().getUserId());
						statusData.setDesertedUserId(0);
						switch (count_type) {
						case 0:
							usermerge();// 合并用户数据
							break;
						case 1:
							userlogin();
							break;
						}
					}else {
						// The merge summary is built only when StatusData holds an earlier
						// response with fields; without one, no dialog appears on this path.
						ServiceData serviceDataMap = StatusData.getInstance(context).getMap();
						if(serviceDataMap != null && serviceDataMap.getFields() != null){
						statusData.setStatus(111);
						statusData.setDesertedUserId(Cache.getInstance().getUserId(context));	// 被合并的账号
						statusData.setTargetUserId(Integer.valueOf(serviceData.getFields().getUserId()));	// 登陆账号（以此帐号为主）
						
						// The combined level is computed from the sum of both accounts' current
						// experience, and the combined points are a plain sum, so 120 and 30
						// points give 150.
						int levelint = LogInDataUtils.calculateLevel(Integer.valueOf(serviceData.getFields().getCurrentExp())
								+Integer.valueOf(serviceDataMap.getFields().getCurrentExp()));
						String level = String.valueOf(levelint);
						int pointsInt = Integer.valueOf(serviceData.getFields().getPoints())
								+Integer.valueOf(serviceDataMap.getFields().getPoints());
						String points = String.valueOf(pointsInt);
						// Nine values are concatenated in a fixed order: this account's id, level
						// and points, then the earlier account's id, level and points, then this
						// id with the combined level and points. Each value except the last is
						// followed by a fixed literal, and LogInMergeDialog receives the whole
						// string as its message.
						StringBuffer sBuffer = new StringBuffer();
						sBuffer.append(serviceData.getFields().getUserId() + "哈哈").append(serviceData.getFields().getLevel() + "haha").
								append(serviceData.getFields().getPoints() + "哈哈").append(serviceDataMap.getFields().getUserId() + "haha").
								append(serviceDataMap.getFields().getLevel() + "哈哈").append(serviceDataMap.getFields().getPoints() + "hah").
								append(serviceData.getFields().getUserId() + "哈哈").append(level + "haha").append(points);
						
						logInMergeDialog = new LogInMergeDialog(context,sBuffer.toString(),R.style.LogInMessage,
								dismissListener2,flag,serviceDataMap);
						logInMergeDialog.setCanceledOnTouchOutside(false);
						logInMergeDialog.show();
						}
					}
					if(flag == 0){
						logInMergeDialog = new LogInMergeDialog(context,serviceData.getMsg(),R.style.LogInMessage,
								dismissListener2,true,map);
						logInMergeDialog.setCanceledOnTouchOutside(false);
						logInMergeDialog.show();
					}
					
					break;
				case 112:
					LogInDataUtils.showToast(context, serviceData.getMsg()); 
					break;
				case 115:
					appMsg.createDialog(context, serviceData.getMsg()).show();
					break;
				case -99999: //IO异常
				default: //其它异常
					LogInDataUtils.showToast(context, serviceData.getMsg()); 
					break;
			}
			super.handleMessage(msg);
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler mergeHandler = new Handler(){
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			Map<String, String> map = (Map<String, String>) msg.obj;
			Log.e(tag, "mergeHandler"+map.toString());
			Log.w(tag, "mergeHandler what === "+msg.what);
			appMsg.cancelProgress();
			switch (msg.what) {
				case -99999:
					LogInDataUtils.showToast(context, context.getString(R.string.ioerror));
					break;
				// After a successful merge the temporary user id is reset, and the merged
				// account's openId and login type overwrite the keys the OK button stored.
				// count_type is set to 1 before logging in again.
				case 1: 
					Cache.getInstance().setTemporaryUserId(context, 0);
					Utils.saveString(context, "KEY_OPENID",
							Utils.queryString(context,"mergedOpenId"));
					Utils.saveInt(context, "KEY_LOGINTYPE",
							Utils.queryInt(context, "mergedLoginType"));
					count_type = 1;
					userlogin();
					break;
				case -5:
				case -8:
					Log.e(tag, "LogInDialog ---> mergeHandler ---> getMerge 中接口返回 -5||-8");
					LogInDataUtils.clearLoginUserInfo(context);
					break;
				// Both a 115 result and any unlisted status record the merge failure and show the
				// server's "msg" entry.
				case 115:
					LogInDataUtils.setFailureMergeInfo(context);
					appMsg.createDialog(context, map.get("msg")).show();
					break;
				default:
					LogInDataUtils.setFailureMergeInfo(context);
					appMsg.createDialog(context, map.get("msg")).show();
					break;
			}
			super.handleMessage(msg);
		
		};
	};
	
	@SuppressLint("HandlerLeak")
	private Handler loginHandler2 = new Handler(){
		public void handleMessage(Message msg) {
			Log.w(tag, "loginHandler2 what === "+msg.what);
			ServiceData serviceData =  (ServiceData) msg.obj;
			appMsg.cancelProgress();
			switch (msg.what) {
			case -5:
			case -8:
				LogInDataUtils.showToast(context, context.getString(R.string.ioerror));
				Log.e(tag, "LogInDialog ---> loginHandler2 ---> getUserLogin 中接口返回-5||-8");
				LogInDataUtils.clearLoginUserInfo(context);
				break;
				case 1: 
				case 111: 
					LogInDataUtils.setLogInOutInfo(context);
					LogInDataUtils.setInfo(context, serviceData, true);
					context.startActivity(new Intent(context, UserLoggedINActivity.class));
					if(onClickListener != null){
						onClickListener.onDismiss(LogInDialog.this);
					}
					break;
				default: 
					if(serviceData.getMsg()==null||"".equals(serviceData.getMsg())){
						LogInDataUtils.showToast(context, context.getString(R.string.ioerror));
					}else{
						LogInDataUtils.showToast(context, serviceData.getMsg());
					}
					break;
			}
		};
	};
	
	/**
	 * Result of the flag-110 login. The Callback returns true, so the message counts as fully
	 * handled and no handleMessage override runs.
	 */
	private Handler loginAndMergeHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			ServiceData serviceData = (ServiceData) msg.obj;
			Log.w(tag, "loginAndMergeHandler what === "+msg.what);
			switch (msg.what) {
			case -5:
			case -8:
				appMsg.cancelProgress();
				LogInDataUtils.showToast(context, context.getString(R.string.ioerror));
				Log.e(tag, "LogInDialog ---> loginAndMergeHandler ---> "
						+ "确定按钮点击 flag=110 中接口返回-5||-8");
				LogInDataUtils.clearLoginUserInfo(context);
				break;
			// On success the progress indicator is left showing; mergeHandler cancels it once the
			// merge request answers.
			case 1: 
				LogInDataUtils.setLogInOutInfo(context);
				//保存登录信息
				LogInDataUtils.setInfo(context, serviceData,false);
				
				int status = serviceData.getStatus();
				StatusData statusData = StatusData.getInstance(context);
				// Within this flow flag is 110, so 110 is recorded; the cached user id becomes the
				// merge target and no deserted account is set.
				statusData.setStatus(flag == 110 ? flag:status);
				statusData.setTargetUserId(Cache.getInstance().getUserId(context));
				statusData.setDesertedUserId(0);
				
				usermerge();//合并用户数据
				
				break;
				default: //其它异常
					appMsg.cancelProgress();
					if(serviceData.getMsg()==null||"".equals(serviceData.getMsg())){
						LogInDataUtils.showToast(context, context.getString(R.string.ioerror));
					}else{
						LogInDataUtils.showToast(context, serviceData.getMsg());
					}
					break;
			}
			
			return true;
		}
	});
	
	/**
	 * Sends the merge request from LogInDataUtils.mergeAccount on a worker. A missing or empty
	 * "status" entry, or an exception, is reported to mergeHandler as -99999.
	 */
	private void usermerge(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = mergeHandler.obtainMessage();
				Map<String, String> map = new HashMap<String, String>();
				try {
					Map<String,Object> mergeMap = LogInDataUtils.mergeAccount(context);
					map = new ServerConnect().getMerge(mergeMap);
					if(map.get("status")!=null && !"".equals(map.get("status"))){
						// The status arrives as text and is parsed here; "1" becomes what 1.
						message.what = Integer.valueOf(map.get("status"));
					}else{
						message.what = -99999;
					}
				} catch (Exception e) {
					e.printStackTrace();
					message.what = -99999;
				}finally{
					message.obj = map;
					mergeHandler.sendMessage(message);
				}
			}
		}).start();
	}
	
	/**
	 * Shows progress and logs in again with the current login map, and loginHandler2 receives the
	 * result. A null response or an exception is sent as -99999 with the ioerror text.
	 */
	private void userlogin(){
		appMsg.showProgress(context, context.getString(R.string.str_register_ing_login));
		new Thread(new Runnable() {
			@Override
			public void run() {
				ServiceData serviceData = null;
				Message message = loginHandler2.obtainMessage();
				try {
					Map<String,Object> loginMap = LogInDataUtils.getLoginMap(context);
					serviceData = new ServerConnect().getUserLogin(loginMap);
					if(serviceData!=null){
						message.what = serviceData.getStatus();
					}else{
						serviceData = new ServiceData();
						serviceData.setMsg(context.getString(R.string.ioerror));
						message.what = -99999;
					}
				} catch (Exception e) {
					serviceData = new ServiceData();
					serviceData.setMsg(context.getString(R.string.ioerror));
					message.what = -99999;
				}finally{
					message.obj = serviceData;
					loginHandler2.sendMessage(message);
				}
			}
		}).start();;
	}
	
	
}
