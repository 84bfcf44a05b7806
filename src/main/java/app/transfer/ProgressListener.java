/*
 * Reports progress for one backup file: result, total size and completed size.
 */
package app.transfer;

import backup.model.BackupFileInfo;

public interface ProgressListener {
    void onProgress(BackupFileInfo fileInfo, int result, int totalSize, int completeSize);
}
