// Stand-in for the WNS client library: the callback (an AIDL interface) the service hands native results to.
package com.tencent.wns.ipc;

import android.os.Bundle;
import android.os.RemoteException;

public interface WnsIpcCallback {
    void onRemoteCallback(Bundle data) throws RemoteException;
}
