package com.nordetra.api.ctwifi;

/**
 * One way of logging in to the ChinaNet hotspot portal, as CtWifiApi drives it. login and logout
 * report their progress and results to the dialer listener as well.
 */
interface LoginProvider {

	/**
	 * @return 0 logged in, 10020 already online, otherwise the failure code
	 */
	int login(String timecard, String username, String password);

	void logout();

	/** the text for a result code, or null */
	String getMessage(int id);

	/** the account of the last successful login */
	String getAccount();

	/** the time card check of the last account, -1 when it is not a time card */
	int checkWifiInfo();

	/** stops a running login or logout at its next step */
	void cancel();

	/** 1 when the network answers, 66 when not */
	int checkWifiStatus();
}
