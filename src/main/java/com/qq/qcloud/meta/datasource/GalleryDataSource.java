package com.qq.qcloud.meta.datasource;

import android.content.Context;

import com.qq.qcloud.adapter.ListItems;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of the gallery (groups, albums) read from one of the meta data sources of the account,
 * handed whole to its callback each time it changes. K is the order the source sorts by.
 */
public abstract class GalleryDataSource<T extends ListItems.CommonItem, K> {

    /** Hears the loads of the list, on the source's own thread. */
    public interface GalleryDataCallback<T> {
        void onLoadStart();

        void onLoadFailed();

        /** items is the whole list; choiceItems the extra entries offered beside it (may be null). */
        void onDataLoaded(List<T> items, List<T> choiceItems);
    }

    protected final Context context;
    protected final long uin;
    private BaseDataSource<T, K> source;
    private volatile GalleryDataCallback<T> callback;

    public GalleryDataSource(Context context, long uin) {
        this.context = context;
        this.uin = uin;
    }

    /** The meta data source the list is read from. */
    protected abstract BaseDataSource<T, K> createSource(Context context, long uin);

    public void setCallback(GalleryDataCallback<T> callback) {
        this.callback = callback;
    }

    public void startLoad() {
        if (source == null) {
            source = createSource(context, uin);
        }
        source.attach(new BaseDataSource.DataSourceListener<T>() {
            @Override
            public void onLoadStart() {
                GalleryDataCallback<T> c = callback;
                if (c != null) {
                    c.onLoadStart();
                }
            }

            @Override
            public void onLoadEnd2() {
            }

            @Override
            public void onItemsChanged(List<T> all, List<T> change) {
                GalleryDataCallback<T> c = callback;
                if (c == null) {
                    return;
                }
                if (all == null) {
                    c.onLoadFailed();
                } else {
                    c.onDataLoaded(new ArrayList<T>(all), null);
                }
            }
        });
        source.load();
    }

    public void release() {
        callback = null;
        if (source != null) {
            source.detach();
            source = null;
        }
    }
}
