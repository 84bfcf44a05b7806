/*
 * Backup progress: the offset reached and whether the backup finished.
 */
package backup.model;

/**
 * 备份进度
 */
public class BackupCheckpoint {
    public long offset;
    public boolean completed;
}
