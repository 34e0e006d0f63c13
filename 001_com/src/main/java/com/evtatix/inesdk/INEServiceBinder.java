package com.evtatix.inesdk;

import com.evtatix.inesdk.aidl.Config;
import com.evtatix.inesdk.aidl.IIneService;
import com.evtatix.inesdk.aidl.IIneServiceCallback;

/**
 * INEService's IIneService: its state, its callbacks, its configuration and its stop.
 */
public class INEServiceBinder extends IIneService.Stub {

	/** The version of the service's interface. */
	static final int VERSION = 1;

	private final INEService service;

	public INEServiceBinder(INEService service) {
		this.service = service;
	}

	/** 1 while counting, 0 otherwise. */
	@Override
	public int getStatus() {
		return service.running ? 1 : 0;
	}

	@Override
	public int getVersion() {
		return VERSION;
	}

	@Override
	public void unregisterCallback(IIneServiceCallback cb) {
		if (cb != null) {
			service.callbacks.unregister(cb);
		}
	}

	@Override
	public void registerCallback(IIneServiceCallback cb) {
		if (cb != null) {
			service.callbacks.register(cb);
		}
	}

	@Override
	public void setConfig(Config config) {
		if (config != null) {
			service.config = config;
		}
	}

	@Override
	public void stop() {
		service.stopINE();
	}
}
