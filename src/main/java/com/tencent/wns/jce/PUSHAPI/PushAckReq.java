/*
 * Carries a push acknowledgement as a JCE struct, writing id, type, flag, key and hash under tags
 * 0 to 4 and reading them back from the same tags. id and key are left out when they are null,
 * while the numbers are always written.
 */
package com.tencent.wns.jce.PUSHAPI;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Acknowledges one push: its id, type, flag, key and hash.
 */
public final class PushAckReq extends JceStruct {
    public String id = "";
    public int type = 0;
    public long flag = 0;
    public String key = "";
    public byte hash = 0;

    public PushAckReq() {
    }

    public PushAckReq(String id, int type, long flag, String key, byte hash) {
        this.id = id;
        this.type = type;
        this.flag = flag;
        this.key = key;
        this.hash = hash;
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        if (this.id != null) {
            stream.write(this.id, 0);
        }
        stream.write(this.type, 1);
        stream.write(this.flag, 2);
        if (this.key != null) {
            stream.write(this.key, 3);
        }
        stream.write(this.hash, 4);
    }

    @Override
    public void readFrom(JceInputStream stream) {
        this.id = stream.readString(0, false);
        // Each numeric read gets the current value as its fallback, so a missing tag leaves the
        // field as it was.
        this.type = stream.read(this.type, 1, false);
        this.flag = stream.read(this.flag, 2, false);
        this.key = stream.readString(3, false);
        this.hash = stream.read(this.hash, 4, false);
    }
}
