package com.qq.qcloud.meta;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Remembers which lists the user has refreshed from the server in this run of the app, so screens
 * refresh a list by themselves only while it has not been refreshed yet.
 */
public class RefreshRecorder {
    private final Set<String> refreshed = Collections.synchronizedSet(new HashSet<String>());

    /** Whether the list of this synchronizer type and key is due a refresh. */
    public boolean needRefresh(int type, String key) {
        return !refreshed.contains(type + ":" + key);
    }

    public void markRefreshed(int type, String key) {
        refreshed.add(type + ":" + key);
    }
}
