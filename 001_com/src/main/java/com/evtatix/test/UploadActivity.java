/*
 * Test screen for logging a device on and off carrier Wi-Fi portals and uploading its debug log.
 * The network radio group fills the input fields from a preset row, and the connect and disconnect
 * buttons pass an index from 0 to 3 to ConnectThread or DisconnectThread. The CMCC and EDU methods
 * both use cmccHelper with the chosen charset. Login methods save the logoff URL (and, for
 * cmccHelper, a request key) in preferences, which the logoff methods read back. Each login or
 * logoff method finishes by posting a Message to handler: what is 0 for login and 1 for logoff.
 */
package com.evtatix.test;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evtatix.ActivityParent;
import com.evtatix.R;
import com.evtatix.common.util.Log;
import com.evtatix.portal.CectHelper;
import com.evtatix.portal.CmccHelper;
import com.evtatix.portal.ServiceClient;
import com.evtatix.portal.UnicomHelper;
import com.evtatix.tools.Utils;
import com.evtatix.util.DeviceInfo;

import java.io.File;
import java.text.SimpleDateFormat;

/**
 * 账号测试专用
 */
public class UploadActivity extends ActivityParent implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	RadioButton cmccButton, chinanetButton, unicomButton, eduButton;
	EditText accountField, passwordField;
	RadioGroup networkGroup, encodingGroup;

	CmccHelper cmccHelper;
	CectHelper cectHelper;
	UnicomHelper unicomHelper;
	String tag = "UploadActivity";
	WifiManager wifiManager = null;
	ServiceClient serviceClient = null;
	String uploadUrl = "http://testwebservice.example/webservice/uploadClientLog?wsdl";

	/**
	 * 测试账号
	 */
	String[][] presetAccounts = { { "18812345678", "123456" },
			{ "W10000000000", "00000000" }, { "18612345678", "123456" },
			{ "18812345678", "123456" } };
	/**
	 * Passed to cmccHelper before each CMCC or EDU login. It starts as GB2312 and changes only
	 * through the encoding radio group.
	 */
	String charset = "GB2312";
	/**
	 * Preference keys shared across calls: successful logins write the URL and request under them,
	 * and logoffs read them back with an empty default.
	 */
	String logoffReqKey = "logoff_req";
	String logoffUrlKey = "logoff_url";

	String soapResponse = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><ns2:uploadDebugResponse xmlns:ns2=\"http://webservice.example/\"><result>true</result></ns2:uploadDebugResponse></soap:Body></soap:Envelope>";

	SimpleDateFormat dateFormat;

	// for thread result
	ProgressDialog progressDialog;
	Handler handler;

	/**
	 * handler is created here at construction, so it exists before any click can start a worker
	 * thread that posts to it.
	 */
	public UploadActivity() {
		dateFormat = new SimpleDateFormat("yyyy/MM/dd.HH:mm:ss.SSS");
		progressDialog = null;
		handler = new ResultHandler(this);
	}

	/**
	 * The listeners are attached before the manual onCheckedChanged call. That call fills the
	 * fields with row 1 (chinanet) and hides the encoding group, without checking that radio
	 * button itself.
	 */
	private void bindViews() {
		cmccButton = (RadioButton) findViewById(R.id.rb_network_cmcc);
		chinanetButton = (RadioButton) findViewById(R.id.rb_network_chinanet);
		unicomButton = (RadioButton) findViewById(R.id.rb_network_unicom);
		eduButton = (RadioButton) findViewById(R.id.rb_network_edu);

		accountField = (EditText) findViewById(R.id.et_account);
		passwordField = (EditText) findViewById(R.id.et_password);

		networkGroup = (RadioGroup) findViewById(R.id.rg_network);
		encodingGroup = (RadioGroup) findViewById(R.id.rg_encoding);

		networkGroup.setOnCheckedChangeListener(this);
		encodingGroup.setOnCheckedChangeListener(this);

		onCheckedChanged(networkGroup, R.id.rb_network_chinanet);
	}

	private void uploadLog() {
		new UploadThread(this).start();
	}

	/**
	 * Wraps the log in a CDATA section of an uploadDebug SOAP body. The payload is 0, then the
	 * DeviceInfo summary and a CRLF, then the log text. For a log abc the section opens with 0,
	 * the info, CRLF and abc, followed by tabs and the closing marker.
	 */
	public String buildSoapEnvelope(String log) {
		StringBuffer buffer = new StringBuffer();
		buffer
				.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:web=\"http://webservice.example/\">");
		buffer.append("<soapenv:Header/>");
		buffer.append("\t<soapenv:Body>");
		buffer.append("\t\t<web:uploadDebug>");
		buffer.append("\t\t\t<web:debug><![CDATA[");
		buffer.append("0,");
		buffer.append(DeviceInfo.getInfo(this) + "\r\n");
		buffer.append(log);
		buffer.append("\t\t\t]]></web:debug>");
		buffer.append("\t\t</web:uploadDebug>");
		buffer.append("\t</soapenv:Body>");
		buffer.append("</soapenv:Envelope>");
		return buffer.toString();
	}

	/**
	 * Creates each helper only while it is still null. Repeated calls keep the existing instances
	 * and their state, such as cmccHelper's last response.
	 */
	private void initHelpers() {
		if (cmccHelper == null)
			cmccHelper = new CmccHelper();

		if (cectHelper == null)
			cectHelper = new CectHelper();

		if (unicomHelper == null)
			unicomHelper = new UnicomHelper();
		
	}

	/*
	 * listeners
	 */

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Rows map as cmcc 0, chinanet 1, unicom 2 and edu 3, the same indices onClick passes on.
		// The encoding group is shown only for cmcc and edu, the two paths that call
		// cmccHelper.setCharset.
		if (group == networkGroup) {
			switch (checkedId) {
			case R.id.rb_network_cmcc:
				accountField.setText(presetAccounts[0][0]);
				passwordField.setText(presetAccounts[0][1]);
				encodingGroup.setVisibility(View.VISIBLE);
				break;
			case R.id.rb_network_chinanet:
				accountField.setText(presetAccounts[1][0]);
				passwordField.setText(presetAccounts[1][1]);
				encodingGroup.setVisibility(View.INVISIBLE);
				break;
			case R.id.rb_network_unicom:
				accountField.setText(presetAccounts[2][0]);
				passwordField.setText(presetAccounts[2][1]);
				encodingGroup.setVisibility(View.INVISIBLE);
				break;
			case R.id.rb_network_edu:
				accountField.setText(presetAccounts[3][0]);
				passwordField.setText(presetAccounts[3][1]);
				encodingGroup.setVisibility(View.VISIBLE);
				break;
			}

		} else if (group == encodingGroup) {
			switch (checkedId) {
			case R.id.rb_encoding_gb2312:
				charset = "GB2312";
				break;
			case R.id.rb_encoding_utf8:
				charset = "utf-8";
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_action_connect:
			// Each branch needs its radio checked and the current SSID to match. A RadioGroup
			// checks at most one button, so && short-circuits every other branch, and a click
			// raises at most one checkWifi dialog.
			if (cmccButton.isChecked() && checkWifi("cmcc")) {
				showProgress("正在连接");
				startConnect(0);
			} else if (chinanetButton.isChecked() && checkWifi("chinanet")) {
				showProgress("正在连接");
				startConnect(1);
			} else if (unicomButton.isChecked() && checkWifi("chinaunicom")) {
				showProgress("正在连接");
				startConnect(2);
			} else if (eduButton.isChecked() && checkWifi("cmcc-edu")) {
				showProgress("正在连接");
				startConnect(3);
			}
			break;

		case R.id.btn_action_disconnect:
			// Disconnect skips the SSID check; it only needs a network radio checked.
			if (cmccButton.isChecked()) {
				showProgress("正在断开");
				startDisconnect(0);
			} else if (chinanetButton.isChecked()) {
				showProgress("正在断开");
				startDisconnect(1);
			} else if (unicomButton.isChecked()) {
				showProgress("正在断开");
				startDisconnect(2);
			} else if (eduButton.isChecked()) {
				showProgress("正在断开");
				startDisconnect(3);
			}
			break;

		case R.id.btn_action_upload:
			// The upload starts only while the log file at DeviceInfo.LOG_PATH exists; otherwise a
			// dialog says the log was already uploaded.
			File f = new File(DeviceInfo.LOG_PATH);
			if (f.exists()) {
				showProgress("正在上传日志");
				uploadLog();
			} else {
				createDialog("已经上传过啦~").show();
			}
			break;
		}
	}

	/* for log on/off */

	private void startConnect(int network) {
		new ConnectThread(this, network).start();
	}

	private void startDisconnect(int network) {
		new DisconnectThread(this, network).start();
	}

	/**
	 * getSSID can return the name wrapped in double quotes, so the quotes are stripped and the
	 * compare ignores case: a quoted CMCC matches cmcc. A null info or null SSID fails the check
	 * and shows the connect-first dialog.
	 */
	private boolean checkWifi(String ssid) {
		boolean pass = false;
		WifiInfo wifiInfo = this.wifiManager.getConnectionInfo();

		if ((wifiInfo != null) && (wifiInfo.getSSID() != null)
				&& (wifiInfo.getSSID().replace("\"", "")
						.equalsIgnoreCase(ssid))) {
			pass = true;
		}

		if (!pass) {
			createDialog("亲，请先手动连接到热点哦!").show();
		}

		return pass;
	}

	final Dialog createDialog(String message) {
		return new AlertDialog.Builder(this).setTitle(" ").setMessage(message)
				.setPositiveButton(android.R.string.ok, null).create();
	}

	/**
	 * Here status 1 means success. Only then are the logoff URL, the request key with &USER= and
	 * the account appended, and the cookie saved. The response body is parsed and posted whatever
	 * the status, with what 0 and arg1 set to the raw status.
	 */
	final void loginCmcc() {
		Log.d(tag, "loninCMCC");

		String url, req, response;

		this.cmccHelper.setCharset(this.charset);
		int status = this.cmccHelper.login(accountField.getText()
				.toString().trim(), passwordField.getText().toString()
				.trim(), 0);

		if (status == 1) {
			url = this.cmccHelper.getUrl();
			req = this.cmccHelper.getReqKey();

			Utils.setPreferenceString(this, this.logoffUrlKey, url);
			Utils.setPreferenceString(this, this.logoffReqKey, req + "&USER="
					+ accountField.getText().toString().trim());
			Utils.setPreferenceString(this, "Cookie", this.cmccHelper.getCookie());
			Log.d(tag, "url=" + url + " req=" + req);
		}
		response = parseResponse(this.cmccHelper.response.getBody());

		Message msg = this.handler.obtainMessage();
		msg.what = 0;
		msg.arg1 = status;
		msg.obj = response;
		this.handler.sendMessage(msg);
	}

	final void loginCect() {
		Log.d(tag, "CECT");

		String url;

		// CECT and Unicom logins save only the logoff URL on status 1, and post an empty string as
		// the message object.
		int status = this.cectHelper.login(accountField.getText().toString()
				.trim(), passwordField.getText().toString().trim());
		if (status == 1) {
			url = this.cectHelper.url;
			Utils.setPreferenceString(this, this.logoffUrlKey, url);
		}

		Message msg = this.handler.obtainMessage();
		msg.what = 0;
		msg.arg1 = status;
		msg.obj = "";
		this.handler.sendMessage(msg);
	}

	private String parseResponse(String response) {
		String cmcccs = "";
		try {
			int start = response.indexOf("<!--cmcccs");
			cmcccs = start < 0 ? "" : response.substring(start + 10,
					response.indexOf("|http:"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cmcccs;
	}

	final void loginUnicom() {
		Log.d(tag, "UNICOM");

		String url;
		int status = this.unicomHelper.login(accountField.getText()
				.toString().trim(), passwordField.getText().toString()
				.trim());

		if (status == 1) {
			url = this.unicomHelper.url;
			Utils.setPreferenceString(this, this.logoffUrlKey, url);
		}

		Message msg = this.handler.obtainMessage();
		msg.what = 0;
		msg.arg1 = status;
		msg.obj = "";
		this.handler.sendMessage(msg);
	}

	final void loginEdu() {
		Log.d(tag, "EDU");
		String url, req;
		this.cmccHelper.setCharset(this.charset);
		int status = this.cmccHelper.login(accountField.getText()
				.toString().trim(), passwordField.getText().toString()
				.trim(), 0);
		if (status == 1) {
			url = this.cmccHelper.getUrl();
			req = this.cmccHelper.getReqKey();

			Utils.setPreferenceString(this, this.logoffUrlKey, url);
			// Unlike loginCmcc, the request key is stored without &USER= and no cookie is saved.
			Utils.setPreferenceString(this, this.logoffReqKey, req);
		}

		String response = parseResponse(this.cmccHelper.response.getBody());

		Message msg = this.handler.obtainMessage();
		msg.what = 0;
		msg.arg1 = status;
		msg.obj = response;
		this.handler.sendMessage(msg);
	}

	/* logoff thread */

	final void logoffCmcc() {
		Log.d(tag, "logoffCMCC");
		// Uses the URL and request saved by the last successful login, or empty strings if none
		// was saved. arg1 is inverted from login: 0 means the logoff succeeded and 1 that it
		// failed.
		boolean status = this.cmccHelper.logoff(Utils.getPreferenceString(this,
				this.logoffUrlKey, ""), Utils.getPreferenceString(this,
				this.logoffReqKey, ""));

		String response = parseResponse(this.cmccHelper.response.getBody());

		Message msg = this.handler.obtainMessage();
		msg.what = 1;
		msg.arg1 = status ? 0 : 1;
		msg.obj = response;
		this.handler.sendMessage(msg);
	}

	final void logoffCect() {
		Log.d(tag, "logoffCECT");
		boolean status = this.cectHelper.logoff(Utils.getPreferenceString(this,
				this.logoffUrlKey, ""));

		Message msg = this.handler.obtainMessage();
		msg.what = 1;
		msg.arg1 = status ? 0 : 1;
		msg.obj = "";
		this.handler.sendMessage(msg);
	}

	final void logoffUnicom() {
		Log.d(tag, "logoffUNICOM");
		boolean status = this.unicomHelper.logoff(Utils.getPreferenceString(
				this, this.logoffUrlKey, ""));

		Message msg = this.handler.obtainMessage();
		msg.what = 1;
		msg.arg1 = status ? 0 : 1;
		msg.obj = "";
		this.handler.sendMessage(msg);
	}

	final void logoffEdu() {
		Log.d(tag, "logoffEDU");
		boolean status = this.cmccHelper.logoff(Utils.getPreferenceString(this,
				this.logoffUrlKey, ""), Utils.getPreferenceString(this, this.logoffReqKey, ""));

		String response = parseResponse(this.cmccHelper.response.getBody());

		Message msg = this.handler.obtainMessage();
		msg.what = 1;
		msg.arg1 = status ? 0 : 1;
		msg.obj = response;
		this.handler.sendMessage(msg);
	}

	/**
	 * Each call builds a new non-cancelable dialog and overwrites progressDialog, so only the
	 * latest one stays reachable through the field.
	 */
	public void showProgress(String message) {
		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setMessage(message);
		this.progressDialog.setIndeterminate(true);
		this.progressDialog.setCancelable(false);
		this.progressDialog.show();
	}

	/*
	 * activity method
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When isNotExpired() returns true, only the dialog is shown. The layout, wifiManager,
		// views and helpers are then never set up.
		if (this.isNotExpired()) {
			createDialog("亲，过期啦~(*^__^*) 嘻嘻……").show();
		} else {
			setContentView(R.layout.activity_upload);

			wifiManager = ((WifiManager) getSystemService(Context.WIFI_SERVICE));

			bindViews();

			initHelpers();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		Utils.getPreferenceString(this, this.logoffUrlKey, "");
		Utils.getPreferenceString(this, this.logoffReqKey, "");
	}

}
