// Stand-in for the MSF remote action listener (an AIDL interface): what the service calls back with a
// message it received; a_3 is its local binder side.
package com.tencent.qphone.base.remote;

import android.os.Binder;
import android.os.IInterface;
import android.os.IBinder;
import android.os.RemoteException;

public interface a_2 extends IInterface {
    /** A message arrived from the service. */
    void q(FromServiceMsg msg) throws RemoteException;

    /** A message to handle. */
    void h(FromServiceMsg msg) throws RemoteException;

    abstract class a_3 extends Binder implements a_2 {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
