/*
 * Adds an app id, fixed at construction, to BackupProcessInfo.
 */
package com.qq.qcloud.plugin.backup.file.model;

import com.qq.qcloud.plugin.backup.provider.BackupProcessInfo;

public class FileBackupProcessInfo extends BackupProcessInfo {
    private final int mAppId;

    public FileBackupProcessInfo(int appId) {
        this.mAppId = appId;
    }

    public int getAppId() {
        return mAppId;
    }
}
