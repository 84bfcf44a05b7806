/*
 * Runs category refreshes through the sync service's category handler and reports their end to
 * holders registered per category key. load and forceLoad first register the holder under the key.
 * They then either finish at once with code 0 (no handler, or throttled) or send a request whose
 * RefreshCallback ends in finish. finish posts to the main thread, copies the key's holders under
 * the map lock and calls each with the key and error code. Holders stay registered after a finish
 * until removeCallback takes them out.
 */
package com.qq.qcloud.loader;

import android.os.Handler;
import android.os.Looper;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.service.sync.loader.ListenerHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.data.SyncCallback;
import app.data.TaskDispatcher;
import app.res.UpdateThrottle;

/**
 * Refreshes a category's list (by its category key) from the server through the app's category
 * synchronizer, as the library screens do; the lists themselves follow the meta data. The
 * listeners of a key hear, on the main thread, when its refresh ends.
 */
public final class FileLoadController {
    /** The category synchronizer's type in VelneliaApplication.getSyncService(). */
    private static final int CATEGORY_SYNC = 2;
    /**
     * One shared instance, so holders registered by one caller also hear refreshes of the same key
     * started by another.
     */
    private static final FileLoadController INSTANCE = new FileLoadController();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by synchronizing on the map itself. A key's list is made on first registration and
     * is never removed, only emptied.
     */
    private final Map<Long, List<ListenerHolder<Long>>> callbacks = new HashMap<Long, List<ListenerHolder<Long>>>();

    private FileLoadController() {
    }

    public static FileLoadController getInstance() {
        return INSTANCE;
    }

    /**
     * Refreshes the list unless it was refreshed within the last minute; force (a pull by the
     * user) refreshes it anyway.
     */
    public void load(long key, boolean force, ListenerHolder<Long> holder) {
        addCallback(key, holder);
        VelneliaApplication app = VelneliaApplication.getInstance();
        TaskDispatcher dispatcher = app.getSyncService();
        UpdateThrottle throttle = app.getLocalStore();
        String id = Long.toString(key);
        // With no category handler, or an unforced call the throttle says is not due, nothing is
        // fetched. The registered holders still hear onLoadFinished with code 0.
        if (dispatcher.getHandler(CATEGORY_SYNC) == null || (!force && !throttle.shouldUpdateKey(CATEGORY_SYNC, id))) {
            finish(key, 0);
            return;
        }
        // Only a forced call marks the key as updated in the throttle here.
        if (force) {
            throttle.markUpdated(CATEGORY_SYNC, id);
        }
        // The note category goes through requestWithList, passing force twice. Every other
        // category uses requestWithIndex from index 0.
        if (key == Category.CategoryKey.NOTE.getKey()) {
            dispatcher.requestWithList(CATEGORY_SYNC, id, force, force, new RefreshCallback(key));
        } else {
            dispatcher.requestWithIndex(CATEGORY_SYNC, id, force, new RefreshCallback(key), 0);
        }
    }

    /** Refreshes the list now; reset fetches it again from the start instead of from the last version. */
    public void forceLoad(long key, boolean reset, ListenerHolder<Long> holder) {
        addCallback(key, holder);
        VelneliaApplication app = VelneliaApplication.getInstance();
        TaskDispatcher dispatcher = app.getSyncService();
        String id = Long.toString(key);
        if (dispatcher.getHandler(CATEGORY_SYNC) == null) {
            finish(key, 0);
            return;
        }
        // Unlike load, the throttle is not consulted, but the key is always marked updated before
        // the request.
        app.getLocalStore().markUpdated(CATEGORY_SYNC, id);
        // Both branches send with force TRUE. reset uses a plain sendRequest, otherwise
        // requestWithIndex starts from index 0.
        if (reset) {
            dispatcher.sendRequest(CATEGORY_SYNC, id, Boolean.TRUE, new RefreshCallback(key));
        } else {
            dispatcher.requestWithIndex(CATEGORY_SYNC, id, Boolean.TRUE, new RefreshCallback(key), 0);
        }
    }

    public void removeCallback(long key, ListenerHolder<Long> holder) {
        synchronized (callbacks) {
            List<ListenerHolder<Long>> list = callbacks.get(key);
            if (list != null) {
                // Removes only this holder; the key's list, even if now empty, stays in the map.
                list.remove(holder);
            }
        }
    }

    private void addCallback(long key, ListenerHolder<Long> holder) {
        // A null holder is not registered, but the caller still goes on to run the refresh.
        if (holder == null) {
            return;
        }
        synchronized (callbacks) {
            List<ListenerHolder<Long>> list = callbacks.get(key);
            if (list == null) {
                list = new ArrayList<ListenerHolder<Long>>();
                callbacks.put(key, list);
            }
            // The duplicate check keeps a holder that loads twice before a refresh ends from
            // hearing each finish twice.
            if (!list.contains(holder)) {
                list.add(holder);
            }
        }
    }

    private void finish(final long key, final int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<ListenerHolder<Long>> list;
                synchronized (callbacks) {
                    List<ListenerHolder<Long>> registered = callbacks.get(key);
                    // The copy is made under the lock and the holders are called outside it.
                    // Holders can then add or remove themselves during the callback without
                    // changing the list being walked.
                    list = registered == null ? new ArrayList<ListenerHolder<Long>>() : new ArrayList<ListenerHolder<Long>>(registered);
                }
                for (ListenerHolder<Long> holder : list) {
                    holder.onLoadFinished(key, errorCode);
                }
            }
        });
    }

    /**
     * Each callback is bound to one key. Success records the refresh in the app's refresh recorder
     * before reporting code 0. An error reports the sync's code and records nothing.
     */
    private class RefreshCallback extends SyncCallback<String> {
        private final long key;

        RefreshCallback(long key) {
            this.key = key;
        }

        @Override
        public void onSuccess(String data, Object token) {
            VelneliaApplication.getInstance().getRefreshRecorder().markRefreshed(CATEGORY_SYNC, Long.toString(key));
            finish(key, 0);
        }

        @Override
        public void onError(String data, Object token, int code, String message) {
            finish(key, code);
        }
    }
}
