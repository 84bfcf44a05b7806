/*
 * Callback through which a loader delivers a loaded item list or an error.
 */
package com.qq.qcloud.recycle;

import java.util.ArrayList;

public interface RecycleDataListener<T> {
    void onDataLoaded(ArrayList<T> dataSet);
    void onLoadError(int errorCode, String errMsg);
}
