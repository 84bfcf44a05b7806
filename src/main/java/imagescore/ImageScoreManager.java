/*
 * Coordinates image scoring requests against a separate scoring service. Construction checks
 * device support, starts a handler thread for ImageScoreServiceLocal and begins loading the native
 * inference library in the background; each scoring entry point first calls isSoReady, which
 * retries that load. Callers register a batch with submitScore, which binds the service, then
 * start or restart it with resumeTask, the only route in this class by which paths reach the
 * service; cancelTask stops it. Replies arrive through reportProgress and onScoreResult, which
 * forward to the single ScoreCallback and then remove finished tasks, closing the service once the
 * task map empties.
 */
package imagescore;

import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Pair;

import app.util.LogSwitch;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.cleanup.similarity.score.ScoreResult;
import com.qq.qcloud.helper.SoLibraryHelper;
import com.qq.qcloud.utils.CompatUtils;
import com.qq.qcloud.utils.LogUtils;
import com.tencent.weiyun.uploader.xplatform.UploadNative;

import task.TaskRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class ImageScoreManager implements SoLibraryHelper.SoLoadCallback {

    /**
     * Fixed at construction; when false, service and tasks stay null and the scoring entry points
     * return early through isSoReady before touching them.
     */
    private final boolean enabled;
    private final ImageScoreServiceLocal service;
    /**
     * Pending tasks keyed by id, guarded by synchronizing on the map itself because callers, the
     * work thread and the service handler thread all reach it.
     */
    private final Map<Long, ScoreTask> tasks;
    private ScoreCallback callback;
    /**
     * soLoaded is set once and never cleared; soLoading stops a second load request while one is
     * in flight; scoring holds the last bind result and is cleared by the service side on close or
     * disconnect.
     */
    private volatile boolean soLoaded;
    private volatile boolean soLoading;
    private volatile boolean scoring;

    public ImageScoreManager() {
        enabled = CompatUtils.isSupported();
        if (enabled) {
            HandlerThread handlerThread = new HandlerThread("image_score_mgr");
            handlerThread.start();
            service = new ImageScoreServiceLocal(handlerThread.getLooper(), VelneliaApplication.getInstance(), this);
            tasks = new HashMap<>();
            loadSo();
        } else {
            service = null;
            tasks = null;
        }
    }

    /**
     * Static, so ids are unique across instances, start at 0 and only grow; -1 is left free as the
     * failure value returned by submitScore.
     */
    private static final AtomicLong nextTaskId = new AtomicLong(0L);

    public static interface ScoreCallback {
        void onProgress(long taskId, int total, int current);
        void onResult(long taskId, List<Pair<String, Float>> pathScores);
    }

    /**
     * Keeps its own copy of the submitted paths, so later changes to the caller's list do not
     * reach the service; canceled and done are written and read on different threads outside the
     * tasks lock, hence volatile.
     */
    private static final class ScoreTask implements LogSwitch {

        final ArrayList<String> paths;
        UploadNative.CanceledFlag cancelFlag;
        volatile boolean canceled;
        volatile boolean done;

        ScoreTask(List<String> paths) {
            this.paths = new ArrayList<>(paths.size());
            this.paths.addAll(paths);
            cancelFlag = new UploadNative.CanceledFlag(false);
            canceled = false;
        }

        /**
         * Reports the canceled flag, which onScoreResult checks to drop results of a canceled
         * task.
         */
        @Override
        public boolean isEnabled() {
            return canceled;
        }

        /**
         * Keeps the Java flag and the native CanceledFlag in step; resumeTask passes false to
         * clear both.
         */
        void cancel(boolean cancel) {
            canceled = cancel;
            cancelFlag.setCanceled(cancel);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Schedules another load attempt while the library is absent, so repeated calls see it once an
     * earlier fetch has finished.
     */
    public boolean isSoReady() {
        loadSo(); // just try to load again
        return enabled && soLoaded;
    }

    public void loadSo() {
        if (!enabled || soLoaded) {
            return;
        }
        VelneliaApplication.getInstance().getWorkThread().submit(new TaskRunner.Task<Void>() {
            @Override
            public Void run(TaskRunner.TaskContext taskContext) {
                // A non-empty cached path means the library is already on disk and is marked
                // loaded; otherwise one fetch is started and its outcome arrives through onSuccess
                // or onError.
                String path = SoLibraryHelper.getCachedFilePath(VelneliaApplication.getInstance(),
                        "libtensorflow_inference", "tensorflow_so_version_key", 1);
                if (TextUtils.isEmpty(path)) {
                    // An earlier request is still waiting on onSuccess or onError, so no second
                    // one is made.
                    if (soLoading) {
                        return null;
                    }
                    soLoading = true;
                    SoLibraryHelper.loadSingleSo(
                            VelneliaApplication.getInstance(), "libtensorflow_inference", "libtensorflow_inference",
                            "tensorflow_so_version_key", 1, imagescore.ImageScoreManager.this);
                } else {
                    soLoaded = true;
                }
                return null;
            }
        });
    }

    @Override
    public void onError(String name, String strMessage) {
        // Clearing soLoading lets the next isSoReady call retry the load.
        soLoading = false;
        LogUtils.logError("ImageScoreManager", "load so failed, " + strMessage);
    }

    @Override
    public void onProgress(String name, long total, float percent) {
        // do nothing
    }

    @Override
    public void onSuccess(String name, Map<String, String> paths) {
        soLoaded = true;
        soLoading = false;
        LogUtils.logInfo("ImageScoreManager", "download so zip success, " + name);
        for (Map.Entry<String, String> entry : paths.entrySet()) {
            LogUtils.logInfo("ImageScoreManager", "load so success, " + entry.getKey() + " " + entry.getValue());
        }
    }

    /**
     * Returns -1 when the library is not ready or the list is null or empty. The task is stored
     * first, and a bind is tried only when the map was empty before or no bind is active; a failed
     * bind leaves scoring false, so the next submit retries it. Scoring does not start here: the
     * caller must pass the returned id to resumeTask.
     */
    public long submitScore(final List<String> paths) {
        if (!isSoReady()) {
            return -1L; // ignore if disabled
        }
        if (paths == null || paths.isEmpty()) {
            return -1L;
        }
        final long taskId = nextTaskId.getAndIncrement();
        final ScoreTask task = new ScoreTask(paths);
        boolean isEmpty;
        synchronized (tasks) {
            isEmpty = tasks.isEmpty();
            tasks.put(taskId, task);
        }
        if (isEmpty || !scoring) {
            scoring = service.bindService();
        }
        return taskId;
    }

    /**
     * Removes the task and raises its cancel flags at once; the service is contacted only when a
     * bind is active and the task was unfinished or the last one. Example: with tasks 3 and 4
     * pending, canceling a finished 3 returns right after removal, while canceling 4 next, now the
     * last, sends a cancel and unbinds if nothing new was added meanwhile.
     */
    public void cancelTask(final long taskId) {
        if (!isSoReady()) {
            return; // ignore if disabled
        }
        if (taskId < 0L) {
            return;
        }
        ScoreTask task;
        final boolean isLast;
        synchronized (tasks) {
            task = tasks.remove(taskId);
            isLast = (task != null && tasks.isEmpty());
        }
        if (task == null) {
            return;
        }
        task.cancel(true);
        if (!scoring || (task.done && !isLast)) {
            return;
        }
        VelneliaApplication.getInstance().getWorkThread().submit(new TaskRunner.Task<Void>() {
            @Override
            public Void run(TaskRunner.TaskContext taskContext) {
                // Checked again because a disconnect may have cleared scoring between scheduling
                // and running.
                if (!scoring) {
                    return null;
                }
                service.cancelTask(taskId);
                if (isLast) {
                    boolean isEmpty;
                    // The map is read again so that a task submitted after the removal keeps the
                    // service bound.
                    synchronized (tasks) {
                        isEmpty = tasks.isEmpty();
                    }
                    if (isEmpty) {
                        service.closeService();
                    }
                }
                return null;
            }
        });
    }

    /**
     * Clears both cancel flags and, if bound, sends the task's paths to the service; this is also
     * how a task first starts after submitScore. Negative or unknown ids are ignored.
     */
    public void resumeTask(final long taskId) {
        if (!isSoReady()) {
            return; // ignore if disabled
        }
        if (taskId < 0L) {
            return;
        }
        final ScoreTask task;
        synchronized (tasks) {
            task = tasks.get(taskId);
        }
        if (task == null) {
            return;
        }
        task.cancel(false);
        if (!scoring) {
            return;
        }
        VelneliaApplication.getInstance().getWorkThread().submit(new TaskRunner.Task<Void>() {
            @Override
            public Void run(TaskRunner.TaskContext taskContext) {
                // processTask can block up to 4000 ms waiting for a connection, which is why it
                // runs on the work thread instead of the caller's.
                service.processTask(taskId, task.paths);
                return null;
            }
        });
    }

    public void setCallback(ScoreCallback callback) {
        this.callback = callback;

    }

    /**
     * Called on the service handler thread; callback is copied to a local so it cannot become null
     * between the check and the call.
     */
    public void reportProgress(long taskId, int total, int current) {
        ScoreCallback cb = callback;
        if (cb != null) {
            cb.onProgress(taskId, total, current);
        }
    }

    /**
     * Ignores ids no longer in the map, such as tasks already removed by cancelTask. A null result
     * list gives an empty pair list. A task whose cancel flag is set keeps its entry and gets no
     * callback; otherwise the callback runs and cancelTask removes the task, which, with done now
     * set, contacts the service only when it was the last one.
     */
    public void onScoreResult(long taskId, final List<ScoreResult> results) {
        ScoreTask task;
        synchronized (tasks) {
            task = tasks.get(taskId);
        }
        if (task == null) {
            return;
        }
        task.done = true;
        List<Pair<String, Float>> pairs = new ArrayList<>();
        if (results != null) {
            for (ScoreResult r : results) {
                pairs.add(new Pair<>(r.key, r.score));
            }
        }
        if (task.isEnabled()) {
            return;
        }
        ScoreCallback cb = callback;
        if (cb != null) {
            cb.onResult(taskId, pairs);
        }
        cancelTask(taskId);
    }

    /**
     * Called by the service side when it unbinds or loses the connection, so the next submitScore
     * binds again.
     */
    public void resetScoring() {
        scoring = false;
    }
}
