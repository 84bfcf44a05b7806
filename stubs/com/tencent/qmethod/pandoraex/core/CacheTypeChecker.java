// Stand-in for the privacy monitor's strategy check: "ban" and "cache_only" keep the system API from being called.
package com.tencent.qmethod.pandoraex.core;

public class CacheTypeChecker {

    public static boolean shouldCallSystemApi(String strategy) {
        return !"ban".equals(strategy) && !"cache_only".equals(strategy);
    }

    /** Strategies answered by a (locked) system call: "normal" and "memory_lock". */
    public static boolean isSyncType(com.tencent.qmethod.pandoraex.api.HookConfig config) {
        return "normal".equals(config.strategy) || needsLock(config.strategy);
    }

    public static boolean needsLock(String strategy) {
        return "memory_lock".equals(strategy);
    }

    /** Strategies answered from the cache: "memory" and "storage". */
    public static boolean isCacheType(com.tencent.qmethod.pandoraex.api.HookConfig config) {
        return "memory".equals(config.strategy) || "storage".equals(config.strategy);
    }
}
