/*
 * Keeps the single picture-backup progress record for one uin, loaded from AlbumBackupPrefs in
 * init. Updates arrive as ContentValues through update or updateCount. Each update is written back
 * with setProcessInfo and announced as a StatusEvent and a CountEvent. toCursor always returns
 * exactly one row in the order of COLUMNS.
 */
package backup.progress;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.BaseColumns;

import com.qq.qcloud.plugin.backup.provider.BackupProcessInfo;

import album.backup.AlbumBackupPrefs;
import event.EventBus;

public class PicBackupProgress {
    /**
     * The column order matches the row built in toCursor, whose _ID is always 1.
     */
    public static final String[] COLUMNS = { BaseColumns._ID,
            "process_error_code",
            "process_error_msg",
            "remain_count",
            "finish_count",
            "failed_count",
            "backup_status"};

    public BackupProcessInfo info;
    public AlbumBackupPrefs backupSession;

    public PicBackupProgress(long uin) {
        super();
        init(uin);
    }

    /**
     * Only keys present in values are copied. Unlike the per-app file version, no appid is needed,
     * and the count event reports this record's own counts rather than a sum. The record is saved
     * back on every call, even when nothing changed.
     */
    public void applyValues(ContentValues values) {
        boolean remainChanged = false;
        boolean statusChanged = false;
        int oldStatus = info.backupStatus;
        if (values.containsKey("process_error_code")) {
            info.errorCode = values.getAsInteger("process_error_code");
        }
        if (values.containsKey("error_code")) {
            info.taskErrorCode = values.getAsInteger("error_code");
        }
        if (values.containsKey("error_msg")) {
            info.taskErrorMsg = values.getAsString("error_msg");
        }
        if (values.containsKey("backup_status")) {
            info.backupStatus = values.getAsInteger("backup_status");
            statusChanged = true;
        }
        if (values.containsKey("finish_count")) {
            info.finishCount = values.getAsInteger("finish_count");
        }
        if (values.containsKey("failed_count")) {
            remainChanged = true;
            info.failedCount = values.getAsInteger("failed_count");
        }
        if (values.containsKey("remain_count")) {
            remainChanged = true;
            info.remainCount = values.getAsInteger("remain_count");
        }
        if (values.containsKey("process_error_msg")) {
            info.errorMsg = values.getAsString("process_error_msg");
        }
        backupSession.setProcessInfo(info);
        if (statusChanged)
            EventBus.getInstance().post(new StatusEvent(oldStatus, info));
        if (remainChanged)
            EventBus.getInstance().post(new CountEvent(info.remainCount, info.failedCount, 5));
    }

    /**
     * Also called from the constructor. The loaded record gets this uin, and both events are
     * posted unconditionally so listeners see the stored state at once, with the current status as
     * the old one.
     */
    public void init(long uin) {
        backupSession = new AlbumBackupPrefs(uin);
        info = backupSession.getProcessInfo();
        info.uin = uin;
        EventBus.getInstance().post(new StatusEvent(info.backupStatus, info));
        EventBus.getInstance().post(new CountEvent(info.remainCount, info.failedCount, 5));
    }

    public void update(ContentValues values) {
        applyValues(values);
    }

    public Cursor toCursor() {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        cursor.addRow(new Object[] {1, info.errorCode, info.errorMsg,
                info.remainCount, info.finishCount, info.failedCount, info.backupStatus});
        return cursor;
    }

    public int updateCount(ContentValues values) {
        applyValues(values);
        // Reports one changed row regardless of which keys were applied.
        return 1;
    }

    public static class CountEvent {
        public final int remainCount;
        public final int failedCount;
        public final int type;

        public CountEvent(int remainCount, int failedCount, int type) {
            this.remainCount = remainCount;
            this.failedCount = failedCount;
            this.type = type;
        }
    }

    /**
     * status holds the previous status in applyValues and the current status in init.
     */
    public static class StatusEvent {
        public final int status;
        public final BackupProcessInfo info;

        public StatusEvent(int status, BackupProcessInfo info) {
            this.status = status;
            this.info = info;
        }
    }
}
