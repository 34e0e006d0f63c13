package com.evtatix.inesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.evtatix.inesdk.utils.ServiceConstants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * For the tests: the INE service as the controller starts it for a user once the VPN is granted;
 * Robolectric hands the controller this service's binder when it binds.
 */
public final class RunningIne {

	private RunningIne() {
	}

	public static INEService start(String userId, INECallback callback) {
		Application app = RuntimeEnvironment.getApplication();
		INEService service = Robolectric.setupService(INEService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, INEService.class),
				service.onBind(new Intent(app, INEService.class)));
		INEControler controler = INEControler.getInstance(app);
		controler.startINE(userId, callback);
		controler.serviceStart(ServiceConstants.VPN_GRANTED);
		ShadowLooper.idleMainLooper();
		return service;
	}
}
