package com.qq.qcloud.loader;

import java.util.List;

/**
 * Where a DataLoader's items come from: once opened it loads its items page by page and tells the
 * listener about every change of the whole list. T is the item type, R the key or result type the
 * source is paged or requested by.
 */
public abstract class DataSource<T, R> {

    /** Hears a source's loads and changes; called on the source's own thread. */
    public interface Listener<T> {
        void onLoadStart();

        void onLoadEnd();

        void onDataChanged(List<T> all);
    }

    /** Starts telling the listener about the source's items. */
    public abstract void open(Listener<T> listener);

    /** Loads the items not loaded yet. */
    public abstract void load();

    /** Drops the loaded items and loads again from the start. */
    public abstract void reload();

    /** Stops telling the listener; a later open starts over. */
    public abstract void close();
}
