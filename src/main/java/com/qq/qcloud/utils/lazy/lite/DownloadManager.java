package com.qq.qcloud.utils.lazy.lite;

import com.tencent.weiyun.lite.download.event.DownloadEventListener;
import com.tencent.weiyun.lite.download.job.DownloadJobState;

import java.util.Map;
import java.util.WeakHashMap;

import download.DownloadJob;
import download.DownloadManager2;
import download.DownloadTask;

/**
 * The lite download calls of the older screens, done by the app's download engine
 * {@link DownloadManager2}: a job is known by the key the engine gives it, and its states reach the
 * screen's listener in the lite form.
 */
public final class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    /** The engine listener standing for each screen listener, so it can be taken off again. */
    private final Map<DownloadEventListener, DownloadManager2.DownloadJobListener> bridges =
            new WeakHashMap<DownloadEventListener, DownloadManager2.DownloadJobListener>();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /** A new tag for a job; the engine reports it back with the job's key once the job is added. */
    public String generateJobKey() {
        return DownloadManager2.getInstance().nextIdString();
    }

    /**
     * Queues the download into destDir; without allowCellular it waits for Wi-Fi. The listener,
     * which may be null, hears the job's states.
     */
    public boolean enqueue(String jobKey, DownloadTask task, String destDir, boolean autoResume,
                           boolean allowCellular, DownloadEventListener listener) {
        return DownloadManager2.getInstance().download(jobKey, task, destDir, autoResume, !allowCellular,
                bridge(listener));
    }

    /** Whether the job is still queued or downloading. */
    public boolean isJobActive(long jobId) {
        for (DownloadJob job : DownloadManager2.getInstance().getTasks()) {
            if (job.getDbId() == jobId) {
                return job.getState() != null && job.getState().canResume();
            }
        }
        return false;
    }

    /** Stops the job and drops it; the listener hears nothing more of it. */
    public void cancel(long jobId, DownloadEventListener listener) {
        DownloadManager2.DownloadJobListener bridge;
        synchronized (bridges) {
            bridge = listener == null ? null : bridges.get(listener);
        }
        if (bridge != null) {
            DownloadManager2.getInstance().removeJobListener(jobId, bridge);
        }
        DownloadManager2.getInstance().removeJob(jobId);
    }

    private DownloadManager2.DownloadJobListener bridge(final DownloadEventListener listener) {
        if (listener == null) {
            return null;
        }
        synchronized (bridges) {
            DownloadManager2.DownloadJobListener bridge = bridges.get(listener);
            if (bridge == null) {
                bridge = new DownloadManager2.DownloadJobListener() {
                    @Override
                    public void onDownloadJobAdded(String flowId, long key, DownloadJob.JobState state) {
                        listener.onDownloadJobAdded(flowId, key, toLiteState(key, state));
                    }

                    @Override
                    public void onDownloadStatusChanged(String uid, long key, DownloadJob.JobState state, boolean changed) {
                        listener.onDownloadStatusChanged(uid, key, toLiteState(key, state), changed);
                    }
                };
                bridges.put(listener, bridge);
            }
            return bridge;
        }
    }

    private static DownloadJobState toLiteState(long key, DownloadJob.JobState state) {
        DownloadJobState liteState = new DownloadJobState();
        liteState.jobId = key;
        if (state != null) {
            liteState.state = state.status;
            liteState.errorCode = state.errorCode;
            liteState.errorMsg = state.errorMsg;
            liteState.downloaded = state.doneSize;
            liteState.total = state.totalSize;
        }
        return liteState;
    }
}
