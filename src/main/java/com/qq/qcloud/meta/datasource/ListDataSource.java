package com.qq.qcloud.meta.datasource;

import java.util.List;

/**
 * A list of items loaded page by page from the local database, kept up to date with its changes
 * and told to a callback. It hands on to one of the app's data sources.
 */
public abstract class ListDataSource<Data, Order> {
    protected final BaseDataSource<Data, Order> source;

    protected ListDataSource(BaseDataSource<Data, Order> source) {
        this.source = source;
    }

    /** Starts telling the callback of the loads and of the list's changes. */
    public void setCallback(final Callback<Data> callback) {
        source.attach(new BaseDataSource.DataSourceListener<Data>() {
            @Override
            public void onLoadStart() {
                callback.onLoadStarted();
            }

            @Override
            public void onLoadEnd2() {
                callback.onLoadFinished();
            }

            @Override
            public void onItemsChanged(List<Data> all, List<Data> change) {
                callback.onDataChanged(all, change);
            }
        });
    }

    /** Loads the next page, unless one is loading or all are loaded. */
    public void loadMore() {
        source.loadMore();
    }

    /** Stops listening for changes and forgets the callback. */
    public void release() {
        source.detach();
    }

    public interface Callback<Data> {
        void onDataChanged(List<Data> dataList, List<Data> oldDataList);

        void onLoadStarted();

        void onLoadFinished();
    }
}
