/*
 * Keeps, for one uin, the in-memory backup progress of every file app id, loaded from
 * FileBackupProcessCache when constructed. Updates arrive as ContentValues through update or
 * updateCount. Each change is saved back to the cache and announced on the EventBus as a status
 * event and an aggregate count event. getCursor exposes one app's record as a single-row cursor in
 * the column layout of COLUMNS.
 */
package backup.progress;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.BaseColumns;
import android.util.SparseArray;

import com.qq.qcloud.plugin.backup.file.model.FileBackupProcessInfo;
import com.qq.qcloud.plugin.backup.provider.BackupProcessInfo;
import com.qq.qcloud.utils.CollectionUtils;

import java.util.List;

import event.EventBus;
import filebackup.FileBackupProcessCache;

public class FileBackupProgress {
    /**
     * The column order matches the row built in getCursor, whose _ID is always 1.
     */
    public static final String[] COLUMNS = { BaseColumns._ID,
            "process_error_code",
            "process_error_msg",
            "remain_count",
            "finish_count",
            "failed_count",
            "backup_status",
            "appid"};
    /**
     * <appId, FileBackupProcessInfo>
     */
    public SparseArray<FileBackupProcessInfo> infos;
    public long uin;

    public FileBackupProgress(long uin) {
        super();
        load(uin);
    }

    /**
     * Only keys present in values are copied. Both failed_count and remain_count trigger the count
     * event, while error_code and error_msg fill task fields that COLUMNS does not expose. The
     * record is saved to the cache on every call, even when nothing changed.
     */
    public void applyValues(ContentValues values) {
        if (!values.containsKey("appid")) {
            throw new IllegalArgumentException("no appid");
        }
        // A null appid value throws NullPointerException on unboxing, after the containsKey check
        // has already passed.
        int appId = values.getAsInteger("appid");
        // An unknown app id gets a fresh record, so the first update for an app creates its entry.
        FileBackupProcessInfo info = infos.get(appId);
        if (info == null) {
            info = new FileBackupProcessInfo(appId);
            infos.put(appId, info);
        }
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
        FileBackupProcessCache.saveProcessInfo(info);
        if (statusChanged)
            EventBus.getInstance().post(new FileStatusEvent(oldStatus, info));

        // Totals are summed over all app ids, not just the updated one. For example, with remain
        // counts 3 and 4 and failed counts 1 and 0, setting the first app's remain_count to 2
        // posts FileCountEvent(6, 1, 5).
        if (remainChanged && infos != null) {
            int remainCount = 0;
            int failedCount = 0;
            for (int i = 0; i < infos.size(); i++) {
                BackupProcessInfo processInfo = infos.valueAt(i);
                remainCount += processInfo.remainCount;
                failedCount += processInfo.failedCount;
            }
            EventBus.getInstance().post(new FileCountEvent(remainCount, failedCount, 5));
        }
    }

    public FileBackupProcessInfo getInfo(int appId) {
        if (infos != null)
            return infos.get(appId);
        return null;
    }

    /**
     * Replaces infos entirely and skips null entries. It posts one status event per record, using
     * the record's current status as the old one, and one total count event, but posts nothing
     * when the cache returns no records.
     */
    public void load(long uin) {
        List<FileBackupProcessInfo> backupProcessInfos = FileBackupProcessCache.getAllProcessInfos(uin);

        infos = new SparseArray<FileBackupProcessInfo>();
        this.uin = uin;
        if (CollectionUtils.isNotEmpty(backupProcessInfos)) {
            int totalRemainCount = 0;
            int totalFailedCount = 0;
            for (FileBackupProcessInfo processInfo : backupProcessInfos) {
                if (processInfo == null)
                    continue;

                infos.put(processInfo.getAppId(), processInfo);
                EventBus.getInstance().post(new FileStatusEvent(processInfo.backupStatus, processInfo));

                totalRemainCount += processInfo.remainCount;
                totalFailedCount += processInfo.failedCount;
            }
                EventBus.getInstance().post(new FileCountEvent(totalRemainCount, totalFailedCount, 5));
        }
    }

    public void update(ContentValues values) {
        applyValues(values);
    }

    /**
     * Returns null for an app id with no record, discarding the cursor it just built.
     */
    public Cursor getCursor(int appId) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        FileBackupProcessInfo info = infos.get(appId);
        if (info == null) {
            return null;
        }
        cursor.addRow(new Object[] {1, info.errorCode, info.errorMsg, info.remainCount,
                info.finishCount, info.failedCount, info.backupStatus, info.getAppId()});
        return cursor;
    }

    public int updateCount(ContentValues values) {
        applyValues(values);
        // Reports one changed row regardless of which keys were applied.
        return 1;
    }

    /**
     * Carries remain and failed totals across all app ids. Every post in this class uses type 5.
     */
    public static class FileCountEvent {
        public final int remainCount;
        public final int failedCount;
        public final int type;

        public FileCountEvent(int remainCount, int failedCount, int type) {
            this.remainCount = remainCount;
            this.failedCount = failedCount;
            this.type = type;
        }
    }

    /**
     * In applyValues, status is the value before the change. In load, it equals the record's
     * current status.
     */
    public static class FileStatusEvent {
        public final int status;
        public final FileBackupProcessInfo info;

        public FileStatusEvent(int status, FileBackupProcessInfo info) {
            this.status = status;
            this.info = info;
        }
    }
}
