package com.pingan.pinganwifipluginlite.service;

/**
 * Runs a service's version check off the caller's thread and hands the answer to the service's
 * updateVersion; a failed request leaves it null.
 */
public class VersionUpdateThread extends Thread {
	private final Service service;
	private final String requestType;
	private final String url;
	private final ServiceRequest params;

	public VersionUpdateThread(Service service, String requestType, String url, ServiceRequest params) {
		this.service = service;
		this.requestType = requestType;
		this.url = url;
		this.params = params;
	}

	@Override
	public void run() {
		service.updateVersion = service.request(requestType, url, params);
	}
}
