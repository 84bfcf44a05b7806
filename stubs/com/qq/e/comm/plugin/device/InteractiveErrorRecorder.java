// Stand-in for the ad SDK's record of interactive splash failures: counts them per sub type and reason, in memory.
package com.qq.e.comm.plugin.device;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class InteractiveErrorRecorder {
    private static final ConcurrentHashMap<String, AtomicInteger> COUNTS = new ConcurrentHashMap<>();

    public static void record(int subType, int reason) {
        COUNTS.computeIfAbsent(subType + ":" + reason, k -> new AtomicInteger()).incrementAndGet();
    }

    public static int count(int subType, int reason) {
        AtomicInteger n = COUNTS.get(subType + ":" + reason);
        return n == null ? 0 : n.get();
    }
}
