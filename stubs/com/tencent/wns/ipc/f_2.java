// Stand-in for the WNS client library: the callback of a transfer request (command and bytes).
package com.tencent.wns.ipc;

public abstract class f_2 {
    /** Called once with the request as sent and the result the server gave for it. */
    public abstract void c(RemoteData.RemoteLongCallData request, RemoteData.TransferResult response);
}
