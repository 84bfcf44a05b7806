// Stand-in for the contacts sync SDK's message: what the sync engine reports, by id, with two ints and an object.
package com.tencent.qqpim.sdk.accesslayer.def;

public class PMessage {
    public int msgId;
    public int arg1;
    public int arg2;
    public Object obj1;

    public PMessage() {
    }

    public PMessage(int msgId, int arg1, int arg2, Object obj1) {
        this.msgId = msgId;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.obj1 = obj1;
    }
}
