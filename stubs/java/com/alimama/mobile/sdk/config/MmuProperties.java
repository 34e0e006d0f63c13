package com.alimama.mobile.sdk.config;

/**
 * Stand-in for the Alimama ad SDK's ad request properties (the SDK isn't served): the slot key and
 * the account type a request is made under.
 */
public class MmuProperties {

	/** The account type of a request. */
	public enum ACCT {
		DATA
	}

	final String slotId;
	ACCT acct = ACCT.DATA;

	public MmuProperties(String slotId) {
		this.slotId = slotId;
	}

	public void setAcct(ACCT acct) {
		this.acct = acct;
	}
}
