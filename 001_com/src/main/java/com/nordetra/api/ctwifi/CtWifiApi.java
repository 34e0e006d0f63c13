package com.nordetra.api.ctwifi;

import android.content.Context;

import java.util.Timer;

/**
 * The ChinaNet dialer: logs the phone in to and out of the ChinaNet hotspot portal
 * (CtWifiLoginManager) within a time limit, and reports each login. login and logout return when
 * done; their progress and results also go to the IDialerListener given to init.
 */
public class CtWifiApi {

	/**
	 * What the dialer reports.
	 */
	public interface IDialerListener {
		void onConnectionLost();

		/** -1 网络不稳定, 0 证书有效, 54 非法请求, 55 证书过期 */
		void onLicenceStateMessage(int state);

		/** 0 logged in, 10020 already online, anything else a failure */
		void onLoginResult(int result);

		void onLoginStatusMessage(int code, int totalSteps, int currentStep);

		/** 101 logged out, 102 failed */
		void onLogoutStatusMessage(int state);
	}

	/**
	 * One login attempt, as its report sees it.
	 */
	static class ConnectionSession {
		final CtWifiApi api;

		ConnectionSession(CtWifiApi api) {
			this.api = api;
		}
	}

	Context context;
	IDialerListener dialerListener;
	LoginProvider loginProvider;
	SignalReporter reporter;
	/** whether the running operation's time-out has been reported already */
	boolean timeoutNotified = false;
	/** how long the last login took, in ms */
	long elapsedTime = 0;
	/** when the current session logged in (ms); -1 while a login or logout runs, 0 when offline */
	private long loginTime = 0;

	public void init(Context context, IDialerListener listener) {
		this.context = context.getApplicationContext();
		this.dialerListener = listener;
		LicenceManager licence = new LicenceManager(this.context);
		this.loginProvider = new CtWifiLoginManager(this.context, licence, listener);
		this.reporter = new SignalReporter();
		listener.onLicenceStateMessage(licence.checkLicence());
	}

	/**
	 * Logs in and waits for the result; after timeout seconds the listener hears 10000 and the
	 * login is cancelled.
	 *
	 * @return as IDialerListener.onLoginResult
	 */
	public int login(String user, String password, int timeout) {
		timeoutNotified = false;
		loginTime = -1;
		long start = System.currentTimeMillis();
		Timer timer = new Timer();
		timer.schedule(new LoginTimeoutTask(this), timeout * 1000L);
		int result = loginProvider.login(isTimeCard(user) ? user : null, user, password);
		timer.cancel();
		elapsedTime = System.currentTimeMillis() - start;
		loginTime = (result == 0 || result == 10020) ? System.currentTimeMillis() : 0;
		new LoginReportThread(new ConnectionSession(this), result).start();
		return result;
	}

	/**
	 * Logs out and waits (when called off the main thread); after timeout seconds the listener
	 * hears 10000 and the logout is cancelled. The session is kept as the last login
	 * (LASTLOGININFO) for the next report.
	 */
	public void logout(int timeout) {
		long loggedInAt = loginTime;
		timeoutNotified = false;
		loginTime = -1;
		Timer timer = new Timer();
		timer.schedule(new LogoutTimeoutTask(this), timeout * 1000L);
		loginProvider.logout();
		timer.cancel();
		loginTime = 0;
		if (loggedInAt > 0) {
			context.getSharedPreferences("LASTLOGININFO", Context.MODE_PRIVATE).edit()
					.putString("lastaccount", loginProvider.getAccount())
					.putString("LOGINTIME", String.valueOf(loggedInAt / 1000L))
					.putString("lastduration", String.valueOf((System.currentTimeMillis() - loggedInAt) / 1000L))
					.commit();
		}
	}

	long getLoginTime() {
		return loginTime;
	}

	/** Cancels the running login or logout. */
	void abort() {
		if (loginProvider != null) {
			loginProvider.cancel();
		}
	}

	/** ChinaNet's time-card accounts are the ones beginning with w. */
	static boolean isTimeCard(String account) {
		return account != null && account.toLowerCase().startsWith("w");
	}
}
