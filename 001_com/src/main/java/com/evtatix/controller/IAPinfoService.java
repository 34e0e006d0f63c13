package com.evtatix.controller;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

/**
 * Binder interface. Every call may throw RemoteException when the service runs in another process.
 * The transaction codes are fixed in IAPinfoService$Stub, not by the order of declarations here.
 */
public interface IAPinfoService extends IInterface {

	/**
	 * Map results travel through Parcel.writeMap, so their keys and values must be types a Parcel
	 * can write.
	 */
	public Map getAllInfo() throws RemoteException;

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

	public Map getInfoByKeyAndType(String key, int type) throws RemoteException;

	public long getTimestamp() throws RemoteException;

	public boolean isEnabled() throws RemoteException;

	public String getVersion() throws RemoteException;

	public void clearCache() throws RemoteException;

	public String queryString(String category, String key)
			throws RemoteException;

	/**
	 * May return null. The stub then sends only a 0 flag in place of the bean.
	 */
	public RetriveBean getRetriveBean(String ssid) throws RemoteException;

	public String getStringT(String key) throws RemoteException;

	public String getStringU(String key) throws RemoteException;

	public String getStringV(String mac) throws RemoteException;

	public String getDeviceId() throws RemoteException;
}
