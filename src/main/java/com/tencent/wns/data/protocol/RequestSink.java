/*
 * Connection callbacks RequestManager uses for logging, send state and disconnects.
 */
package com.tencent.wns.data.protocol;

public interface RequestSink {
    public int getSessionNo();

    public boolean isSendDone(int seqNo);

    public boolean onSessionHashInvalid(Packet req);

    public void onConnectionLost(int errCode);

}
