package com.qq.qcloud.ps.core;

import com.qq.qcloud.lite.UDCmdChannelImpl;

import transfer.BackgroundTaskManager;

/**
 * The older photo backup's view of its queue: the photos still waiting to be backed up are the
 * current app's pending album backup uploads.
 */
public final class PhotoBackupManager {

    private static final PhotoBackupManager INSTANCE = new PhotoBackupManager();

    private PhotoBackupManager() {
    }

    public static PhotoBackupManager getInstance() {
        return INSTANCE;
    }

    /** Photos of the signed-in account not backed up yet. */
    public int getRemainCount(String account) {
        return BackgroundTaskManager.getInstance().countByType(UDCmdChannelImpl.UDCmdType.UPLOAD_PIC_BACKUP.getKey());
    }
}
