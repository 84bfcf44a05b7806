/*
 * Carries one answer from the access server in JCE form, keyed by tags 0 to 8 that writeTo and
 * readFrom share. readFrom passes each primitive field's current value as the default for a
 * missing tag, so on a fresh object an absent Seq stays 0. uid sits at tag 8, after Extra, even
 * though it is declared earlier, and the eight-argument constructor leaves it as the empty string.
 */
package com.tencent.wns.jce.CYTARO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A response from the WNS access server: the request it answers (Seq, Uin, ServiceCmd), the
 * transport result (WnsCode, WnsErrorMsg), the business result (BizCode), the business body and
 * the extra values as an encoded bundle.
 */
public final class QmfDownstream extends JceStruct {
    static byte[] cache_BusiBuff;
    static byte[] cache_Extra;
    public int Seq = 0;
    public long Uin = 0;
    public int WnsCode = 0;
    public String WnsErrorMsg = "";
    public int BizCode = 0;
    public String uid = "";
    public String ServiceCmd = "";
    public byte[] BusiBuff = null;
    public byte[] Extra = null;

    public QmfDownstream() {
    }

    public QmfDownstream(int Seq, long Uin, int WnsCode, String WnsErrorMsg, int BizCode, String ServiceCmd, byte[] BusiBuff, byte[] Extra) {
        this.Seq = Seq;
        this.Uin = Uin;
        this.WnsCode = WnsCode;
        this.WnsErrorMsg = WnsErrorMsg;
        this.BizCode = BizCode;
        this.ServiceCmd = ServiceCmd;
        this.BusiBuff = BusiBuff;
        this.Extra = Extra;
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        stream.write(this.Seq, 0);
        stream.write(this.Uin, 1);
        stream.write(this.WnsCode, 2);
        // Null strings and arrays are skipped on write. On read, the same tags are marked not
        // required, so their absence does not fail the decode.
        if (this.WnsErrorMsg != null) {
            stream.write(this.WnsErrorMsg, 3);
        }
        stream.write(this.BizCode, 4);
        if (this.ServiceCmd != null) {
            stream.write(this.ServiceCmd, 5);
        }
        if (this.BusiBuff != null) {
            stream.write(this.BusiBuff, 6);
        }
        if (this.Extra != null) {
            stream.write(this.Extra, 7);
        }
        if (this.uid != null) {
            stream.write(this.uid, 8);
        }
    }

    @Override
    public void readFrom(JceInputStream stream) {
        this.Seq = stream.read(this.Seq, 0, false);
        this.Uin = stream.read(this.Uin, 1, false);
        this.WnsCode = stream.read(this.WnsCode, 2, false);
        this.WnsErrorMsg = stream.readString(3, false);
        this.BizCode = stream.read(this.BizCode, 4, false);
        this.ServiceCmd = stream.readString(5, false);
        // The static one-byte arrays only give the stream the element type for tags 6 and 7; they
        // are created lazily on the first read and shared by all instances.
        if (cache_BusiBuff == null) {
            cache_BusiBuff = new byte[1];
            cache_BusiBuff[0] = 0;
        }
        this.BusiBuff = stream.read(cache_BusiBuff, 6, false);
        if (cache_Extra == null) {
            cache_Extra = new byte[1];
            cache_Extra[0] = 0;
        }
        this.Extra = stream.read(cache_Extra, 7, false);
        this.uid = stream.readString(8, false);
    }
}
