package com.qq.qcloud.disk;

import com.qq.qcloud.R;

import java.util.List;

/**
 * The network went away: the batch stops, the files not yet done are marked to be downloaded again
 * when it comes back, and the user is told.
 */
final class NetworkErrorTask implements Runnable {
    private final BatchOfflineActivity activity;
    private final List<String> pendingKeys;

    NetworkErrorTask(BatchOfflineActivity activity, List<String> pendingKeys) {
        this.activity = activity;
        this.pendingKeys = pendingKeys;
    }

    @Override
    public void run() {
        activity.cancelOfflineTask();
        for (String key : pendingKeys) {
            FileState state = activity.fileStates.get(key);
            if (state != null) {
                state.needResume = true;
            }
        }
        activity.showError(activity.getString(R.string.network_unavailable));
    }
}
