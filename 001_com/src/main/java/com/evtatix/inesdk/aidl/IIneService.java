/*
 * Defines a Binder IPC contract through which a client reads the service's status and version,
 * passes it a Config, registers or unregisters callbacks, and stops it. Stub is the receiving
 * side. asInterface gives callers either the in-process object or a proxy around a remote binder.
 * onTransact decodes each incoming code, checks the interface token, unpacks the arguments from
 * the Parcel and calls the matching abstract method. Callbacks travel as raw binders and are
 * rebuilt with IIneServiceCallback.Stub.asInterface. Of the six methods, only getStatus and
 * getVersion write a reply body.
 */
package com.evtatix.inesdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Each method is dispatched by a numbered transaction in IIneService.Stub, so callers and the stub
 * must agree on that numbering.
 */
public interface IIneService extends IInterface{
	int getStatus() throws RemoteException;
	int getVersion() throws RemoteException;
	void unregisterCallback(IIneServiceCallback cb) throws RemoteException;
	void registerCallback(IIneServiceCallback cb) throws RemoteException;
	void setConfig(Config config) throws RemoteException;
	void stop() throws RemoteException;

	public static abstract class Stub
		extends Binder
		implements IIneService
	{
		private static final String DESCRIPTOR = "com.evtatix.inesdk.aidl.IIneService";
		/**
		 * These codes are the wire identifiers. A peer built against different values would
		 * dispatch a call to the wrong method.
		 */
		static final int TRANSACTION_getStatus = 1;
		static final int TRANSACTION_getVersion = 2;
		static final int TRANSACTION_unregisterCallback = 3;
		static final int TRANSACTION_registerCallback = 4;
		static final int TRANSACTION_setConfig = 5;
		static final int TRANSACTION_stop = 6;

		/**
		 * The descriptor literal must be the same string everywhere in this class.
		 * attachInterface, queryLocalInterface, enforceInterface and the INTERFACE_TRANSACTION
		 * reply are all matched against it.
		 */
		public Stub()
		{
			attachInterface(this, "com.evtatix.inesdk.aidl.IIneService");
		}

		/**
		 * A null binder returns null. A binder from this process returns its own Stub through
		 * queryLocalInterface, so calls skip parceling. Any other binder is wrapped in
		 * IIneServiceProxy.
		 */
		public static IIneService asInterface(IBinder binder)
		{
			if (binder == null) {
				return null;
			}
			IInterface localInterface = binder.queryLocalInterface("com.evtatix.inesdk.aidl.IIneService");
			if ((localInterface != null) && ((localInterface instanceof IIneService))) {
				return (IIneService)localInterface;
			}
			return new IIneServiceProxy(binder);
		}

		public IBinder asBinder()
		{
			return this;
		}

		/**
		 * Returns true for every code handled in the switch. Unknown codes fall through to
		 * Binder's default handling, and its result is returned unchanged.
		 */
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException
		{
			boolean handled = true;
			switch (code)
			{
			case INTERFACE_TRANSACTION:
				reply.writeString("com.evtatix.inesdk.aidl.IIneService");
				break;
			case TRANSACTION_getStatus:
			{
				// enforceInterface consumes the interface token the caller wrote first and throws
				// on a mismatch. It must run before any argument read, or later reads would start
				// at the wrong position.
				data.enforceInterface("com.evtatix.inesdk.aidl.IIneService");
				int status = getStatus();
				// The no-exception marker goes before the result, so the caller can read the
				// exception status first and then the int.
				reply.writeNoException();
				reply.writeInt(status);
				break;
			}
			case TRANSACTION_getVersion:
			{
				data.enforceInterface("com.evtatix.inesdk.aidl.IIneService");
				int version = getVersion();
				reply.writeNoException();
				reply.writeInt(version);
				break;
			}
			case TRANSACTION_unregisterCallback:
				data.enforceInterface("com.evtatix.inesdk.aidl.IIneService");
				// If the caller sent a null binder, asInterface returns null, so
				// unregisterCallback must tolerate a null argument.
				unregisterCallback(IIneServiceCallback.Stub.asInterface(data.readStrongBinder()));
				break;
			case TRANSACTION_registerCallback:
				data.enforceInterface("com.evtatix.inesdk.aidl.IIneService");
				registerCallback(IIneServiceCallback.Stub.asInterface(data.readStrongBinder()));
				break;
			case TRANSACTION_setConfig:
			{
				data.enforceInterface("com.evtatix.inesdk.aidl.IIneService");
				// A leading int flags whether a Config follows. Zero means the caller passed null.
				// Any other value, such as 1, means Config.CREATOR reads the object from the bytes
				// that follow.
				Config config = (data.readInt() != 0) ? Config.CREATOR.createFromParcel(data) : null;
				setConfig(config);
				break;
			}
			case TRANSACTION_stop:
				data.enforceInterface("com.evtatix.inesdk.aidl.IIneService");
				stop();
				break;
			default: 
				handled = super.onTransact(code, data, reply, flags);
				break;
			}
			return handled;
		}
	}
}
