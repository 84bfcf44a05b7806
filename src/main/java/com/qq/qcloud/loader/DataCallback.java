package com.qq.qcloud.loader;

import java.util.List;

/** Hears a DataLoader's loads on the main thread. */
public interface DataCallback<T> {
    void onLoadStart();

    /** The whole list as it stands now. */
    void onDataChanged(List<T> all);

    void onLoadFinished();
}
