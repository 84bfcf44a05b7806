/*
 * Packs the anonymous-uid request into JCE tags 0 to 2. The two byte arrays are written only when
 * set, while the pubkey_missing byte is always written. readFrom restores all three, with every
 * tag optional.
 */
package com.tencent.wns.jce.LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Asks for an anonymous uid: the client's public key for the key agreement, its device uid, and
 * whether the key is missing (1), in which case the answer comes unencrypted.
 */
public final class WnsCmdGetAnonymousUidBusiReq extends JceStruct {
    static byte[] cache_public_clientkey;
    static byte[] cache_UID;
    public byte[] public_clientkey = null;
    public byte[] UID = null;
    public byte pubkey_missing = 0;

    public WnsCmdGetAnonymousUidBusiReq() {
    }

    public WnsCmdGetAnonymousUidBusiReq(byte[] public_clientkey, byte[] UID, byte pubkey_missing) {
        this.public_clientkey = public_clientkey;
        this.UID = UID;
        this.pubkey_missing = pubkey_missing;
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        if (this.public_clientkey != null) {
            stream.write(this.public_clientkey, 0);
        }
        if (this.UID != null) {
            stream.write(this.UID, 1);
        }
        // pubkey_missing goes out even at 0, so the flag is always present; a request that carries
        // a key leaves it 0 and sets public_clientkey.
        stream.write(this.pubkey_missing, 2);
    }

    @Override
    public void readFrom(JceInputStream stream) {
        // The one-byte static arrays are shared type templates for tags 0 and 1, built on the
        // first read.
        if (cache_public_clientkey == null) {
            cache_public_clientkey = new byte[1];
            cache_public_clientkey[0] = 0;
        }
        this.public_clientkey = stream.read(cache_public_clientkey, 0, false);
        if (cache_UID == null) {
            cache_UID = new byte[1];
            cache_UID[0] = 0;
        }
        this.UID = stream.read(cache_UID, 1, false);
        this.pubkey_missing = stream.read(this.pubkey_missing, 2, false);
    }
}
