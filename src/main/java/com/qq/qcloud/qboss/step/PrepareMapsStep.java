/*
 * Makes sure each given app id has a listener list, an updating flag starting off, and an empty
 * data list in the shared maps, then reports success at once on the calling thread. Entries that
 * already exist are left as they are, so running it again or listing an id twice changes nothing.
 */
package com.qq.qcloud.qboss.step;

import com.qq.qcloud.activity.splash.task.chain.base.Step;
import com.qq.qcloud.activity.splash.task.chain.base.StepCallback;
import com.qq.qcloud.qboss.QbossService;
import com.qq.qcloud.qboss.model.QbossData;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Gives each app id its listener list, its updating flag (off) and its empty data list, so the
 * service can work with those ids.
 */
public class PrepareMapsStep implements Step {
    private final Map<Integer, CopyOnWriteArrayList<QbossService.DataCallback>> listeners;
    private final Map<Integer, AtomicBoolean> updatingFlags;
    private final Map<Integer, List<QbossData>> dataByAppId;
    private final List<Integer> appIds;

    public PrepareMapsStep(Map<Integer, CopyOnWriteArrayList<QbossService.DataCallback>> listeners,
            Map<Integer, AtomicBoolean> updatingFlags, Map<Integer, List<QbossData>> dataByAppId,
            List<Integer> appIds) {
        this.listeners = listeners;
        this.updatingFlags = updatingFlags;
        this.dataByAppId = dataByAppId;
        this.appIds = appIds;
    }

    @Override
    public void execute(StepCallback callback) {
        for (int appId : appIds) {
            if (!listeners.containsKey(appId)) {
                // The check before each put keeps listeners that are already registered, and the
                // same holds for the flag and data lines below.
                listeners.put(appId, new CopyOnWriteArrayList<QbossService.DataCallback>());
            }
            if (!updatingFlags.containsKey(appId)) {
                updatingFlags.put(appId, new AtomicBoolean(false));
            }
            if (!dataByAppId.containsKey(appId)) {
                // Copy-on-write lets a loader replace the list's contents while readers iterate
                // over a snapshot.
                dataByAppId.put(appId, new CopyOnWriteArrayList<QbossData>());
            }
        }
        // Nothing is left pending, so the result is always true and cancel has nothing to stop.
        callback.onResult(true);
    }

    @Override
    public void cancel() {
    }
}
