/*
 * Contract for a paged recycle-item source that reports to a listener.
 */
package com.qq.qcloud.recycle;

public interface RecycleLoader {
    void load();
    void setListener(RecycleDataListener<RecycleItem> listener);
    void clearListener();
    boolean isFinished();
    void setFinished(boolean isFinished);
}
