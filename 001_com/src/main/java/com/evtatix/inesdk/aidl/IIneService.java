package com.evtatix.inesdk.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Each method is dispatched by a numbered transaction in IIneService$Stub, so callers and the stub
 * must agree on that numbering.
 */
public interface IIneService extends IInterface{
	int getStatus() throws RemoteException;
	int getVersion() throws RemoteException;
	void unregisterCallback(IIneServiceCallback cb) throws RemoteException;
	void registerCallback(IIneServiceCallback cb) throws RemoteException;
	void setConfig(Config config) throws RemoteException;
	void stop() throws RemoteException;
}
