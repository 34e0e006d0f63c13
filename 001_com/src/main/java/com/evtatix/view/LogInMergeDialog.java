/*
 * Shows a dialog that pulls up to nine runs of digits out of the message into three rows of id, lv
 * and po labels, then lets the user merge accounts or skip. The OK button sends a merge request on
 * a worker thread, and its status comes back to the handler on the main looper. Status 1 clears
 * the temporary user id, switches count_type to 1 and starts a login, also on a worker thread. The
 * login reports to loginHandler2, which stores the user info and shows a success dialog; that
 * dialog's button opens UserLoggedINActivity and calls the dismiss listener. The cancel button may
 * store loginMap, opens that activity unless flag is set, and calls the same listener.
 */
package com.evtatix.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evtatix.R;
import com.evtatix.common.util.Log;
import com.evtatix.entity.ServiceData;
import com.evtatix.entity.StatusData;
import com.evtatix.net.ServerConnect;
import com.evtatix.tools.Cache;
import com.evtatix.tools.LogInDataUtils;
import com.evtatix.ui.userlogin.UserLoggedINActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogInMergeDialog extends Dialog {

	/**
	 * Source text for the labels; only its digit runs are used, in the order they appear.
	 */
	String msg;
	/**
	 * The nine str_line fields hold the digit runs parsed in intView, in the order id, lv, po for
	 * rows 1 to 3. Fields past the last match stay null.
	 */
	String str_line1_id;
	String str_line1_lv;
	String str_line1_po;
	String str_line2_id;
	String str_line2_lv;
	String str_line2_po;
	String str_line3_id;
	String str_line3_lv;
	String str_line3_po;
	int width;
	StatusData data;
	Context context;
	AppMessage appMsg;
	/**
	 * Called to close the flow. It is only set by the constructors that take it, and the cancel
	 * button and success dialog call it only when it is set.
	 */
	DialogInterface.OnDismissListener onClickListener;
	Button button1;
	Button button2;
	/**
	 * When true, cancel stores loginMap and closes through the listener without opening
	 * UserLoggedINActivity.
	 */
	boolean flag = false;
	/**
	 * Any nonzero value makes cancel store loginMap. The value 109 also makes OK set the shared
	 * status to 111 before sending.
	 */
	int countFlag = 0;
	/**
	 * Constructors that don't take loginMap leave this fresh ServiceData in place for the cancel
	 * button to store.
	 */
	ServiceData loginMap = new ServiceData();
	/**
	 * Selects the OK action: 0 sends the merge and 1 only logs in. The merge handler sets it to 1
	 * after a success, so a later OK press skips the merge.
	 */
	int count_type = 0;

	public LogInMergeDialog(Context context) {
		super(context);
		this.context = context;
	}

	public LogInMergeDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public LogInMergeDialog(Context context, String msg, int theme) {
		super(context, theme);
		this.context = context;
		this.msg = msg;
	}

	public LogInMergeDialog(Context context, String msg, int theme, int width) {
		super(context, theme);
		this.context = context;
		this.msg = msg;
		this.width = width;
	}

	public LogInMergeDialog(Context context, String msg, int theme,
			DialogInterface.OnDismissListener onClickListener) {
		super(context, theme);
		this.context = context;
		this.msg = msg;
		this.onClickListener = onClickListener;
	}

	public LogInMergeDialog(Context context, String msg, int theme,
			OnDismissListener onClickListener, int countFlag, ServiceData loginMap) {
		super(context, theme);
		this.context = context;
		this.msg = msg;
		this.onClickListener = onClickListener;
		this.countFlag = countFlag;
		this.loginMap = loginMap;
	}

	public LogInMergeDialog(Context context, String msg, int theme,
			OnDismissListener onClickListener, boolean flag, ServiceData loginMap) {
		super(context, theme);
		this.context = context;
		this.msg = msg;
		this.onClickListener = onClickListener;
		this.flag = flag;
		this.loginMap = loginMap;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_merge_dialog);
		appMsg = new AppMessage();
		data = StatusData.getInstance(context);
		intView(width);
	}

	/**
	 * Fills the labels from msg and wires both buttons. It is called from onCreate after
	 * setContentView, because findViewById needs the inflated layout.
	 */
	private void intView(int width) {
		TextView tv_line1_id = (TextView) findViewById(R.id.line1_text2);
		TextView tv_line1_lv = (TextView) findViewById(R.id.line1_text4);
		TextView tv_line1_po = (TextView) findViewById(R.id.line1_text6);

		TextView tv_line2_id = (TextView) findViewById(R.id.line2_text2);
		TextView tv_line2_lv = (TextView) findViewById(R.id.line2_text4);
		TextView tv_line2_po = (TextView) findViewById(R.id.line2_text6);

		TextView tv_line3_id = (TextView) findViewById(R.id.line3_text1);
		TextView tv_line3_lv = (TextView) findViewById(R.id.line3_text3);
		TextView tv_line3_po = (TextView) findViewById(R.id.line3_text5);

		if (msg != null) {
			// Each find(start) resets the matcher and searches from start. Each start is the index
			// just past the previous digit run, found again with indexOf from the earlier start;
			// indexOf returns the match's own position because no digit lies between that start
			// and the match. For "a 7 b 20 c 5", id is 7 at index 2, the search restarts at 3 and
			// finds lv 20 at 6, then restarts at 8 and finds po 5. Parsing stops at the first
			// failed find, and the remaining labels keep their layout text.
			Pattern pattern = Pattern.compile("\\d+");
			Matcher matcher = pattern.matcher(msg);
			if (matcher.find()) {
				str_line1_id = matcher.group();
				tv_line1_id.setText(str_line1_id);
				if (matcher.find(msg.indexOf(str_line1_id)
						+ str_line1_id.length())) {
					str_line1_lv = matcher.group();
					tv_line1_lv.setText(str_line1_lv);
					if (matcher.find(msg.indexOf(str_line1_lv,
							msg.indexOf(str_line1_id) + str_line1_id.length())
							+ str_line1_lv.length())) {
						str_line1_po = matcher.group();
						tv_line1_po.setText(str_line1_po);
						if (matcher.find(msg.indexOf(str_line1_po,
								msg.indexOf(str_line1_lv,
										msg.indexOf(str_line1_id)
												+ str_line1_id.length())
										+ str_line1_lv.length())
								+ str_line1_po.length())) {
							str_line2_id = matcher.group();
							tv_line2_id.setText(str_line2_id);
							if (matcher.find(msg.indexOf(str_line2_id,
									msg.indexOf(str_line1_po,
											msg.indexOf(str_line1_lv,
													msg.indexOf(str_line1_id)
															+ str_line1_id
															.length())
													+ str_line1_lv.length())
											+ str_line1_po.length())
											+ str_line2_id.length())) {
								str_line2_lv = matcher.group();
								tv_line2_lv.setText(str_line2_lv);
								if (matcher.find(msg.indexOf(
										str_line2_lv,
										msg.indexOf(
												str_line2_id,
												msg.indexOf(
														str_line1_po,
														msg.indexOf(str_line1_lv,
																msg.indexOf(str_line1_id)
																		+ str_line1_id.length())
																+ str_line1_lv.length())
														+ str_line1_po.length())
														+ str_line2_id.length())
												+ str_line2_lv.length())) {
									str_line2_po = matcher.group();
									tv_line2_po.setText(str_line2_po);
									if (matcher
											.find(msg
													.indexOf(
															str_line2_po,
															msg.indexOf(
																	str_line2_lv,
																	msg.indexOf(
																			str_line2_id,
																			msg.indexOf(
																					str_line1_po,
																					msg.indexOf(
																							str_line1_lv,
																							msg.indexOf(str_line1_id)
																									+ str_line1_id
																											.length())
																							+ str_line1_lv
																									.length())
																					+ str_line1_po
																							.length())
																			+ str_line2_id
																					.length())
																	+ str_line2_lv
																			.length())
															+ str_line2_po
																	.length())) {
										str_line3_id = matcher.group();
										tv_line3_id.setText(str_line3_id);
										if (matcher
												.find(msg
														.indexOf(
																str_line3_id,
																msg.indexOf(
																		str_line2_po,
																		msg.indexOf(
																				str_line2_lv,
																				msg.indexOf(
																						str_line2_id,
																						msg.indexOf(
																								str_line1_po,
																								msg.indexOf(
																										str_line1_lv,
																										msg.indexOf(str_line1_id)
																												+ str_line1_id
																														.length())
																										+ str_line1_lv
																												.length())
																								+ str_line1_po
																										.length())
																						+ str_line2_id
																								.length())
																				+ str_line2_lv
																						.length())
																		+ str_line2_po
																				.length())
																+ str_line3_id.length())) {
											str_line3_lv = matcher.group();
											tv_line3_lv.setText(str_line3_lv);
											if (matcher
													.find(msg
															.indexOf(
																	str_line3_lv,
																	msg.indexOf(
																			str_line3_id,
																			msg.indexOf(
																					str_line2_po,
																					msg.indexOf(
																							str_line2_lv,
																							msg.indexOf(
																									str_line2_id,
																									msg.indexOf(
																											str_line1_po,
																											msg.indexOf(
																													str_line1_lv,
																													msg.indexOf(str_line1_id)
																															+ str_line1_id
																																	.length())
																															+ str_line1_lv
																																	.length())
																											+ str_line1_po
																													.length())
																									+ str_line2_id
																											.length())
																							+ str_line2_lv
																									.length())
																					+ str_line2_po
																							.length())
																	+ str_line3_id
																			.length())
																	+ str_line3_lv
																			.length())) {
												str_line3_po = matcher.group();
												tv_line3_po.setText(str_line3_po);
											}
										}
									}
								}
							}
						}
					}
				}
			}

		}

		button1 = (Button) findViewById(R.id.dialog_button_ok);
		button2 = (Button) findViewById(R.id.dialog_button_cancel);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				// Status 111 is written to StatusData before either request is sent.
				if (countFlag == 109) {
					data.setStatus(111);
				}
				switch (count_type) {
				case 0:
					usermerge();
					break;
				case 1:
					userlogin();
					break;
				default:
					break;
				}
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With flag set, the activity is not started, so the listener alone decides what
				// follows.
				if (flag) {
					LogInDataUtils.setInfo(context, loginMap,true);
					if (onClickListener != null)
						onClickListener.onDismiss(LogInMergeDialog.this);
				} else {
					if (countFlag != 0) {
						LogInDataUtils.setInfo(context, loginMap,true);
					}
					// Without flag, UserLoggedINActivity is always opened, whether or not loginMap
					// was stored.
					context.startActivity(new Intent(context,
							UserLoggedINActivity.class));
					if (onClickListener != null)
						onClickListener.onDismiss(LogInMergeDialog.this);
				}
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// 数据处理
	Handler handler = new Handler(Looper.getMainLooper()) {
		// Runs on the main looper with the merge result: msg.what is the parsed status and msg.obj
		// the response map. Status 1 logs in next. Statuses 0, 112 and 115 show the server message
		// in a dialog. -99999, sent for a blank status or any exception, shows the I/O error
		// toast. Any other status toasts the server message.
		public void handleMessage(Message msg) {
			Map<String, String> map = (Map<String, String>) msg.obj;
			Log.e(getClass().getSimpleName(), map.toString());
			// The progress shown by the worker thread is closed before any branch runs.
			appMsg.cancelProgress();
			switch (msg.what) {
			case 1:
				Cache.getInstance().setTemporaryUserId(context,0);
				count_type = 1;
				userlogin();
				break;
			case 0:
			case 112:
				appMsg.createDialog(context, map.get("msg")).show();
				break;
			case 115:
				appMsg.createDialog(context, map.get("msg")).show();
				break;
			case -99999:
				LogInDataUtils.showToast(context,
						context.getString(R.string.ioerror));
				break;
			default:
				LogInDataUtils.showToast(context,
						map.get("msg"));
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Builds the merge parameters on the calling thread, then sends them from a worker thread so
	 * the request does not run on the UI thread.
	 */
	private void usermerge() {
		final Map<String, Object> mergeMap = LogInDataUtils.mergeAccount(context);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This thread gets its own Looper so the progress dialog can be created from it.
				// Looper.loop then keeps the thread running until the result has been handled on
				// the main thread.
				Looper.prepare();
				appMsg.showProgress(context,
						context.getString(R.string.str_merge_ing));
				Message msg = handler.obtainMessage();
				Map<String, String> map = new HashMap<String, String>();
				try {
					ServerConnect connect = new ServerConnect();
					map = connect.getMerge(mergeMap);
					if (map.get("status") != null
							&& !"".equals(map.get("status"))) {
						// A non-numeric status makes Integer.valueOf throw. The catch then sends
						// -99999 with the map as the server returned it.
						msg.what = Integer.valueOf(map.get("status"));
					} else {
						msg.what = -99999;
					}

				} catch (Exception e) {
					msg.what = -99999;
				} finally {
					// The finally block sends exactly one message for every outcome. It carries
					// the response map, or the empty map if getMerge threw.
					msg.obj = map;
					handler.sendMessage(msg);
				}
				final Looper looper = Looper.myLooper();
				// The quit is posted after the result message, so the main looper handles the
				// result first and only then lets this thread's loop end.
				handler.post(new Runnable() {
					@Override
					public void run() {
						looper.quitSafely();
					}
				});
				Looper.loop();
			}
		}).start();
	}

	/**
	 * Shows the login progress on the calling thread, then requests login on a worker thread with
	 * the stored login parameters and reports to loginHandler2.
	 */
	private void userlogin() {
		appMsg.showProgress(context,
				context.getString(R.string.str_register_ing_login));
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = loginHandler2.obtainMessage();
				ServiceData serviceData = null;
				try {
					ServerConnect connect = new ServerConnect();
					Map<String, Object> loginMap = LogInDataUtils
							.getLoginMap(context);
					serviceData = connect.getUserLogin(loginMap);
					if (serviceData != null) {
						// The server status becomes msg.what. A null response or any exception
						// sends -99999 with an I/O error text in a fresh ServiceData, so the
						// handler always receives a non-null object.
						msg.what = serviceData.getStatus();
					} else {
						serviceData = new ServiceData();
						serviceData.setMsg(context
								.getString(R.string.ioerror));
						msg.what = -99999;
					}
				} catch (Exception e) {
					serviceData = new ServiceData();
					serviceData.setMsg(context.getString(R.string.ioerror));
					msg.what = -99999;
				} finally {
					msg.obj = serviceData;
					loginHandler2.sendMessage(msg);
				}
			}
		}).start();

	}
	/**
	 * Created without a Looper, this Handler runs on the looper of the thread that constructs the
	 * dialog. It closes the progress and acts on the login status.
	 */
	@SuppressLint("HandlerLeak")
	Handler loginHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			ServiceData serviceData = (ServiceData) msg.obj;
			appMsg.cancelProgress();
			switch (msg.what) {
			// Both success codes store the returned user info and login state. For 111 the dialog
			// shows the str_binded text, for 1 it shows the server's message, and either dialog's
			// button runs listener.
			case 1:
			case 111:
				// 登录成功
				LogInDataUtils.setInfo(context, serviceData,true);
				LogInDataUtils.setLogInOutInfo(context);
				if (msg.what == 111) {
					appMsg.createDialog(context,
							context.getString(R.string.str_binded), listener)
							.show();
					break;
				} else {
					appMsg.createDialog(context, serviceData.getMsg(),
							listener).show();
					break;
				}
			// These two statuses show the I/O error toast and clear the saved login info.
			case -8:
			case -5:
				LogInDataUtils.showToast(context,
						context.getString(R.string.ioerror));
				Log.e("LogInMergeDialog",
						"LogInMergeDialog ---> userlogin() ---> getUserLogin 中接口返回 -5||-8");
				// 清除登录信息
				LogInDataUtils.clearLoginUserInfo(context);
				break;
			default:
				// Falls back to the I/O error text when the server message is null or empty.
				if (serviceData != null && serviceData.getMsg() != null
						&& !serviceData.getMsg().equals("")) {
					LogInDataUtils.showToast(context, serviceData.getMsg());
				} else {
					LogInDataUtils.showToast(context,
							context.getString(R.string.ioerror));
				}

				break;
			}
		}
	};
	/**
	 * Success dialog action: opens UserLoggedINActivity, then closes the flow through the dismiss
	 * listener when one is set.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			context.startActivity(new Intent(context,
					UserLoggedINActivity.class));
			if (onClickListener != null)
				onClickListener.onDismiss(LogInMergeDialog.this);
		}
	};
}
