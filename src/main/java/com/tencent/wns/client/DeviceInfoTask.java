/*
 * Queued by putExtraParam. When run, it gets the remote service through the host's ensureService,
 * which may block while binding, and stores one key/value pair in the "extra.deviceinfos" group.
 * If no service is obtained, the pair is dropped.
 */
package com.tencent.wns.client;

import android.os.RemoteException;

import push.WnsService;

public class DeviceInfoTask extends WnsServiceHost.RemoteTask {
    public final String key;
    public final String value;
    public final WnsServiceHost host;

    public DeviceInfoTask(WnsServiceHost host, String name, String value) {
        host.super();
        this.host = host;
        this.key = name;
        this.value = value;
    }

    @Override
    public void invokeRemote() throws RemoteException {
        WnsService service = host.ensureService();
        if (service != null) {
            service.setExtraParamsMemKV("extra.deviceinfos", key, value);
        }
    }

}
