package com.evtatix.wifisdk.entity;

/**
 * The connection report sent to the server after an operator login: which apid, whether a local
 * or a server account was used, the account that worked and those that failed (the SDK's
 * report), with the os and client version. It starts empty (userId 0, token ""), and cliear()
 * makes it empty again.
 */
public class NotifyConnection extends com.evtatix.demo.sdkEntity.NotifyConnection {
	private int os;
	private String clientVersion;

	/**
	 * Puts every field back to the empty state, so isEmpty() is true afterwards.
	 */
	@Override
	public void cliear() {
		super.cliear();
		os = 0;
		clientVersion = null;
	}

	/**
	 * True until a login has filled the report in: no apid and no user.
	 */
	@Override
	public boolean isEmpty() {
		return getApid() == 0 && getUserId() == 0;
	}

	public void setOs(int os) {
		this.os = os;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}
}
