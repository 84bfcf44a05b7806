/*
 * Defines a Binder callback contract that carries two command ints and two optional Bundles. The
 * Stub unpacks incoming transaction 1 and calls callback, and CallbackProxy packs the same layout
 * for a remote binder. asInterface hands back the local object when the binder lives in this
 * process and otherwise wraps it in a proxy, so callers see one interface either way. Both sides
 * must agree on the field order: mainCmd, subCmd, then a presence marker and Bundle for
 * requestData, then the same for responseData. responseData works as an in/out value: the
 * receiver's copy is written back and read into the caller's Bundle.
 */
package dualsim.common;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.provider.PhotosTabFragment;

public interface IIpcCallback extends IInterface {
    void callback(int mainCmd, int subCmd, Bundle requestData, Bundle responseData);

    public static abstract class Stub extends Binder implements IIpcCallback {
        public Stub() {
            // Registering the descriptor is what lets queryLocalInterface in asInterface find this
            // object, so in-process callers skip parceling entirely.
            attachInterface(this, "dualsim.common.IIpcCallback");
        }

        public static IIpcCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("dualsim.common.IIpcCallback");
            // A binder whose local interface is missing or of another type falls through to a
            // proxy, so the result is never null for a non-null binder.
            if ((localInterface != null) && ((localInterface instanceof IIpcCallback)))
            {
                return (IIpcCallback) localInterface;
            }
            return new CallbackProxy(binder);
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
            // Code 1 breaks out of the switch into the unpacking below, and any other unknown code
            // goes to Binder's default handling.
            switch (code)
            {
                default:
                    return super.onTransact(code, data, reply, flags);
                // Interface descriptor query
                case 1598968902:
                    reply.writeString("dualsim.common.IIpcCallback");
                    return true;
                case 1:
                    break;
            }
            // The token is checked before any field is read, so a parcel written for another
            // interface is rejected instead of misread.
            data.enforceInterface("dualsim.common.IIpcCallback");
            int mainCmd = data.readInt();
            int subCmd = data.readInt();
            Bundle requestData;
            // Each Bundle is preceded by an int marker: nonzero means a Bundle follows and zero
            // means null, matching the proxy's writeInt(1)/writeInt(0).
            if (data.readInt() != 0) {
                requestData = Bundle.CREATOR.createFromParcel(data);
            } else {
                requestData = null;
            }
            Bundle responseData;
            if (data.readInt() != 0) {
                responseData = Bundle.CREATOR.createFromParcel(data);
            } else {
                responseData = null;
            }
            callback(mainCmd, subCmd, requestData, responseData);
            reply.writeNoException();
            // The Bundle is written after callback returns, so anything the implementation put
            // into responseData reaches the caller; flag 1 is PARCELABLE_WRITE_RETURN_VALUE.
            if (responseData != null)
            {
                reply.writeInt(1);
                responseData.writeToParcel(reply, 1);
            }
            else
            {
                reply.writeInt(0);
            }
            return true;
        }

        public static final class CallbackProxy
                implements IIpcCallback
        {
            public IBinder mRemote;

            public CallbackProxy(IBinder remote)
            {
                this.mRemote = remote;
            }

            @Override
            public final IBinder asBinder()
            {
                return this.mRemote;
            }

            @Override
            public final void callback(int mainCmd, int subCmd, Bundle requestData, Bundle responseData)
            {
                try
                {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try
                    {
                        PhotosTabFragment.writeInterfaceToken(data, "dualsim.common.IIpcCallback");
                        data.writeInt(mainCmd);
                        data.writeInt(subCmd);
                        if (requestData != null)
                        {
                            data.writeInt(1);
                            requestData.writeToParcel(data, 0);
                        }
                        else
                        {
                            data.writeInt(0);
                        }
                        if (responseData != null)
                        {
                            data.writeInt(1);
                            responseData.writeToParcel(data, 0);
                        }
                        else
                        {
                            data.writeInt(0);
                        }
                        // Code 1 here must match the case that Stub.onTransact handles, or the
                        // call lands in the default branch.
                        PhotosTabFragment.transact(this.mRemote, 1, data, reply, 0);
                        reply.readException();
                        // The Stub answers with marker 1 only when it received a responseData,
                        // which happens only when this call sent a non-null one, so readFromParcel
                        // fills the caller's own Bundle in place.
                        if (reply.readInt() != 0)
                        {
                            responseData.readFromParcel(reply);
                        }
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
