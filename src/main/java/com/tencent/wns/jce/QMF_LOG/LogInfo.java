/*
 * Holds one log entry as a JCE struct whose tags start at 1 rather than 0. Time, uin, level, two
 * hint ints and a text detail are required at tags 1 to 6, while a byte-array detail and an offset
 * at tags 7 and 8 are optional. writeTo and readFrom use the same tag numbers. readFrom relies on
 * a shared static one-byte array to tell the stream that tag 7 holds bytes.
 */
package com.tencent.wns.jce.QMF_LOG;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class LogInfo extends JceStruct {
    /**
     * This array is shared by every instance as the type prototype for tag 7. It is created on the
     * first readFrom that finds it null and is only passed as a template.
     */
    static byte[] cache_log_binary_detail;
    public long time = 0;
    public int uin = 0;
    public byte loglevel = 0;
    public int hint1 = 0;
    public int hint2 = 0;
    public String log_detail = "";
    public byte[] log_binary_detail = null;
    public int offset = 0;

    public LogInfo() {

    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.time = jceInputStream.read(this.time, 1, true);
        this.uin = jceInputStream.read(this.uin, 2, true);
        this.loglevel = jceInputStream.read(this.loglevel, 3, true);
        this.hint1 = jceInputStream.read(this.hint1, 4, true);
        this.hint2 = jceInputStream.read(this.hint2, 5, true);
        this.log_detail = jceInputStream.readString(6, true);
        // The prototype is built once and then reused by later reads of any LogInfo.
        if (cache_log_binary_detail == null) {
            cache_log_binary_detail = new byte[1];
            cache_log_binary_detail[0] = 0;
        }
        this.log_binary_detail = jceInputStream.read(cache_log_binary_detail, 7, false);
        this.offset = jceInputStream.read(this.offset, 8, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.time, 1);
        jceOutputStream.write(this.uin, 2);
        jceOutputStream.write(this.loglevel, 3);
        jceOutputStream.write(this.hint1, 4);
        jceOutputStream.write(this.hint2, 5);
        jceOutputStream.write(this.log_detail, 6);
        // A null binary detail is left out of the output entirely, which readFrom accepts because
        // tag 7 is optional.
        if (this.log_binary_detail != null) {
            jceOutputStream.write(this.log_binary_detail, 7);
        }
        // offset is always written, even when 0, although readFrom treats tag 8 as optional.
        jceOutputStream.write(this.offset, 8);
    }

    public LogInfo(long time, int uin, byte loglevel, int hint1, int hint2, String log_detail, byte[] log_binary_detail, int offset) {
        this.time = time;
        this.uin = uin;
        this.loglevel = loglevel;
        this.hint1 = hint1;
        this.hint2 = hint2;
        this.log_detail = log_detail;
        this.log_binary_detail = log_binary_detail;
        this.offset = offset;
    }
}
