package com.nordetra.api.ctwifi;

/**
 * Reports a login (its result, how long it took, the account, when it logged in) with the last
 * session before it. The dialer's maker collected these reports on its own server, which can't be
 * had; here each report goes to the dialer's log.
 */
class SignalReporter {

	void logSignal(int type, int result, String elapsedSeconds, String account, String loginTime, String flux,
			String lastAccount, String lastLoginTime, String lastDuration, String lastFlux) {
		Logger.log("DIALER", "signal type=" + type + " result=" + result + " elapsed=" + elapsedSeconds + "s account="
				+ account + " loginTime=" + loginTime + " flux=" + flux + " last=[" + lastAccount + ", " + lastLoginTime
				+ ", " + lastDuration + "s, " + lastFlux + "]");
	}
}
