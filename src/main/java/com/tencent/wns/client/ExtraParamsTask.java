/*
 * Queued by setExtraParams. When run, it gets the remote service through the host's ensureService,
 * which may block while binding, and sets one named string value. If no service is obtained, the
 * value is dropped.
 */
package com.tencent.wns.client;

import android.os.RemoteException;

import push.WnsService;

public class ExtraParamsTask extends WnsServiceHost.RemoteTask {
    public final String key;
    public final String value;
    public final WnsServiceHost host;

    public ExtraParamsTask(WnsServiceHost host, String name, String value) {
        host.super();
        this.host = host;
        this.key = name;
        this.value = value;
    }

    @Override
    public void invokeRemote() throws RemoteException {
        WnsService service = host.ensureService();
        if (service != null) {
            service.setExtraParams(key, value);
        }
    }
}
