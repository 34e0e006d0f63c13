package com.baidu.location;

import android.content.Context;

/**
 * Stand-in for the Baidu location SDK's client under the obfuscated name that older callers
 * (controller/WifiinService, TuanGou) use: the same device as {@link LocationClient}.
 */
public class e extends LocationClient {

	public e(Context context) {
		super(context);
	}

	/** registerLocationListener */
	public void b(BDLocationListener listener) {
		registerLocationListener(listener);
	}

	/** setLocOption */
	public void a(k option) {
		setLocOption(option);
	}

	/** start */
	public void c() {
		start();
	}

	/** requestLocation */
	public void b() {
		requestLocation();
	}

	/** stop */
	public void d() {
		stop();
	}
}
