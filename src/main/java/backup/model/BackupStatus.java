/*
 * Backup state contract: whether backup finished and how many retries occurred.
 */
package backup.model;

/**
 * 备份状态描述
 */
public interface BackupStatus {
    boolean isComplete();
    int getRetryCount();
}
