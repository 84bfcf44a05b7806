/*
 * Wraps a ticket's type and bytes for JCE transport under tags 0 and 1. getKey and setKey reach
 * the same Key field that writeTo and readFrom use.
 */
package com.tencent.wns.jce.CYTARO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The ticket a packet is sent with: its type (1 B2, 3 A2, 0 none) and its bytes.
 */
public final class QmfTokenInfo extends JceStruct {
    static byte[] cache_Key;
    public int Type = 0;
    public byte[] Key = null;

    public QmfTokenInfo() {
    }

    public QmfTokenInfo(int Type, byte[] Key) {
        this.Type = Type;
        this.Key = Key;
    }

    public byte[] getKey() {
        return Key;
    }

    public void setKey(byte[] key) {
        this.Key = key;
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        stream.write(this.Type, 0);
        // When Key is null only the type is written, so a ticket of type 0 can go out without
        // bytes.
        if (this.Key != null) {
            stream.write(this.Key, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream stream) {
        this.Type = stream.read(this.Type, 0, false);
        // The one-byte static array is the shared type template for tag 1, built on the first
        // read.
        if (cache_Key == null) {
            cache_Key = new byte[1];
            cache_Key[0] = 0;
        }
        this.Key = stream.read(cache_Key, 1, false);
    }
}
