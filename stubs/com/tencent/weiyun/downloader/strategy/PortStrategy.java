// Stand-in for the Weiyun downloader SDK: which other port a retry may use for a host. The default tries no other port.
package com.tencent.weiyun.downloader.strategy;

public class PortStrategy {
    public static final PortStrategy DEFAULT = new PortStrategy();

    /** Whether retries of this host may change port. */
    public boolean isEnabled(String host) {
        return false;
    }

    /** The port to try after this one; the same port when there is no other. */
    public int getNextPort(String host, int port) {
        return port;
    }
}
