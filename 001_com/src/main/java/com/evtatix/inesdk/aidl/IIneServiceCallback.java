/*
 * Defines the Binder callback contract the service uses to talk back. onResult carries an int code
 * and a message, and onFlowReport carries four strings and four longs. Stub decodes each incoming
 * transaction, reads the arguments in the order they were written and calls the matching abstract
 * method. Neither callback writes anything to reply. asInterface wraps a remote binder in
 * IIneServiceCallbackProxy.
 */
package com.evtatix.inesdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Argument order here must match the parcel reads in IIneServiceCallback.Stub, which are four
 * strings and then four longs.
 */
public interface IIneServiceCallback
  extends IInterface
{
  public abstract void onFlowReport(String first, String second, String third, String fourth, long firstValue, long secondValue, long thirdValue, long fourthValue)
    throws RemoteException;
  
  public abstract void onResult(int code, String message)
    throws RemoteException;

  public static abstract class Stub
    extends Binder
    implements IIneServiceCallback
  {
    private static final String DESCRIPTOR = "com.evtatix.inesdk.aidl.IIneServiceCallback";
    /**
     * onResult is code 1 and onFlowReport is code 2, the reverse of their declaration order. These
     * numbers, not the method order, decide the wire format.
     */
    static final int TRANSACTION_onResult = 1;
    static final int TRANSACTION_onFlowReport = 2;
    
    public Stub()
    {
      attachInterface(this, "com.evtatix.inesdk.aidl.IIneServiceCallback");
    }
    
    /**
     * This works like IIneService.Stub.asInterface: null in gives null out, an in-process object is
     * returned directly, and anything else gets a proxy.
     */
    public static IIneServiceCallback asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface("com.evtatix.inesdk.aidl.IIneServiceCallback");
      if ((localInterface != null) && ((localInterface instanceof IIneServiceCallback))) {
        return (IIneServiceCallback)localInterface;
      }
      return new IIneServiceCallbackProxy(binder);
    }
    
    public IBinder asBinder()
    {
      return this;
    }
    
    /**
     * Unknown codes go to Binder's default handling, and its return value becomes the result.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      boolean handled = true;
      switch (code)
      {
      // Answers an interface query with the descriptor, so a peer can confirm which contract this
      // binder speaks.
      case INTERFACE_TRANSACTION:
        reply.writeString("com.evtatix.inesdk.aidl.IIneServiceCallback");
        break;
      case TRANSACTION_onResult:
        data.enforceInterface("com.evtatix.inesdk.aidl.IIneServiceCallback");
        // Java evaluates arguments left to right, so the int is read before the string, matching
        // the order the sender wrote them.
        onResult(data.readInt(), data.readString());
        break;
      case TRANSACTION_onFlowReport:
        data.enforceInterface("com.evtatix.inesdk.aidl.IIneServiceCallback");
        // The Parcel carries no field names. Swapping two readLong calls here would silently swap
        // the corresponding values, for example firstValue and secondValue.
        onFlowReport(data.readString(), data.readString(), data.readString(), data.readString(), data.readLong(), data.readLong(), data.readLong(), data.readLong());
        break;
      default: 
        handled = super.onTransact(code, data, reply, flags);
        break;
      }
      return handled;
    }
  }
}
