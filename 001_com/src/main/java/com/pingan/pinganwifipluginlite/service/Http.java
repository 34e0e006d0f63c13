package com.pingan.pinganwifipluginlite.service;

import java.net.HttpURLConnection;

/**
 * A connection of a service call that can be cancelled while it runs.
 */
public class Http {
	private volatile HttpURLConnection connection;

	public void cancel() {
		HttpURLConnection current = connection;
		if (current != null) {
			current.disconnect();
		}
	}
}
