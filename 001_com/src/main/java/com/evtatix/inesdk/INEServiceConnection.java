package com.evtatix.inesdk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.evtatix.inesdk.aidl.IIneService;

/**
 * The controller's connection to INEService: once bound it registers for the service's reports,
 * hands it its configuration and reports the start.
 */
public class INEServiceConnection implements ServiceConnection {

	private final INEControler controler;

	public INEServiceConnection(INEControler controler) {
		this.controler = controler;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		IIneService service = IIneService.Stub.asInterface(binder);
		try {
			service.registerCallback(controler.flowCallback);
			service.setConfig(controler.config());
		} catch (RemoteException e) {
			if (controler.callback != null) {
				controler.callback.onStartFail(0, e.toString());
			}
			return;
		}
		controler.service = service;
		if (controler.callback != null) {
			controler.callback.onStartSuccess();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		controler.service = null;
	}
}
