// Stand-in for the privacy monitor's storage access log: the last storage parameter saved per key.
package com.tencent.qmethod.pandoraex.core;

import java.util.concurrent.ConcurrentHashMap;

public final class StorageAccessRecorder {
    public static final ConcurrentHashMap<String, String> RECORDS = new ConcurrentHashMap<>();

    private StorageAccessRecorder() {
    }

    public static void record(String key, String storageParam) {
        if (key != null) {
            RECORDS.put(key, storageParam == null ? "" : storageParam);
        }
    }
}
