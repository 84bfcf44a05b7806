/*
 * Holds the client's own view of its address and moves it through JCE encoding. writeTo puts each
 * field under a fixed tag from 0 to 3, and readFrom reads back under the same tags, so both must
 * keep one numbering for a round trip to work.
 */
package com.tencent.wns.jce.CYTARO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The client's address as the client sees it: the IP type, the port, the IPv4 address and the IPv6 one.
 */
public final class QmfClientIpInfo extends JceStruct {
    static byte[] cache_ClientIpv6;
    public byte IpType = 0;
    public short ClientPort = 0;
    public int ClientIpv4 = 0;
    public byte[] ClientIpv6 = null;

    public QmfClientIpInfo() {
    }

    public QmfClientIpInfo(byte IpType, short ClientPort, int ClientIpv4, byte[] ClientIpv6) {
        this.IpType = IpType;
        this.ClientPort = ClientPort;
        this.ClientIpv4 = ClientIpv4;
        this.ClientIpv6 = ClientIpv6;
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        stream.write(this.IpType, 0);
        stream.write(this.ClientPort, 1);
        stream.write(this.ClientIpv4, 2);
        // A null IPv6 array is left out of the stream, and readFrom treats tag 3 as not required.
        if (this.ClientIpv6 != null) {
            stream.write(this.ClientIpv6, 3);
        }
    }

    @Override
    public void readFrom(JceInputStream stream) {
        this.IpType = stream.read(this.IpType, 0, false);
        this.ClientPort = stream.read(this.ClientPort, 1, false);
        this.ClientIpv4 = stream.read(this.ClientIpv4, 2, false);
        // The one-byte static array is only a template telling the stream to read tag 3 as bytes;
        // it is built on the first read and shared by all instances.
        if (cache_ClientIpv6 == null) {
            cache_ClientIpv6 = new byte[1];
            cache_ClientIpv6[0] = 0;
        }
        this.ClientIpv6 = stream.read(cache_ClientIpv6, 3, false);
    }
}
