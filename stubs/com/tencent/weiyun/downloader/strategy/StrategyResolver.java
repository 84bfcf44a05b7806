// Stand-in for the Weiyun downloader SDK: resolves a host to an address for one strategy type and learns from the results.
package com.tencent.weiyun.downloader.strategy;

public interface StrategyResolver {
    /** Whether this address may still be used for the host. */
    boolean isValid(String host, String ip);

    /** An address for the host, or null when there is none. */
    String resolveIp(String host);

    void reportResult(String host, String ip, boolean success);
}
