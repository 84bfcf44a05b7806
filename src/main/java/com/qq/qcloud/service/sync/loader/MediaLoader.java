package com.qq.qcloud.service.sync.loader;

import com.qq.qcloud.loader.FileLoadController;

/**
 * Refreshes a media category list (photos, videos...) of the user from the server, by its category
 * key, and tells the listener when the refresh ends.
 */
public class MediaLoader {

    /** A refresh asked by the user (manual) goes to the server even if the list is fresh. */
    public void load(int categoryKey, Boolean manual, ListenerHolder<Long> listener) {
        FileLoadController.getInstance().load(categoryKey, manual != null && manual, listener);
    }

    /** Refreshes the list now; manual fetches it again from the start. */
    public void forceLoad(int categoryKey, Boolean manual, ListenerHolder<Long> listener) {
        FileLoadController.getInstance().forceLoad(categoryKey, manual != null && manual, listener);
    }

    public void removeListener(int categoryKey, ListenerHolder<Long> listener) {
        FileLoadController.getInstance().removeCallback(categoryKey, listener);
    }
}
