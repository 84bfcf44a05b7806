/*
 * Defines a Binder command channel with four operations: a synchronous call that returns an int
 * and fills a response Bundle, an asynchronous call that hands over an IIpcCallback, and
 * registering or unregistering such a callback. Every operation is addressed by three ints,
 * mainCmd, subCmd and extra. ConnectProxy writes them, then any Bundle marker and data, then any
 * callback binder. Stub.onTransact must read them back in that same order. Callbacks travel as
 * binders, and asInterface on the receiving side turns them into IIpcCallback objects. The
 * receiver can therefore call back into the sender later. Async results come back through that
 * callback, not through the reply.
 */
package dualsim.common;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.provider.PhotosTabFragment;

public interface IIpcConnect extends IInterface
{
  int ipcCallAsync(int mainCmd, int subCmd, int extra, Bundle requestData, IIpcCallback callback);
  
  int ipcCallSync(int mainCmd, int subCmd, int extra, Bundle requestData, Bundle responseData);
  
  int registerCallback(int mainCmd, int subCmd, int extra, IIpcCallback callback);
  
  int unregisterCallback(int mainCmd, int subCmd, int extra, IIpcCallback callback);
  
  public static abstract class Stub
    extends Binder
    implements IIpcConnect
  {
    public Stub()
    {
      // Attaching the descriptor lets asInterface return this object directly for callers in the
      // same process.
      attachInterface(this, "dualsim.common.IIpcConnect");
    }
    
    public static IIpcConnect asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface("dualsim.common.IIpcConnect");
      // Only a local object that really implements IIpcConnect is returned as is; anything else is
      // wrapped in a ConnectProxy.
      if ((localInterface != null) && ((localInterface instanceof IIpcConnect))) {
        return (IIpcConnect)localInterface;
      }
      return new ConnectProxy(binder);
    }
    
    @Override
    public IBinder asBinder()
    {
      return this;
    }
    
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      // It starts null so case 2 can pass it as the null Bundle when the request marker is zero.
      Bundle responseData = null;
      int result;
      // Codes: 1 sync call, 2 async call, 3 register, 4 unregister. Case 1 writes its own reply
      // and returns, while cases 2 to 4 break to the shared reply at the end, which carries only
      // the int result.
      switch (code)
      {
      default: 
        return super.onTransact(code, data, reply, flags);
      // Interface descriptor query
      case 1598968902: 
        reply.writeString("dualsim.common.IIpcConnect");
        return true;
      case 1: 
        data.enforceInterface("dualsim.common.IIpcConnect");
        int mainCmd = data.readInt();
        int subCmd = data.readInt();
        int extra = data.readInt();
        // The marker int says whether a Bundle follows; zero gives null, mirroring the proxy's
        // writeInt(1)/writeInt(0).
        Bundle requestData = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
        if (data.readInt() != 0) {
          responseData = Bundle.CREATOR.createFromParcel(data);
        }
        // The implementation receives responseData to fill, and its contents are sent back after
        // the result.
        result = ipcCallSync(mainCmd, subCmd, extra, requestData, responseData);
        reply.writeNoException();
        // The result is written before the response marker, and ipcCallSync in the proxy reads
        // them in that order.
        reply.writeInt(result);
        if (responseData != null)
        {
          reply.writeInt(1);
          // Flag 1 is PARCELABLE_WRITE_RETURN_VALUE, marking this Bundle as a return value.
          responseData.writeToParcel(reply, 1);
        }
        else
        {
          reply.writeInt(0);
        }
        return true;
      case 2: 
        data.enforceInterface("dualsim.common.IIpcConnect");
        // Java evaluates arguments left to right, so the reads follow the proxy's write order:
        // mainCmd, subCmd, extra, marker and optional Bundle, then the callback binder. Reordering
        // these arguments or the proxy's writes would shift every field.
        result = ipcCallAsync(data.readInt(), data.readInt(), data.readInt(),
          data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : responseData,
          IIpcCallback.Stub.asInterface(data.readStrongBinder()));
        break;
      case 3: 
        data.enforceInterface("dualsim.common.IIpcConnect");
        // Arguments are read left to right as mainCmd, subCmd, extra, callback, the order
        // registerCallback in the proxy writes them.
        result = registerCallback(data.readInt(), data.readInt(), data.readInt(), IIpcCallback.Stub.asInterface(data.readStrongBinder()));
        break;
      case 4: 
        data.enforceInterface("dualsim.common.IIpcConnect");
        result = unregisterCallback(data.readInt(), data.readInt(), data.readInt(), IIpcCallback.Stub.asInterface(data.readStrongBinder()));
        break;
      }
      // This shared tail serves codes 2 to 4: an exception marker followed by the single int
      // result.
      reply.writeNoException();
      reply.writeInt(result);
      return true;
    }
      
        public static final class ConnectProxy
                implements IIpcConnect
        {
            public IBinder mRemote;

            public ConnectProxy(IBinder remote)
            {
                this.mRemote = remote;
            }

            @Override
            public final IBinder asBinder()
            {
                return this.mRemote;
            }

            @Override
            public final int ipcCallAsync(int mainCmd, int subCmd, int extra, Bundle requestData, IIpcCallback callback)
            {
                try
                {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try
                    {
                        PhotosTabFragment.writeInterfaceToken(data, "dualsim.common.IIpcConnect");
                        data.writeInt(mainCmd);
                        data.writeInt(subCmd);
                        data.writeInt(extra);
                        if (requestData != null)
                        {
                            data.writeInt(1);
                            requestData.writeToParcel(data, 0);
                        }
                        else
                        {
                            data.writeInt(0);
                        }
                        // The callback goes across as its binder so the other side can call it
                        // back later; a null callback is sent as a null binder.
                        data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                        // Code 2 must match the async case in onTransact; its reply holds only an
                        // int.
                        PhotosTabFragment.transact(this.mRemote, 2, data, reply, 0);
                        reply.readException();
                        return reply.readInt();
                    }
                    finally
                    {
                        PhotosTabFragment.recycle(reply);
                        PhotosTabFragment.recycle(data);
                    }
                }
                catch (Throwable thrown)
                {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public final int ipcCallSync(int mainCmd, int subCmd, int extra, Bundle requestData, Bundle responseData)
            {
                try
                {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    int result;
                    try
                    {
                        PhotosTabFragment.writeInterfaceToken(data, "dualsim.common.IIpcConnect");
                        data.writeInt(mainCmd);
                        data.writeInt(subCmd);
                        data.writeInt(extra);
                        if (requestData != null)
                        {
                            data.writeInt(1);
                            requestData.writeToParcel(data, 0);
                        }
                        else
                        {
                            data.writeInt(0);
                        }
                        // A non-null responseData is sent along so the Stub has a Bundle to fill;
                        // the same object is refilled from the reply below.
                        if (responseData != null)
                        {
                            data.writeInt(1);
                            responseData.writeToParcel(data, 0);
                        }
                        else
                        {
                            data.writeInt(0);
                        }
                        PhotosTabFragment.transact(this.mRemote, 1, data, reply, 0);
                        reply.readException();
                        result = reply.readInt();
                        // Marker 1 comes back only when the Stub received a responseData, which
                        // requires this call to have sent one, so readFromParcel updates the
                        // caller's Bundle in place.
                        if (reply.readInt() != 0) {
                            responseData.readFromParcel(reply);
                        }
                    }
                    finally
                    {
                        PhotosTabFragment.recycle(reply);
                        PhotosTabFragment.recycle(data);
                    }
                    // result is assigned inside the try before any return, so it is set whenever
                    // the finally block completes normally.
                    return result;
                }
                catch (Throwable thrown)
                {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public final int registerCallback(int mainCmd, int subCmd, int extra, IIpcCallback callback)
            {
                try
                {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try
                    {
                        PhotosTabFragment.writeInterfaceToken(data, "dualsim.common.IIpcConnect");
                        data.writeInt(mainCmd);
                        data.writeInt(subCmd);
                        data.writeInt(extra);
                        data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                        // Code 3 is register; unregisterCallback uses 4 with the same field
                        // layout.
                        PhotosTabFragment.transact(this.mRemote, 3, data, reply, 0);
                        reply.readException();
                        return reply.readInt();
                    }
                    finally
                    {
                        PhotosTabFragment.recycle(reply);
                        PhotosTabFragment.recycle(data);
                    }
                }
                catch (Throwable thrown)
                {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public final int unregisterCallback(int mainCmd, int subCmd, int extra, IIpcCallback callback)
            {
                try
                {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try
                    {
                        PhotosTabFragment.writeInterfaceToken(data, "dualsim.common.IIpcConnect");
                        data.writeInt(mainCmd);
                        data.writeInt(subCmd);
                        data.writeInt(extra);
                        data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                        // Code 4 must match the unregister case in onTransact.
                        PhotosTabFragment.transact(this.mRemote, 4, data, reply, 0);
                        reply.readException();
                        return reply.readInt();
                    }
                    finally
                    {
                        PhotosTabFragment.recycle(reply);
                        PhotosTabFragment.recycle(data);
                    }
                }
                catch (Throwable thrown)
                {
                    // sneakyThrow never returns; the throw only satisfies the compiler, and the
                    // caught exception itself propagates.
                    throw sneakyThrow(thrown);
                }
            }

            // Rethrows checked exceptions from the transaction without declaring them.
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
            {
                throw (T) thrown;
            }
        }
    }
}
