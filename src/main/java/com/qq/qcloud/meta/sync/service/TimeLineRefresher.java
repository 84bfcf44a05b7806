package com.qq.qcloud.meta.sync.service;

import com.qq.qcloud.loader.FileLoadController;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.service.sync.loader.ListenerHolder;

/**
 * Refreshes the album's time line (the photo category the disk shows as a virtual dir at its root)
 * from the server. Once invalidated, the next refresh goes to the server even if the photo list
 * is fresh.
 */
public final class TimeLineRefresher {
    private static final TimeLineRefresher INSTANCE = new TimeLineRefresher();
    private static volatile boolean invalid;

    private TimeLineRefresher() {
    }

    public static TimeLineRefresher getInstance() {
        return INSTANCE;
    }

    public static void invalidate() {
        invalid = true;
    }

    public void refresh() {
        boolean force = invalid;
        invalid = false;
        FileLoadController.getInstance().load(Category.CategoryKey.PHOTO.getKey(), force, null);
    }

    /** Refreshes the time line shown as the dir with this key, and tells the listener by that key. */
    public void refreshDir(final String dirKey, Boolean manual, final ListenerHolder<String> listener) {
        boolean force = invalid || (manual != null && manual);
        invalid = false;
        FileLoadController.getInstance().load(Category.CategoryKey.PHOTO.getKey(), force,
                listener == null ? null : new ListenerHolder<Long>() {
                    @Override
                    public void onLoadFinished(Long key, int errorCode) {
                        listener.onLoadFinished(dirKey, errorCode);
                    }
                });
    }
}
