// Stand-in for the WNS client library: the callback of a long call, which may answer after the usual timeout.
package com.tencent.wns.ipc;

import push.RemoteDataCallback;

/** The caller implements onRequest and onResult of RemoteDataCallback for this kind of call. */
public abstract class TimeoutCallback extends RemoteDataCallback {
}
