// Stand-in for the contacts sync SDK's connect strategy: hands out the server addresses to try, one after another.
package com.tencent.qqpim.sdk.accesslayer.netadapter.interfaces;

import com.tencent.qqpim.sdk.sync.datasync.dhw.ServerAddr;

public interface IConnectStrategy {
    void beginConnect();

    /** The next address to try, or null when all have been tried. */
    ServerAddr getAddr();

    /** Connect timeout, in seconds. */
    int getConnectTime();

    void finishConnect();
}
