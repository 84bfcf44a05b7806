/*
 * Puts gallery photos, given by MediaStore id, into PSDataCenter for the signed-in account and
 * queues their files for upload through UploadTaskHelper. It reports to two listener lists:
 * PsListener hears each photo's state, and PsServiceListener hears the sending and failed counts,
 * recomputed from the database. collect, retry and delete each send their per-photo notices first
 * and end with notifyState.
 */
package com.qq.qcloud.ps.core;

import android.database.Cursor;
import android.provider.MediaStore;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.helper.UploadTaskHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The photos the user put into the photo stream by hand: they are recorded in the
 * {@link PSDataCenter} and sent through the current app's backup upload; the listeners hear each
 * photo's state and the counts of photos being sent and failed.
 */
class PhotoCollector {

    private final AppContext appContext;
    /**
     * Copy-on-write lists let listeners be added or removed during a notification. The add methods
     * skip duplicates.
     */
    private final List<PsListener> psListeners = new CopyOnWriteArrayList<PsListener>();
    private final List<PsServiceListener> serviceListeners = new CopyOnWriteArrayList<PsServiceListener>();

    PhotoCollector(AppContext appContext) {
        this.appContext = appContext;
    }

    void addListener(PsListener listener) {
        if (!psListeners.contains(listener)) {
            psListeners.add(listener);
        }
    }

    void removeListener(PsListener listener) {
        psListeners.remove(listener);
    }

    void addListener(PsServiceListener listener) {
        if (!serviceListeners.contains(listener)) {
            serviceListeners.add(listener);
        }
    }

    void removeListener(PsServiceListener listener) {
        serviceListeners.remove(listener);
    }

    int getUploadingCount() {
        return PSDataCenter.getInstance().getUploadingCount(appContext.getUin());
    }

    void notifyState() {
        // Both counts are read fresh from the database on each call, so they include every change
        // made so far.
        int uploading = getUploadingCount();
        int failed = PSDataCenter.getInstance().getFailedCount(appContext.getUin());
        for (PsServiceListener listener : serviceListeners) {
            listener.onServiceStateChanged(uploading, failed);
        }
    }

    void collect(long[] ids) {
        List<String> paths = new ArrayList<String>();
        for (long id : ids) {
            String path = mediaPath(id);
            // An id with no MediaStore row is skipped silently: it gets no record, no upload and
            // no notification.
            if (path == null) {
                continue;
            }
            // Each add also fires PSDataCenter.changed() for that photo.
            PSDataCenter.getInstance().add(appContext.getUin(), id, path);
            paths.add(path);
            notifyPhoto(id, PSDataCenter.STATE_SENDING);
        }
        // All found paths go out in one upload call, and none are sent when every id was missing.
        // notifyState still runs in that case.
        if (!paths.isEmpty()) {
            UploadTaskHelper.uploadPaths(paths, false, false);
        }
        notifyState();
    }

    int retry(long id) {
        // The state is set first. n is 0 when the account has no such photo, and then nothing is
        // uploaded or announced.
        int n = PSDataCenter.getInstance().setState(appContext.getUin(), id, PSDataCenter.STATE_SENDING);
        // The path is looked up by id alone, regardless of account.
        String path = PSDataCenter.getInstance().getLocalPath(id);
        if (n > 0 && path != null) {
            List<String> paths = new ArrayList<String>();
            paths.add(path);
            UploadTaskHelper.uploadPaths(paths, false, false);
            notifyPhoto(id, PSDataCenter.STATE_SENDING);
            notifyState();
        }
        return n;
    }

    void delete(long id) {
        PSDataCenter.getInstance().remove(appContext.getUin(), id);
        // -1 tells PsListener that the photo has left the photo stream.
        notifyPhoto(id, -1);
        notifyState();
    }

    private void notifyPhoto(long id, int state) {
        for (PsListener listener : psListeners) {
            listener.onPhotoStateChanged(id, state);
        }
    }

    /** The file of the picture of the media id, or null when the device has no such picture. */
    private String mediaPath(long id) {
        Cursor c = appContext.getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.DATA}, MediaStore.Images.Media._ID + "=?",
                new String[] {String.valueOf(id)}, null);
        // The content resolver can return a null cursor, which is treated like a missing picture.
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
