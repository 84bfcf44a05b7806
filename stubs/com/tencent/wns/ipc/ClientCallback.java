// Stand-in for the WNS client library: the callback of a request sent through the service.
package com.tencent.wns.ipc;

import push.RemoteDataCallback;

/** The caller implements onRequest and onResult of RemoteDataCallback for this kind of call. */
public abstract class ClientCallback extends RemoteDataCallback {
}
