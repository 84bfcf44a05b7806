package download;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.ListUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.tencent.weiyun.lite.WeiyunLiteStatus;
import com.tencent.weiyun.lite.download.DownloadType;
import com.tencent.velnelia.downloader.xplatform.DownloadNative;
import com.tencent.weiyun.lite.utils.NetworkUtils;

import async.AsyncTaskRunner;
import app.settings.AppConfig;
import core.AppEnvironment;
import transfer.DownloadCmdChannel;
import download2.DownloadLocalProcessor;
import download2.DownloadUrlFetcher;
import download2.JobInfoStore;
import app.download.DownloadListener2;
import app.download.DownloadRequest;
import app.download.DownloadResponse;
import log.Logger2;
import app.collect.CursorUtils;
import app.collect.FileTypeUtils;
import transferreport.DownloadConfigInfo;
import report.NetworkReporter;
import task.SingletonFactory;
import task.TaskExecutor;
import transfer.TransferCenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/***
 * 中枢管理器
 */
public final class DownloadManager2 implements JobInfoStore.Listener, DownloadLocalProcessor.LocalProcessListener, DownloadUrlFetcher.UrlFetchListener, DownloadListener2, WeiyunLiteStatus.StatusListener,
        Handler.Callback {
    /**
     * Source of the flow ids handed out by nextIdString; getAndIncrement makes the first id "0",
     * and clearAll sets it back to 0.
     */
    public static final AtomicInteger idCounter = new AtomicInteger(0);

    /**
     * 下载任务管理者
     */
    private static SingletonFactory<DownloadManager2, Void> instanceFactory = new SingletonFactory<DownloadManager2, Void>() {
        @Override
        public DownloadManager2 create(Void param) {
            return new DownloadManager2();
        }
    };

    /**
     * Listeners that receive every job's notifications; handleMessage merges them with each job's
     * own set, and all access synchronizes on the set itself.
     */
    private final HashSet<DownloadJobListener> jobListeners;
    /**
     * Every job known in memory, keyed by database id. Jobs leave it on completion (status 4) or
     * deletion (status 5 with 1810002) inside changeJobStatus, but restored jobs already at status
     * 4 stay. Reads and writes lock on this map.
     */
    private final HashMap<Long, DownloadJob> jobsByKey;
    /**
     * Keys of jobs parked by error 1810003 or 1810004; those jobs carry status 1, and
     * reloadNetworkJobs restarts them once their network is usable.
     */
    private final HashSet<Long> waitingKeys;
    /**
     * Keys of jobs that ended at status 5 with any error other than 1810002, 1810003 or 1810004;
     * removeAllFailed, removeFailedByType and getFailedJobs read it.
     */
    private final HashSet<Long> failedKeys;
    /**
     * Keys of jobs handed to the local processor by runDispatch; its size is held under the
     * concurrency limit, and a key leaves only through scheduleDispatch. Being static, it outlives
     * any instance and is cleared by clearAll.
     */
    private static final Set<Long> activeJobKeys = new HashSet<Long>();
    private final JobInfoStore infoStore;
    /**
     * Receives the jobs picked by runDispatch, and reports the outcome of its local step through
     * onProcessed.
     */
    private final DownloadLocalProcessor jobScheduler;
    /**
     * Fetches download URLs for jobs that onProcessed passes on; results come back through
     * onUrlReady or onError.
     */
    private final DownloadUrlFetcher localFileManager;
    /**
     * Holds transfer records for job requests, the speed limit, config, failure reports and the
     * access mode derived from the network type.
     */
    private final NetworkReporter reporter;
    /**
     * Live counters updated on each status change; outside callers only ever get clones.
     */
    private final DownloadStats stats;
    /**
     * Optional second stats object that mirrors every update and reset; setStatsListener only
     * replaces it with a non-null value.
     */
    private DownloadStats statsListener;
    /**
     * Runs bulk operations, network reloads and dispatch passes off the caller's thread.
     */
    private final TaskExecutor taskExecutor;
    /**
     * Posts job notifications to the download-notifier thread, where handleMessage delivers them
     * to listeners.
     */
    private final Handler notifyHandler;

    public static DownloadManager2 getInstance() {
        return instanceFactory.get(null);
    }

    /**
     * Each collaborator gets this instance as its listener. The reporter starts with the current
     * network type's ordinal as access mode and is enabled only when the debug config flag is set.
     * The notifier thread is started here, and its looper backs notifyHandler.
     */
    private DownloadManager2() {
        jobListeners = new HashSet<>();
        jobsByKey = new HashMap<Long, DownloadJob>();
        waitingKeys = new HashSet<>();
        failedKeys = new HashSet<>();
        infoStore = new JobInfoStore(this);

        jobScheduler = new DownloadLocalProcessor(this);
        localFileManager = new DownloadUrlFetcher(this);
        reporter = new NetworkReporter(AppEnvironment.get().getContext());

        reporter.setAccessMode(NetworkUtils.getNetworkType(AppEnvironment.get().getContext()).ordinal());
        reporter.setEnabled(AppEnvironment.get().getConfig().isDebugEnabled());

        stats = new DownloadStats();

        taskExecutor = new TaskExecutor("DownloadManager");
        HandlerThread notifyThread = new HandlerThread("download-notifier");
        notifyThread.start();
        notifyHandler = new Handler(notifyThread.getLooper(), this);
    }

    /**
     * Callbacks are invoked from handleMessage on the download-notifier thread, never on the
     * thread that changed the job.
     */
    public interface DownloadJobListener {
        void onDownloadJobAdded(String flowId, long key, DownloadJob.JobState state);

        void onDownloadStatusChanged(String uid, long key, DownloadJob.JobState state, boolean changed);
    }

    /**
     * Registers for status types 5, 4 and 3, which onStatusChanged handles, then initializes the
     * transfer center and gives the URL fetcher the command channel it needs.
     */
    public void start(DownloadCmdChannel cmdClient) {
        WeiyunLiteStatus.getInstance().addListener(5, this);
        WeiyunLiteStatus.getInstance().addListener(4, this);
        WeiyunLiteStatus.getInstance().addListener(3, this);
        TransferCenter.getInstance().init();

        localFileManager.setCmdChannel(cmdClient);
    }

    /**
     * Type 4 with new value 1 clears all in-memory state, and with new value 0 it restores the
     * current uid's jobs; any other type-4 value is ignored. Type 5 reports the network change and
     * refreshes the reporter's access mode, then falls through to the delayed reload. Type 3 goes
     * straight to the reload. All other types return at once.
     */
    @Override
    public void onStatusChanged(int type, int oldValue, int newValue) {
        if (type != 3) {
            if (type == 4) {
                if (newValue == 1) {
                    clearAll();
                    return;
                }
                if (newValue == 0) {
                    restoreUidJobs(AppEnvironment.get().getConfig().getUid());
                }
                return;
            }
            if (type != 5) {
                return;
            }
            // The reporter's access mode follows the new network type's ordinal, as in the
            // constructor.
            DownloadStatusHelper.onNetworkChanged();
            reporter.setAccessMode(NetworkUtils.getNetworkType(AppEnvironment.get().getContext()).ordinal());
        }
        // 等待网络状态稳定后再重新检查任务
        taskExecutor.submit(new AsyncTaskRunner.Task<Void>() {
            @Override
            public Void run(AsyncTaskRunner.TaskContext context) {
                try {
                    // An interrupted sleep is swallowed, and the reload still runs, only sooner.
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                }
                // Runs on the executor thread, so the reload's map iteration and restarts never
                // block the status callback.
                reloadNetworkJobs();
                return null;
            }
        });
    }

    /**
     * Ids are unique only until clearAll resets the counter to 0.
     */
    public String nextIdString() {
        return Integer.toString(idCounter.getAndIncrement());
    }

    public String createTaskId() {
        return nextIdString();
    }

    /**
     * Returns false for an empty or non-digit flowId, a null task or an empty destDir; otherwise
     * the job is built for the current uid and handed to JobInfoStore. The job only enters the map
     * when onInfoAdded reports back. A digit string beyond int range makes Integer.parseInt throw.
     */
    public boolean download(String flowId, DownloadTask task, String destDir, boolean autoResume, boolean wifiOnly, DownloadJobListener listener) {
        if (TextUtils.isEmpty(flowId) || !TextUtils.isDigitsOnly(flowId)) {
            Logger2.error("DownloadManager", "download: Invalid flowId.");
            return false;
        }

        if (null == task || TextUtils.isEmpty(destDir)) {
            Logger2.warn("DownloadManager", "download: The params file and destDir should be valid.");
            return false;
        }

        DownloadJob job = DownloadJob.create(AppEnvironment.get().getConfig().getUid(), task, destDir, new DownloadJob.JobState());
        job.setAutoResume(autoResume);
        job.setWifiOnly(wifiOnly);
        job.addListener(listener);
        // The state carries fileId and category from the start, so findJob and cancelByCloudKey
        // can match the job before any transfer begins.
        job.getState().fileId = task.fileId;
        job.getState().category = task.category;
        // The flow id travels with the add and comes back in onInfoAdded, which sends it to
        // listeners in the job-added notification.
        infoStore.add(Integer.parseInt(flowId), job);
        return true;
    }

    /**
     * A null listener is ignored, and being a HashSet, a second add of the same listener has no
     * effect.
     */
    public void addListener(DownloadJobListener listener) {
        if (null != listener) {
            synchronized (jobListeners) {
                jobListeners.add(listener);
            }
        }
    }

    public void removeListener(DownloadJobListener listener) {
        if (null != listener) {
            synchronized (jobListeners) {
                jobListeners.remove(listener);
            }
        }
    }

    /**
     * Returns false when no job has this key, for example after it completed or was deleted and
     * left the map.
     */
    public boolean addJobListener(long key, DownloadJobListener listener) {
        DownloadJob job;
        synchronized (jobsByKey) {
            job = jobsByKey.get(key);
        }
        if (null == job) {
            return false;
        }
        job.addListener(listener);
        return true;
    }

    public boolean removeJobListener(long key, DownloadJobListener listener) {
        DownloadJob job;
        synchronized (jobsByKey) {
            job = jobsByKey.get(key);
        }
        if (null == job) {
            return false;
        }
        job.removeListener(listener);
        return true;
    }

    /**
     * Returns false for an unknown key; otherwise the job's listener set is replaced through
     * replaceListener.
     */
    public boolean setJobListener(long key, DownloadJobListener listener) {
        DownloadJob job;
        synchronized (jobsByKey) {
            job = jobsByKey.get(key);
        }
        if (null == job) {
            return false;
        }
        job.replaceListener(listener);
        return true;
    }

    /**
     * Fixed 512 KiB, i.e. 524,288 bytes.
     */
    public int getBufferSize() {
        return 512 * 1024;
    }

    /**
     * enableNwPolicy is not used; the result is whatever the reporter's addRecord returns.
     */
    public boolean addDownloadRecord(DownloadRequest request, boolean enableNwPolicy) {
        return reporter.addRecord(request);
    }

    public void removeDownloadRecord(DownloadRequest request) {
        reporter.removeRecord(request);
    }

    /**
     * enqueue, start(DownloadRequest, boolean) and startDownload all behave exactly like
     * addDownloadRecord.
     */
    public boolean enqueue(DownloadRequest request, boolean enableNwPolicy) {
        return addDownloadRecord(request, enableNwPolicy);
    }

    public boolean start(DownloadRequest request, boolean enableNwPolicy) {
        return addDownloadRecord(request, enableNwPolicy);
    }

    public boolean startDownload(DownloadRequest request, boolean enableNwPolicy) {
        return addDownloadRecord(request, enableNwPolicy);
    }

    /**
     * Only drops the request's record from the reporter; no job status changes here.
     */
    public void cancel(DownloadRequest request) {
        removeDownloadRecord(request);
    }

    /**
     * 登录后恢复当前账号的下载任务
     */
    public void onLogin() {
        restoreUidJobs(AppEnvironment.get().getConfig().getUid());
    }

    /**
     * A null config is ignored.
     */
    public void updateConfig(DownloadConfigInfo configInfo) {
        if (null != configInfo) {
            reporter.updateConfig(configInfo);
        }
    }

    /**
     * Synchronized on this, the same monitor as clearAll, so a restore request and a full clear
     * never run at the same time; the restored jobs arrive later in onInfoRestored.
     */
    private synchronized void restoreUidJobs(String uid) {
        infoStore.restore(uid);
    }

    /**
     * A job whose state has no total size yet takes it from the task. The array order (listeners,
     * flow id string, db id, state) is exactly what handleMessage unpacks for WHAT_JOB_ADDED, and
     * the live state object is sent.
     */
    private void sendInfoMessage(int flowId, DownloadJob job) {
        if (null == job) {
            return;
        }
        if (job.getState().totalSize == 0 && job.getTask() != null) {
            job.getState().totalSize = job.getTask().size;
        }
        Object[] objs = new Object[]{job.getListenerSet(), Integer.toString(flowId), job.getDbId(), job.getState()};
        Message.obtain(notifyHandler, WHAT_JOB_ADDED, objs).sendToTarget();
    }

    /**
     * Unlike sendInfoMessage, this sends a state snapshot, so later changes do not alter what
     * listeners see. The changed flag travels as arg1, with 1 for true.
     */
    private void sendStatusMessage(DownloadJob job, boolean changed) {
        if (null == job) {
            return;
        }
        Object[] objs = new Object[]{job.getListenerSet(), job.getUid(), job.getDbId(), job.getStateSnapshot()};
        Message.obtain(notifyHandler, WHAT_JOB_STATUS_CHANGED, changed ? 1 : 0, 0, objs).sendToTarget();
    }

    /**
     * A job without a task never matches; category is compared with the task's cmdType.
     */
    private boolean isTypeMatch(DownloadJob job, int category) {
        DownloadTask task = job.getTask();
        return (task != null) && (task.cmdType == category);
    }

    /**
     * The string is compared with each job's task fileId. Matching keys are collected under the
     * map lock, and the deletions run after it is released.
     */
    public void cancelByCloudKey(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        List<Long> targetKeyList = new ArrayList<Long>();
        synchronized (jobsByKey) {
            for (Map.Entry<Long, DownloadJob> entry : jobsByKey.entrySet()) {
                if (TextUtils.equals(uid, entry.getValue().getTask().fileId)) {
                    targetKeyList.add(entry.getKey());
                }
            }
        }
        for (long key : targetKeyList) {
            deleteJob(key, false);
        }
    }

    /**
     * 云端文件被删除时清掉以它为对象的下载
     */
    public void removeCache(String cloudKey) {
        cancelByCloudKey(cloudKey);
    }

    /**
     * Deletion goes through JobInfoStore, and the in-memory removal follows in onInfoRemoved. The
     * return value is always true, whether or not the key exists.
     */
    private boolean deleteJob(long key, boolean force) {
        infoStore.delete(key, true, force);
        return true;
    }

    /**
     * Returns the size of the failed set at call time, while the deletions run later on the
     * executor. Each key's active slot is released without a dispatch, then one dispatch pass runs
     * for the whole batch.
     */
    public int removeAllFailed() {
        Logger2.info("DownloadManager", "removeAllFailed");
        final List<Long> jobKeys = new ArrayList<>();
        int removeCount = 0;

        synchronized (failedKeys) {
            removeCount = failedKeys.size();
            jobKeys.addAll(failedKeys);
        }

        if (!jobKeys.isEmpty()) {
            taskExecutor.submit(new AsyncTaskRunner.Task<Void>() {
                @Override
                public Void run(AsyncTaskRunner.TaskContext context) {
                    for (final long key : jobKeys) {
                        deleteJob(key, false);
                        scheduleDispatch(key, false);
                    }
                    scheduleDispatch(-1, true);
                    return null;
                }
            });
        }
        return removeCount;
    }

    /**
     * Works like removeAllFailed, but only keys whose job's cmdType equals category are removed,
     * and the returned count is the number of matches.
     */
    public int removeFailedByType(final int category) {
        Logger2.info("DownloadManager", "removeAllFailed");

        final List<Long> jobKeys = new ArrayList<Long>();
        synchronized (failedKeys) {
            jobKeys.addAll(failedKeys);
        }

        List<Long> jobKeysForRemove = new ArrayList<Long>();
        DownloadJob job = null;
        synchronized (jobsByKey) {
            for (Long key : jobKeys) {
                job = jobsByKey.get(key);
                // 匹配任务分类
                if (isTypeMatch(job, category)) {
                    jobKeysForRemove.add(key);
                }
            }
        }

        final List<Long> toRemove = jobKeysForRemove;
        final int removeCount = toRemove.size();
        if (ListUtils.isNotEmpty(toRemove)) {
            taskExecutor.submit(new AsyncTaskRunner.Task<Void>() {
                @Override
                public Void run(AsyncTaskRunner.TaskContext context) {
                    for (final long key : toRemove) {
                        deleteJob(key, false);
                        scheduleDispatch(key, false);
                    }
                    scheduleDispatch(-1, true);
                    return null;
                }
            });
        }
        return removeCount;
    }

    /**
     * Runs synchronously on the caller's thread. Each key is looked up again because the map can
     * change between the snapshot and the lookup. Jobs at status 4 are kept.
     */
    public void removeUnfinishedJobsByType(int type) {
        List<Long> jobKeys = new ArrayList<Long>();
        synchronized (jobsByKey) {
            jobKeys.addAll(jobsByKey.keySet());
        }

        if (!jobKeys.isEmpty()) {
            DownloadJob job;
            for (final long key : jobKeys) {
                synchronized (jobsByKey) {
                    job = jobsByKey.get(key);
                }
                if (job == null) {
                    continue;
                }
                DownloadJob.JobState state = job.getState();
                if ((state != null) && (state.status != 4) && (job.getTask().cmdType == type)) {
                    removeJob(key);
                }
            }
        }
    }

    /**
     * Unlike removeUnfinishedJobsByType, this runs on the executor and also deletes matching jobs
     * at status 4 that are still in the map, then runs one dispatch pass.
     */
    public void removeJobsByType(final int type) {
        final List<Long> jobKeys = new ArrayList<Long>();
        synchronized (jobsByKey) {
            jobKeys.addAll(jobsByKey.keySet());
        }

        if (!jobKeys.isEmpty()) {
            taskExecutor.submit(new AsyncTaskRunner.Task<Void>() {
                @Override
                public Void run(AsyncTaskRunner.TaskContext context) {
                    DownloadJob job;
                    for (final long key : jobKeys) {
                        synchronized (jobsByKey) {
                            job = jobsByKey.get(key);
                        }
                        if (job == null || !isTypeMatch(job, type)) {
                            continue;
                        }
                        deleteJob(key, false);
                        scheduleDispatch(key, false);
                    }
                    scheduleDispatch(-1, true);
                    return null;
                }
            });
        }
    }

    /**
     * The force flag is passed through to JobInfoStore.delete and later reaches onInfoRemoved,
     * where it also drops reporter records by fileId.
     */
    public boolean removeJob(long key, boolean isForce) {
        Logger2.info("DownloadManager", "removeJob: jobKey=" + key);
        return deleteJob(key, isForce);
    }

    public boolean removeJob(long key) {
        return removeJob(key, false);
    }

    /**
     * Deletes every job in the map except those at status 4, one removeJob call per key on the
     * caller's thread.
     */
    public void removeAllJobs() {
        List<Long> jobKeys = new ArrayList<Long>();
        synchronized (jobsByKey) {
            jobKeys.addAll(jobsByKey.keySet());
        }
        if (!jobKeys.isEmpty()) {
            DownloadJob job;
            for (final long key : jobKeys) {
                synchronized (jobsByKey) {
                    job = jobsByKey.get(key);
                }
                if (job == null) {
                    continue;
                }
                DownloadJob.JobState state = job.getState();
                if ((state != null) && (state.status != 4)) {
                    removeJob(key);
                }
            }
        }
    }

    /**
     * Counts jobs of the given cmdType at any status, including status 4 jobs still held in the
     * map.
     */
    public int countByType(int type) {
        int count = 0;
        synchronized (jobsByKey) {
            for (DownloadJob job : jobsByKey.values()) {
                if (isTypeMatch(job, type)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * The list is a new copy, but its elements are the live jobs.
     */
    public List<DownloadJob> getTasks() {
        synchronized (jobsByKey) {
            return new ArrayList<>(jobsByKey.values());
        }
    }

    public boolean hasNoJobs() {
        return jobsByKey.isEmpty();
    }

    /**
     * Returns detached copies built from a cloned task and cloned state, so changing them does not
     * touch the live jobs. Keys no longer in the map are skipped, and the order follows the
     * HashSet.
     */
    public List<DownloadJob> getFailedJobs() {
        Set<Long> failedKeySnapshots = new HashSet<>();
        synchronized (failedKeys) {
            failedKeySnapshots.addAll(failedKeys);
        }
        int failedCount = failedKeySnapshots.size();
        List<DownloadJob> failedList = new ArrayList<>(failedCount);
        if (!failedKeySnapshots.isEmpty()) {
            DownloadJob job;
            synchronized (jobsByKey) {
                for (long key : failedKeySnapshots) {
                    job = jobsByKey.get(key);
                    if (null != job) {
                        failedList.add(DownloadJob.create(job.getUid(), job.getTask().clone(), job.getDestDir(), job.getState().clone()));
                    }
                }
            }
        }
        return failedList;
    }

    /**
     * Picks among jobs whose task fileId equals fileId. A status 2 match wins immediately.
     * Otherwise the first match becomes the candidate, and a later match replaces it if it is
     * status 1, or if it is status 3 while the candidate is status 5. Example: statuses 5 then 3
     * give the status 3 job; 3 then 5 keep the status 3 job. The result is a detached copy, or
     * null.
     */
    public DownloadJob findJob(String fileId) {
        DownloadJob result = null;
        DownloadJob downloadingItem = null;
        DownloadJob candidateItem = null;
        synchronized (jobsByKey) {
            for (Map.Entry<Long, DownloadJob> entry : jobsByKey.entrySet()) {
                DownloadJob item = entry.getValue();
                if (item != null && TextUtils.equals(fileId, item.getTask().fileId)) {
                    if (2 == item.getState().status) {
                        // 正在下载的优先
                        downloadingItem = item;
                        break;
                    } else if (1 == item.getState().status || candidateItem == null
                            || (3 == item.getState().status && 5 == candidateItem.getState().status)) {
                        candidateItem = item;
                    }
                }
            }
        }

        result = downloadingItem;
        if (null == downloadingItem) {
            result = candidateItem;
        }

        return result == null ? null : DownloadJob.create(result.getUid(), result.getTask().clone(), result.getDestDir(), result.getState().clone());
    }

    public boolean suspendJob(long key) {
        Logger2.info("DownloadManager", "suspendJob: jobKey=" + key);
        // The job's own active slot is released and a dispatch runs, so a suspended running job
        // frees room for another.
        if (suspendJobInternal(key)) {
            scheduleDispatch(key, true);
            return true;
        }
        return false;
    }

    public boolean pauseJob(long key) {
        return suspendJob(key);
    }

    /**
     * Returns waiting plus running plus pending counts taken before anything changes. The suspends
     * happen later on the executor, and changeJobStatus applies status 3 only where canResume
     * allows.
     */
    public int suspendAll() {
        Logger2.info("DownloadManager", "suspendAll");
        DownloadStats statsCopy = stats.clone();
        int preSuspendCount = statsCopy.waitingCount + statsCopy.runningCount + statsCopy.pendingCount;

        List<Long> suspendStartableJobKeys = new ArrayList<>();
        synchronized (jobsByKey) {
            suspendStartableJobKeys.addAll(jobsByKey.keySet());
        }
        if (!suspendStartableJobKeys.isEmpty()) {
            final List<Long> toSuspend = suspendStartableJobKeys;
            taskExecutor.submit(new AsyncTaskRunner.Task<Void>() {
                @Override
                public Void run(AsyncTaskRunner.TaskContext context) {
                    for (long key : toSuspend) {
                        suspendJobInternal(key);
                        scheduleDispatch(key, false);
                    }
                    scheduleDispatch(-1, true);
                    return null;
                }
            });
        }
        return preSuspendCount;
    }

    /**
     * Only jobs whose cmdType matches category are suspended, and only their slots are released
     * before the single dispatch pass.
     */
    public void suspendJobsByType(final int category) {
        List<Long> suspendStartableJobKeys = new ArrayList<>();
        synchronized (jobsByKey) {
            suspendStartableJobKeys.addAll(jobsByKey.keySet());
        }
        if (!suspendStartableJobKeys.isEmpty()) {
            final List<Long> toSuspend = suspendStartableJobKeys;
            taskExecutor.submit(new AsyncTaskRunner.Task<Void>() {
                @Override
                public Void run(AsyncTaskRunner.TaskContext context) {
                    for (long key : toSuspend) {
                        if (suspendJobOfType(key, category)) {
                            scheduleDispatch(key, false);
                        }
                    }
                    scheduleDispatch(-1, true);
                    return null;
                }
            });
        }
    }

    /**
     * Each setX flag decides whether the following value is applied. Key -1 in scheduleDispatch
     * releases no job's slot, so it only triggers a dispatch pass.
     */
    public boolean restartJob(long key, boolean setAutoResume, boolean autoResume, boolean setWifiOnly, boolean wifiOnly) {
        Logger2.info("DownloadManager", "restartJob: jobKey=" + key);
        if (restartJobInternal(key, setAutoResume, autoResume, setWifiOnly, wifiOnly)) {
            scheduleDispatch(-1, true);
            return true;
        }
        return false;
    }

    /**
     * Returns waiting plus failed counts from before the restart. setFlag is passed both as the
     * wifiOnly switch and as its value, so true marks every job Wi-Fi only and false leaves
     * wifiOnly alone. autoResume is never changed here.
     */
    public int restartAll(final boolean setFlag) {
        Logger2.info("DownloadManager", "restartAll");
        DownloadStats statsCopy = stats.clone();
        int preRestartCount = statsCopy.waitingCount + statsCopy.failedCount;

        List<Long> restartStartableJobKeys = new ArrayList<Long>();
        synchronized (jobsByKey) {
            restartStartableJobKeys.addAll(jobsByKey.keySet());
        }
        if (!restartStartableJobKeys.isEmpty()) {
            final List<Long> toRestart = restartStartableJobKeys;
            taskExecutor.submit(new AsyncTaskRunner.Task<Void>() {
                @Override
                public Void run(AsyncTaskRunner.TaskContext context) {
                    for (long key : toRestart) {
                        restartJobInternal(key, false, false, setFlag, setFlag);
                    }
                    scheduleDispatch(-1, true);
                    return null;
                }
            });
        }
        return preRestartCount;
    }

    /**
     * Same as restartAll, but restricted to jobs whose cmdType matches category, and it returns
     * nothing.
     */
    public void restartAllWithType(final boolean setFlag, final int category) {
        Logger2.info("DownloadManager", "restartAll");
        List<Long> restartStartableJobKeys = new ArrayList<Long>();
        synchronized (jobsByKey) {
            restartStartableJobKeys.addAll(jobsByKey.keySet());
        }
        if (!restartStartableJobKeys.isEmpty()) {
            final List<Long> toRestart = restartStartableJobKeys;
            taskExecutor.submit(new AsyncTaskRunner.Task<Void>() {
                @Override
                public Void run(AsyncTaskRunner.TaskContext context) {
                    for (long key : toRestart) {
                        resumeJobOfType(key, false, false, setFlag, setFlag, category);
                    }
                    scheduleDispatch(-1, true);
                    return null;
                }
            });
        }
    }

    public DownloadStats getStats() {
        return stats.clone();
    }

    /**
     * Feeds the same reporter switch that the constructor sets from the debug flag.
     */
    public void setNetworkPolicy(boolean copyMode) {
        reporter.setEnabled(copyMode);
    }

    /**
     * 用一张体验券开始下载加速，持续 seconds 秒
     */
    public void applyBoost(int seconds) {
        DownloadNative.getInstance().trialSpeedUp(seconds);
    }

    /**
     * Both setBoostSeconds and startTrialBoost simply forward to applyBoost.
     */
    public void setBoostSeconds(int seconds) {
        applyBoost(seconds);
    }

    /**
     * 重启后恢复还剩 seconds 秒的试用加速
     */
    public void startTrialBoost(int seconds) {
        applyBoost(seconds);
    }

    /**
     * 下载引擎的提示文字随界面语言切换
     */
    public void updateForLanguage(boolean english) {
        // The flag goes straight to the native download engine.
        DownloadNative.getInstance().setEnglishLanguage(english);
    }

    /**
     * Negative values are ignored; 0 and above reach the reporter.
     */
    public void setSpeedLimit(int maxBps) {
        if (maxBps >= 0) {
            reporter.setSpeedLimit(maxBps);
        }
    }

    /**
     * Any connection counts only when the job is not Wi-Fi only and hasRealAccess is true; in
     * every other case Wi-Fi must be connected. Example: wifiOnly false with hasRealAccess false
     * on mobile data returns false.
     */
    private boolean isNetworkAvailable(boolean wifiOnly) {
        Context context = AppEnvironment.get().getContext();
        boolean hasRealAccess = WeiyunLiteStatus.getInstance().hasRealAccess();
        return (!wifiOnly && hasRealAccess) ? NetworkUtils.isConnected(context) : NetworkUtils.isWifiConnected(context);
    }

    /**
     * When both a connection and Wi-Fi are up, every parked key is restarted. Otherwise each job
     * is checked against its own network needs while the map lock is held; the nested restarts
     * re-enter that lock, which Java monitors allow. The method ends with one dispatch pass.
     */
    private void reloadNetworkJobs() {
        Context context = AppEnvironment.get().getContext();
        boolean wifiConnected = NetworkUtils.isWifiConnected(context);

        // This branch runs when there is no connection or Wi-Fi is down. Jobs the current
        // network cannot serve are parked with 1810004, and parked jobs it can serve are
        // requeued.
        if (!NetworkUtils.isConnected(context) || !wifiConnected) {
            synchronized (jobsByKey) {
                for (Map.Entry<Long, DownloadJob> entry : jobsByKey.entrySet()) {
                    DownloadJob job = entry.getValue();
                    if (!isNetworkAvailable(job.isWifiOnly())) {
                        if (job.getState().canResume()) {
                            job.setRemoved(true);
                            reporter.removeRecord(job.getRequest());
                            changeJobStatus(job, 5, 1810004, null);
                            // Only the job's slot is released here; the single dispatch at the end
                            // of the method does the rescheduling.
                            scheduleDispatch(job.getDbId(), false);
                        }
                        continue;
                    }
                    boolean parked;
                    synchronized (waitingKeys) {
                        parked = waitingKeys.contains(job.getDbId());
                    }
                    if (parked) {
                        restartJobInternal(job.getDbId(), false, false, false, false);
                    }
                }
            }
        } else {
            List<Long> keys = new ArrayList<>();
            synchronized (waitingKeys) {
                keys.addAll(waitingKeys);
            }
            for (long key : keys) {
                restartJobInternal(key, false, false, false, false);
            }
        }

        scheduleDispatch(-1, true);
    }

    /**
     * Called when status type 4 turns to 1. Pending local and URL work is cancelled before the
     * maps and sets are emptied, so no queued result lands on stale state. Stats, the mirrored
     * stats, the id counter and the active slots are reset as well. Stored records and registered
     * listeners are left as they are.
     */
    private synchronized void clearAll() {
        jobScheduler.cancelPending();
        localFileManager.cancelPending();
        reporter.resetState();
        reporter.clearPending();
        synchronized (jobsByKey) {
            jobsByKey.clear();
        }
        synchronized (waitingKeys) {
            waitingKeys.clear();
        }
        synchronized (failedKeys) {
            failedKeys.clear();
        }
        stats.reset();
        DownloadStats statsListenerCopy = statsListener;
        if (null != statsListenerCopy) {
            statsListenerCopy.reset();
        }
        idCounter.set(0);
        synchronized (activeJobKeys) {
            activeJobKeys.clear();
        }
    }

    /**
     * The reporter's channel counts come from the app config for the current network type.
     */
    public void reportNetworkType() {
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType(AppEnvironment.get().getContext());
        reporter.updateChannelCounts(AppConfig.getDownloadChannelCounts(networkType));
    }

    /**
     * Same as restartJobInternal, but it returns false for an unknown key or a cmdType that does
     * not match category.
     */
    private boolean resumeJobOfType(long key, boolean setFlag, boolean autoResume, boolean setFlag2, boolean wifiOnly, int category) {
        DownloadJob job;
        synchronized (jobsByKey) {
            job = jobsByKey.get(key);
        }
        if (null == job) {
            return false;
        }
        if (!isTypeMatch(job, category)) {
            return false;
        }
        if (setFlag) {
            job.setAutoResume(autoResume);
        }
        if (setFlag2) {
            job.setWifiOnly(wifiOnly);
        }

        changeJobStatus(job, 1, 0, null);
        return true;
    }

    /**
     * Returns true once status 3 is requested for a matching job, even if changeJobStatus then
     * declines it because canResume is false.
     */
    private boolean suspendJobOfType(long key, int category) {
        DownloadJob job;
        synchronized (jobsByKey) {
            job = jobsByKey.get(key);
        }
        if (null == job) {
            return false;
        }
        if (!isTypeMatch(job, category)) {
            return false;
        }
        changeJobStatus(job, 3, 0, null);
        return true;
    }

    /**
     * Returns true for any known key, whether or not the suspend actually took effect.
     */
    private boolean suspendJobInternal(long key) {
        DownloadJob job;
        synchronized (jobsByKey) {
            job = jobsByKey.get(key);
        }
        if (null == job) {
            return false;
        }
        changeJobStatus(job, 3, 0, null);
        return true;
    }

    /**
     * Status 1 is requested, which changeJobStatus applies only when canRequeue holds. Returns
     * true for any known key.
     */
    private boolean restartJobInternal(long key, boolean setFlag, boolean autoResume, boolean setFlag2, boolean wifiOnly) {
        DownloadJob job;
        synchronized (jobsByKey) {
            job = jobsByKey.get(key);
        }
        if (null == job) {
            return false;
        }
        if (setFlag) {
            job.setAutoResume(autoResume);
        }
        if (setFlag2) {
            job.setWifiOnly(wifiOnly);
        }

        changeJobStatus(job, 1, 0, null);
        return true;
    }

    /**
     * The two message types come from sendInfoMessage and sendStatusMessage, and their arrays
     * share one layout. The method always returns true, so unknown message types are treated as
     * handled too.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_JOB_ADDED: {
                Object[] objs = (Object[]) msg.obj;

                // The job's own listener set is merged with the global listeners before notifying.
                // A copy of the job's set is used, so global listeners are not added into it.
                final Set<DownloadJobListener> listeners = new HashSet<>((Set<DownloadJobListener>) objs[0]);
                synchronized (jobListeners) {
                    listeners.addAll(jobListeners);
                }

                for (DownloadJobListener listener : listeners) {
                    if (null != listener) {
                        listener.onDownloadJobAdded((String) objs[1], (Long) objs[2], (DownloadJob.JobState) objs[3]);
                    }
                }
                break;
            }
            case WHAT_JOB_STATUS_CHANGED: {
                Object[] objs = (Object[]) msg.obj;

                // As for job-added messages, a copy of the job's set is merged with the global
                // listeners, so the job's own set never grows.
                final Set<DownloadJobListener> listeners = new HashSet<>((Set<DownloadJobListener>) objs[0]);
                synchronized (jobListeners) {
                    listeners.addAll(jobListeners);
                }

                for (DownloadJobListener listener : listeners) {
                    if (null != listener) {
                        // arg1 is 1 only when sendStatusMessage was called with changed true.
                        listener.onDownloadStatusChanged((String) objs[1], (Long) objs[2], (DownloadJob.JobState) objs[3], msg.arg1 == 1);
                    }
                }
                break;
            }
            default:
                break;
        }
        return true;
    }

    public void updateIpConfig(Map<String, Map<String, Object>> params) {
        reporter.setExtraParams(params);
    }

    public void flushReporter() {
        reporter.flush();
    }

    /**
     * The key is always removed from the active set. A dispatch pass is submitted only when
     * postCheck is true, with the concurrency limit read from preferences at that moment.
     */
    private void scheduleDispatch(final long completedKey, final boolean postCheck) {
        synchronized (activeJobKeys) {
            activeJobKeys.remove(completedKey);
        }
        if (postCheck) {
            final int maxCount = PreferenceUtil.getDownloadConcurrentCountDefault();
            LogUtils.logInfo("DownloadManager", "dispatch maxCount:" + maxCount);
            taskExecutor.submit(context -> runDispatch(maxCount, context));
        }
    }

    /**
     * The size is checked once before copying and sorting, to skip the work when all slots are
     * full, and again under the lock because another pass may have filled them meanwhile. Example:
     * limit 3 with 1 active admits at most 2 jobs. activeJobKeys.add returns false for a job that
     * already holds a slot, so it is not enqueued twice.
     */
    private Void runDispatch(int maxCount, AsyncTaskRunner.TaskContext taskContext) {
        boolean shouldDispatch = false;
        synchronized (activeJobKeys) {
            if (activeJobKeys.size() < maxCount) {
                shouldDispatch = true;
            }
        }

        if (!shouldDispatch) {
            return null;
        }

        List<DownloadJob> jobList = new ArrayList<DownloadJob>();
        synchronized (jobsByKey) {
            jobList.addAll(jobsByKey.values());
        }
        if (jobList.isEmpty()) {
            return null;
        }

        // 任务优先级排序
        try {
            // Sorting uses DownloadJob's natural order; any throwable aborts this pass with no job
            // launched.
            Collections.sort(jobList);
        } catch (Throwable err) {
            Logger2.errorWithThrowable("DownloadManager", "dispatch sort error", err);
            return null;
        }

        List<DownloadJob> immediateLaunchJobs = new ArrayList<DownloadJob>();
        synchronized (activeJobKeys) {
            if (activeJobKeys.size() >= maxCount) {
                return null;
            }
            for (DownloadJob item : jobList) {
                if (activeJobKeys.size() >= maxCount) {
                    break;
                }

                // 避免重复处理
                if (item.getState().canDownload() && activeJobKeys.add(item.getDbId())) {
                    immediateLaunchJobs.add(item);
                }
            }
        }

        for (DownloadJob item : immediateLaunchJobs) {
            // Jobs are enqueued after the lock is released; their slots are already taken.
            jobScheduler.enqueue(item);
        }

        return null;
    }

    /**
     * 切换任务状态；状态确有变化时更新存储和统计。
     */
    private void changeJobStatus(DownloadJob touchJob, int newStatus, int errCode, String errMsg) {

        if (null == touchJob) {
            return;
        }
        boolean needNotify;
        int oldStatus = 0;
        int oldErr = 0;
        if (newStatus == 0 || newStatus == 1) {
            // 初始状态直接转为排队
            boolean fromInit = newStatus == 0;
            if (fromInit) {
                newStatus = 1;
            }
            // Status 0 is always applied and becomes 1. Status 1 applies only when canRequeue
            // holds. Either way, the job leaves the waiting and failed sets and is no longer
            // flagged removed.
            needNotify = fromInit || touchJob.getState().canRequeue();
            if (needNotify) {
                synchronized (waitingKeys) {
                    waitingKeys.remove(touchJob.getDbId());
                }
                synchronized (failedKeys) {
                    failedKeys.remove(touchJob.getDbId());
                }
                touchJob.setRemoved(false);
            }
        } else if (newStatus == 2) {
            // Status 2 applies only while canDownload holds, and no set membership changes.
            needNotify = touchJob.getState().canDownload();
        } else if (newStatus == 3) {
            // Suspending applies only when canResume holds; the transfer is cancelled and the
            // reporter record dropped. The failed set is left unchanged.
            needNotify = touchJob.getState().canResume();
            if (needNotify) {
                synchronized (waitingKeys) {
                    waitingKeys.remove(touchJob.getDbId());
                }
                touchJob.cancelTransfer();
                touchJob.setRemoved(true);
                reporter.removeRecord(touchJob.getRequest());
            }
        } else {
            if (newStatus == 4) {
                synchronized (jobsByKey) {
                    jobsByKey.remove(touchJob.getDbId());
                }
                synchronized (waitingKeys) {
                    waitingKeys.remove(touchJob.getDbId());
                }
                synchronized (failedKeys) {
                    failedKeys.remove(touchJob.getDbId());
                }
                // State.job points back at the job so onInfoUpdated can still find it after it
                // left the map.
                touchJob.getState().finalPath = touchJob.getDestPath();
                touchJob.getState().doneSize = touchJob.getState().totalSize;
                touchJob.getState().job = touchJob;
            } else if (newStatus == 5) {
                if (errCode == 1810002) {
                    // 任务被删除
                    synchronized (jobsByKey) {
                        jobsByKey.remove(touchJob.getDbId());
                    }
                    synchronized (waitingKeys) {
                        waitingKeys.remove(touchJob.getDbId());
                    }
                    synchronized (failedKeys) {
                        failedKeys.remove(touchJob.getDbId());
                    }
                    touchJob.cancelTransfer();
                    touchJob.setRemoved(true);
                    touchJob.getState().job = touchJob;
                    reporter.removeRecord(touchJob.getRequest());
                    // A deleted job is stored and announced with status 0 instead of 5.
                    newStatus = 0;
                } else if (errCode != 1810003 && errCode != 1810004) {
                    synchronized (failedKeys) {
                        failedKeys.add(touchJob.getDbId());
                    }
                } else {
                    // 放入等待队列，网络恢复后重新开始
                    touchJob.cancelTransfer();
                    synchronized (waitingKeys) {
                        waitingKeys.add(touchJob.getDbId());
                    }
                    // Parked jobs show status 1 while sitting in the waiting set.
                    newStatus = 1;
                }
            }
            // Status 4, status 5 and any value outside 0 to 5 always apply.
            needNotify = true;
        }

        if (needNotify) {
            // The previous status and error are captured before being overwritten, because
            // updateStats needs both.
            oldStatus = touchJob.getState().status;
            oldErr = touchJob.getState().errorCode;

            touchJob.getState().status = newStatus;
            touchJob.getState().errorCode = errCode;
            touchJob.getState().errorMsg = DownloadStatusHelper.buildErrorMessage(errCode, errMsg);
            // The true flag makes this a status-changing update; JobInfoStore answers through
            // onInfoUpdated, which posts the status message.
            infoStore.update(touchJob, true);
            updateStats(touchJob, oldStatus, newStatus, oldErr);

            Logger2.info("DownloadManager", "changeStatus: id=" + touchJob.getDbId() + ", fileName=" + touchJob.getTask().fileName + ", oldState=" + oldStatus + ", newState=" + newStatus
                    + ", errorCode=" + errCode + ", canceled=" + touchJob.isCanceled());
        }
    }

    /**
     * Applies the change, then releases this job's slot and runs a dispatch pass, so finished,
     * failed or parked jobs make room for others.
     */
    private void changeStatusAndDispatch(DownloadJob job, int newStatus, int errCode, String errMsg) {
        changeJobStatus(job, newStatus, errCode, errMsg);
        scheduleDispatch(job.getDbId(), true);
    }

    /**
     * Load is running plus pending. Crossing from zero to positive calls onBecomeActive, and from
     * positive to zero calls onBecomeIdle. Example: 0 running and 0 pending before, 1 running
     * after, fires onBecomeActive once.
     */
    private void updateStats(final DownloadJob job, final int oldStatus, final int newStatus, final int errCode) {
        DownloadStats oldStats = stats.clone();
        DownloadStats stats2 = stats.update(job, oldStatus, newStatus, errCode);

        int oldLoads = oldStats.runningCount + oldStats.pendingCount;
        int curLoads = stats2.runningCount + stats2.pendingCount;
        if ((oldLoads <= 0) && (curLoads > 0)) {
            DownloadStatusHelper.onBecomeActive();
        } else if ((oldLoads > 0) && (curLoads <= 0)) {
            DownloadStatusHelper.onBecomeIdle();
        }

        DownloadStats statsListenerCopy = statsListener;
        if (null != statsListenerCopy) {
            statsListenerCopy.update(job, oldStatus, newStatus, errCode);
        }
    }

    /**
     * Null is ignored, so this call cannot clear the mirror once set.
     */
    public void setStatsListener(DownloadStats listener) {
        if (null != listener) {
            statsListener = listener;
        }
    }

    /**
     * Message what codes shared by the send helpers and handleMessage.
     */
    private static final int WHAT_JOB_ADDED = 1;
    private static final int WHAT_JOB_STATUS_CHANGED = 2;

    @Override
    public void onInfoRestored(final String uid, List<DownloadJob> jobList) {
        Logger2.info("DownloadManager", "onInfoRestored: uid=" + uid);
        if (!TextUtils.equals(uid, AppEnvironment.get().getConfig().getUid())) {
            return;
        }
        if (null == jobList || jobList.isEmpty()) {
            return;
        }

        synchronized (jobsByKey) {
            for (DownloadJob item : jobList) {
                long key = item.getDbId();
                int oldStatus = item.getState().status;
                if (oldStatus != 4) {
                    item.getState().status = 0;
                }
                jobsByKey.put(key, item);
                // Jobs restored with status 4 stay in the map with status 4 and are not requeued.
                if (oldStatus == 0 || oldStatus == 1 || oldStatus == 2) {
                    changeJobStatus(item, 1, 0, null);
                } else if (oldStatus == 3) {
                    changeJobStatus(item, 3, 0, null);
                } else if (oldStatus == 5) {
                    changeJobStatus(item, 5, item.getState().errorCode, item.getState().errorMsg);
                }
            }
        }

        scheduleDispatch(-1, true);
    }

    @Override
    public void onInfoAdded(final int flowId, DownloadJob item, String destPath) {
        Logger2.info("DownloadManager", "onInfoAdded: flowId=" + flowId + ", dbId=" + item.getDbId());
        boolean isNew = false;
        DownloadJob cachedItem = null;
        synchronized (jobsByKey) {
            long key = item.getDbId();
            cachedItem = jobsByKey.get(key);
            if (cachedItem == null) {
                isNew = true;
                jobsByKey.put(key, item);
            } else if (cachedItem.getState().canRequeue()) {
                item.getState().status = cachedItem.getState().status;
                item.getState().errorCode = cachedItem.getState().errorCode;
                jobsByKey.put(key, item);
                isNew = true;
            }
        }

        sendInfoMessage(flowId, item);
        if (isNew) {
            item.setDestPath(destPath);
        } else {
            cachedItem.reset();
            cachedItem.setUrl(item.getUrl());
            cachedItem.setAutoResume(item.isAutoResume());
            cachedItem.setWifiOnly(item.isWifiOnly());
            cachedItem.setListeners(item.getListenerSet());
        }
        DownloadJob rightItem = isNew ? item : cachedItem;

        changeJobStatus(rightItem, 1, 0, null);

        scheduleDispatch(-1, true);
    }

    @Override
    public void onInfoUpdated(long key, boolean confirmed, DownloadJob.JobState state, boolean added) {
        Logger2.info("DownloadManager", "onInfoUpdated: dbId=" + key + ", success=" + confirmed + ", stateChanged=" + added);

        DownloadJob refItem = null;
        synchronized (jobsByKey) {
            refItem = jobsByKey.get(key);
        }

        if (null == refItem) {
            refItem = null == state ? null : state.job;
            if (null == refItem) {
                return;
            }
        }

        sendStatusMessage(refItem, added);
    }

    @Override
    public void onInfoRemoved(long key, boolean confirmed, DownloadJob item, boolean force) {
        Logger2.info("DownloadManager", "onInfoRemoved: dbId=" + key + ", success=" + confirmed);

        DownloadJob refItem = null;
        synchronized (jobsByKey) {
            refItem = jobsByKey.get(key);
        }

        if (null == refItem) {
            if (null != item) {
                item.getState().job = item;
                item.getState().status = 0;
                item.getState().errorCode = 1810002;
                sendStatusMessage(item, true);
            }
            return;
        }

        changeStatusAndDispatch(refItem, 5, 1810002, null);
        if (force) {
            reporter.removeRecordByUid(refItem.getTask().fileId);
        }
    }

    @Override
    public void onUrlReady(long key, DownloadTask.DownloadUrlInfo info) {
        Logger2.info("DownloadManager", "onFetchSuccess: dbId=" + key + ", serverInfo==null?" + (info == null));
        DownloadJob job = null;
        synchronized (jobsByKey) {
            job = jobsByKey.get(key);
        }
        if (null == job) {
            return;
        }
        if (job.isCanceled()) {
            return;
        }

        if (null == info || TextUtils.isEmpty(info.url)) {
            changeStatusAndDispatch(job, 5, 1829002, null);
            reporter.reportFailure(AppEnvironment.get().getConfig().getFlowKey(job.getUid()),
            		FileTypeUtils.getExtension(job.getTask().filePath).toLowerCase(), AppEnvironment.get().getConfig().getAppVersion(), 1829002);
        } else {
            if (!isNetworkAvailable(job.isWifiOnly())) {
                changeStatusAndDispatch(job, 5, 1810004, null);
            } else {
                job.applyUrlInfo(info, this);
                job.setServerToken(info.token);
                job.getState().serverToken = info.token;
                reporter.addRecord(job.getRequest());
            }
        }
    }

    @Override
    public void onProgress(DownloadRequest request, long total, float ratio, long curSpeed, long avgSpeed, long estTime) {
        HashMap<String, String> params = (HashMap<String, String>) request.getBusinessData();
        long key = Long.parseLong(params.get("db_id"));

        DownloadJob job = null;
        synchronized (jobsByKey) {
            job = jobsByKey.get(key);
        }
        if (null == job) {
            return;
        }
        if (job.isCanceled()) {
            return;
        }

        if (job.getState().canDownload()) {
            changeJobStatus(job, 2, 0, null);
        }
        job.getState().totalSize = total;
        // Example: total 2,000,000 bytes with ratio 0.25 gives doneSize 500,000, truncated
        // toward zero.
        job.getState().doneSize = (long) (total * ratio);
        job.getState().speed = curSpeed;
        job.getState().avgSpeed = avgSpeed;
        job.getState().leftTime = estTime;

        infoStore.update(job, false);

        sendStatusMessage(job, false);
    }

    @Override
    public void onFinish(DownloadRequest request, final boolean confirmed, DownloadResponse pkg) {
        HashMap<String, String> params = (HashMap<String, String>) request.getBusinessData();
        final long key = Long.parseLong(params.get("db_id"));
        Logger2.info("DownloadManager", "onDownloadFinished: dbId=" + key + ", succeed=" + confirmed);

        DownloadJob job = null;
        synchronized (jobsByKey) {
            job = jobsByKey.get(key);
        }
        if (null == job) {
            return;
        }
        if (job.isCanceled()) {
            return;
        }

        if (confirmed) {
            String destPath = job.getDestPath();
            boolean exists = CursorUtils.isFileExists(VelneliaApplication.getInstance(), destPath);
            if (exists) {
                changeStatusAndDispatch(job, 4, 0, null);
            } else {
                changeStatusAndDispatch(job, 5, 1810031, null);
                Logger2.warn("DownloadManager", "The file of destPath(" + destPath + ") doesn't exists.");
            }
        } else {
            int code = DownloadStatusHelper.mapErrorCode(pkg);
            if (job.isCanceled()) {
                return;
            }
            if (DownloadStatusHelper.isRetryableError(code)) {
                changeStatusAndDispatch(job, 0, code, null);
            } else {
                changeStatusAndDispatch(job, 5, code, null);
            }
        }
    }

    @Override
    public void onRemoved(DownloadRequest request) {
        HashMap<String, String> params = (HashMap<String, String>) request.getBusinessData();
        final long key = Long.parseLong(params.get("db_id"));
        Logger2.info("DownloadManager", "onDownloadCanceled: dbId=" + key);
    }

    @Override
    public void onError(long key, int errCode, String msg) {
        Logger2.info("DownloadManager", "onFetchError: dbId=" + key + ", errorCode=" + errCode + ", errorMsg=" + msg);

        DownloadJob job = null;
        synchronized (jobsByKey) {
            job = jobsByKey.get(key);
        }
        if (null == job) {
            return;
        }
        if (job.isCanceled()) {
            return;
        }

        // Without a network the job may use, a fetch error is treated as a network wait (1810004)
        // and not reported.
        if (!isNetworkAvailable(job.isWifiOnly())) {
            changeStatusAndDispatch(job, 5, 1810004, null);
        } else {
            changeStatusAndDispatch(job, 5, errCode, msg);
            reporter.reportFailure(AppEnvironment.get().getConfig().getFlowKey(job.getUid()), FileTypeUtils.getExtension(job.getTask().filePath).toLowerCase(),
                    AppEnvironment.get().getConfig().getAppVersion(), errCode);
        }
    }

    @Override
    public void onProcessed(long key, boolean transferredByTeleport, boolean isPermissionDenied, boolean isFull, String newPath) {
        Logger2.info("DownloadManager", "onLocalResult: dbId=" + key + ", copied=" + transferredByTeleport + ", permissionDenied=" + isPermissionDenied + ", spaceLimited=" + isFull
                + ", newDestPath=" + newPath);

        DownloadJob job = null;
        synchronized (jobsByKey) {
            job = jobsByKey.get(key);
        }
        if (null == job) {
            return;
        }
        if (job.isCanceled()) {
            return;
        }
        // update the new destPath
        job.setDestPath(newPath);
        if (transferredByTeleport) {
            changeStatusAndDispatch(job, 4, 0, null);
        } else if (isPermissionDenied) {
            changeStatusAndDispatch(job, 5, 1810008, null);
        } else if (isFull) {
            changeStatusAndDispatch(job, 5, 1810031, null);
        } else {
            if (!isNetworkAvailable(job.isWifiOnly())) {
                changeStatusAndDispatch(job, 5, 1810004, null);
            } else {
                localFileManager.enqueue(job, (job.getTask().downloadType == null ? DownloadType.FILE_ORDINARY : job.getTask().downloadType).ordinal());
            }
        }
    }
}
