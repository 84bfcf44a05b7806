/*
 * Defines a two-call Binder bridge: one call looks up a string by key, and one passes an int
 * thread type with a string. The Stub maps transaction 1 to onGetInfo and 2 to
 * onCalledOnThreadInner. InfoBridgeProxy writes the matching token, arguments and code.
 * asInterface chooses between the local object and a proxy, so callers use the same interface in
 * or out of process.
 */
package dualsim.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.provider.PhotosTabFragment;

public interface IPhoneInfoBridge extends IInterface
{
  void onCalledOnThreadInner(int threadType, String info);
  
  String onGetInfo(String key);
  
  public static abstract class Stub
    extends Binder
    implements IPhoneInfoBridge
  {
    public Stub()
    {
      attachInterface(this, "dualsim.common.IPhoneInfoBridge");
    }
    
    public static IPhoneInfoBridge asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface("dualsim.common.IPhoneInfoBridge");
      // A local object that implements the interface is returned directly; otherwise the binder is
      // wrapped in an InfoBridgeProxy.
      if ((localInterface != null) && ((localInterface instanceof IPhoneInfoBridge))) {
        return (IPhoneInfoBridge)localInterface;
      }
      return new InfoBridgeProxy(binder);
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
      String str;
      // Code 1 returns onGetInfo's string after the exception marker, and code 2 returns only the
      // marker, since onCalledOnThreadInner has no result.
      switch (code)
      {
      default: 
        return super.onTransact(code, data, reply, flags);
      // Interface descriptor query
      case 1598968902: 
        reply.writeString("dualsim.common.IPhoneInfoBridge");
        return true;
      case 1: 
        data.enforceInterface("dualsim.common.IPhoneInfoBridge");
        // The key comes in as the single string the proxy wrote after the token; readString can
        // yield null if null was sent.
        str = onGetInfo(data.readString());
        reply.writeNoException();
        reply.writeString(str);
        return true;
      case 2: 
        data.enforceInterface("dualsim.common.IPhoneInfoBridge");
        // Arguments are read left to right, int then string, the order the proxy writes them.
        onCalledOnThreadInner(data.readInt(), data.readString());
        reply.writeNoException();
        return true;
      }
    }
    
      public static final class InfoBridgeProxy
              implements IPhoneInfoBridge
      {
        public IBinder mRemote;

        public InfoBridgeProxy(IBinder remote)
        {
          this.mRemote = remote;
        }

        @Override
        public final IBinder asBinder()
        {
          return this.mRemote;
        }

        @Override
        public final void onCalledOnThreadInner(int threadType, String info)
        {
          try
          {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try
            {
              PhotosTabFragment.writeInterfaceToken(data, "dualsim.common.IPhoneInfoBridge");
              data.writeInt(threadType);
              data.writeString(info);
              // Code 2 must match the onCalledOnThreadInner case in onTransact; the reply carries
              // only the exception marker.
              PhotosTabFragment.transact(this.mRemote, 2, data, reply, 0);
              // readException rethrows any exception the remote side reported, so failures surface
              // here even though nothing is returned.
              reply.readException();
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
        public final String onGetInfo(String key)
        {
          try
          {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try
            {
              PhotosTabFragment.writeInterfaceToken(data, "dualsim.common.IPhoneInfoBridge");
              data.writeString(key);
              PhotosTabFragment.transact(this.mRemote, 1, data, reply, 0);
              reply.readException();
              // The string comes after the exception marker, matching the Stub's writeNoException
              // then writeString.
              return reply.readString();
            }
            finally
            {
              PhotosTabFragment.recycle(reply);
              PhotosTabFragment.recycle(data);
            }
          }
          catch (Throwable thrown)
          {
            // sneakyThrow never returns; the throw only satisfies the compiler, and the caught
            // exception itself propagates.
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
