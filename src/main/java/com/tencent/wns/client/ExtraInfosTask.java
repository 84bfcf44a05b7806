/*
 * Queued by setExtraInfos. When run, it gets the remote service through the host's ensureService,
 * which may block while binding, and hands the service one named Bundle. If no service is
 * obtained, the Bundle is dropped.
 */
package com.tencent.wns.client;

import android.os.Bundle;
import android.os.RemoteException;

import push.WnsService;

public class ExtraInfosTask extends WnsServiceHost.RemoteTask {
    public final String key;
    public final Bundle bundle;
    public final WnsServiceHost host;

    public ExtraInfosTask(WnsServiceHost host, String name, Bundle bundle) {
        host.super();
        this.host = host;
        this.key = name;
        this.bundle = bundle;
    }

    @Override
    public void invokeRemote() throws RemoteException {
        WnsService service = host.ensureService();
        if (service != null) {
            service.setExtraInfos(key, bundle);
        }
    }

}
