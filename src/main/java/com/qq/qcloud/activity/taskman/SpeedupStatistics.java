/*
 * Combines upload and download progress into one displayed transfer speed and a running total of
 * the values kept in peakSpeed. When enabled, progress callbacks build SpeedTask snapshots and
 * post them to a private HandlerThread. There handleMessage tracks tasks by key, keeps the highest
 * current speed in speedBytes and posts a SpeedMessage on the EventBus when that value changes. A
 * listener on the album backup facade, installed lazily by isBackupActive, queues a finished
 * upload when backup leaves the status isStatusFour accepts. setEnabled resets all state on the
 * handler thread.
 */
package com.qq.qcloud.activity.taskman;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.SparseArray;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.plugin.backup.provider.BackupProcessInfo;
import com.qq.qcloud.utils.SizeFormatter;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import album.backup.AlbumBackupFacade;
import album.backup.AlbumBackupPluginContext;
import download.DownloadJob;
import upload.ProgressStatistics;
import events.EventBus;
import singleton.SingletonFactory;

/**
 * 传输速度统计
 */
public final class SpeedupStatistics implements Handler.Callback {
    /**
     * 单例
     */
    public static SingletonFactory<SpeedupStatistics, Void> FACTORY = new SingletonFactory<SpeedupStatistics, Void>() {
        @Override
        public SpeedupStatistics create(Void args) {
            return new SpeedupStatistics();
        }
    };

    /**
     * All SpeedTask messages are handled on this handler's own background thread. As a result,
     * taskSpeeds and activeTaskIds are only changed there, setEnabled's clearing included.
     */
    public final Handler handler;

    /**
     * 速度统计是否开启
     */
    public final AtomicBoolean enabled = new AtomicBoolean(false);

    /**
     * 总共加速的字节数
     */
    public final AtomicLong totalBytes = new AtomicLong(0);

    /**
     * 当前传输速度
     */
    public final AtomicLong speedBytes = new AtomicLong(0);

    /**
     * 存放所有传输任务的速度
     */
    public final SparseArray<SpeedTask> taskSpeeds = new SparseArray<>();

    /**
     * 相册备份接口
     */
    public AlbumBackupFacade backupProcess;

    /**
     * Keys of tasks in a pending status (upload 1 or 2, download 1); while any remain, a zero
     * speed is not published.
     */
    public final HashSet<Integer> activeTaskIds = new HashSet<>();

    /**
     * Backup status from the listener's previous report, -1 until the first report and after a
     * reset; used to detect the status change.
     */
    public int lastBackupStatus = -1;

    public SpeedupStatistics() {
        // The thread is started here and never quit; this object is the handler's callback, so
        // handleMessage runs on it.
        HandlerThread thread = new HandlerThread("speedup_statistics");
        thread.start();
        handler = new Handler(thread.getLooper(), this);
    }

    public static SpeedupStatistics getInstance() {
        return FACTORY.get(null);
    }

    /**
     * Returns an empty string when the speed is 0, otherwise the formatted byte count followed by
     * "/s".
     */
    public String getSpeedText() {
        long speed = speedBytes.get();
        return speed == 0 ? "" :
                SizeFormatter.formatBytesPrecise(speed) + "/s";
    }

    /**
     * 上传进度回调，统计上传速度
     *
     * @param taskId 任务id
     * @param info   上传进度信息
     */
    public void onUploadProgress(long taskId, ProgressStatistics.ProgressInfo info) {
        if (!enabled.get()) {
            return;
        }

        // A new snapshot is made for each call because the message keeps a reference to it until
        // the handler thread reads it.
        SpeedTask task = new SpeedTask();
        task.type = 1;
        task.taskId = taskId;
        task.status = info.status;

        // For uploads, the reported speed minus the accelerated part is added only when
        // accelerateSpeed is positive. For example, speed 500 and accelerateSpeed 200 give 200 +
        // 300 = 500.
        long shortTimeSpeed = info.accelerateSpeed;
        long longTimeSpeed = 0;
        if (shortTimeSpeed > 0) {
            longTimeSpeed = info.speed - info.accelerateSpeed;
        }
        long totalSpeed = shortTimeSpeed + longTimeSpeed;
        // A negative sum is clamped to 0.
        task.speed = totalSpeed < 0 ? 0 : totalSpeed;

        // 加速前后传输所需时间之差
        if (info.totalSize > 0 && info.accelerateSpeed > 0 && info.speed > info.accelerateSpeed) {
            // Computed in float and truncated. For example, totalSize 1000, speed 500 and
            // accelerateSpeed 250 give 1000/250 - 1000/500 = 4 - 2 = 2.
            task.peakSpeed = (long) ((float) info.totalSize / (info.speed - info.accelerateSpeed) - (float) info.totalSize / info.speed);
        } else {
            task.peakSpeed = 0;
        }

        // Moves the snapshot to the handler thread, where all counters are updated.
        Message.obtain(handler, speedMessageId, task).sendToTarget();
    }

    /**
     * 下载进度回调，统计下载速度
     *
     * @param taskId 任务id
     * @param state  下载回调信息
     */
    public void onTransferProgress(long taskId, DownloadJob.JobState state) {
        if (!enabled.get()) {
            return;
        }
        SpeedTask task = new SpeedTask();
        task.type = 2;
        task.taskId = taskId;
        task.status = state.status;

        // Downloads add accelerateSpeed to speed, so speed 300 and accelerateSpeed 200 give 500.
        long shortTimeSpeed = state.speed;
        long longTimeSpeed = state.accelerateSpeed;

        long totalSpeed = shortTimeSpeed + longTimeSpeed;
        task.speed = totalSpeed < 0 ? 0 : totalSpeed;

        // 加速前后传输所需时间之差
        if (state.totalSize > 0 && state.accelerateSpeed > 0 && state.speed > state.accelerateSpeed) {
            // Same formula and guards as the upload path.
            task.peakSpeed = (long) ((float) state.totalSize / (state.speed - state.accelerateSpeed) - (float) state.totalSize / state.speed);
        } else {
            task.peakSpeed = 0;
        }
        Message.obtain(handler, speedMessageId, task).sendToTarget();
    }


    /**
     * Does nothing while backupProcess is set; setEnabled clears it, so the next call fetches the
     * facade again and adds a listener.
     */
    public final void initBackupListener() {
        if (backupProcess != null) {
            return;
        }
        AlbumBackupPluginContext pluginContext = VelneliaApplication.getInstance().getPlayerInstance();
        // Nothing is cached when the plugin context is missing, so later calls try again.
        if (pluginContext == null) return;

        final AlbumBackupFacade facade = pluginContext.getFacade();
        if (facade != null) {
            backupProcess = facade;

            facade.addListener(new AlbumBackupFacade.BackupInfoListener() {
                @Override
                public void onProcessInfo(BackupProcessInfo info) {
                    if (facade.isStatusFour(lastBackupStatus) && !facade.isStatusFour(info.backupStatus)) {
                        // 备份状态切换时，延迟发送一条上传成功的统计消息
                        if (!enabled.get()) {
                            return;
                        }

                        SpeedTask task = new SpeedTask();
                        task.type = 1;
                        // Type 1 with id -1 folds to key 31, and status 5 is a finished upload.
                        // Handling it removes key 31 from the pending set and recomputes the
                        // maximum speed.
                        task.taskId = -1;
                        task.status = 5;
                        task.speed = 0;
                        task.peakSpeed = 0;

                        Message message = Message.obtain();
                        message.what = speedMessageId;
                        message.obj = task;
                        // It is sent with the same what as the progress messages, so setEnabled's
                        // removeMessages also drops it if it is still queued.
                        handler.sendMessageDelayed(message, 100);
                    }

                    // 记录上次备份的状态
                    lastBackupStatus = info.backupStatus;
                }
            });
        }
    }

    /**
     * Called from handleMessage on the handler thread. It is true only when a facade is available
     * and its current status passes isStatusFour.
     */
    public final boolean isBackupActive() {
        initBackupListener();
        final AlbumBackupFacade facade = backupProcess;
        return (facade != null && facade.isStatusFour(facade.getBackupStatus()));
    }

    /**
     * Message id shared by the progress callbacks, the backup listener, handleMessage and
     * setEnabled's removeMessages.
     */
    private static final int speedMessageId = 1;

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == speedMessageId) {
            SpeedTask newTask = (SpeedTask) msg.obj;
            int key = newTask.getKey();
            // Finished means upload status 5 or download status 4, active means upload 3 or
            // download 2, and pending means upload 1 or 2 or download 1. Any other status is none
            // of these.
            boolean isFinished = (newTask.type == 1 && newTask.status == 5)
                    || (newTask.type == 2 && newTask.status == 4);
            boolean isActive = (newTask.type == 1 && newTask.status == 3)
                    || (newTask.type == 2 && newTask.status == 2);
            boolean isMigration = ((newTask.type == 1 && (newTask.status == 2
                    || newTask.status == 1)) || (newTask.type == 2
                    && newTask.status == 1));
            // A key is in the pending set only while its latest message has a pending status; any
            // other status removes it.
            if (isMigration) {
                activeTaskIds.add(key);
            } else {
                activeTaskIds.remove(key);
            }

            // 如果任务不存在，添加到列表中
            SpeedTask curTask = taskSpeeds.get(key);
            // Only an active status creates an entry; a non-active message for an unknown key
            // changes nothing here.
            if (curTask == null && isActive) {
                taskSpeeds.put(key, newTask);
            } else if (curTask != null) {
                if (isActive) {
                    // 更新
                    curTask.speed = newTask.speed;
                    // peakSpeed keeps the largest value seen for the task.
                    curTask.peakSpeed = Math.max(curTask.peakSpeed, newTask.peakSpeed);
                } else {
                    // 任务不再活跃，移除
                    taskSpeeds.remove(key);
                }

                // A finished status is never active, so the entry was just removed; a later
                // finished message for the same key finds no entry and adds nothing again.
                if (isFinished) {
                    // 任务已经结束，累加加速的字节数
                    long speedInc = Math.max(curTask.peakSpeed, newTask.peakSpeed);
                    if (speedInc > 0) {
                        totalBytes.addAndGet(speedInc);
                    }
                }
            }

            // 查找所有任务中最大的速度
            long maxSpeed = 0;
            for (int i = 0, size = taskSpeeds.size(); i < size; ++i) {
                long value = taskSpeeds.valueAt(i).speed;
                if (value > maxSpeed) {
                    maxSpeed = value;
                }
            }

            // A changed non-zero maximum is always published, but zero only when no task is
            // pending and backup is not active. For example, when the only active upload finishes
            // while another is pending, the maximum is 0 but the last speed stays shown.
            if (maxSpeed != speedBytes.get() && (maxSpeed != 0L || (activeTaskIds.isEmpty() && !isBackupActive()))) {
                speedBytes.set(maxSpeed);
                // 发送一个速度事件
                SpeedMessage message = new SpeedMessage();
                message.speedText = (maxSpeed == 0) ? ""
                        : SizeFormatter.formatBytesPrecise(maxSpeed) + "/s";
                EventBus.getDefault().post(message);
            }
            return true;
        } else {
            return false;
        }
    }

    public void setEnabled(boolean enabled) {
        // Messages sent after removeMessages but before the posted runnable runs are still
        // handled, then wiped by the runnable.
        this.enabled.set(enabled);

        // Either state change drops pending messages and clears all counters and the sticky event,
        // so every enable starts from nothing. The clearing runs on the handler thread, after any
        // message it is handling, as taskSpeeds and activeTaskIds are not thread-safe.
        handler.removeMessages(speedMessageId);

        handler.post(new Runnable() {
            @Override
            public void run() {
                totalBytes.set(0);
                speedBytes.set(0);
                EventBus.getDefault().removeStickyEvent(SpeedMessage.class);
                taskSpeeds.clear();
                activeTaskIds.clear();

                // Clearing the facade makes the next isBackupActive call run initBackupListener
                // again.
                backupProcess = null;
                lastBackupStatus = -1;
            }
        });
    }

    /**
     * Snapshot of one progress report, used both as a message payload and as the stored entry in
     * taskSpeeds.
     */
    public class SpeedTask {

        /**
         * 任务类型
         * 1=upload, 2=download
         */
        public int type;

        public long taskId;

        /**
         * 任务的状态
         */
        public int status;

        /**
         * 单个任务的速度
         */
        public long speed;

        /**
         * 单个任务的加速值
         */
        public long peakSpeed;

        public int getKey() {
            // Folds the 64-bit id into an int and adds type times 31; for id 5 an upload gets key
            // 36 and a download key 67.
            return type * 31 + (int) (taskId ^ (taskId >>> 32));
        }
    }

    /**
     * Posted when the published speed changes; speedText is empty for zero, otherwise the
     * formatted speed with "/s".
     */
    public static class SpeedMessage {
        public String speedText;
    }
}
