// Stand-in for the WNS client library: its JCE coder, handing on to codec.JceDecoder.
package com.tencent.wns.jce;

import com.qq.taf.jce.JceStruct;

import codec.JceDecoder;

public final class JceCodec {
    private JceCodec() {
    }

    /** The struct the data holds; null when it does not decode. */
    public static <T extends JceStruct> T decode(Class<T> clazz, byte[] data) {
        return JceDecoder.decode(clazz, data);
    }
}
