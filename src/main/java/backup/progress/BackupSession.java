/*
 * Defines what a backup run needs from its session, generic over the item type it backs up. The
 * run asks whether to keep going, marks items done, gathers the keys to back up for a target, and
 * reports progress, per-type counts and status codes.
 */
package backup.progress;

import com.qq.qcloud.plugin.backup.provider.BackupProcessInfo;

import java.util.HashSet;

public interface BackupSession<BackupData> {
    /**
     * 查看是否需要继续备份
     */
    boolean checkFlag(boolean fileCommunicationErr);

    /**
     * 备份完一项
     */
    boolean backupItem(BackupData backupData, int mimeType);

    /**
     * 收集需要备份的itemValue
     */
    HashSet<String> collectKeys(BackupTarget fileDetail);

    /**
     * 上报完成进度
     */
    void reportProgress(int total, int done);

    /**
     * 上报处理数量
     */
    void reportCounts(int remainCount, int finishCount, int failedCount, int type);

    /**
     * Exposes the session's process record, the kind of record the progress classes read and
     * publish.
     */
    BackupProcessInfo getProcessInfo();

    /**
     * 记录下当前状态
     */
    void notifyStatus(int status, int errorCode, int processErrorCode);

    long getUin();
}
