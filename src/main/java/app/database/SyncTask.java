/*
 * Coordinates one sync run. startDispatch creates a SyncDispatcher on a new thread and queues the
 * cached items. requestSync re-queues failed items and asks for the full list again, and list
 * results are parsed, saved and queued. Each queued item is synced through SyncImpl with an
 * ItemSyncCallback. That callback removes the item on success or on codes 1117 and 1119, and
 * otherwise keeps it in pending for the next requestSync.
 */
package app.database;

import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import app.action.WeakResultCallback;

public class SyncTask<T> {

    private SyncImpl impl;
    private SyncDispatcher dispatcher;
    public SyncListener listener;

    private List<T> pending;

    public SyncTask(SyncImpl impl) {
        this.impl = impl;
        if (impl == null)
            throw new NullPointerException("mSyncImpl can not be null!");
        pending = new ArrayList<>();
    }

    public void cancel() {
        SyncDispatcher current = dispatcher;
        if (current != null) {
            current.stopDispatch();
        }
    }

    public void onResult(long uin, PackMap data) {
        handleResult(null, uin, data);
    }

    public static class ItemSyncCallback<T> extends WeakResultCallback<SyncTask> {

        public long uin;
        public T item;

        public ItemSyncCallback(long uin, T item, SyncTask outter) {
            super(outter);
            this.uin = uin;
            this.item = item;
        }

        @Override
        public void onReceiveResult(SyncTask outter,
                                    int type, PackMap data) {
            if (outter == null)
                return;
            // Type 0 is success; failures from SafeBoxRequests.handleError arrive as type 1 with
            // the error fields in the map.
            if (type == 0) {
                outter.impl.removeItem(item);
                return;
            }
            if (data.containsKey("com.qq.qcloud.extra.ERROR_CODE")) {
                int errCode = (int) data.get("com.qq.qcloud.extra.ERROR_CODE");
                switch (errCode) {
                    case 1117:
                    case 1119:
                        outter.impl.removeItem(item);
                        return;
                }
            }
            // keep the item for the next refresh
            outter.pending.add(item);
        }
    }

    /**
     * Items reach the dispatcher only when parsing yields at least one, saving reports true and a
     * dispatcher exists.
     */
    public final void handleResult(T item, long uin, PackMap data) {
        List<T> items = impl.parseResponse(data);
        if (CollectionUtils.isNotEmpty(items)) {
            if (impl.saveItems(uin, items) && dispatcher != null) {
                dispatcher.enqueue(items);
            }
        }
    }

    public static class ListSyncCallback<T> extends
            WeakResultCallback<SyncTask> {

        public long uin;

        public ListSyncCallback(SyncTask outter, long uin) {
            super(outter);
            this.uin = uin;
        }

        @Override
        public void onReceiveResult(SyncTask outter, int type, PackMap data) {
            // Only a type 0 result is used, and it expects startDispatch to have created the
            // dispatcher already.
            if (outter == null || type != 0)
                return;
            List<T> items = outter.impl.parseResponse(data);
            if (CollectionUtils.isNotEmpty(items) && outter.impl.saveItems(uin, items)) {
                outter.dispatcher.enqueue(items);
            }
        }

    }

    public void startDispatch(long uin) {
        dispatcher = new SyncDispatcher<>(this, uin);
        dispatcher.setListener(listener);

        // The dispatcher thread starts before the cache is read, so cached items are handled as
        // soon as enqueue notifies it.
        Thread worker = new Thread(dispatcher);
        worker.start();

        List<T> cached = (List<T>) impl.loadCached(uin);
        if (CollectionUtils.isNotEmpty(cached))
            dispatcher.enqueue(cached);
    }

    public void setListener(SyncListener listener) {
        this.listener = listener;
        // Also pushes the listener to a running dispatcher, which took the old one when it was
        // created.
        if (dispatcher != null)
            dispatcher.setListener(listener);
    }

    public interface SyncListener {
        void onDone();
    }

    public void syncItem(long uin, T item) {
        impl.syncItem(uin, item, new ItemSyncCallback(uin, item, this));
    }

    public void requestSync(long uin) {
        // Failed items go back to the queue before the list request, and the list is cleared
        // afterwards. enqueue adds the elements one by one, so clearing pending leaves the queue
        // as it is.
        if (CollectionUtils.isNotEmpty(pending)) {
            dispatcher.enqueue(pending);
            pending.clear();
        }
        impl.requestAllDirs(uin, new ListSyncCallback(this, uin));
    }

}
