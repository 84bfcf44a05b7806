/*
 * Carries one optional byte array, a server public key, and moves it through the JCE tagged format
 * as tag 0. writeTo skips the tag when the key is null, and readFrom reads it back as optional.
 */
package LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class WnsCmdGetAnonyUidExtraRsp extends JceStruct {
    static byte[] cache_public_serverkey;
    public byte[] public_serverkey;

    public WnsCmdGetAnonyUidExtraRsp() {
        this.public_serverkey = null;
    }

    public void readFrom(final JceInputStream jceInputStream) {
        // The template array starts null from the static block and is created on the first read,
        // then kept for all later reads by every instance.
        if (null == WnsCmdGetAnonyUidExtraRsp.cache_public_serverkey) {
            WnsCmdGetAnonyUidExtraRsp.cache_public_serverkey = new byte[1];
            WnsCmdGetAnonyUidExtraRsp.cache_public_serverkey[0] = 0;
        }
        this.public_serverkey = jceInputStream.read(WnsCmdGetAnonyUidExtraRsp.cache_public_serverkey, 0, false);
    }

    public void writeTo(final JceOutputStream jceOutputStream) {
        if (null != this.public_serverkey) {
            jceOutputStream.write(this.public_serverkey, 0);
        }
    }

    public WnsCmdGetAnonyUidExtraRsp(final byte[] public_serverkey) {
        this.public_serverkey = null;
        this.public_serverkey = public_serverkey;
    }

    static {
        WnsCmdGetAnonyUidExtraRsp.cache_public_serverkey = null;
    }
}
