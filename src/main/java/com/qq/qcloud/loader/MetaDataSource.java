/*
 * Adapts a meta.datasource BaseDataSource to DataSource. open builds the inner source once for the
 * current account and attaches this object as its change listener. load, reload and close pass
 * straight through. Every change notification becomes a full converted list for the current
 * listener. The listener is volatile and read once into a local, since notifications may race with
 * close clearing it.
 */
package com.qq.qcloud.loader;

import android.content.Context;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.datasource.BaseDataSource;
import com.qq.qcloud.meta.datasource.GridDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * A DataSource whose items come from one of the current app's meta data sources of the user's
 * account (meta.datasource), each turned into the older screens' item.
 */
public abstract class MetaDataSource<S extends ListItems.CommonItem, T, R> extends DataSource<T, R>
        implements GridDataSource.GridChangeListener<S> {
    /**
     * Made on the first open and kept across close, so a later open reattaches the same source and
     * account.
     */
    private BaseDataSource<S, ?> source;
    private volatile Listener<T> listener;

    /** The current app's data source of the list, for the account uin. */
    protected abstract BaseDataSource<S, ?> createSource(Context context, long uin);

    protected abstract T convert(S item);

    @Override
    public void open(Listener<T> listener) {
        this.listener = listener;
        if (source == null) {
            VelneliaApplication app = VelneliaApplication.getInstance();
            source = createSource(app, app.getUin());
        }
        // Attached on every open, pairing with the detach in close.
        source.attach(this);
    }

    @Override
    public void load() {
        // Before the first open there is no inner source, so load and reload do nothing.
        if (source != null) {
            source.load();
        }
    }

    @Override
    public void reload() {
        if (source != null) {
            source.reload();
        }
    }

    @Override
    public void close() {
        // Cleared before detaching, so a notification arriving during close is dropped.
        listener = null;
        if (source != null) {
            source.detach();
        }
    }

    @Override
    public void onLoadStart() {
        Listener<T> l = listener;
        if (l != null) {
            l.onLoadStart();
        }
    }

    @Override
    public void onLoadEnd2() {
        Listener<T> l = listener;
        if (l != null) {
            l.onLoadEnd();
        }
    }

    @Override
    public void onItemsChanged(List<S> all, List<S> change) {
        // Only the whole list is used; the change list is ignored.
        deliver(all);
    }

    @Override
    public void onDataChanged(List<S> newItems, List<S> removed, List<GridDataSource.GridEntry<S>> entries) {
        // The removed items and grid entries are ignored; the new list replaces the old one.
        deliver(newItems);
    }

    private void deliver(List<S> all) {
        Listener<T> l = listener;
        if (l == null) {
            return;
        }
        List<T> items = new ArrayList<T>(all.size());
        for (S item : all) {
            T converted = convert(item);
            // A null from convert drops the row: 10 rows with 3 nulls deliver a list of 7.
            if (converted != null) {
                items.add(converted);
            }
        }
        l.onDataChanged(items);
    }
}
