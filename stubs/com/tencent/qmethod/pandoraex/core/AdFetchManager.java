// Stand-in for the privacy monitor's block list: keys whose cached value must not be served until the system call succeeds again.
package com.tencent.qmethod.pandoraex.core;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class AdFetchManager {
    private static final Set<String> BLOCKED = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    private AdFetchManager() {
    }

    public static boolean isBlocked(String key) {
        return key != null && BLOCKED.contains(key);
    }

    public static void setBlocked(String key, boolean blocked) {
        if (key == null) {
            return;
        }
        if (blocked) {
            BLOCKED.add(key);
        } else {
            BLOCKED.remove(key);
        }
    }
}
