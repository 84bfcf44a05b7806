// Stand-in for the privacy monitor's strategy check: "ban" and "cache_only" keep the system API from being called.
package com.tencent.qmethod.pandoraex.core;

public class CacheTypeChecker {

    public static boolean shouldCallSystemApi(String strategy) {
        return !"ban".equals(strategy) && !"cache_only".equals(strategy);
    }
}
