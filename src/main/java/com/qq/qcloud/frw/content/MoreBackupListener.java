package com.qq.qcloud.frw.content;

import com.qq.qcloud.plugin.BackupListener;

/**
 * Has the More tab show the album backup's "new" mark (message 1002) and its summary line
 * (message 1003) as the backup reports them.
 */
class MoreBackupListener implements BackupListener {

    private final MoreComponent component;

    MoreBackupListener(MoreComponent component) {
        this.component = component;
    }

    @Override
    public void onNewStateChanged(boolean newState) {
        component.getHandler().obtainMessage(1002, newState).sendToTarget();
    }

    @Override
    public void onStorageInfoChanged(String storageInfo) {
        component.getHandler().obtainMessage(1003, storageInfo).sendToTarget();
    }
}
