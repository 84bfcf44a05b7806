package com.qq.qcloud.plugin.albumbackup.monitor;

import android.database.Cursor;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.plugin.backup.provider.BackupContract;
import com.qq.qcloud.plugin.backup.provider.BackupProcessInfo;
import com.qq.qcloud.utils.PreferenceUtil;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import album.backup.AlbumBackupFacade;
import app.collect.CursorUtils;

/**
 * Passes the album backup's reports (the facade's process info) on to the album backup screen:
 * its state in the screen's codes (1 idle, 2 scanning, 4 uploading, 5 paused by the user, 6
 * paused by a condition or an error, 7 finished) and, while uploading, the file being backed up
 * with the counts of the run. It also keeps the time the last run finished. One observer per
 * facade, listening to it once.
 */
public class AlbumObserver implements AlbumBackupFacade.BackupInfoListener {
    /** Kept per account: when the album backup last finished a run. */
    public static final String KEY_LAST_BACKUP_TIME = "album_backup_last_time";

    private static final Map<AlbumBackupFacade, AlbumObserver> OBSERVERS = new WeakHashMap<AlbumBackupFacade, AlbumObserver>();

    private final AlbumBackupFacade facade;
    private final List<BackupStateListener> stateListeners = new CopyOnWriteArrayList<BackupStateListener>();
    private final List<BackupProgressListener> progressListeners = new CopyOnWriteArrayList<BackupProgressListener>();
    private int lastStatus = -1;

    private AlbumObserver(AlbumBackupFacade facade) {
        this.facade = facade;
    }

    public static synchronized AlbumObserver of(AlbumBackupFacade facade) {
        AlbumObserver observer = OBSERVERS.get(facade);
        if (observer == null) {
            observer = new AlbumObserver(facade);
            OBSERVERS.put(facade, observer);
            facade.addListener(observer);
        }
        return observer;
    }

    /** Adds an observer of state and progress; it is told the state the backup is in now. */
    public <T extends BackupStateListener & BackupProgressListener> void addObserver(T observer) {
        if (!stateListeners.contains(observer)) {
            stateListeners.add(observer);
            progressListeners.add(observer);
        }
        observer.onStateChange(toUiState(facade.getBackupStatus()));
    }

    public <T extends BackupStateListener & BackupProgressListener> void removeObserver(T observer) {
        stateListeners.remove(observer);
        progressListeners.remove(observer);
    }

    @Override
    public void onProcessInfo(BackupProcessInfo info) {
        int status = info.backupStatus;
        if (status == 8 && lastStatus != 8 && lastStatus != -1) {
            VelneliaApplication.getInstance().getPreferences().edit()
                    .putLong(PreferenceUtil.getUserKey(KEY_LAST_BACKUP_TIME), System.currentTimeMillis()).apply();
        }
        boolean started = status == 4 && lastStatus != 4;
        lastStatus = status;
        for (BackupStateListener listener : stateListeners) {
            listener.onStateChange(toUiState(status));
        }
        if (status == 4) {
            String path = getCurrentPath();
            int total = info.finishCount + info.failedCount + info.remainCount;
            for (BackupProgressListener listener : progressListeners) {
                if (started) {
                    listener.onProgressStart2(path, info.finishCount, info.failedCount, total);
                } else {
                    listener.onProgressChange2(path, info.finishCount, info.failedCount, total);
                }
            }
        }
    }

    /** The local path of the photo being backed up now; null when none is. */
    public String getCurrentPath() {
        Cursor cursor = facade.context.getContentResolver().query(
                BackupContract.AlbumBackups.runningUri(facade.uin), new String[]{"path"}, null, null,
                "_id ASC LIMIT 1");
        try {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
    }

    /**
     * The facade's status (1 off, 2 and 3 scanning, 4 backing up, 5 paused, 7 stopped by a
     * condition or an error, 8 finished, 9 ended by a failed task) in the screen's codes.
     */
    public static int toUiState(int status) {
        switch (status) {
            case 2:
            case 3:
                return 2;
            case 4:
                return 4;
            case 5:
                return 5;
            case 7:
                return 6;
            case 8:
            case 9:
                return 7;
            default:
                return 1;
        }
    }
}
