/*
 * Tracks upload task status transitions and keeps running totals per status, plus per-kind
 * breakdowns for safe box, group share, picture backup and teams, and a separate tally for
 * automatic backups. onStatusChanged is the entry point. It updates the set of held-back task ids
 * and toggles VelraToManager's bind flag, and it keeps a per-key reference and cancel count,
 * posting a CountChangeEvent snapshot. It then calls updateCounters and starts or stops
 * UDForegroundService when the in-progress total crosses zero. Mutating methods synchronize on the
 * instance, and the key map is also locked on itself, so isKeyActive and getKeyCount can read it
 * without the instance lock.
 */
package com.qq.qcloud.lite;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import app.notify.VelraToManager;
import event.EventDispatcher;
import upload.ProgressStatistics;
import upload.StatusCounter;
import upload.UploadTask2;
import util.SingletonFactory;

/**
 * 负责监测传输事件，统计各类传输。
 * <p/>
 * 线程安全
 */
public class TransferCounter extends StatusCounter {
    /**
     * create ignores its argument, which is why getInstance passes null.
     */
    public static SingletonFactory<TransferCounter, Void> CREATOR = new SingletonFactory<TransferCounter, Void>() {
        @Override
        public TransferCounter create(Void object) {
            return new TransferCounter();
        }
    };

    /** 网盘传输事件 */
    public class CountChangeEvent {
        /**
         * The task key the counts belong to.
         */
        public final String key;
        /**
         * A clone taken when the event is posted, so later changes to the live entry do not reach
         * receivers.
         */
        public final KeyCount count;

        public CountChangeEvent(String key, KeyCount count) {
            this.key = key;
            this.count = count;
        }
    }

    public static TransferCounter getInstance() {
        return CREATOR.get(null);
    }

    /** 各种任务类型统计 */
    public int safeBoxCount = 0;
    /**
     * Each per-kind group mirrors the base class's pending, running, paused, failed, finished and
     * inProgress totals, and a task adds to at most one group, chosen by cmdType in
     * updateCounters. safeBoxCount is separate: it counts automatic-backup tasks, not safe-box
     * ones.
     */
    public int pendingSafeBoxCount = 0;
    public int runningSafeBoxCount = 0;
    public int pausedSafeBoxCount = 0;
    public int failedSafeBoxCount = 0;
    public int finishedSafeBoxCount = 0;
    public int inProgressSafeBoxCount = 0;

    public int pendingGroupShareCount = 0;
    public int runningGroupShareCount = 0;
    public int pausedGroupShareCount = 0;
    public int failedGroupShareCount = 0;
    public int finishedGroupShareCount = 0;
    public int inProgressGroupShareCount = 0;

    // 照片备份
    public int pendingPicBackupCount = 0;
    public int runningPicBackupCount = 0;
    public int pausedPicBackupCount = 0;
    public int failedPicBackupCount = 0;
    public int finishedPicBackupCount = 0;
    public int inProgressPicBackupCount = 0;

    /**
     * These move only for tasks whose cmdType is the UPLOAD_TEAMS key and that matched none of the
     * earlier kinds.
     */
    public int pendingTeamsCount = 0;
    public int runningTeamsCount = 0;
    public int pausedTeamsCount = 0;
    public int failedTeamsCount = 0;
    public int finishedTeamsCount = 0;
    public int inProgressTeamsCount = 0;

    /**
     * Per-key tally. refCount rises when a task with the key joins, and the entry leaves keyCounts
     * once refCount drops to cancelCount or below.
     */
    public class KeyCount implements Cloneable {
        public int refCount; // 该key上的event的个数
        public int cancelCount; // 该key上的event 被取消的个数

        @Override
        public synchronized KeyCount clone() {
            try {
                return (KeyCount) super.clone();
            } catch (CloneNotSupportedException e) {
                // 已实现 Cloneable，不会发生
            }
            return null;
        }

    }

    /**
     * Every access in this class locks the map itself, which is what lets isKeyActive and
     * getKeyCount read it without the instance lock.
     */
    public final Map<String, KeyCount> keyCounts = new HashMap<String, KeyCount>();
    /**
     * Ids of tasks held back at status 1. Within this class it is touched only inside methods
     * synchronized on the instance.
     */
    public final HashSet<Long> activeIds = new HashSet<Long>();

    /**
     * Clears the key map and the held-back ids and zeroes every counter. The foreground check runs
     * with a new total of 0, so if any task was pending, running, paused or in progress the
     * service is stopped.
     */
    @Override
    public synchronized void reset() {
        synchronized (keyCounts) {
            keyCounts.clear();
        }
        activeIds.clear();
        // Summed before the zeroing so updateForegroundState sees the transition; for example, an
        // old total of 3 against 0 stops the service.
        int oldInProgress = inProgressCount + pendingCount + runningCount
                + pausedCount;
        int newInProgress = 0;

        safeBoxCount = 0;
        finishedCount = failedCount = pausedCount = runningCount = inProgressCount = pendingCount = 0;

        updateForegroundState(oldInProgress, newInProgress);

        finishedSafeBoxCount = 0;
        failedSafeBoxCount = 0;
        pausedSafeBoxCount = 0;
        runningSafeBoxCount = 0;
        inProgressSafeBoxCount = 0;
        pendingSafeBoxCount = 0;

        finishedTeamsCount = 0;
        failedTeamsCount = 0;
        pausedTeamsCount = 0;
        runningTeamsCount = 0;
        inProgressTeamsCount = 0;
        pendingTeamsCount = 0;

        finishedGroupShareCount = 0;
        failedGroupShareCount = 0;
        pausedGroupShareCount = 0;
        runningGroupShareCount = 0;
        inProgressGroupShareCount = 0;
        pendingGroupShareCount = 0;

        finishedPicBackupCount = 0;
        failedPicBackupCount = 0;
        pausedPicBackupCount = 0;
        runningPicBackupCount = 0;
        inProgressPicBackupCount = 0;
        pendingPicBackupCount = 0;
    }

    @Override
    public synchronized StatusCounter onStatusChanged(ProgressStatistics statistics, int oldStatus, int newStatus, int errorCode) {
        // An old status of 0 marks a newly joined task, and VelraToManager is asked to schedule a
        // check.
        if (oldStatus == 0) {
            VelraToManager.getInstance().scheduleCheck(true);
        }
        {
            int sizeBefore = activeIds.size();
            // activeIds holds the tasks in status 1 that a condition holds back (Wi-Fi, network),
            // not those only waiting their turn; any other status removes the id.
            if (newStatus == 1) {
                if (!statistics.getState().isActiveCode(statistics.getState().errorCode)) {
                    activeIds.add(statistics.getId());
                } else {
                    activeIds.remove(statistics.getId());
                }
            } else {
                activeIds.remove(statistics.getId());
            }
            int sizeAfter = activeIds.size();
            // Only the edges toggle the bind flag: going from empty to one entry sets it, and
            // going from one to empty clears it. Growing from 1 to 2 or shrinking from 2 to 1
            // leaves it alone.
            if (sizeBefore == 0 && sizeAfter == 1) {
                VelraToManager.getInstance().setBindFlag(true);
            } else if (sizeBefore == 1 && sizeAfter == 0) {
                VelraToManager.getInstance().setBindFlag(false);
            }
        }
        String key = statistics.getTask().key;
        // Tasks without a key return here, after the bind-flag update but before updateCounters,
        // so they never move the totals or the foreground service.
        if (TextUtils.isEmpty(key)) {
            return this;
        }
        boolean hasChanged = false;
        KeyCount keyCount = null;
        // Key tallies change only when the status really changes; repeated reports of the same
        // status leave them alone.
        if (oldStatus != newStatus) {
            if (oldStatus == 0) {
                // 加入
                hasChanged = true;
                synchronized (keyCounts) {
                    // The first task with this key creates the entry; later tasks with the same
                    // key share it.
                    keyCount = keyCounts.get(key);
                    if (keyCount == null) {
                        keyCount = new KeyCount();
                        keyCounts.put(key, keyCount);
                    }
                }
                keyCount.refCount++;
            }
            // Removal needs both a new status of 0 and error code 1810002; status 0 with any other
            // code changes no tally.
            if (newStatus == 0 && statistics.getState()
                    .errorCode == 1810002) {
                // 移除
                hasChanged = true;
                synchronized (keyCounts) {
                    keyCount = keyCounts.get(key);
                    if (keyCount != null) {
                        keyCount.refCount--;
                        // The entry is dropped once references no longer exceed cancellations; for
                        // example, refCount 2 and cancelCount 1 becomes refCount 1, which is then
                        // removed.
                        if (keyCount.refCount <= keyCount.cancelCount) {
                            keyCounts.remove(key);
                        }
                    }
                }
            }
            // Status 5 raises cancelCount here, while updateCounters files the same task under
            // finishedCount. Example: two tasks with key K join, giving ref 2. The first to reach
            // 5 makes cancel 1 and the entry stays; the second makes cancel 2 and the entry is
            // removed.
            if (newStatus == 5) {
                // 取消
                hasChanged = true;
                synchronized (keyCounts) {
                    keyCount = keyCounts.get(key);
                    if (keyCount != null) {
                        keyCount.cancelCount++;
                        if (keyCount.refCount <= keyCount.cancelCount) {
                            keyCounts.remove(key);
                        }
                    }
                }
            }
        }
        // The four live states are summed before and after updateCounters, so the service is
        // toggled only when that sum crosses zero.
        int oldInProgress = inProgressCount + pendingCount + runningCount + pausedCount;
        updateCounters(statistics, oldStatus, newStatus, errorCode);
        int newInProgress = inProgressCount + pendingCount + runningCount + pausedCount;

        updateForegroundState(oldInProgress, newInProgress);

        // No event is posted when the key was never counted, because keyCount stays null. An entry
        // removed above still posts its final counts.
        if (hasChanged && keyCount != null) {
            EventDispatcher.getInstance().post(new CountChangeEvent(key, keyCount.clone()));
        }
        return this;
    }

    public final void updateForegroundState(int oldInProgress, int newInProgress) {
        // Starts the service on the move into work (0 to 1, say) and stops it on the move out (1
        // to 0). Moves such as 2 to 1 or 0 to 0 do nothing.
        if (oldInProgress <= 0 && newInProgress > 0) {
            UDForegroundService.startUdService();
        } else if (oldInProgress > 0 && newInProgress <= 0) {
            UDForegroundService.stopUdService();
        }
    }

    /**
     * True while at least one task with this key is counted and not yet balanced by cancellations
     * or removals; null or empty keys give false.
     */
    public boolean isKeyActive(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        synchronized (keyCounts) {
            return keyCounts.containsKey(key);
        }
    }

    /**
     * Returns a copy, so callers cannot change the live tally. Empty keys and untracked keys give
     * null.
     */
    public KeyCount getKeyCount(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        KeyCount keyCount = null;
        synchronized (keyCounts) {
            keyCount = keyCounts.get(key);
        }
        return keyCount != null ? keyCount.clone() : null;
    }

    /**
     * Null statistics or a null task give false; otherwise the task's cmdType is compared with the
     * group-share upload key.
     */
    public final boolean isGroupShareCmd(ProgressStatistics statistics) {
        if (statistics == null) {
            return false;
        }
        UploadTask2 cmd = statistics.getTask();
        if (cmd == null) {
            return false;
        }
        return cmd.cmdType == UDCmdChannelImpl.UDCmdType.UPLOAD_GROUP_SHARE.getKey();
    }

    /**
     * Works the same way, against the picture-backup upload key.
     */
    public final boolean isPicBackupCmd(ProgressStatistics statistics) {
        if (statistics == null) {
            return false;
        }
        UploadTask2 cmd = statistics.getTask();
        if (cmd == null) {
            return false;
        }
        return cmd.cmdType == UDCmdChannelImpl.UDCmdType.UPLOAD_PIC_BACKUP.getKey();
    }

    /**
     * Works the same way, against the safe-box upload key.
     */
    public final boolean isSafeBoxCmd(ProgressStatistics statistics) {
        if (statistics == null) {
            return false;
        }
        UploadTask2 cmd = statistics.getTask();
        if (cmd == null) {
            return false;
        }
        return cmd.cmdType == UDCmdChannelImpl.UDCmdType.UPLOAD_SAFE_BOX.getKey();
    }

    /**
     * Works the same way, against the teams upload key.
     */
    public final boolean isTeamsCmd(ProgressStatistics statistics) {
        if (statistics == null) {
            return false;
        }
        UploadTask2 cmd = statistics.getTask();
        if (cmd == null) {
            return false;
        }
        return cmd.cmdType == UDCmdChannelImpl.UDCmdType.UPLOAD_TEAMS.getKey();
    }

    /**
     * Moves a task from its old status bucket to its new one, in both the totals and the one
     * per-kind counter its cmdType selects. The kinds are tested in the order safe box, group
     * share, picture backup, teams, and other command types touch only the totals.
     */
    public final void updateCounters(ProgressStatistics statistics,int oldStatus, int newStatus, int errorCode) {
        // Nothing happens when neither the status nor the error code changed. A same-status call
        // with a new error code still runs both switches.
        if (oldStatus == newStatus && statistics.getState().errorCode == errorCode) {
            return;
        }
        // Automatic-backup tasks touch only safeBoxCount: it goes up by one on entering status 1
        // and down by one on reaching 6 or 5. None of the status totals change for them, so they
        // never start the foreground service.
        if (statistics.getTask().autoBackup) {
            if (newStatus == 1) {
                safeBoxCount++;
            } else if (newStatus == 6
                    || newStatus == 5) {
                safeBoxCount--;
            }
        } else {
            // Statuses other than 1, 2, 3, 5 and 6 (such as 0) match no case, so joining from 0
            // only adds and leaving to 0 only subtracts.
            switch (oldStatus) {
                case 1:
                    // Which status-1 bucket is left depends on isActiveCode applied to the
                    // errorCode argument.
                    if (statistics.getState().isActiveCode(errorCode)) {
                        inProgressCount--;
                        if (isSafeBoxCmd(statistics)) {
                            inProgressSafeBoxCount--;
                        } else if (isGroupShareCmd(statistics)) {
                            inProgressGroupShareCount--;
                        } else if (isPicBackupCmd(statistics)) {
                            inProgressPicBackupCount--;
                        } else if (isTeamsCmd(statistics)) {
                            inProgressTeamsCount--;
                        }
                    } else {
                        pendingCount--;
                        if (isSafeBoxCmd(statistics)) {
                            pendingSafeBoxCount--;
                        } else if (isGroupShareCmd(statistics)) {
                            pendingGroupShareCount--;
                        } else if (isPicBackupCmd(statistics)) {
                            pendingPicBackupCount--;
                        } else if (isTeamsCmd(statistics)) {
                            pendingTeamsCount--;
                        }
                    }
                    break;
                case 2:
                    runningCount--;
                    if (isSafeBoxCmd(statistics)) {
                        runningSafeBoxCount--;
                    } else if (isGroupShareCmd(statistics)) {
                        runningGroupShareCount--;
                    } else if (isPicBackupCmd(statistics)) {
                        runningPicBackupCount--;
                    } else if (isTeamsCmd(statistics)) {
                        runningTeamsCount--;
                    }
                    break;
                case 3:
                    pausedCount--;
                    if (isSafeBoxCmd(statistics)) {
                        pausedSafeBoxCount--;
                    } else if (isGroupShareCmd(statistics)) {
                        pausedGroupShareCount--;
                    } else if (isPicBackupCmd(statistics)) {
                        pausedPicBackupCount--;
                    } else if (isTeamsCmd(statistics)) {
                        pausedTeamsCount--;
                    }
                    break;
                case 6:
                    failedCount--;
                    if (isSafeBoxCmd(statistics)) {
                        failedSafeBoxCount--;
                    } else if (isGroupShareCmd(statistics)) {
                        failedGroupShareCount--;
                    } else if (isPicBackupCmd(statistics)) {
                        failedPicBackupCount--;
                    } else if (isTeamsCmd(statistics)) {
                        failedTeamsCount--;
                    }
                    break;
                case 5:
                    finishedCount--;
                    if (isSafeBoxCmd(statistics)) {
                        finishedSafeBoxCount--;
                    } else if (isGroupShareCmd(statistics)) {
                        finishedGroupShareCount--;
                    } else if (isPicBackupCmd(statistics)) {
                        finishedPicBackupCount--;
                    } else if (isTeamsCmd(statistics)) {
                        finishedTeamsCount--;
                    }
                    break;
            }
            // Example: a task going from pending at 1 to 2 lowers pendingCount and its kind's
            // pending count by one, and raises runningCount and its kind's running count by one.
            switch (newStatus) {
                case 1:
                    // Entering status 1 checks the state's isActive instead: active tasks go to
                    // inProgress and the others go to pending.
                    if (statistics.getState().isActive()) {
                        inProgressCount++;
                        if (isSafeBoxCmd(statistics)) {
                            inProgressSafeBoxCount++;
                        } else if (isGroupShareCmd(statistics)) {
                            inProgressGroupShareCount++;
                        } else if (isPicBackupCmd(statistics)) {
                            inProgressPicBackupCount++;
                        } else if (isTeamsCmd(statistics)) {
                            inProgressTeamsCount++;
                        }
                    } else {
                        pendingCount++;
                        if (isSafeBoxCmd(statistics)) {
                            pendingSafeBoxCount++;
                        } else if (isGroupShareCmd(statistics)) {
                            pendingGroupShareCount++;
                        } else if (isPicBackupCmd(statistics)) {
                            pendingPicBackupCount++;
                        } else if (isTeamsCmd(statistics)) {
                            pendingTeamsCount++;
                        }
                    }
                    break;
                case 2:
                    runningCount++;
                    if (isSafeBoxCmd(statistics)) {
                        runningSafeBoxCount++;
                    } else if (isGroupShareCmd(statistics)) {
                        runningGroupShareCount++;
                    } else if (isPicBackupCmd(statistics)) {
                        runningPicBackupCount++;
                    } else if (isTeamsCmd(statistics)) {
                        runningTeamsCount++;
                    }
                    break;
                case 3:
                    pausedCount++;
                    if (isSafeBoxCmd(statistics)) {
                        pausedSafeBoxCount++;
                    } else if (isGroupShareCmd(statistics)) {
                        pausedGroupShareCount++;
                    } else if (isPicBackupCmd(statistics)) {
                        pausedPicBackupCount++;
                    } else if (isTeamsCmd(statistics)) {
                        pausedTeamsCount++;
                    }
                    break;
                case 6:
                    failedCount++;
                    if (isSafeBoxCmd(statistics)) {
                        failedSafeBoxCount++;
                    } else if (isGroupShareCmd(statistics)) {
                        failedGroupShareCount++;
                    } else if (isPicBackupCmd(statistics)) {
                        failedPicBackupCount++;
                    } else if (isTeamsCmd(statistics)) {
                        failedTeamsCount++;
                    }
                    break;
                case 5:
                    finishedCount++;
                    if (isSafeBoxCmd(statistics)) {
                        finishedSafeBoxCount++;
                    } else if (isGroupShareCmd(statistics)) {
                        finishedGroupShareCount++;
                    } else if (isPicBackupCmd(statistics)) {
                        finishedPicBackupCount++;
                    } else if (isTeamsCmd(statistics)) {
                        finishedTeamsCount++;
                    }
                    break;
            }
        }
    }
}
