package com.qq.qcloud.data.sync;

import android.app.Activity;
import android.os.Bundle;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.utils.NetworkUtils2;

import app.data.PullDispatcher;
import app.data.TaskDispatcher;
import app.filegrid.ItemIdentity;
import app.res.UpdateThrottle;

/**
 * Keeps the main frame's data in step with the server: the folder being shown and the favorite,
 * photo and video categories, pulled through the app's sync service (getSyncService()).
 */
public class SyncManager {
    private final Activity activity;
    private boolean stopped = false;

    public SyncManager(Activity activity) {
        this.activity = activity;
    }

    /** Pulls the folder and the categories now, whenever they were pulled last. */
    public void startFullSync() {
        sync(false);
    }

    /** Pulls only what was not pulled within its throttle window. */
    public void startIncrementalSync() {
        sync(true);
    }

    private void sync(boolean throttled) {
        if (stopped) {
            return;
        }
        VelneliaApplication app = VelneliaApplication.getInstance();
        UpdateThrottle t = app.getLocalStore();
        TaskDispatcher dispatcher = app.getSyncService();
        ItemIdentity folder = null;
        try {
            folder = app.getStarManager().getFolderStack().peek();
        } catch (Exception e) {
            // no folder opened yet
        }
        if (folder != null && (!throttled || t.shouldUpdateKey(1, folder.hash))) {
            dispatcher.requestWithIndex(1, folder.hash, false, null, 0);
            t.markUpdated(1, folder.hash);
        }
        long[] categories = {Category.CategoryKey.FAVORITE.getKey(), Category.CategoryKey.PHOTO.getKey(),
                Category.CategoryKey.VIDEO.getKey()};
        for (long category : categories) {
            String key = String.valueOf(category);
            if (!throttled || t.shouldUpdateKey(2, key)) {
                dispatcher.requestWithIndex(2, key, false, null, 0);
                t.markUpdated(2, key);
            }
        }
    }

    /** No pull is queued or running. */
    public boolean isIdle() {
        return PullDispatcher.runningJobs.isEmpty() && PullDispatcher.queuedJobs.isEmpty()
                && PullDispatcher.waitingJobs.isEmpty();
    }

    public boolean isConnected() {
        return NetworkUtils2.isNetworkAvailable(activity);
    }

    /**
     * A dialog of the main frame was answered. The pulls above ask nothing of the user, so no
     * answer is theirs.
     */
    public void onDialogResult(int id, Bundle data) {
    }

    /** The main frame is gone: no further pull is started for it. */
    public void stop() {
        stopped = true;
    }
}
