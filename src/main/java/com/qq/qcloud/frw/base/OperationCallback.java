package com.qq.qcloud.frw.base;

/**
 * What a selectable file list tells its host: whether the operations can run on the current
 * selection, when an operation starts and ends, and the selected and total counts.
 */
public interface OperationCallback {
    void enableOperations();

    void disableOperations();

    void onOperationStarted();

    void onOperationFinished();

    void onSelectedCountChanged(int selected);

    void onTotalCountChanged(int total);

    /**
     * @param storageSizeStr the total size of the selected files, formatted for display
     */
    void onSelectionChanged(int selected, String storageSizeStr);
}
