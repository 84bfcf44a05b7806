package app.provider;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The steps of a call to a service in another process: the parcels of the call and the
 * transaction on the service's binder.
 */
public class PhotosTabFragment {

    public static void writeInterfaceToken(Parcel data, String descriptor) {
        data.writeInterfaceToken(descriptor);
    }

    public static boolean transact(IBinder remote, int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        return remote.transact(code, data, reply, flags);
    }

    public static void recycle(Parcel parcel) {
        parcel.recycle();
    }
}
