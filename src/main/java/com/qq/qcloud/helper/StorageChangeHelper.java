/*
 * Shares one set of listeners across the app and relays storage mount and unmount broadcasts to
 * them. registerStorageReceiver installs the receiver once getInstance has supplied a context. On
 * each matching broadcast the receiver fetches the helper through AppContext.getInstance(), calls
 * every listener with the new state, then refreshes the mounted field from StorageUtil.
 */
package com.qq.qcloud.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.util.StorageUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.concurrent.CopyOnWriteArrayList;

public final class StorageChangeHelper {

    private static StorageChangeHelper instance      = null;

    private AppContext                 context;

    /**
     * Copy-on-write lets listeners be added or removed while a broadcast is iterating the list,
     * without ConcurrentModificationException.
     */
    CopyOnWriteArrayList<StorageChangeListener> listeners = new CopyOnWriteArrayList<StorageChangeListener>();

    /**
     * Stays true until the first matching broadcast updates it.
     */
    boolean                         mounted       = true;

    private StorageChangeHelper() {

    }

    /**
     * The context is stored only on the first call; contexts passed later are ignored.
     */
    public static synchronized StorageChangeHelper getInstance(AppContext context) {
        if (instance == null) {
            instance = new StorageChangeHelper();
            instance.context = context;
        }
        return instance;
    }

    public final void addListener(StorageChangeListener listener) {
        listeners.add(listener);

    }

    public final void removeListener(StorageChangeListener listener) {
        listeners.remove(listener);
    }

    public final void registerStorageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media mount intents carry a file: data URI, so without this scheme the filter would not
        // match them.
        filter.addDataScheme("file");
        BroadcastReceiver receiver = new StorageBroadcastReceiver();
        // Each call registers a further receiver, so calling this twice makes every listener hear
        // each event twice.
        this.context.getContext().registerReceiver(receiver, filter);
    }

    public static class StorageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean mounted;
            String action = intent.getAction();
            Logger log = LoggerFactory.getLogger("StorageChangeHelper");
            log.trace(action + ", data: " + intent.getData().getPath());
            if (Intent.ACTION_MEDIA_MOUNTED.equals(action) || Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
                // For example, ACTION_MEDIA_UNMOUNTED yields false for every listener.
                mounted = Intent.ACTION_MEDIA_MOUNTED.equals(action);
                StorageChangeHelper helper = StorageChangeHelper.getInstance(AppContext.getInstance());
                for (StorageChangeListener sl : helper.listeners) {
                    sl.onStorageStateChanged(mounted);
                }

                // update status
                helper.mounted = StorageUtil.isStorageMounted();
            }
        }

    }

}
