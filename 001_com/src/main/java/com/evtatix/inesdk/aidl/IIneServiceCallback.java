package com.evtatix.inesdk.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Argument order here must match the parcel reads in IIneServiceCallback$Stub, which are four
 * strings and then four longs.
 */
public interface IIneServiceCallback
  extends IInterface
{
  public abstract void onFlowReport(String first, String second, String third, String fourth, long firstValue, long secondValue, long thirdValue, long fourthValue)
    throws RemoteException;
  
  public abstract void onResult(int code, String message)
    throws RemoteException;
}
