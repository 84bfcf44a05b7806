// Stand-in for the ad SDK's feature use tracker: counts the features used, in memory.
package com.qq.e.comm.plugin.base.ad.feature;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AdFeatureSwitch {
    private static final ConcurrentHashMap<String, AtomicInteger> USES = new ConcurrentHashMap<>();

    public static void trackFeature(String feature) {
        USES.computeIfAbsent(feature, k -> new AtomicInteger()).incrementAndGet();
    }
}
