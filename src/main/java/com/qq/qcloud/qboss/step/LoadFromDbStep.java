/*
 * Fills each data list already in the shared map with the ads the database holds for that list's
 * app id, on a new thread, then tells the callback whether every query succeeded. Cancelling sets
 * a flag that is checked before each app id and before the callback, so a cancelled run stops
 * early and never reports.
 */
package com.qq.qcloud.qboss.step;

import com.qq.qcloud.activity.splash.task.chain.base.Step;
import com.qq.qcloud.activity.splash.task.chain.base.StepCallback;
import com.qq.qcloud.qboss.db.QbossDatabase;
import com.qq.qcloud.qboss.model.QbossData;
import com.qq.qcloud.utils.LogUtil;

import java.util.List;
import java.util.Map;

/**
 * Reads the stored ads of every prepared app id into its data list, off the calling thread.
 */
public class LoadFromDbStep implements Step {
    private final QbossDatabase database;
    private final Map<Integer, List<QbossData>> dataByAppId;
    private volatile boolean cancelled;

    public LoadFromDbStep(QbossDatabase database, Map<Integer, List<QbossData>> dataByAppId) {
        this.database = database;
        this.dataByAppId = dataByAppId;
    }

    @Override
    public void execute(final StepCallback callback) {
        // Cleared at each start so a step cancelled earlier can run again.
        cancelled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean result = true;
                try {
                    for (Map.Entry<Integer, List<QbossData>> entry : dataByAppId.entrySet()) {
                        if (cancelled) {
                            return;
                        }
                        List<QbossData> list = entry.getValue();
                        // Clearing and refilling in place keeps the same list objects, so every
                        // holder of the map sees the new ads; a failing query leaves its list
                        // empty.
                        list.clear();
                        list.addAll(database.query(entry.getKey()));
                    }
                } catch (Exception e) {
                    LogUtil.error("LoadFromDbStep", "load qboss data failed", e);
                    result = false;
                }
                // After a cancel no result is delivered, not even a failure.
                if (!cancelled) {
                    callback.onResult(result);
                }
            }
        }, "qboss-load").start();
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
