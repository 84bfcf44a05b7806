// Stand-in for the WNS client library: the callback of an authentication request.
package com.tencent.wns.ipc;

public abstract class a_2 {
    /** Called once with the request as made and its result. */
    public abstract void c(RemoteData.AuthRequest request, RemoteData.AuthResult result);
}
