/*
 * Runs the upload queue. addUploadTask writes a row to the upload table, whose id becomes the job
 * id, and keeps the job in an insertion-ordered map. dispatch hands up to MAX_RUNNING queued jobs
 * to a worker pool. Each worker asks the command channel for an upload and blocks until its
 * callback arrives, then either finishes at once when the cloud already has the file or posts the
 * bytes with postFile. Every status change goes through changeStatus, which updates both counters
 * and the table row, then posts a message that handleMessage delivers on its own thread. The jobs,
 * jobListeners and running collections share the lock on jobs.
 */
package transfer;

import android.content.ContentValues;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.lite.TransferCounter;
import com.qq.qcloud.lite.UDCmdChannelImpl;
import com.qq.qcloud.utils.LogUtils;
import com.tencent.weiyun.lite.upload.UploadType;
import com.tencent.weiyun.lite.utils.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import app.storage.DatabaseHandle;
import app.storage.DatabaseManager;
import upload.ProgressStatistics;
import upload.StatusCounter;
import upload.UploadEvents;
import upload.UploadStats;
import upload.UploadTask2;

/**
 * 上传队列：任务入队、按并发数执行（先向服务器申请上传，云端已有则秒传，否则把文件内容发到服务器给出的地址）、
 * 暂停、重试、删除，状态写入 upload 表并通知监听者与计数。
 * 状态值：0 初始，1 排队，2 上传中，3 暂停，5 成功，6 失败。
 */
public final class BackgroundTaskManager implements Handler.Callback {
    private static final String TAG = "BackgroundTaskManager";
    private static final String TABLE = "upload";
    private static final String DEFAULT_UPLOAD_KEY = "default_upload";
    /**
     * Sizes both the worker pool and the dispatch limit, so changing it changes both together.
     */
    private static final int MAX_RUNNING = 2;
    /**
     * The message kinds handleMessage tells apart: WHAT_ADDED goes to onUploadJobAdded, and any
     * other kind goes to onUploadStatusChanged.
     */
    private static final int WHAT_ADDED = 1;
    private static final int WHAT_CHANGED = 2;

    /**
     * volatile so the double-checked read in getInstance never sees a half-built instance.
     */
    private static volatile BackgroundTaskManager instance;

    /**
     * Insertion order makes dispatch start the earliest-added queued job first. Read and written
     * only under its own lock, which also guards jobListeners and running.
     */
    private final LinkedHashMap<Long, ProgressStatistics> jobs = new LinkedHashMap<>();
    private final Map<Long, UploadEvents.UploadListener2> jobListeners = new HashMap<>();
    private final Set<UploadEvents.UploadListener2> listeners = new HashSet<>();
    /**
     * Ids handed to a worker and not yet released; its size counts against MAX_RUNNING in
     * dispatch.
     */
    private final Set<Long> running = new HashSet<>();
    private final StatusCounter counter = new StatusCounter();
    private final ExecutorService workers = Executors.newFixedThreadPool(MAX_RUNNING);
    private final AtomicInteger sessionCounter = new AtomicInteger(0);
    /**
     * Its looper runs handleMessage, so listeners are called on the notifier thread, in the order
     * the messages were posted.
     */
    private final Handler notifyHandler;

    public static BackgroundTaskManager getInstance() {
        if (instance == null) {
            synchronized (BackgroundTaskManager.class) {
                if (instance == null) {
                    instance = new BackgroundTaskManager();
                }
            }
        }
        return instance;
    }

    private BackgroundTaskManager() {
        HandlerThread thread = new HandlerThread("upload-notifier");
        thread.start();
        // The thread is started first because getLooper waits for the looper that start creates.
        notifyHandler = new Handler(thread.getLooper(), this);
    }

    public String getDefaultUploadKey() {
        return DEFAULT_UPLOAD_KEY;
    }

    /**
     * 每次取一个新的分组 key，回调时用它认出自己发起的上传
     */
    public String getSessionKey() {
        // The counter only grows, so the first call gives "session_1", the next "session_2", and
        // no two calls share a key.
        return "session_" + sessionCounter.incrementAndGet();
    }

    private volatile boolean specialServerMode;
    private volatile Map<String, Map<String, Object>> ipConfig;

    /**
     * 连到测试服务器地址时为 true
     */
    public void setSpecialServerMode(boolean special) {
        specialServerMode = special;
    }

    /**
     * 保存 WNS 下发的 IP 配置
     */
    public void updateIpConfig(Map<String, Map<String, Object>> config) {
        ipConfig = config;
    }

    /**
     * 试用加速的结束时刻（毫秒），0 为没有加速
     */
    private volatile long boostEndMillis;

    /**
     * 用一张体验券开始上传加速，持续 seconds 秒
     */
    public void applyBoost(int seconds) {
        // Example: seconds = 30 at time T stores T + 30000; zero or negative stores 0. The 1000L
        // makes the product long, so large values don't overflow int.
        boostEndMillis = seconds > 0 ? System.currentTimeMillis() + seconds * 1000L : 0L;
    }

    public void setBoostSeconds(int seconds) {
        applyBoost(seconds);
    }

    /**
     * 重启后恢复还剩 seconds 秒的试用加速
     */
    public void startTrialBoost(int seconds) {
        applyBoost(seconds);
    }

    public void addUploadListener(UploadEvents.UploadListener2 listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    public void removeUploadListener(UploadEvents.UploadListener2 listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * 任务入队并开始调度
     *
     * @param key      分组 key，监听者按它认出任务
     * @param listener 只接收本任务通知的监听者，可为空
     */
    public boolean addUploadTask(String key, UploadTask2 task, boolean needToast, boolean silent,
                                 UploadEvents.UploadListener2 listener) {
        // Rejects a null task, an empty path or a path that isn't a regular file before any row is
        // written.
        if (task == null || TextUtils.isEmpty(task.localPath) || !new File(task.localPath).isFile()) {
            LogUtils.logWarn(TAG, "addUploadTask: invalid local file.");
            return false;
        }
        task.key = key;
        // The row id is also the job id and its map key; -1 means no database session, and nothing
        // is queued.
        long id = insertRecord(task);
        if (id < 0) {
            return false;
        }
        ProgressStatistics job = new ProgressStatistics(id, task);
        job.getState().hidden = silent;
        // The job and its own listener are stored under one lock, so handleMessage finds the
        // listener as soon as the job exists.
        synchronized (jobs) {
            jobs.put(id, job);
            if (listener != null) {
                jobListeners.put(id, listener);
            }
        }
        // Posted before changeStatus sends its own message, so listeners learn of the job before
        // its first status change.
        Message.obtain(notifyHandler, WHAT_ADDED, new Object[]{key, id, job.getStateSnapshot()}).sendToTarget();
        // The job is queued as status 1 and written to the table before dispatch looks for work.
        changeStatus(job, 1, 0, null);
        dispatch();
        return true;
    }

    public List<ProgressStatistics> getTasks() {
        synchronized (jobs) {
            // A copy, so callers loop over it without holding the lock and removeJob can change
            // the map during those loops.
            return new ArrayList<>(jobs.values());
        }
    }

    public UploadStats getStats() {
        return UploadStats.of(counter);
    }

    public UploadStats getUploadStats() {
        return getStats();
    }

    public int countByType(int cmdType) {
        int count = 0;
        synchronized (jobs) {
            for (ProgressStatistics job : jobs.values()) {
                // Finished jobs still in the map are counted too.
                if (job.getTask().cmdType == cmdType) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 暂停全部未结束的任务
     */
    public void suspendAll() {
        for (ProgressStatistics job : getTasks()) {
            // suspendJob only affects jobs that are queued or uploading; others are left as they
            // are.
            suspendJob(job.getId());
        }
    }

    /**
     * 暂停和失败的任务重新排队
     *
     * @param wifiOnly 任务只在 Wi-Fi 下上传
     */
    public void startAll(boolean wifiOnly) {
        startJobs(wifiOnly, -1);
    }

    public void restartAll(boolean wifiOnly) {
        startAll(wifiOnly);
    }

    /**
     * 某类（cmdType，-1 为全部）暂停和失败的任务重新排队
     */
    public void startJobs(boolean wifiOnly, int cmdType) {
        for (ProgressStatistics job : getTasks()) {
            // With cmdType -1 this check passes every job.
            if (cmdType != -1 && job.getTask().cmdType != cmdType) {
                continue;
            }
            int status = job.getState().status;
            // Only paused (3) and failed (6) jobs are queued again; new (0) jobs are not, unlike
            // restartJob.
            if (status == 3 || status == 6) {
                job.setWifiOnly(wifiOnly);
                job.setCanceled(false);
                changeStatus(job, 1, 0, null);
            }
        }
        // One dispatch after the whole pass, so the earliest queued jobs get the free slots.
        dispatch();
    }

    public void pauseJobs(int cmdType) {
        for (ProgressStatistics job : getTasks()) {
            if (job.getTask().cmdType == cmdType) {
                suspendJob(job.getId());
            }
        }
    }

    public void suspendJob(long id) {
        ProgressStatistics job = findJob(id);
        if (job == null) {
            return;
        }
        int status = job.getState().status;
        if (status == 1 || status == 2) {
            // The cancel flag is what stops a worker: postFile checks it before each chunk and
            // upload checks it after the callback and after sending.
            job.setCanceled(true);
            changeStatus(job, 3, 0, null);
        }
    }

    public void startJob(long id) {
        restartJob(id, false, false, false, false);
    }

    /**
     * The flags change only when their set argument is true; e.g. restartJob(id, false, true,
     * true, false) leaves autoResume alone and sets wifiOnly to false.
     */
    public void restartJob(long id, boolean setAutoResume, boolean autoResume, boolean setWifiOnly, boolean wifiOnly) {
        ProgressStatistics job = findJob(id);
        if (job == null) {
            return;
        }
        if (setAutoResume) {
            job.setAutoResume(autoResume);
        }
        if (setWifiOnly) {
            job.setWifiOnly(wifiOnly);
        }
        int status = job.getState().status;
        // Unlike startJobs, a new job in status 0 is queued here too.
        if (status == 0 || status == 3 || status == 6) {
            job.setCanceled(false);
            changeStatus(job, 1, 0, null);
        }
        // Runs even when the status didn't change, so a job already queued may start if a slot is
        // free.
        dispatch();
    }

    /**
     * 记录被重试后，失败的任务重新排队
     */
    public void reloadJob(long uin) {
        // Requeues paused and failed jobs of every type, and clears their Wi-Fi-only setting.
        startJobs(false, -1);
    }

    /**
     * 没有未成功的任务
     */
    public boolean isAllFinished() {
        for (ProgressStatistics job : getTasks()) {
            if (!job.getState().isFinished()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 没有排队或上传中的任务
     */
    public boolean isIdle() {
        for (ProgressStatistics job : getTasks()) {
            int status = job.getState().status;
            // Paused, failed and finished jobs don't make the queue busy.
            if (status == 1 || status == 2) {
                return false;
            }
        }
        return true;
    }

    private ProgressStatistics findJob(long id) {
        synchronized (jobs) {
            return jobs.get(id);
        }
    }

    public void cancelTask(long id) {
        ProgressStatistics job;
        synchronized (jobs) {
            job = jobs.get(id);
        }
        if (job != null) {
            removeJob(job);
        } else { // a finished upload has left the queue: its row goes, and the list is told
            // Only the table row is removed; no counter or listener is told of the change.
            deleteRecord(id);
            VelneliaApplication.getInstance().getContentResolver().notifyChange(
                    app.transfer.db.TaskContract.allTasksUri(VelneliaApplication.getInstance().getUin()), null);
        }
    }

    /**
     * 云端文件被删除时，取消以它为目标的上传
     */
    public void cancelByCloudKey(String cloudKey) {
        if (TextUtils.isEmpty(cloudKey)) {
            return;
        }
        for (ProgressStatistics job : getTasks()) {
            // A job matches on the fileId of its task.
            if (cloudKey.equals(job.getTask().fileId)) {
                removeJob(job);
            }
        }
    }

    /**
     * 云端文件被删除时清掉以它为目标的上传
     */
    public void removeCache(String cloudKey) {
        cancelByCloudKey(cloudKey);
    }

    /**
     * 本地文件上传成功后，把该文件已完成的任务移出内存队列（upload 表中的记录保留）
     */
    public void onUploadComplete(String localPath) {
        if (TextUtils.isEmpty(localPath)) {
            return;
        }
        synchronized (jobs) {
            Iterator<ProgressStatistics> it = jobs.values().iterator();
            while (it.hasNext()) {
                ProgressStatistics job = it.next();
                // Only successful jobs for this exact path leave the map; their table rows stay.
                if (job.getState().status == 5 && localPath.equals(job.getTask().localPath)) {
                    // Removing through the iterator keeps the loop over the map valid.
                    it.remove();
                    jobListeners.remove(job.getId());
                }
            }
        }
    }

    /**
     * 登录后开始排队中的任务
     */
    public void onLogin() {
        dispatch();
    }

    public void clearFailed() {
        clearFailedByType(-1);
    }

    /**
     * 删除某类（cmdType，-1 为全部）失败的任务
     */
    public void clearFailedByType(int cmdType) {
        for (ProgressStatistics job : getTasks()) {
            if (job.getState().hasFailed() && (cmdType == -1 || job.getTask().cmdType == cmdType)) {
                removeJob(job);
            }
        }
    }

    /**
     * 删除全部任务，返回它们的本地文件路径
     */
    public List<String> removeAll() {
        return removeByType(-1);
    }

    /**
     * 删除某类（cmdType，-1 为全部）任务，返回它们的本地文件路径
     */
    public List<String> removeByType(int cmdType) {
        List<String> paths = new ArrayList<>();
        for (ProgressStatistics job : getTasks()) {
            if (cmdType == -1 || job.getTask().cmdType == cmdType) {
                removeJob(job);
                // Paths come back in queue order, one for each removed job, so a path added twice
                // appears twice.
                paths.add(job.getTask().localPath);
            }
        }
        return paths;
    }

    /**
     * 删除任务：停止上传、清出队列与 upload 表，监听者收到状态 0 与错误码 1810002
     */
    private void removeJob(ProgressStatistics job) {
        // Set first, so a worker still running this job stops, and the checks in upload keep it
        // from overwriting status 0 with 5 or 6.
        job.setCanceled(true);
        // 1810002 is also the code postFile returns for a cancelled post.
        changeStatus(job, 0, 1810002, null);
        synchronized (jobs) {
            jobs.remove(job.getId());
            jobListeners.remove(job.getId());
            // Frees the slot at once. The worker's finally block removes the id again, which does
            // nothing on a set.
            running.remove(job.getId());
        }
        deleteRecord(job.getId());
        dispatch();
    }

    private void deleteRecord(long id) {
        // With no session, the row is left in place.
        DatabaseHandle db = DatabaseManager.getInstance().openSession(false);
        if (db != null) {
            try {
                db.deleteRows(TABLE, "_id=?", new String[]{Long.toString(id)});
            } finally {
                DatabaseManager.getInstance().releaseSession(db);
            }
        }
    }

    /**
     * 空出的并发名额交给最早排队的任务；只在 Wi-Fi 下上传的任务在没有 Wi-Fi 时等待
     */
    private void dispatch() {
        // Wi-Fi is read once per pass, so every job in the pass sees the same value.
        boolean wifi = NetworkUtils.isWifiConnected(VelneliaApplication.getInstance());
        List<ProgressStatistics> toStart = new ArrayList<>();
        synchronized (jobs) {
            for (ProgressStatistics job : jobs.values()) {
                // Example: with one job running and MAX_RUNNING 2, the first queued job is picked
                // and the loop stops at the next one.
                if (running.size() + toStart.size() >= MAX_RUNNING) {
                    break;
                }
                // A waiting Wi-Fi-only job is skipped without blocking the queued jobs behind it.
                if (job.isWifiOnly() && !wifi) {
                    continue;
                }
                // The running check stops a job from being started twice when several dispatch
                // calls overlap.
                if (job.getState().status == 1 && !running.contains(job.getId())) {
                    toStart.add(job);
                }
            }
            // Marked while still under the lock, so another dispatch can't pick the same jobs.
            for (ProgressStatistics job : toStart) {
                running.add(job.getId());
            }
        }
        for (final ProgressStatistics job : toStart) {
            // execute is called outside the lock, so workers never wait on a caller holding it.
            workers.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        upload(job);
                    } finally {
                        synchronized (jobs) {
                            running.remove(job.getId());
                        }
                        // In finally, so the next queued job starts even if upload throws.
                        dispatch();
                    }
                }
            });
        }
    }

    private void upload(final ProgressStatistics job) {
        // The job may have been paused or removed between dispatch and this run.
        if (job.isCanceled()) {
            return;
        }
        final UploadTask2 task = job.getTask();
        changeStatus(job, 2, 0, null);

        // The latch turns the channel's callback into a blocking wait, and the worker keeps its
        // pool thread until the result arrives.
        final CountDownLatch latch = new CountDownLatch(1);
        final int[] result = new int[1];
        final String[] message = new String[1];
        UploadType type = task.uploadType == null ? UploadType.EXIST_RESUME_RENAME : task.uploadType;
        UDCmdChannelImpl.getInstance().upload(task, type, new DownloadCmdChannel.UploadCallback() {
            @Override
            public void onResult(UploadTask2 t, boolean success, int errCode, String errMsg) {
                // Example: success gives 0; a failure with errCode 0 gives 1810001; a failure with
                // errCode 123 gives 123.
                result[0] = success ? 0 : (errCode == 0 ? 1810001 : errCode);
                message[0] = errMsg;
                latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag and returns without a new status, so the job stays at 2.
            Thread.currentThread().interrupt();
            return;
        }
        // A pause or removal during the wait keeps the status it already set.
        if (job.isCanceled()) {
            return;
        }
        if (result[0] != 0) {
            changeStatus(job, 6, result[0], message[0]);
            return;
        }
        // Stored so updateRecord writes it into the file_id column.
        job.getState().fileId = task.fileId;
        if (task.fileExist) {
            // 云端已有相同内容，秒传完成
            job.getState().doneSize = job.getState().totalSize;
            changeStatus(job, 5, 0, null);
            return;
        }
        int code = sendFile(job);
        // A pause that comes after the last byte was sent doesn't undo the upload: the server keeps the file.
        if (job.isCanceled() && (code != 0 || job.getState().status != 3)) {
            return;
        }
        if (code == 0) {
            job.getState().doneSize = job.getState().totalSize;
            changeStatus(job, 5, 0, null);
        } else {
            changeStatus(job, 6, code, null);
        }
    }

    /**
     * 把文件内容发到申请上传时服务器给出的地址；返回 0 为成功，否则为错误码
     */
    private int sendFile(final ProgressStatistics job) {
        UploadTask2 task = job.getTask();
        // The alternate path is used only when useAltSource is set and altPath is not empty.
        String path = task.useAltSource && !TextUtils.isEmpty(task.altPath) ? task.altPath : task.localPath;
        return postFile(task.serverName, task.serverPort, task.checkKey, new File(path), new PostProgress() {
            // Elapsed time of the last table write; starting at 0 puts the first write at 500 ms
            // or later.
            private long recorded;

            @Override
            public boolean isCanceled() {
                return job.isCanceled();
            }

            @Override
            public void onSent(long done, long elapsed) {
                ProgressStatistics.ProgressInfo state = job.getState();
                state.doneSize = done;
                // Example: 1,000,000 bytes in 2000 ms gives a speed of 500,000 per second; with a
                // total of 3,000,000 that leaves 4 seconds.
                state.speed = done * 1000L / elapsed;
                state.leftTime = state.speed > 0 ? (state.totalSize - done) / state.speed : 0L;
                // false marks a progress update, not a status change; the table is only written
                // below.
                notifyChanged(job, false);
                // The transfer list reads cur_size from the upload table: written, and the list told, twice a second.
                if (elapsed - recorded >= 500) {
                    recorded = elapsed;
                    updateRecord(job);
                    VelneliaApplication.getInstance().getContentResolver().notifyChange(
                            app.transfer.db.TaskContract.allTasksUri(VelneliaApplication.getInstance().getUin()), null);
                }
            }
        });
    }

    /** How far one post of a file has got, and whether it is to stop. */
    interface PostProgress {
        /**
         * Asked before each chunk is written; true ends the post.
         */
        boolean isCanceled();

        /** @param elapsed milliseconds since the first byte, at least 1 */
        void onSent(long done, long elapsed);
    }

    /**
     * Posts the file's bytes to the file server at host:port under the check key that the upload
     * request gave. Returns 0 on success, 1810002 when cancelled, 1810001 when the server refuses
     * and 1810003 when the bytes can't be sent.
     */
    static int postFile(String host, int port, String checkKey, File file, PostProgress progress) {
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            // The check key is put into the query string without encoding.
            URL url = new URL("http://" + host + ":" + port + "/ftn_handler/?check_key=" + checkKey);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            // Streams with a fixed length of file.length(), so the body is sent as it is written
            // and not buffered in memory first.
            connection.setFixedLengthStreamingMode(file.length());
            in = new FileInputStream(file);
            OutputStream out = connection.getOutputStream();
            // 64 KiB chunks; e.g. a 200 KiB file is read as 64, 64, 64 and 8 KiB, with a cancel
            // check and a progress call for each.
            byte[] buffer = new byte[64 * 1024];
            long done = 0;
            long start = System.currentTimeMillis();
            int n;
            while ((n = in.read(buffer)) > 0) {
                if (progress.isCanceled()) {
                    // Returns before writing the chunk; finally still closes the file and
                    // disconnects.
                    return 1810002;
                }
                out.write(buffer, 0, n);
                done += n;
                // At least 1, so the speed division in onSent never divides by zero.
                progress.onSent(done, Math.max(1L, System.currentTimeMillis() - start));
            }
            // The body is closed before the response code is read, which completes the request.
            out.close();
            int httpCode = connection.getResponseCode();
            // Only HTTP 200 counts as success; any other status gives 1810001.
            return httpCode == HttpURLConnection.HTTP_OK ? 0 : 1810001;
        } catch (IOException e) {
            LogUtils.logWarn(TAG, "upload file failed: " + e);
            // Any I/O failure, from opening the connection to reading the response, ends here.
            return 1810003;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void changeStatus(ProgressStatistics job, int newStatus, int errorCode, String errorMsg) {
        ProgressStatistics.ProgressInfo state = job.getState();
        int oldStatus;
        int oldCode;
        // Status, code and message change together under the state's lock, so no reader holding
        // that lock sees them mixed.
        synchronized (state) {
            oldStatus = state.status;
            oldCode = state.errorCode;
            state.status = newStatus;
            state.errorCode = errorCode;
            state.errorMsg = errorMsg;
        }
        // The counters get the old status and code, so they can move the job out of its old count.
        counter.onStatusChanged(job, oldStatus, newStatus, oldCode);
        TransferCounter.getInstance().onStatusChanged(job, oldStatus, newStatus, oldCode);
        updateRecord(job);
        notifyChanged(job, true);
    }

    private void notifyChanged(ProgressStatistics job, boolean statusChanged) {
        // arg1 is 1 for a status change and 0 for progress; the snapshot keeps the values as they
        // are at this call.
        Message.obtain(notifyHandler, WHAT_CHANGED, statusChanged ? 1 : 0, 0,
                new Object[]{job.getTask().key, job.getId(), job.getStateSnapshot()}).sendToTarget();
    }

    private long insertRecord(UploadTask2 task) {
        ContentValues values = new ContentValues();
        values.put("uid", VelneliaApplication.getInstance().getLoginKey());
        values.put("cmd_type", task.cmdType);
        values.put("local_path", task.localPath);
        values.put("local_modified", task.modifyTime);
        values.put("local_sha", task.fileSha);
        values.put("file_name", task.fileName);
        values.put("file_size", task.fileSize);
        values.put("p_dir_uid", task.ownerUin);
        values.put("p_dir_key", task.pdirKey);
        values.put("pp_dir_key", task.ppdirKey);
        values.put("group_root_dir_key", task.shareRootDirKey);
        values.put("insert_time", System.currentTimeMillis());
        values.put("auto_backup_flag", task.autoBackup ? 1 : 0);
        values.put("batch_id", task.batchId);
        values.put("batch_total", task.batchTotal);
        values.put("batch_index", task.currentIndex);
        values.put("batch_desc", task.batchDesc);
        // A new row starts valid, at state 0 and cur_size 0, with total_size equal to file_size.
        values.put("valid_flag", 1);
        values.put("state", 0);
        values.put("error_code", 0);
        values.put("total_size", task.fileSize);
        values.put("cur_size", 0);
        DatabaseHandle db = DatabaseManager.getInstance().openSession(false);
        if (db == null) {
            LogUtils.logWarn(TAG, "insertRecord: Job db is null.");
            return -1;
        }
        try {
            // The returned row id becomes the job id in addUploadTask.
            return db.insertRow(TABLE, null, values);
        } finally {
            DatabaseManager.getInstance().releaseSession(db);
        }
    }

    private void updateRecord(ProgressStatistics job) {
        ProgressStatistics.ProgressInfo state = job.getState();
        ContentValues values = new ContentValues();
        // The upload table keeps a pause as 4 (3 is a sending state there), as the transfer list reads it.
        values.put("state", state.status == 3 ? 4 : state.status);
        values.put("error_code", state.errorCode);
        values.put("error_msg", state.errorMsg);
        values.put("cur_size", state.doneSize);
        values.put("file_id", state.fileId);
        values.put("file_version", job.getTask().fileVersion);
        // With no session, the row keeps its old values.
        DatabaseHandle db = DatabaseManager.getInstance().openSession(false);
        if (db != null) {
            try {
                db.updateRows(TABLE, values, "_id=?", new String[]{Long.toString(job.getId())});
            } finally {
                DatabaseManager.getInstance().releaseSession(db);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Both kinds carry {key, id, snapshot}, as built in addUploadTask and notifyChanged.
        Object[] objs = (Object[]) msg.obj;
        String key = (String) objs[0];
        long id = (Long) objs[1];
        ProgressStatistics.ProgressInfo info = (ProgressStatistics.ProgressInfo) objs[2];
        List<UploadEvents.UploadListener2> targets;
        synchronized (listeners) {
            // Copied so a listener can add or remove listeners while being called without holding
            // the lock.
            targets = new ArrayList<>(listeners);
        }
        UploadEvents.UploadListener2 own;
        synchronized (jobs) {
            // The job's own listener is looked up when the message is delivered, not when it was
            // posted.
            own = jobListeners.get(id);
        }
        if (own != null) {
            targets.add(own);
        }
        for (UploadEvents.UploadListener2 listener : targets) {
            if (msg.what == WHAT_ADDED) {
                listener.onUploadJobAdded(key, id, info);
            } else {
                listener.onUploadStatusChanged(key, id, info, msg.arg1 == 1);
            }
        }
        // true marks the message as handled.
        return true;
    }
}
