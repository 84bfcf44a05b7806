// Stand-in for the Weiyun downloader SDK: the resolver of strategy type 2, the system DNS.
package com.tencent.weiyun.downloader.strategy;

import java.net.InetAddress;

public final class DefaultResolver implements StrategyResolver {
    public static final DefaultResolver INSTANCE = new DefaultResolver();

    private DefaultResolver() {
    }

    @Override
    public boolean isValid(String host, String ip) {
        return ip != null && !ip.isEmpty();
    }

    @Override
    public String resolveIp(String host) {
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void reportResult(String host, String ip, boolean success) {
    }
}
