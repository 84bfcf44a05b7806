/*
 * Carries a batch of pushed messages as a JCE struct: the message list under tag 0, the push time
 * under tag 1 and the mark bytes under tag 2, with the same tags used for reading and writing. On
 * write, the list and the mark are skipped when they are null.
 */
package com.tencent.wns.jce.PUSHAPI;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * A batch of pushed messages, with the push time and mark the client acknowledges.
 */
public final class Push extends JceStruct {
    /**
     * A one-element list whose STMsg tells the stream the element type of tag 0; it is only a
     * template and never holds received messages.
     */
    public static final ArrayList<STMsg> cache_vecMsg = new ArrayList<STMsg>();

    static {
        cache_vecMsg.add(new STMsg());
    }

    public ArrayList<STMsg> vecMsg = null;
    public long ptime = 0;
    public byte[] Mark = null;

    public Push() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream jceInputStream) {
        this.vecMsg = (ArrayList<STMsg>) jceInputStream.read(cache_vecMsg, 0, false);
        this.ptime = jceInputStream.read(this.ptime, 1, false);
        this.Mark = jceInputStream.read(new byte[1], 2, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.vecMsg != null) {
            jceOutputStream.write(this.vecMsg, 0);
        }
        jceOutputStream.write(this.ptime, 1);
        if (this.Mark != null) {
            jceOutputStream.write(this.Mark, 2);
        }
    }
}
