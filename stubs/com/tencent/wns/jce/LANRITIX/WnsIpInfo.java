// Stand-in for the WNS client library: a server address (IPv4 as a number, and port) in JCE form.
package com.tencent.wns.jce.LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class WnsIpInfo extends JceStruct {
    public int ip = 0;
    public short port = 0;

    public WnsIpInfo() {
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        stream.write(this.ip, 0);
        stream.write(this.port, 1);
    }

    @Override
    public void readFrom(JceInputStream stream) {
        this.ip = stream.read(this.ip, 0, false);
        this.port = stream.read(this.port, 1, false);
    }
}
