// Stand-in for the contacts sync SDK's default connect strategy: no sync server is configured, so there is no address to try.
package com.tencent.qqpim.sdk.libs.netengine;

import com.tencent.qqpim.sdk.accesslayer.netadapter.interfaces.IConnectStrategy;
import com.tencent.qqpim.sdk.sync.datasync.dhw.ServerAddr;

public class DefaultConnectStrategy implements IConnectStrategy {
    @Override
    public void beginConnect() {
    }

    @Override
    public ServerAddr getAddr() {
        return null;
    }

    @Override
    public int getConnectTime() {
        return 15;
    }

    @Override
    public void finishConnect() {
    }
}
