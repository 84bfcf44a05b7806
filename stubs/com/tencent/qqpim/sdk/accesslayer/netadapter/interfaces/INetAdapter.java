// Stand-in for the contacts sync SDK's network adapter interface: the connection the sync engine talks through.
package com.tencent.qqpim.sdk.accesslayer.netadapter.interfaces;

import java.util.concurrent.LinkedBlockingQueue;

public interface INetAdapter {
    boolean connect();

    void init(LinkedBlockingQueue recvQueue, LinkedBlockingQueue sendedQueue);

    long getDownloadSize();

    int getNetType();

    long getUploadSize();

    boolean isNetAvailable();

    boolean sendData(byte[] data);

    void stop();
}
