/*
 * Plain data holder for one backup item: its data, size, type, status, finish time and
 * success/failure counts.
 */
package backup.model;

import com.qq.qcloud.plugin.backup.file.model.BackupData;

/**
 * 备份文件信息
 */
public class BackupFileInfo {
    public BackupData data;
    public long size;
    public int fileType;
    public int status;
    public long finishTime;
    public int successCount;
    public int failedCount;
}
