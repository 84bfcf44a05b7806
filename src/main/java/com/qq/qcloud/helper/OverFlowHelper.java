/*
 * Handles sync overflow for regular disk directories and for the secret disk. The disk path clears
 * a directory's children and retries its pull task. The secret path cancels sync, deletes and
 * re-versions the directory, then schedules a refresh. Each run takes a number from the shared
 * sequenceCounter, brackets its work with markOverflowStart and markOverflowEnd, and posts
 * ValueFlag false at the start and true at the end, with type 1 for disk and 3 for secret.
 * Failures are caught and logged, not rethrown.
 */
package com.qq.qcloud.helper;

import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.meta.util.INodeUtils;
import com.qq.qcloud.provider.secret.SecretProviderHelper;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;

import java.util.concurrent.atomic.AtomicInteger;

import app.config.UserDbCache;
import event.EventDispatcher;
import app.inode.CloudNode;
import app.cache.BasicMetaQuery;
import app.database.SecretSyncManager;
import app.data.DirSynchronizer;
import app.data.OverflowHelper;
import app.data.ValueFlag;
import app.thread.ThreadUtil2;

public final class OverFlowHelper {

    /**
     * Starts at 1. getAndIncrement gives each overflow run a distinct number even across threads.
     */
    public static final AtomicInteger sequenceCounter = new AtomicInteger(1);

    /**
     * An unchecked exception that carries only a message.
     */
    public static final class OverflowException extends RuntimeException {
        public OverflowException(String detailMessage) {
            super(detailMessage);
        }
    }

    // no-op
    public static synchronized void markOverflowStart(int seq, int type) {
    }

    // no-op
    public static void markOverflowEnd(int seq) {
    }


    /**
     * Sets the overflow flag for the current account's database, whose name is derived from uin
     * and team id.
     */
    public static void refreshSpaceInfo() {
        PreferenceUtil.setOverflowFlag(VelneliaApplication.getInstance(), UserDbCache.dbName(VelneliaApplication.getInstance().getUin(), VelneliaApplication.getInstance().getTeamId()));
    }

    /**
     * 同步PullTask溢出后的处理逻辑
     *
     * @param pullTask
     */
    public static void handleDiskOverflow(final DirSynchronizer.DirPullTask pullTask) {
        // A null task is ignored before any marker or event is posted.
        if (pullTask == null) {
            return;
        }
        try {
            long t = SystemClock.elapsedRealtime();
            final String dirKey = pullTask.getKey();
            CloudNode dir = BasicMetaQuery.findByKey(dirKey).getNode();
            LogUtils.logDebug("OverFlowHelper", "disk get dir time:" + (SystemClock.elapsedRealtime() - t));
            if (dir != null) {
                LogUtils.logInfo("OverFlowHelper", "Dir Sync OverFlow ----" + "  dirName = " + dir.getName() + "  dirKey = " + dir.getCloudKey());
            } else {
                LogUtils.logError("OverFlowHelper", "disk get dir null");
            }
            // The cleanup branch runs when the listAll() node or dir is missing, or their cloud
            // keys differ. If the overflowing directory is that listAll() node itself, only the
            // overflow flag is set. For example, a pull task for a subfolder has a different key,
            // so its children are cleared and the task is retried.
            CloudNode node = BasicMetaQuery.listAll().getNode();
            if (node == null || null == dir || node.getCloudKey() == null || !node.getCloudKey().equals(dir.getCloudKey())) {
                final int seq = sequenceCounter.getAndIncrement();
                markOverflowStart(seq, 1);
                LogUtils.logInfo("OverFlowHelper", "overflow for disk start");
                EventDispatcher.getDefault().post(new ValueFlag(1, false));
                try {
                    //删除该目录下所有文件
                    t = SystemClock.elapsedRealtime();
                    // Children are deleted only when dir was found, but the retry runs either way.
                    if (dir != null) {
                        INodeUtils.deleteChildren(dir.getCloudKey());
                    }
                    LogUtils.logDebug("OverFlowHelper", "disk force refresh time:" + (SystemClock.elapsedRealtime() - t));
                    //重试该同步任务
                    t = SystemClock.elapsedRealtime();
                    pullTask.retry();
                    LogUtils.logDebug("OverFlowHelper", "disk re sync time:" + (SystemClock.elapsedRealtime() - t));
                    // Reached only if the retry returns without throwing. The update is recorded
                    // under the task's own record id and key.
                    OverflowHelper.recordUpdate(pullTask.getRecordId(), pullTask.getKey());
                } finally {
                    markOverflowEnd(seq);

                    // The end flag is posted in a finally block, so listeners get it even if an
                    // exception is thrown.
                    ThreadUtil2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The true flag for type 1 is posted one second after cleanup, on
                            // ThreadUtil2, unlike the secret path, which posts it at once.
                            EventDispatcher.getDefault().post(new ValueFlag(1, true));
                        }
                    }, 1000);
                }

                LogUtils.logInfo("OverFlowHelper", "overflow for disk end");
            } else {
                PreferenceUtil.setOverflowFlag(VelneliaApplication.getInstance(), UserDbCache.dbName(VelneliaApplication.getInstance().getUin(), VelneliaApplication.getInstance().getTeamId()));
            }
        } catch (Throwable e) {
            LogUtils.logErrorThrowable("OverFlowHelper", "overflow for disk error", e);
        }
    }

    public static void handleSecretDiskOverflow(String dirKey, long seqNo) {
        // Empty or null keys return before a sequence number is taken, so no unmatched false flag
        // is ever posted.
        if (TextUtils.isEmpty(dirKey)) {
            return;
        }

        int seq = sequenceCounter.getAndIncrement();
        markOverflowStart(seq, 3);

        LogUtils.logInfo("OverFlowHelper", "overflow for secret disk start");
        EventDispatcher.getDefault().post(new ValueFlag(3, false));

        try {
            //停止同步任务
            long t = SystemClock.elapsedRealtime();
            // Runs in order: cancel the sync, delete the directory at seqNo, store the sync
            // version with an empty string, refresh the secret handler if needed, and schedule a
            // new refresh.
            SecretSyncManager.getInstance().cancelSync();
            LogUtils.logDebug("OverFlowHelper", "secret disk cancel time:" + (SystemClock.elapsedRealtime() - t));
            SecretProviderHelper secretHelper = new SecretProviderHelper();
            t = SystemClock.elapsedRealtime();
            secretHelper.syncDeleteDir(dirKey, seqNo, false);
            LogUtils.logDebug("OverFlowHelper", "secret disk sync time:" + (SystemClock.elapsedRealtime() - t));
            t = SystemClock.elapsedRealtime();
            secretHelper.updateSyncVersion(dirKey, seqNo, "");
            LogUtils.logDebug("OverFlowHelper", "secret disk update time:" + (SystemClock.elapsedRealtime() - t));

            t = SystemClock.elapsedRealtime();
            String secretDirKey = VelneliaApplication.getInstance().getSecretCallback().dirKey;
            // TextUtils.equals treats two nulls as equal. The app's secret handler is replaced
            // only when the directory that overflowed is the one held by the secret callback.
            if (TextUtils.equals(secretDirKey, dirKey)) {
                VelneliaApplication.getInstance().setSecretHandler(secretHelper.getSyncMeta());
            } else {
                LogUtils.logDebug("OverFlowHelper", "forceRefreshDir -- common dir");
            }
            LogUtils.logDebug("OverFlowHelper", "secret disk config time:" + (SystemClock.elapsedRealtime() - t));

            t = SystemClock.elapsedRealtime();
            SecretSyncManager.getInstance().scheduleRefresh();
            LogUtils.logDebug("OverFlowHelper", "secret disk sync time:" + (SystemClock.elapsedRealtime() - t));

            // The record id here is 0, whereas the disk path passes the pull task's record id.
            OverflowHelper.recordUpdate(0, dirKey);
        } catch (Throwable e) {
            LogUtils.logErrorThrowable("OverFlowHelper", "overflow for secret disk error", e);
        }

        // As on the disk path, the end marker and the true flag are posted even after a failure.
        markOverflowEnd(seq);

        // Posted immediately after the end marker, with no delay.
        EventDispatcher.getDefault().post(new ValueFlag(3, true));
        LogUtils.logInfo("OverFlowHelper", "overflow for secret disk end");
    }
}
