/*
 * Marshals an IBinder interface for both sides of a binder call. A client passes the IBinder it
 * holds to asInterface. In the serving process it gets the Stub subclass itself and calls run
 * directly; otherwise it gets a ServiceProxy that writes the interface token and the arguments
 * into a Parcel, sends them with the method's transaction code and reads the result back.
 * onTransact checks the token, reads the arguments in the same order, calls the subclass's method
 * and writes a no-exception marker and then the result. Both sides share the TRANSACTION_
 * constants, so a code or an argument order changed on one side breaks every call that uses it.
 */
package com.evtatix.controller;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * Binder interface. Every call may throw RemoteException when the service runs in another process.
 * The transaction codes are fixed in IAPinfoService.Stub, not by the order of declarations here.
 */
public interface IAPinfoService extends IInterface {

	/**
	 * Across processes the caller gets a new HashMap rebuilt from the reply parcel. In the same
	 * process, asInterface returns the stub itself, so the caller gets the very map the service
	 * returned.
	 */
	public Map getAllInfo() throws RemoteException;

	/**
	 * The key is written with writeString, so a null key reaches the service as null.
	 */
	public Map getInfoByKey(String key) throws RemoteException;

	public Map getInfoB(String key) throws RemoteException;

	public Map getInfoC(String key) throws RemoteException;

	public Map getInfoD(String key) throws RemoteException;

	public Map getInfoE(String key) throws RemoteException;

	public Map getInfoF(String key) throws RemoteException;

	public Map getInfoG(String key) throws RemoteException;

	public Map getInfoH(String key) throws RemoteException;

	public Map getInfoI(String key) throws RemoteException;

	public Map getInfoJ(String key) throws RemoteException;

	public Map getInfoK(String key) throws RemoteException;

	public Map getInfoM(String key) throws RemoteException;

	public Map getInfoN(String key) throws RemoteException;

	public Map getInfoO(String key) throws RemoteException;

	public Map getInfoP(String key) throws RemoteException;

	public Map getInfoQ(String key) throws RemoteException;

	public Map getInfoR(String key) throws RemoteException;

	public Map getInfoS(String key) throws RemoteException;

	/**
	 * key is sent before type, and onTransact reads them in that order.
	 */
	public Map getInfoByKeyAndType(String key, int type) throws RemoteException;

	public long getTimestamp() throws RemoteException;

	public boolean isEnabled() throws RemoteException;

	public String getVersion() throws RemoteException;

	/**
	 * Returns nothing, yet the call still waits for the reply, so an exception the service reports
	 * reaches the caller.
	 */
	public void clearCache() throws RemoteException;

	/**
	 * Both arguments are strings, sent category first and key second.
	 */
	public String queryString(String category, String key)
			throws RemoteException;

	/**
	 * A null bean crosses as a 0 marker and comes back null; any other bean is preceded by 1 and
	 * rebuilt with RetriveBean.CREATOR.
	 */
	public RetriveBean getRetriveBean(String ssid) throws RemoteException;

	public String getStringT(String key) throws RemoteException;

	public String getStringU(String key) throws RemoteException;

	public String getStringV(String mac) throws RemoteException;

	/**
	 * Sends no argument, like getAllInfo, getTimestamp, isEnabled, getVersion and clearCache; only
	 * the token is written.
	 */
	public String getDeviceId() throws RemoteException;

	public static abstract class Stub extends Binder implements
			IAPinfoService {

		/**
		 * Codes start at 1, the value of IBinder.FIRST_CALL_TRANSACTION, and run to 30 with no
		 * gaps. Each must stay unique, since onTransact picks the method by code alone.
		 */
		static final int TRANSACTION_getAllInfo = 1;
		static final int TRANSACTION_getTimestamp = 2;
		static final int TRANSACTION_isEnabled = 3;
		static final int TRANSACTION_getVersion = 4;
		static final int TRANSACTION_clearCache = 5;
		static final int TRANSACTION_getInfoByKey = 6;
		static final int TRANSACTION_getInfoB = 7;
		static final int TRANSACTION_getInfoByKeyAndType = 8;
		static final int TRANSACTION_getInfoC = 9;
		static final int TRANSACTION_getInfoD = 10;
		static final int TRANSACTION_getInfoE = 11;
		static final int TRANSACTION_getInfoF = 12;
		static final int TRANSACTION_getInfoG = 13;
		static final int TRANSACTION_getInfoH = 14;
		static final int TRANSACTION_getInfoI = 15;
		static final int TRANSACTION_getInfoJ = 16;
		static final int TRANSACTION_getInfoK = 17;
		/**
		 * getRetriveBean sits at 18, between getInfoK and getInfoM, so the codes do not follow the
		 * interface's order; the proxy and onTransact only need to use the same constant.
		 */
		static final int TRANSACTION_getRetriveBean = 18;
		static final int TRANSACTION_getInfoM = 19;
		static final int TRANSACTION_getInfoN = 20;
		static final int TRANSACTION_getInfoO = 21;
		static final int TRANSACTION_getInfoP = 22;
		static final int TRANSACTION_getInfoQ = 23;
		static final int TRANSACTION_getInfoR = 24;
		static final int TRANSACTION_getInfoS = 25;
		static final int TRANSACTION_queryString = 26;
		static final int TRANSACTION_getStringT = 27;
		static final int TRANSACTION_getDeviceId = 28;
		static final int TRANSACTION_getStringU = 29;
		static final int TRANSACTION_getStringV = 30;

		/**
		 * attachInterface records this object under the descriptor, so queryLocalInterface on it
		 * returns the stub itself; that is what lets asInterface skip the proxy in the same
		 * process.
		 */
		public Stub() {
			// The same descriptor is repeated as a literal in asInterface, in every onTransact
			// case and in every proxy method, so changing it means changing each copy together.
			this.attachInterface(this, "com.evtatix.controller.IAPinfoService");
		}

		/**
		 * Cast an IBinder object into an com.evtatix.controller.IAPinfoService
		 * interface, generating a proxy if needed.
		 */
		public static com.evtatix.controller.IAPinfoService asInterface(
				IBinder obj) {
			// A null binder gives null rather than a proxy around nothing.
			if ((obj == null)) {
				return null;
			}
			// In the serving process the binder is the Stub and answers with its attached
			// interface; a remote binder answers null, so control falls through to a new proxy.
			IInterface iin = obj.queryLocalInterface("com.evtatix.controller.IAPinfoService");
			if (((iin != null) && (iin instanceof com.evtatix.controller.IAPinfoService))) {
				return ((com.evtatix.controller.IAPinfoService) iin);
			}
			return new ServiceProxy(
					obj);
		}

		/**
		 * The stub is its own binder, while the proxy returns the remote handle it wraps.
		 */
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws android.os.RemoteException {
			switch (code) {
			// Answers the framework's descriptor query with the same descriptor the proxies write
			// as their token.
			case INTERFACE_TRANSACTION: {
				reply.writeString("com.evtatix.controller.IAPinfoService");
				return true;
			}

			case TRANSACTION_getAllInfo: {
				// enforceInterface reads the token the proxy wrote and throws SecurityException if
				// it is not this descriptor; consuming the token also leaves the parcel positioned
				// at the first argument.
				data.enforceInterface("com.evtatix.controller.IAPinfoService");
				Map _result = this.getAllInfo();
				// The no-exception marker must come before the result, because the proxy calls
				// readException before reading it.
				reply.writeNoException();
				// writeMap writes the size and then each key and value with writeValue, so they
				// must be types Parcel can write; any other type makes this write throw in the
				// service.
				reply.writeMap(_result);
				return true;
			}
			case TRANSACTION_getTimestamp: {
				data.enforceInterface("com.evtatix.controller.IAPinfoService");
				long _result = this.getTimestamp();
				reply.writeNoException();
				reply.writeLong(_result);
				return true;
			}
			case TRANSACTION_isEnabled: {
				data.enforceInterface("com.evtatix.controller.IAPinfoService");
				boolean _result = this.isEnabled();
				reply.writeNoException();
				// A boolean goes out as 1 or 0, and the proxy turns any non-zero int back into
				// true.
				reply.writeInt(((_result) ? (1) : (0)));
				return true;
			}
			case TRANSACTION_getVersion: {
				data.enforceInterface("com.evtatix.controller.IAPinfoService");
				String _result = this.getVersion();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}

			case TRANSACTION_clearCache: {
				data.enforceInterface("com.evtatix.controller.IAPinfoService");
				// No result follows the marker, but the caller stays blocked until this method
				// returns.
				this.clearCache();
				reply.writeNoException();
				return true;
			}

			case TRANSACTION_getInfoByKey: {
				data.enforceInterface("com.evtatix.controller.IAPinfoService");
				String _arg0;
				// Reads the key the proxy wrote right after the token.
				_arg0 = data.readString();
				// The implementation receives whatever string was sent, null included; nothing on
				// this path checks the key.
				Map _result = this.getInfoByKey(_arg0);
				reply.writeNoException();
				reply.writeMap(_result);
				return true;
			}
			case TRANSACTION_getInfoB: {
				data.enforceInterface("com.evtatix.controller.IAPinfoService");
				String _arg0;
				_arg0 = data.readString();
				Map _result = this.getInfoB(_arg0);
				reply.writeNoException();
				reply.writeMap(_result);
				return true;
			}
			case TRANSACTION_getInfoByKeyAndType: {
				data.enforceInterface("com.evtatix.controller.IAPinfoService");
				String _arg0;
				_arg0 = data.readString();
				int _arg1;
				// Read after the key, matching the proxy's writeString then writeInt; swapping
				// either side would read part of the string as the int.
				_arg1 = data.readInt();
				Map _result = this.getInfoByKeyAndType(_arg0, _arg1);
				reply.writeNoException();
				reply.writeMap(_result);
				return true;
			}

			case TRANSACTION_getInfoC: {
				data.enforceInterface("com.evtatix.controller.IAPinfoService");
				// From here on, the single-key Map cases differ only in their code and in the
				// method they call.
				String _arg0 = data.readString();
				Map _result = this.getInfoC(_arg0);
				reply.writeNoException();
				reply.writeMap(_result);
				return true;
			}
			case TRANSACTION_getInfoD: {
				data.enforceInterface("com.evtatix.controller.IAPinfoService");
				String _arg0 = data.readString();
				Map _result = this.getInfoD(_arg0);
				reply.writeNoException();
				reply.writeMap(_result);
				return true;
			}
			case TRANSACTION_getInfoE: {
				data.enforceInterface("com.evtatix.controller.IAPinfoService");
				String _arg0 = data.readString();
				Map _result = this.getInfoE(_arg0);
				reply.writeNoException();
				reply.writeMap(_result);
				return true;
			}
			case TRANSACTION_getInfoF: {
				data.enforceInterface("com.evtatix.controller.IAPinfoService");
				String _arg0 = data.readString();
				Map _result = this.getInfoF(_arg0);
				reply.writeNoException();
				reply.writeMap(_result);
				return true;
			}
			case TRANSACTION_getInfoG: {
				data.enforceInterface("com.evtatix.controller.IAPinfoService");
				String _arg0 = data.readString();
				Map _result = this.getInfoG(_arg0);
				reply.writeNoException();
				reply.writeMap(_result);
				return true;
			}
			case TRANSACTION_getInfoH: {
				data.enforceInterface("com.evtatix.controller.IAPinfoService");
				String _arg0 = data.readString();
				Map _result = this.getInfoH(_arg0);
				reply.writeNoException();
				reply.writeMap(_result);
				return true;
			}
			case TRANSACTION_getInfoI: {
				data.enforceInterface("com.evtatix.controller.IAPinfoService");
				String _arg0 = data.readString();
				Map _result = this.getInfoI(_arg0);
				reply.writeNoException();
				reply.writeMap(_result);
				return true;
			}
			case TRANSACTION_getInfoJ: {
				data.enforceInterface("com.evtatix.controller.IAPinfoService");
				String _arg0 = data.readString();
				Map _result = this.getInfoJ(_arg0);
				reply.writeNoException();
				reply.writeMap(_result);
				return true;
			}
			case TRANSACTION_getInfoK: {
				data.enforceInterface("com.evtatix.controller.IAPinfoService");
				String _arg0 = data.readString();
				Map _result = this.getInfoK(_arg0);
				reply.writeNoException();
				reply.writeMap(_result);
				return true;
			}
			case TRANSACTION_getRetriveBean: {
				data.enforceInterface("com.evtatix.controller.IAPinfoService");
				String _arg0;
				_arg0 = data.readString();
				RetriveBean _result = this.getRetriveBean(_arg0);
				reply.writeNoException();
				// An int marker tells the proxy whether a bean follows: 1 and then the bean's
				// fields, or 0 and nothing else.
				if ((_result != null)) {
					reply.writeInt(1);
					// PARCELABLE_WRITE_RETURN_VALUE marks the bean as a return value;
					// RetriveBean.writeToParcel receives it as its flag argument.
					_result.writeToParcel(reply,
							android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			case TRANSACTION_getInfoM: {
				data.enforceInterface("com.evtatix.controller.IAPinfoService");
				String _arg0 = data.readString();
				Map _result = this.getInfoM(_arg0);
				reply.writeNoException();
				reply.writeMap(_result);
				return true;
			}
			case TRANSACTION_getInfoN: {
				data.enforceInterface("com.evtatix.controller.IAPinfoService");
				String _arg0 = data.readString();
				Map _result = this.getInfoN(_arg0);
				reply.writeNoException();
				reply.writeMap(_result);
				return true;
			}
			case TRANSACTION_getInfoO: {
				data.enforceInterface("com.evtatix.controller.IAPinfoService");
				String _arg0 = data.readString();
				Map _result = this.getInfoO(_arg0);
				reply.writeNoException();
				reply.writeMap(_result);
				return true;
			}
			case TRANSACTION_getInfoP: {
				data.enforceInterface("com.evtatix.controller.IAPinfoService");
				String _arg0 = data.readString();
				Map _result = this.getInfoP(_arg0);
				reply.writeNoException();
				reply.writeMap(_result);
				return true;
			}
			case TRANSACTION_getInfoQ: {
				data.enforceInterface("com.evtatix.controller.IAPinfoService");
				String _arg0 = data.readString();
				Map _result = this.getInfoQ(_arg0);
				reply.writeNoException();
				reply.writeMap(_result);
				return true;
			}
			case TRANSACTION_getInfoR: {
				data.enforceInterface("com.evtatix.controller.IAPinfoService");
				String _arg0 = data.readString();
				Map _result = this.getInfoR(_arg0);
				reply.writeNoException();
				reply.writeMap(_result);
				return true;
			}
			case TRANSACTION_getInfoS: {
				data.enforceInterface("com.evtatix.controller.IAPinfoService");
				String _arg0 = data.readString();
				Map _result = this.getInfoS(_arg0);
				reply.writeNoException();
				reply.writeMap(_result);
				return true;
			}
			case TRANSACTION_queryString: {
				data.enforceInterface("com.evtatix.controller.IAPinfoService");
				String _arg0 = data.readString();
				// category is read before key, the order in which the proxy writes them.
				String _arg1 = data.readString();
				String _result = this.queryString(_arg0, _arg1);
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_getStringT: {
				data.enforceInterface("com.evtatix.controller.IAPinfoService");
				String _arg0 = data.readString();
				String _result = this.getStringT(_arg0);
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_getDeviceId: {
				data.enforceInterface("com.evtatix.controller.IAPinfoService");
				// Nothing is read after the token, since getDeviceId takes no argument.
				String _result = this.getDeviceId();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_getStringU: {
				data.enforceInterface("com.evtatix.controller.IAPinfoService");
				String _arg0 = data.readString();
				String _result = this.getStringU(_arg0);
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_getStringV: {
				data.enforceInterface("com.evtatix.controller.IAPinfoService");
				String _arg0 = data.readString();
				String _result = this.getStringV(_arg0);
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}

			}
			// Codes not handled above, system ones included, go to Binder.onTransact, which
			// returns false for codes it does not know either.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Client side for a binder in another process: each call is written to a parcel behind the
		 * interface token, sent with its transaction code, and its result read back in the order
		 * onTransact writes it.
		 */
		static class ServiceProxy implements IAPinfoService {
			/**
			 * The remote handle every call transacts on; a call made after the serving process has
			 * died throws RemoteException.
			 */
			private final IBinder remote;

			ServiceProxy(IBinder remote) {
				// The proxy keeps no other state, and each call obtains its own parcels, so calls
				// from several threads do not share buffers.
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public Map getAllInfo() throws RemoteException {
				// Both parcels come from Parcel's pool and go back to it in finally, even when
				// transact or readException throws.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.evtatix.controller.IAPinfoService");
					// Flags 0 makes this a two-way call: the thread waits until the service has
					// run getAllInfo and written the reply.
					remote.transact(TRANSACTION_getAllInfo, data, reply, 0);
					// Rethrows an exception the service side wrote in place of the no-exception
					// marker; otherwise it consumes the marker so the result can be read.
					reply.readException();
					// The class loader is used to create any values of application classes stored
					// in the map.
					return reply.readHashMap(getClass().getClassLoader());
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public long getTimestamp() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.evtatix.controller.IAPinfoService");
					remote.transact(TRANSACTION_getTimestamp, data, reply, 0);
					reply.readException();
					// Pairs with writeLong in onTransact; the reply holds only the marker and this
					// value.
					return reply.readLong();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean isEnabled() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.evtatix.controller.IAPinfoService");
					remote.transact(TRANSACTION_isEnabled, data, reply, 0);
					reply.readException();
					// Any non-zero value counts as true, matching the 1 that onTransact writes for
					// true.
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String getVersion() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.evtatix.controller.IAPinfoService");
					remote.transact(TRANSACTION_getVersion, data, reply, 0);
					reply.readException();
					// A null version written by the service comes back as null.
					return reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void clearCache() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.evtatix.controller.IAPinfoService");
					remote.transact(TRANSACTION_clearCache, data, reply, 0);
					// Read even though there is no result, so a failure the service reports is
					// thrown here rather than lost.
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public Map getInfoByKey(String key) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.evtatix.controller.IAPinfoService");
					// The key follows the token; this is the slot the TRANSACTION_getInfoByKey
					// case reads with readString.
					data.writeString(key);
					remote.transact(TRANSACTION_getInfoByKey, data, reply, 0);
					reply.readException();
					// When the service returned null, writeMap wrote -1, and readHashMap returns
					// null, so callers have to check for it.
					return reply.readHashMap(getClass().getClassLoader());
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public Map getInfoB(String key) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.evtatix.controller.IAPinfoService");
					data.writeString(key);
					remote.transact(TRANSACTION_getInfoB, data, reply, 0);
					reply.readException();
					return reply.readHashMap(getClass().getClassLoader());
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public Map getInfoByKeyAndType(String key, int type) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.evtatix.controller.IAPinfoService");
					data.writeString(key);
					// The int goes after the key, matching the readString then readInt in
					// onTransact.
					data.writeInt(type);
					remote.transact(TRANSACTION_getInfoByKeyAndType, data, reply, 0);
					reply.readException();
					return reply.readHashMap(getClass().getClassLoader());
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public Map getInfoC(String key) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.evtatix.controller.IAPinfoService");
					data.writeString(key);
					// Code 9; the layout is the same as getInfoByKey's, so a change to the
					// arguments must be made here and in the TRANSACTION_getInfoC case together.
					remote.transact(TRANSACTION_getInfoC, data, reply, 0);
					reply.readException();
					return reply.readHashMap(getClass().getClassLoader());
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public Map getInfoD(String key) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.evtatix.controller.IAPinfoService");
					data.writeString(key);
					remote.transact(TRANSACTION_getInfoD, data, reply, 0);
					reply.readException();
					return reply.readHashMap(getClass().getClassLoader());
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public Map getInfoE(String key) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.evtatix.controller.IAPinfoService");
					data.writeString(key);
					remote.transact(TRANSACTION_getInfoE, data, reply, 0);
					reply.readException();
					return reply.readHashMap(getClass().getClassLoader());
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public Map getInfoF(String key) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.evtatix.controller.IAPinfoService");
					data.writeString(key);
					remote.transact(TRANSACTION_getInfoF, data, reply, 0);
					reply.readException();
					return reply.readHashMap(getClass().getClassLoader());
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public Map getInfoG(String key) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.evtatix.controller.IAPinfoService");
					data.writeString(key);
					remote.transact(TRANSACTION_getInfoG, data, reply, 0);
					reply.readException();
					return reply.readHashMap(getClass().getClassLoader());
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public Map getInfoH(String key) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.evtatix.controller.IAPinfoService");
					data.writeString(key);
					remote.transact(TRANSACTION_getInfoH, data, reply, 0);
					reply.readException();
					return reply.readHashMap(getClass().getClassLoader());
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public Map getInfoI(String key) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.evtatix.controller.IAPinfoService");
					data.writeString(key);
					remote.transact(TRANSACTION_getInfoI, data, reply, 0);
					reply.readException();
					return reply.readHashMap(getClass().getClassLoader());
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public Map getInfoJ(String key) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.evtatix.controller.IAPinfoService");
					data.writeString(key);
					remote.transact(TRANSACTION_getInfoJ, data, reply, 0);
					reply.readException();
					return reply.readHashMap(getClass().getClassLoader());
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public Map getInfoK(String key) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.evtatix.controller.IAPinfoService");
					data.writeString(key);
					// Code 17, the last Map call before getRetriveBean takes 18.
					remote.transact(TRANSACTION_getInfoK, data, reply, 0);
					reply.readException();
					return reply.readHashMap(getClass().getClassLoader());
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public RetriveBean getRetriveBean(String ssid) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.evtatix.controller.IAPinfoService");
					data.writeString(ssid);
					remote.transact(TRANSACTION_getRetriveBean, data, reply, 0);
					reply.readException();
					// Reads the marker first: 0 means the service returned null, and anything else
					// means a bean follows, which CREATOR rebuilds from the rest of the reply.
					return reply.readInt() != 0 ? RetriveBean.CREATOR.createFromParcel(reply) : null;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public Map getInfoM(String key) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.evtatix.controller.IAPinfoService");
					data.writeString(key);
					remote.transact(TRANSACTION_getInfoM, data, reply, 0);
					reply.readException();
					return reply.readHashMap(getClass().getClassLoader());
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public Map getInfoN(String key) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.evtatix.controller.IAPinfoService");
					data.writeString(key);
					remote.transact(TRANSACTION_getInfoN, data, reply, 0);
					reply.readException();
					return reply.readHashMap(getClass().getClassLoader());
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public Map getInfoO(String key) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.evtatix.controller.IAPinfoService");
					data.writeString(key);
					remote.transact(TRANSACTION_getInfoO, data, reply, 0);
					reply.readException();
					return reply.readHashMap(getClass().getClassLoader());
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public Map getInfoP(String key) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.evtatix.controller.IAPinfoService");
					data.writeString(key);
					remote.transact(TRANSACTION_getInfoP, data, reply, 0);
					reply.readException();
					return reply.readHashMap(getClass().getClassLoader());
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public Map getInfoQ(String key) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.evtatix.controller.IAPinfoService");
					data.writeString(key);
					remote.transact(TRANSACTION_getInfoQ, data, reply, 0);
					reply.readException();
					return reply.readHashMap(getClass().getClassLoader());
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public Map getInfoR(String key) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.evtatix.controller.IAPinfoService");
					data.writeString(key);
					remote.transact(TRANSACTION_getInfoR, data, reply, 0);
					reply.readException();
					return reply.readHashMap(getClass().getClassLoader());
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public Map getInfoS(String key) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.evtatix.controller.IAPinfoService");
					data.writeString(key);
					remote.transact(TRANSACTION_getInfoS, data, reply, 0);
					reply.readException();
					return reply.readHashMap(getClass().getClassLoader());
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String queryString(String category, String key) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.evtatix.controller.IAPinfoService");
					// Reversing these two writes would swap the arguments on the service side with
					// no error, since both are strings.
					data.writeString(category);
					data.writeString(key);
					remote.transact(TRANSACTION_queryString, data, reply, 0);
					reply.readException();
					return reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String getStringT(String key) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.evtatix.controller.IAPinfoService");
					data.writeString(key);
					remote.transact(TRANSACTION_getStringT, data, reply, 0);
					reply.readException();
					return reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String getDeviceId() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.evtatix.controller.IAPinfoService");
					remote.transact(TRANSACTION_getDeviceId, data, reply, 0);
					reply.readException();
					return reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String getStringU(String key) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.evtatix.controller.IAPinfoService");
					data.writeString(key);
					remote.transact(TRANSACTION_getStringU, data, reply, 0);
					reply.readException();
					return reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String getStringV(String mac) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.evtatix.controller.IAPinfoService");
					// mac is sent as a plain string, in the same slot that the other
					// single-argument calls use for their key.
					data.writeString(mac);
					remote.transact(TRANSACTION_getStringV, data, reply, 0);
					reply.readException();
					return reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
