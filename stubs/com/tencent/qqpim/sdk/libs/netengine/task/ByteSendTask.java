// Stand-in for the contacts sync SDK's send task: bytes to send on a connection.
package com.tencent.qqpim.sdk.libs.netengine.task;

public class ByteSendTask {
    public final byte[] data;

    public ByteSendTask(byte[] data) {
        this.data = data;
    }
}
