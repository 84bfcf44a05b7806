package com.qq.qcloud.framework.content;

/**
 * Marks the cloud album page among the backup-aware pages; it asks nothing of its implementors.
 */
public interface BackupDatabaseHelper {
}
