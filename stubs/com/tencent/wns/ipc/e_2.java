// Stand-in for the WNS client library: the callback of a request sent by bean and sub command.
package com.tencent.wns.ipc;

public abstract class e_2 {
    /** Called once with the request as sent and the result the server gave for it. */
    public abstract void c(RemoteData.RemoteLongCallData request, RemoteData.TransferResult response);
}
