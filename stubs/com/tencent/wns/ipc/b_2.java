// Stand-in for the WNS client library: the callback of a login request.
package com.tencent.wns.ipc;

public abstract class b_2 {
    /** Called once with the request as made and its result. */
    public abstract void c(RemoteData.RemoteRequestData request, RemoteData.LoginResult result);
}
