package com.evtatix.inesdk.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * IIneServiceCallback of a client in another process: each call is written to a parcel in the
 * order IIneServiceCallback.Stub reads it.
 */
public class IIneServiceCallbackProxy implements IIneServiceCallback {

	private static final String DESCRIPTOR = "com.evtatix.inesdk.aidl.IIneServiceCallback";
	private final IBinder remote;

	public IIneServiceCallbackProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	private void send(int code, Parcel data) throws RemoteException {
		Parcel reply = Parcel.obtain();
		try {
			remote.transact(code, data, reply, 0);
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void onFlowReport(String first, String second, String third, String fourth, long firstValue, long secondValue,
			long thirdValue, long fourthValue) throws RemoteException {
		Parcel data = Parcel.obtain();
		data.writeInterfaceToken(DESCRIPTOR);
		data.writeString(first);
		data.writeString(second);
		data.writeString(third);
		data.writeString(fourth);
		data.writeLong(firstValue);
		data.writeLong(secondValue);
		data.writeLong(thirdValue);
		data.writeLong(fourthValue);
		send(IIneServiceCallback.Stub.TRANSACTION_onFlowReport, data);
	}

	@Override
	public void onResult(int code, String message) throws RemoteException {
		Parcel data = Parcel.obtain();
		data.writeInterfaceToken(DESCRIPTOR);
		data.writeInt(code);
		data.writeString(message);
		send(IIneServiceCallback.Stub.TRANSACTION_onResult, data);
	}
}
