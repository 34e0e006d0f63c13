package com.evtatix.inesdk.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * IIneService of a service in another process: each call is written to a parcel and sent with the
 * transaction code IIneService.Stub reads it by.
 */
public class IIneServiceProxy implements IIneService {

	private static final String DESCRIPTOR = "com.evtatix.inesdk.aidl.IIneService";
	private final IBinder remote;

	public IIneServiceProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	private Parcel request() {
		Parcel data = Parcel.obtain();
		data.writeInterfaceToken(DESCRIPTOR);
		return data;
	}

	/** Sends data and answers the int of the reply; the calls without a result read none. */
	private int transact(int code, Parcel data, boolean result) throws RemoteException {
		Parcel reply = Parcel.obtain();
		try {
			remote.transact(code, data, reply, 0);
			if (!result) {
				return 0;
			}
			reply.readException();
			return reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public int getStatus() throws RemoteException {
		return transact(IIneService.Stub.TRANSACTION_getStatus, request(), true);
	}

	@Override
	public int getVersion() throws RemoteException {
		return transact(IIneService.Stub.TRANSACTION_getVersion, request(), true);
	}

	@Override
	public void unregisterCallback(IIneServiceCallback cb) throws RemoteException {
		Parcel data = request();
		data.writeStrongBinder(cb != null ? cb.asBinder() : null);
		transact(IIneService.Stub.TRANSACTION_unregisterCallback, data, false);
	}

	@Override
	public void registerCallback(IIneServiceCallback cb) throws RemoteException {
		Parcel data = request();
		data.writeStrongBinder(cb != null ? cb.asBinder() : null);
		transact(IIneService.Stub.TRANSACTION_registerCallback, data, false);
	}

	@Override
	public void setConfig(Config config) throws RemoteException {
		Parcel data = request();
		if (config != null) {
			data.writeInt(1);
			config.writeToParcel(data, 0);
		} else {
			data.writeInt(0);
		}
		transact(IIneService.Stub.TRANSACTION_setConfig, data, false);
	}

	@Override
	public void stop() throws RemoteException {
		transact(IIneService.Stub.TRANSACTION_stop, request(), false);
	}
}
