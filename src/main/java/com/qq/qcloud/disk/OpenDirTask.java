package com.qq.qcloud.disk;

import com.qq.qcloud.api.FileInfo;

/** Off the main thread: the browser goes into the sub-folder and shows it, its key telling it from a same-named one. */
class OpenDirTask implements Runnable {
    private final RemoteActivity activity;
    private final String dirName;
    private final String dirKey;

    OpenDirTask(RemoteActivity activity, String dirName, String dirKey) {
        this.activity = activity;
        this.dirName = dirName;
        this.dirKey = dirKey;
    }

    @Override
    public void run() {
        FileInfo dir = activity.diskMetaManager.getFileInfo(activity.diskMetaManager.getChildPath(dirName));
        if (dir != null && dirKey != null && dirKey.equals(dir.key) && activity.diskMetaManager.changeDir(dirName)) {
            return;
        }
        activity.diskMetaManager.loadDirList();
    }
}
