package com.qq.qcloud;

import android.os.Message;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Reads the sub-folders of a local folder off the UI thread, sorted by name, and hands them to
 * the folder screen's handler. A folder that cannot be read gives no entries.
 */
class FolderLoadTask implements Runnable {
    private final SelectFolderActivity activity;
    private final File folder;

    FolderLoadTask(SelectFolderActivity activity, File folder) {
        this.activity = activity;
        this.folder = folder;
    }

    @Override
    public void run() {
        if (folder == null) {
            return;
        }
        File[] dirs = folder.listFiles(File::isDirectory);
        if (dirs == null) {
            dirs = new File[0];
        }
        Arrays.sort(dirs, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        Message msg = activity.updateHandler.obtainMessage(FolderHandler.MSG_FOLDER_LOADED,
                new Object[] { folder.getPath(), dirs });
        activity.updateHandler.sendMessage(msg);
    }
}
