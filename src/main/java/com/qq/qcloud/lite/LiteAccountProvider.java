/*
 * Keeps counts of download jobs per state, plus separate counts for jobs whose task cmdType
 * matches the safe-box, group-share or teams key, and reacts when those counts cross zero. Callers
 * report each state change to update. update first tracks teams jobs in state 1 to toggle the
 * VelraToManager team flag, then shifts the counters through updateCounters. UDForegroundService
 * is started or stopped from the sum of completed, pending and running counts, read before and
 * after each change. update and reset hold the instance lock, while updateCounters takes no lock
 * of its own.
 */
package com.qq.qcloud.lite;

import download.DownloadJob;
import download.DownloadStats;
import download.DownloadTask;

import app.notify.VelraToManager;

import util.SingletonFactory;

import java.util.HashSet;

public class LiteAccountProvider extends DownloadStats {

    /**
     * create ignores its Void argument, which is why getInstance passes null.
     */
    public static SingletonFactory<LiteAccountProvider, Void> factory
        = new SingletonFactory<LiteAccountProvider, Void>() {
        @Override
        public LiteAccountProvider create(Void dummy) {
            return new LiteAccountProvider();
        }
    };

    public static LiteAccountProvider getInstance() {
        return factory.get(null);
    }

    public LiteAccountProvider() {
    }

    /**
     * Each category group mirrors the base pendingCount, runningCount, waitingCount, failedCount
     * and completedCount for one cmdType key only, so a job matching no key moves just the base
     * counters.
     */
    public int pendingSafeBoxCount = 0;

    public int runningSafeBoxCount = 0;

    public int waitingSafeBoxCount = 0;

    public int failedSafeBoxCount = 0;

    public int completedSafeBoxCount = 0;

    public int pendingGroupShareCount = 0;

    public int runningGroupShareCount = 0;

    public int waitingGroupShareCount = 0;

    public int failedGroupShareCount = 0;

    public int completedGroupShareCount = 0;

    public int pendingTeamsCount = 0;

    public int runningTeamsCount = 0;

    public int waitingTeamsCount = 0;

    public int failedTeamsCount = 0;

    public int completedTeamsCount = 0;

    /**
     * Holds the database ids of teams jobs whose last reported new state was 1. Only its size is
     * used, through the edge checks in update.
     */
    public final HashSet<Long> taskIds = new HashSet<>();

    /**
     * Only the base counters are cleared between the two getUDCount readings, because only they
     * feed that sum. The category counters are cleared afterwards and never affect the service.
     */
    @Override
    public synchronized void reset() {
        taskIds.clear();
        int lastCount = getUDCount();
        failedCount = 0;
        waitingCount = 0;

        runningCount = 0;
        completedCount = 0;
        pendingCount = 0;

        int newCount = getUDCount();

        // Example: completed 2, pending 0 and running 1 give lastCount 3 and newCount 0, so the
        // service is asked to stop.
        updateForegroundService(lastCount, newCount);

        failedSafeBoxCount = 0;
        waitingSafeBoxCount = 0;
        runningSafeBoxCount = 0;
        completedSafeBoxCount = 0;
        pendingSafeBoxCount = 0;

        failedGroupShareCount = 0;
        waitingGroupShareCount = 0;
        runningGroupShareCount = 0;
        completedGroupShareCount = 0;
        pendingGroupShareCount = 0;

        failedTeamsCount = 0;
        waitingTeamsCount = 0;
        runningTeamsCount = 0;
        completedTeamsCount = 0;
        pendingTeamsCount = 0;
    }

    @Override
    public synchronized DownloadStats update(DownloadJob job, int oldState, int newState, int reason) {
        // Any change out of state 0 schedules a check, whatever the new state is.
        if (oldState == 0) {
            VelraToManager.getInstance().scheduleCheck(true);
        }
        int lastTeamsCount = taskIds.size();
        // A job's id is added only when it enters state 1 as a teams task. Every other change
        // removes the id, which does nothing if it was never added.
        if (newState == 1) {
            if (isTeamsTask(job)) {
                taskIds.add(job.getDbId());
            } else {
                taskIds.remove(job.getDbId());
            }
        } else {
            taskIds.remove(job.getDbId());
        }
        int newTeamsCount = taskIds.size();
        // Only edges toggle the flag: a size change from 0 to 1 sets it and 1 to 0 clears it,
        // while 1 to 2 or 2 to 1 leaves it as is.
        if (lastTeamsCount == 0 && newTeamsCount == 1) {
            VelraToManager.getInstance().setTeamFlag(true);
        } else if (lastTeamsCount == 1 && newTeamsCount == 0) {
            VelraToManager.getInstance().setTeamFlag(false);
        }

        int lastCount = getUDCount();

        updateCounters(job, oldState, newState, reason);

        int newCount = getUDCount();

        updateForegroundService(lastCount, newCount);
        return this;
    }

    /**
     * Waiting and failed jobs are left out, so jobs that are only waiting or failed let the
     * service stop.
     */
    private int getUDCount() {
        return completedCount + pendingCount + runningCount;
    }

    /**
     * Acts only when the count crosses zero: 0 to 1 starts the service and 3 to 0 stops it, while
     * pairs such as 2 to 3 or 0 to 0 do nothing. Negative counts act like zero.
     */
    public final void updateForegroundService(int lastCount, int newCount) {
        if (lastCount <= 0 && newCount > 0) {
            UDForegroundService.startUdService();
        } else if (lastCount > 0 && newCount <= 0) {
            UDForegroundService.stopUdService();
        }
    }

    /**
     * A null job or a null task gives false; otherwise the task's cmdType is compared with one
     * command-type key, the same way as in the two checks below.
     */
    public final boolean isGroupShareTask(DownloadJob job) {
        if (job == null) {
            return false;
        }

        DownloadTask task = job.getTask();
        if (task == null) {
            return false;
        }

        return task.cmdType == UDCmdChannelImpl.UDCmdType.DOWNLOAD_GROUP_SHARE.getKey();
    }

    public final boolean isSafeBoxTask(DownloadJob job) {
        if (job == null) {
            return false;
        }

        DownloadTask task = job.getTask();
        if (task == null) {
            return false;
        }

        return task.cmdType == UDCmdChannelImpl.UDCmdType.DOWNLOAD_SAFE_BOX.getKey();
    }

    public final boolean isTeamsTask(DownloadJob job) {
        if (job == null) {
            return false;
        }

        DownloadTask task = job.getTask();
        if (task == null) {
            return false;
        }

        return task.cmdType == UDCmdChannelImpl.UDCmdType.DOWNLOAD_TEAMS.getKey();
    }

    /**
     * Takes the job out of the counter for oldState and adds it to the one for newState, each time
     * with at most one category counter, tested in the order safe box, group share, teams. Nothing
     * changes when the state is the same and the job's errorCode equals reason. Example: a
     * safe-box job going from 2 to 5 lowers runningCount and runningSafeBoxCount and raises
     * failedCount and failedSafeBoxCount.
     */
    public final void updateCounters(DownloadJob job, int oldState, int newState, int reason) {
        if (oldState != newState || job.getState().errorCode != reason) {

            /* 减去旧状态 */
            switch (oldState) {
                case 2:
                    runningCount--;

                    if (isSafeBoxTask(job)) {
                        runningSafeBoxCount--;
                    } else if (isGroupShareTask(job)) {
                        runningGroupShareCount--;
                    } else if (isTeamsTask(job)) {
                        runningTeamsCount--;
                    }
                    break;
                case 3:
                    waitingCount--;

                    if (isSafeBoxTask(job)) {
                        waitingSafeBoxCount--;
                    } else if (isGroupShareTask(job)) {
                        waitingGroupShareCount--;
                    } else if (isTeamsTask(job)) {
                        waitingTeamsCount--;
                    }
                    break;
                case 5:
                    failedCount--;

                    if (isSafeBoxTask(job)) {
                        failedSafeBoxCount--;
                    } else if (isGroupShareTask(job)) {
                        failedGroupShareCount--;
                    } else if (isTeamsTask(job)) {
                        failedTeamsCount--;
                    }
                    break;
                // State 1 is split into completed and pending. The old side is judged by the
                // old state and the reason argument, as the new side judged the job when it
                // entered state 1, and the new side by the job's current status. States 0, 4 and
                // any other values are not counted at all.
                case 1:
                    // The previous status and reason are set on the result of clone() rather than
                    // on job.getState(), and isCompleted is then asked of that result.
                    DownloadJob.JobState old = job.getState().clone();
                    old.status = oldState;
                    old.errorCode = reason;
                    if (old.isCompleted()) {
                        completedCount--;

                        if (isSafeBoxTask(job)) {
                            completedSafeBoxCount--;
                        } else if (isGroupShareTask(job)) {
                            completedGroupShareCount--;
                        } else if (isTeamsTask(job)) {
                            completedTeamsCount--;
                        }
                    } else {
                        pendingCount--;

                        if (isSafeBoxTask(job)) {
                            pendingSafeBoxCount--;
                        } else if (isGroupShareTask(job)) {
                            pendingGroupShareCount--;
                        } else if (isTeamsTask(job)) {
                            pendingTeamsCount--;
                        }
                    }
                    break;
            }

            /* 加上新状态 */
            switch (newState) {
                // The increments mirror the decrements case for case, so a job leaves the same
                // counter it joined, as long as the category and completion checks give the same
                // answer both times.
                case 2:
                    runningCount++;

                    if (isSafeBoxTask(job)) {
                        runningSafeBoxCount++;
                    } else if (isGroupShareTask(job)) {
                        runningGroupShareCount++;
                    } else if (isTeamsTask(job)) {
                        runningTeamsCount++;
                    }
                    break;
                case 3:
                    waitingCount++;

                    if (isSafeBoxTask(job)) {
                        waitingSafeBoxCount++;
                    } else if (isGroupShareTask(job)) {
                        waitingGroupShareCount++;
                    } else if (isTeamsTask(job)) {
                        waitingTeamsCount++;
                    }
                    break;
                case 5:
                    failedCount++;

                    if (isSafeBoxTask(job)) {
                        failedSafeBoxCount++;
                    } else if (isGroupShareTask(job)) {
                        failedGroupShareCount++;
                    } else if (isTeamsTask(job)) {
                        failedTeamsCount++;
                    }
                    break;
                case 1:
                    // Here the live state decides, so the job's state must already hold its new
                    // status and error code when update is called.
                    if (job.getState().isCompleted()) {
                        completedCount++;
                        if (isSafeBoxTask(job)) {
                            completedSafeBoxCount++;
                        } else if (isGroupShareTask(job)) {
                            completedGroupShareCount++;
                        } else if (isTeamsTask(job)) {
                            completedTeamsCount++;
                        }
                    } else {
                        pendingCount++;
                        if (isSafeBoxTask(job)) {
                            pendingSafeBoxCount++;
                        } else if (isGroupShareTask(job)) {
                            pendingGroupShareCount++;
                        } else if (isTeamsTask(job)) {
                            pendingTeamsCount++;
                        }
                    }
                    break;
            }
        }
    }

}
