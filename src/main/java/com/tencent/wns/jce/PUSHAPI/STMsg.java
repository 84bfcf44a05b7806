/*
 * Holds one pushed message as a JCE struct, with Data, AddTime, MsgTag and Flag under tags 0 to 3.
 * Push carries a list of these, and the getters and setters give the handling code access to the
 * fields.
 */
package com.tencent.wns.jce.PUSHAPI;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One pushed message: its data, the time the server added it, its tag and its flags (bit 0: not
 * deduplicated).
 */
public final class STMsg extends JceStruct {
    public byte[] Data = null;
    public long AddTime = 0;
    public String MsgTag = "";
    public int Flag = 0;

    public STMsg() {
    }

    public int getFlag() {
        return Flag;
    }

    public byte[] getData() {
        return Data;
    }

    public void setData(byte[] data) {
        this.Data = data;
    }

    public long getAddTime() {
        return AddTime;
    }

    public void setAddTime(long addTime) {
        this.AddTime = addTime;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // A fresh one-byte array is passed on every read, only as the type template for tag 0.
        this.Data = jceInputStream.read(new byte[1], 0, false);
        this.AddTime = jceInputStream.read(this.AddTime, 1, false);
        this.MsgTag = jceInputStream.readString(2, false);
        this.Flag = jceInputStream.read(this.Flag, 3, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Data and MsgTag are omitted when they are null; AddTime and Flag always go out.
        if (this.Data != null) {
            jceOutputStream.write(this.Data, 0);
        }
        jceOutputStream.write(this.AddTime, 1);
        if (this.MsgTag != null) {
            jceOutputStream.write(this.MsgTag, 2);
        }
        jceOutputStream.write(this.Flag, 3);
    }
}
