/*
 * Carries the client's answer to a push as a JCE struct: PushKey bytes, Uin, Account, Accept and
 * the string key sPushKey under tags 0 to 4, in the same order for reading and writing. Null byte
 * arrays and strings are skipped on write, while Uin and Accept always go out.
 */
package com.tencent.wns.jce.PUSHAPI;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The client's answer to a push: the push key, the account it reached and whether it was accepted.
 */
public final class PushRsp extends JceStruct {
    /**
     * A shared one-byte template, created on the first readFrom, that tells the stream tag 0 holds
     * a byte array; it is not the key itself.
     */
    static byte[] cache_PushKey;
    public byte[] PushKey = null;
    public long Uin = 0;
    public String Account = "";
    public byte Accept = 0;
    public String sPushKey = "";

    public PushRsp() {
    }

    public PushRsp(byte[] PushKey, long Uin, String Account, byte Accept, String sPushKey) {
        this.PushKey = PushKey;
        this.Uin = Uin;
        this.Account = Account;
        this.Accept = Accept;
        this.sPushKey = sPushKey;
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        if (this.PushKey != null) {
            stream.write(this.PushKey, 0);
        }
        stream.write(this.Uin, 1);
        if (this.Account != null) {
            stream.write(this.Account, 2);
        }
        stream.write(this.Accept, 3);
        if (this.sPushKey != null) {
            stream.write(this.sPushKey, 4);
        }
    }

    @Override
    public void readFrom(JceInputStream stream) {
        if (cache_PushKey == null) {
            cache_PushKey = new byte[1];
            cache_PushKey[0] = 0;
        }
        this.PushKey = stream.read(cache_PushKey, 0, false);
        this.Uin = stream.read(this.Uin, 1, false);
        this.Account = stream.readString(2, false);
        this.Accept = stream.read(this.Accept, 3, false);
        this.sPushKey = stream.readString(4, false);
    }
}
