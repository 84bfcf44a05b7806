package com.qq.qcloud.model;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.utils.PreferenceUtil;
import com.velnelia.database.sqlite.SQLiteDatabase;

/**
 * A stored cloud file as the older player keeps it: the file's SHA-1 and size, and where playing
 * it stopped. The play progress is kept where the current video screen keeps it (PreferenceUtil,
 * by the file's id).
 */
public class CloudFileRecord {
    private final FileInfo fileInfo;

    public CloudFileRecord(ListItems.CommonItem item) {
        fileInfo = new FileInfo(item);
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    /** The file's stored facts; changes made after beginUpdate are written by update. */
    public static class FileInfo {
        private final String fileId;
        private final String sha;
        private final long size;
        private long playProgress;
        private boolean updating;
        private boolean changed;

        FileInfo(ListItems.CommonItem item) {
            fileId = item.getFileId();
            sha = item instanceof ListItems.FileItem ? ((ListItems.FileItem) item).getSha() : null;
            size = item instanceof ListItems.FileItem ? ((ListItems.FileItem) item).getFileSize() : item.size;
            playProgress = PreferenceUtil.getPlayProgress(fileId, 0);
        }

        public String getSha() {
            return sha;
        }

        public long getSize() {
            return size;
        }

        public long getPlayProgress() {
            return playProgress;
        }

        public void beginUpdate() {
            updating = true;
            changed = false;
        }

        public void setPlayProgress(long playProgress) {
            this.playProgress = playProgress;
            changed |= updating;
        }

        /**
         * Writes the changes made since beginUpdate; the number of records written (1, or 0 when
         * nothing was changed). The progress is kept in the preferences, not in db.
         */
        public int update(SQLiteDatabase db) {
            if (!updating || !changed) {
                return 0;
            }
            updating = false;
            PreferenceUtil.setPlayProgress(fileId, (int) playProgress);
            return 1;
        }
    }
}
