package com.evtatix.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.evtatix.R;
import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.common.util.EventUtils;
import com.evtatix.common.util.Log;
import com.evtatix.common.util.StatusBarCompat;
import com.evtatix.entity.Fields;
import com.evtatix.entity.ServiceData;
import com.evtatix.net.ServerConnect;
import com.evtatix.tools.Cache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * WiFi测速: asks the server for its speed-test addresses, times a request to its ping address and
 * a download from its download address (for at most DOWNLOAD_MILLIS), and shows the delay and the
 * average download rate.
 */
public class TestSpeedActivity extends Activity implements View.OnClickListener {

	private static final String tag = "TestSpeedActivity";
	/** The longest a download is timed. */
	private static final long DOWNLOAD_MILLIS = 10000;

	private TextView stateText;
	private TextView delayText;
	private TextView speedText;
	private Button startButton;

	public static void actionStart(Context context) {
		context.startActivity(new Intent(context, TestSpeedActivity.class));
	}

	@SuppressLint("HandlerLeak")
	private final Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			startButton.setEnabled(true);
			if (msg.what == 1) {
				long[] result = (long[]) msg.obj;
				stateText.setText(R.string.str_test_speed_done);
				delayText.setText(result[0] < 0 ? "--" : result[0] + " ms");
				speedText.setText(formatRate(result[1]));
			} else {
				stateText.setText(R.string.str_test_speed_fail);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_test_speed);
		StatusBarCompat.compat(this);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		((TextView) findViewById(R.id.title_txt)).setText(R.string.wifiinui_module_test_speed);
		findViewById(R.id.back_btn).setOnClickListener(this);
		stateText = (TextView) findViewById(R.id.test_speed_state);
		delayText = (TextView) findViewById(R.id.test_speed_delay);
		speedText = (TextView) findViewById(R.id.test_speed_rate);
		startButton = (Button) findViewById(R.id.test_speed_start);
		startButton.setOnClickListener(this);
		EventUtils.saveEvent(getApplicationContext(), "EnterSpeedTestPage", null);
		startTest();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.test_speed_start:
			startTest();
			break;
		default:
			break;
		}
	}

	private void startTest() {
		startButton.setEnabled(false);
		stateText.setText(R.string.str_test_speed_running);
		delayText.setText("--");
		speedText.setText("--");
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", Cache.getInstance().getUserId(this));
		params.put("token", Cache.getInstance().getToken(this));
		params.put("time", DeviceInfoUtils.getSystemTime());
		new Thread() {
			@Override
			public void run() {
				Message msg = resultHandler.obtainMessage(0);
				try {
					ServiceData data = new ServerConnect().getTestSpeedUrls(params);
					Fields fields = data == null || data.getStatus() != 1 ? null : data.getFields();
					if (fields != null && !isEmpty(fields.getDownloadURL())) {
						long delay = isEmpty(fields.getPingURL()) ? -1 : ping(fields.getPingURL().get(0));
						long rate = download(fields.getDownloadURL().get(0));
						msg = resultHandler.obtainMessage(1, new long[] { delay, rate });
					}
				} catch (Exception e) {
					Log.e(tag, "测速失败：" + e);
				}
				resultHandler.sendMessage(msg);
			}
		}.start();
	}

	private static boolean isEmpty(List<String> urls) {
		return urls == null || urls.isEmpty();
	}

	/** The milliseconds a request to the address takes to answer, -1 when it fails. */
	private static long ping(String url) {
		long start = System.currentTimeMillis();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.getResponseCode();
			conn.disconnect();
			return System.currentTimeMillis() - start;
		} catch (Exception e) {
			if (conn != null) {
				conn.disconnect();
			}
			return -1;
		}
	}

	/** The bytes a second the address sends, over its whole file or DOWNLOAD_MILLIS. */
	private static long download(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		long start = System.currentTimeMillis();
		long bytes = 0;
		InputStream in = conn.getInputStream();
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0 && System.currentTimeMillis() - start < DOWNLOAD_MILLIS;) {
				bytes += n;
			}
		} finally {
			in.close();
			conn.disconnect();
		}
		return bytes * 1000 / Math.max(1, System.currentTimeMillis() - start);
	}

	private static String formatRate(long bytesPerSecond) {
		if (bytesPerSecond >= 1024 * 1024) {
			return String.format(Locale.US, "%.1f MB/s", bytesPerSecond / 1024f / 1024f);
		}
		return String.format(Locale.US, "%.1f KB/s", bytesPerSecond / 1024f);
	}
}
