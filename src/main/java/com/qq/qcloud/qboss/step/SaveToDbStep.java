/*
 * On a new thread, writes the ads of each app id in the sparse array to the database, one replace
 * per app id, then reports the result to the callback. Cancel does nothing, so a save that has
 * started always reports.
 */
package com.qq.qcloud.qboss.step;

import android.util.SparseArray;

import com.qq.qcloud.activity.splash.task.chain.base.Step;
import com.qq.qcloud.activity.splash.task.chain.base.StepCallback;
import com.qq.qcloud.qboss.db.QbossDatabase;
import com.qq.qcloud.qboss.model.QbossData;
import com.qq.qcloud.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes the given ads of each app id to the database, off the calling thread.
 */
public class SaveToDbStep implements Step {
    private final QbossDatabase database;
    private final SparseArray<List<QbossData>> dataByAppId;

    public SaveToDbStep(QbossDatabase database, SparseArray<List<QbossData>> dataByAppId) {
        this.database = database;
        this.dataByAppId = dataByAppId;
    }

    @Override
    public void execute(final StepCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean result = true;
                try {
                    for (int i = 0; i < dataByAppId.size(); i++) {
                        // Each list is handed over as a copy; an exception stops the loop, leaving
                        // earlier app ids written and later ones unwritten.
                        database.replace(dataByAppId.keyAt(i), new ArrayList<>(dataByAppId.valueAt(i)));
                    }
                } catch (Exception e) {
                    LogUtil.error("SaveToDbStep", "save qboss data failed", e);
                    result = false;
                }
                // Called on the save thread, with false when any write failed.
                callback.onResult(result);
            }
        }, "qboss-save").start();
    }

    @Override
    public void cancel() {
    }
}
