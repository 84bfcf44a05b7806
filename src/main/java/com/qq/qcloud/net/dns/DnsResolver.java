package com.qq.qcloud.net.dns;

import java.net.InetAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Looks a host name up with a time limit: the lookup runs on its own thread and the caller waits
 * at most the given time for it.
 */
public final class DnsResolver {

    private DnsResolver() {
    }

    /**
     * @param host      the host name
     * @param timeoutMs the longest wait, in milliseconds
     * @return the host's addresses
     * @throws Exception when the lookup fails or does not finish in time
     */
    public static InetAddress[] resolve(final String host, long timeoutMs) throws Exception {
        FutureTask<InetAddress[]> lookup = new FutureTask<InetAddress[]>(new Callable<InetAddress[]>() {
            @Override
            public InetAddress[] call() throws Exception {
                return InetAddress.getAllByName(host);
            }
        });
        Thread thread = new Thread(lookup, "DnsResolver");
        thread.setDaemon(true);
        thread.start();
        try {
            return lookup.get(timeoutMs, TimeUnit.MILLISECONDS);
        } finally {
            lookup.cancel(true);
        }
    }
}
