package com.qq.qcloud.activity.detail;

import com.qq.qcloud.adapter.ListItems;

/**
 * Told by the file operation dialog when an operation on its item is done, and asked whether the
 * dialog offers the item's QR code.
 */
public interface OperationDialogListener {
    void onItemOperationDone(ListItems.CommonItem item);

    boolean isShowDimensionalCode();
}
