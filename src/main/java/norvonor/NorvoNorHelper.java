/*
 * Tracks grouping tasks over lists of file paths, loads a native library on demand, and keeps a
 * reference-counted cache of result files that later lookups can reuse. submitTask stores each
 * task under an id from a static counter. completeTask or cancelTask later finds that task and
 * posts handler callbacks on the application work thread, and completeTask also copies matching
 * results into cachedFiles. getCachedFile hands out each cached entry until its reference count
 * drops to zero. Every public task method first calls isReady, which also starts the library load,
 * and both maps are guarded by synchronizing on the map itself.
 */
package norvonor;

import android.os.Build;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.helper.SoLibraryHelper;
import com.qq.qcloud.utils.LogUtils;
import com.tencent.weiyun.uploader.xplatform.UploadNative;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicLong;

import app.collect.SingletonFactory;
import app.provider.DeviceInfo;
import app.util.LogSwitch;
import worker.TaskRunner;

/**
 * Receives the library download result through the SoLoadCallback methods below, which update the
 * downloading and soLoaded flags.
 */
public final class NorvoNorHelper implements SoLibraryHelper.SoLoadCallback {
    private static final String TAG = "NorvoNorHelper";

    public interface Listener {
    }

    public Listener listener;
    public final boolean enabled;
    /**
     * Volatile because these flags are written from the work-thread task and the load callbacks
     * and read by callers on other threads.
     */
    public volatile boolean downloading;
    public volatile boolean soLoaded;
    /**
     * Cached result of handler.isActive(); it is refreshed in submitTask and checked again inside
     * each posted callback.
     */
    public volatile boolean callbackEnabled;
    public final ProgressHandler handler;

    public final Map<Long, UploadTask2> pendingTasks;
    public final Map<String, CachedFile> cachedFiles;

    /**
     * Shared by all instances and starting at 0, so valid task ids are non-negative and -1 can
     * signal a rejected submit.
     */
    public static final AtomicLong taskIdCounter = new AtomicLong(0);

    // 单例工厂
    public static SingletonFactory<NorvoNorHelper, Void> instanceFactory = new SingletonFactory<NorvoNorHelper, Void>() {
        @Override
        public NorvoNorHelper create(Void whatever) {
            return new NorvoNorHelper();
        }
    };

    public static NorvoNorHelper getInstance() {
        return instanceFactory.get(null);
    }

    @Override
    public void onError(String fileName, String errorMessage) {
        // Clearing downloading lets the next ensureSoLoaded call try the download again.
        downloading = false;
        LogUtils.logError(TAG, fileName + " load so failed, " + errorMessage);
    }

    @Override
    public void onProgress(String fileName, long totalBytes, float progressPercentage) {
    }

    @Override
    public void onSuccess(String zipFileName, Map<String, String> map) {
        // Marks the library ready so isReady can pass, then logs each loaded file's name and
        // value.
        soLoaded = true;
        downloading = false;
        LogUtils.logInfo(TAG, "download so zip success, " + zipFileName);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            LogUtils.logInfo(TAG, "load so success, " + entry.getKey() + " "
                    + entry.getValue());
        }
    }

    public NorvoNorHelper() {
        // With enabled false and the other final fields null, ensureSoLoaded does nothing and
        // isReady returns false, so each task method returns at its readiness check.
        this.enabled = false;
        this.handler = null;
        this.pendingTasks = null;
        this.cachedFiles = null;
    }

    public void ensureSoLoaded() {
        // Runs only while enabled and not yet loaded. The check and download happen on the work
        // thread, so the caller returns at once and soLoaded turns true later.
        if (enabled && !soLoaded) {
            VelneliaApplication.getInstance().getWorkThread().submit(new TaskRunner.Task<Void>() {
                @Override
                public Void run(TaskRunner.TaskContext taskContext) {
                    // A library file already cached under this name and version key at version 1
                    // counts as loaded without a download. The downloading flag stops repeated
                    // calls from starting a second download.
                    if (TextUtils.isEmpty(SoLibraryHelper.getCachedFilePath(VelneliaApplication.getInstance(), "libtensorflow_inference",
                            "tensorflow_so_version_key", 1))) {
                        if (!downloading) {
                            downloading = true;
                            SoLibraryHelper.loadSingleSo(VelneliaApplication.getInstance(), "libtensorflow_inference", "libtensorflow_inference",
                                    "tensorflow_so_version_key", 1, NorvoNorHelper.this);
                        }
                    } else {
                        soLoaded = true;
                    }
                    return null;
                }
            });
        }
    }

    /**
     * 提交一个上传任务
     *
     * @return 任务ID
     */
    public long submitTask(List<String> paths) {
        // Returns -1 when the module is not ready or no paths are given.
        if (!isReady())
            return -1L;

        if (paths == null || paths.isEmpty()) {
            return -1L;
        }

        long taskId = taskIdCounter.getAndIncrement();
        UploadTask2 task = new UploadTask2(paths);
        boolean firstPendingTask = false;
        synchronized (pendingTasks) {
            // The emptiness check and the insert share one lock, so only the submitter that finds
            // the map empty treats its task as the first of a batch.
            firstPendingTask = pendingTasks.isEmpty();
            pendingTasks.put(taskId, task);
        }

        // The handler's activity is read again when a new batch starts or while callbacks are off,
        // so a handler that has become active is picked up.
        if (firstPendingTask || !callbackEnabled) {
            callbackEnabled = handler.isActive();
        }

        return taskId;
    }

    public final void reportStats(long taskId, int total, int hit, long saved, long avgProcessTime) {
        // Hit rate rounded to thousandths: 3 hits of 8 gives round(375.0) = 375, that is 0.375. A
        // total of 0 gives 0 instead of dividing by zero.
        int perMillage = total == 0 ? 0 : Math.round(hit * 1000.0F / total);
        float hitPercentage = (float) perMillage / (float) 1000;

        Properties properties = new Properties();
        properties.put("uid", Long.toString(VelneliaApplication.getInstance().getUin()));
        properties.put("device", DeviceInfo.getDevice());
        properties.put("qua", VelneliaApplication.getInstance().getDeviceIdentity());
        properties.put("api_level", Integer.toString(Build.VERSION.SDK_INT));
        properties.put("apicker_type", "1");
        properties.put("apicker_task_id", Long.toString(taskId));
        properties.put("apicker_hit", Float.toString(hitPercentage));
        properties.put("apicker_saved", Long.toString(saved));
        properties.put("apicker_avg_process_time", Long.toString(avgProcessTime));
    }

    /**
     * 完成一个任务
     */
    public void completeTask(long taskId, List<String> cloudKeys) {
        if (!isReady())
            return;

        // Negative ids, such as the -1 from a rejected submit, are ignored.
        if (taskId < 0L) {
            return;
        }

        boolean callbacking = false;
        final UploadTask2 task;
        synchronized (pendingTasks) {
            // Removal and the emptiness check share one lock, so callbacking is true only for the
            // call that removes the last pending task.
            task = pendingTasks.remove(taskId);
            callbacking = null != task && pendingTasks.isEmpty();
        }

        // An id that was never submitted, or was already completed, returns here.
        if (task == null) {
            return;
        }

        task.setCanceled(true);

        // A callback is posted when callbacks are enabled and either the task had not finished or
        // it was the last pending one. allDone copies callbacking into a final for the worker.
        if (callbackEnabled && (!UploadTask2.isFinished(task) || callbacking)) {
            final boolean allDone = callbacking;
            VelneliaApplication.getInstance().getWorkThread().submit(new TaskRunner.Task<Void>() {
                @Override
                public Void run(TaskRunner.TaskContext taskContext) {
                    // callbackEnabled is read again because it can change before the work thread
                    // runs this task.
                    if (callbackEnabled) {
                        handler.onTaskFinished(taskId);
                        if(allDone)
                            handler.onAllFinished();
                    }
                    return null;
                }
            });
        }

        /**
         * 拷贝缓存
         */
        if (cloudKeys != null && !cloudKeys.isEmpty()) {
            // Results are copied into the cache only when the caller passes keys to match against.
            reuseCachedFiles(taskId, cloudKeys, task);
        }
    }

    /**
     * 取消一个任务
     */
    public void cancelTask(long taskId) {
        if (!isReady())
            return;

        if (taskId < 0L) {
            return;
        }

        final UploadTask2 task;
        synchronized (pendingTasks) {
            // The task is only looked up, not removed, so it stays pending after this call.
            task = pendingTasks.get(taskId);
        }
        if (task == null) {
            return;
        }

        // Sets the task's flag to false, which setCanceled also pushes into its native
        // CanceledFlag, then reports the task's paths to the handler.
        task.setCanceled(false);
        if (callbackEnabled) {
            VelneliaApplication.getInstance().getWorkThread().submit(new TaskRunner.Task<Void>() {
                @Override
                public Void run(TaskRunner.TaskContext taskContext) {
                    handler.onTaskSucceeded(taskId, UploadTask2.getPaths(task));
                    return null;
                }
            });
        }
    }

    /**
     * 获取一个缓存文件
     */
    public CachedFile getCachedFile(String path) {
        if (!isReady())
            return null;

        if (TextUtils.isEmpty(path))
            return null;

        // Each successful get consumes one reference. An entry with refCount 1 drops to 0 and is
        // removed from the map, but is still returned to this caller.
        synchronized (cachedFiles) {
            CachedFile file = cachedFiles.get(path);
            if (file != null && CachedFile.decrementRefCount(file) <= 0) {
                cachedFiles.remove(path);
            }
            return file;
        }
    }

    /**
     * 设置回调监听器
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * 尝试拷贝缓存
     */
    public final void reuseCachedFiles(final long taskId, final List<String> paths,
                                       final UploadTask2 task) {
        Map<String, CachedFile> results;
        // Snapshots the task's results under their own lock so the loop below works on a stable
        // copy.
        synchronized (UploadTask2.getResults(task)) {
            results = new HashMap<String, CachedFile>(UploadTask2.getResults(task).size());
            results.putAll(UploadTask2.getResults(task));
        }
        if (results.isEmpty())
            return;

        int total = results.size();
        int hit = 0;

        Map<String, CachedFile> newFiles = new HashMap<String, CachedFile>(
                paths.size());
        long saved = 0;
        // Each non-empty key found in the results counts as a hit and adds the file's size to
        // saved. newFiles is keyed by the cached file's own path, so two keys mapping to one path
        // leave a single entry.
        for (String path : paths) {
            if (TextUtils.isEmpty(path))
                continue;

            // 命中缓存
            CachedFile file = results.get(path);
            if (file != null) {
                newFiles.put(file.path, file);
                ++hit;
                saved += CachedFile.getFileSize(file);
            }
        }

        if (!newFiles.isEmpty()) {
            synchronized (cachedFiles) {
                for (Map.Entry<String, CachedFile> entry : newFiles
                        .entrySet()) {
                    // For a path already cached, the new object takes the old count plus one and
                    // replaces the old object; an existing count of 2 makes the new entry 3. A new
                    // path starts at 1.
                    CachedFile value = cachedFiles.get(entry.getKey());
                    CachedFile.setRefCount(entry.getValue(), (value == null ? 1 : CachedFile.getRefCount(value) + 1));
                    cachedFiles.put(entry.getKey(), entry.getValue());
                }
            }
        }

        // total is the size of the task's results rather than of the key list, so the hit rate is
        // hits over results.
        reportStats(taskId, total, hit, saved, UploadTask2.getProcessTime(task));
    }

    /**
     * 分拣任务
     */
    public final static class UploadTask2 implements LogSwitch {
        public final ArrayList<String> paths;
        public final Map<String, CachedFile> results;
        public volatile boolean finished;
        public volatile long processTime;
        /**
         * Mirrors canceled for the native uploader; setCanceled keeps the two in step.
         */
        public UploadNative.CanceledFlag cancelFlag;
        public volatile boolean canceled;

        public UploadTask2(List<String> paths) {
            this.paths = new ArrayList<String>(paths.size());
            this.paths.addAll(paths);
            results = new HashMap<String, CachedFile>();
            cancelFlag = new UploadNative.CanceledFlag(false);
            canceled = false;
        }

        public static long getProcessTime(UploadTask2 task) {
            return task.processTime;
        }

        public static ArrayList<String> getPaths(UploadTask2 task) {
            return task.paths;
        }

        public static boolean isFinished(UploadTask2 task) {
            return task.finished;
        }

        public static Map<String, CachedFile> getResults(UploadTask2 task) {
            return task.results;
        }

        /**
         * LogSwitch enablement follows the canceled flag.
         */
        @Override
        public boolean isEnabled() {
            return canceled;
        }

        public void setCanceled(boolean canceled) {
            this.canceled = canceled;
            cancelFlag.setCanceled(canceled);
        }
    }

    /*
     * 缓存文件
     */
    public final static class CachedFile {
        public String[] outputPaths;
        public String path;
        public long length;
        public long lastModified;
        public long fileSize;
        public volatile int refCount;

        /**
         * A cache entry is usable only while the source file still exists with the recorded
         * timestamp and length and at least one output path is recorded.
         */
        public boolean isValid() {
            File file = new File(path);

            return file.exists() && file.lastModified() == lastModified
                    && file.length() == length && outputPaths != null && outputPaths.length > 0;
        }

        public static long getFileSize(CachedFile file) {
            return file.fileSize;
        }

        public static int getRefCount(CachedFile file) {
            return file.refCount;
        }

        public static int setRefCount(CachedFile file, int refCount) {
            return file.refCount = refCount;
        }

        /**
         * Returns the count after decrementing; getCachedFile calls it while holding the
         * cachedFiles lock.
         */
        public static int decrementRefCount(CachedFile file) {
            return --file.refCount;
        }
    }

    /**
     * 确保模块内部已就绪
     */
    public final boolean isReady() {
        // Readiness also triggers the asynchronous library load, so a first call may return false
        // and a later one true once loading finishes.
        ensureSoLoaded();
        return enabled && soLoaded;
    }

}
