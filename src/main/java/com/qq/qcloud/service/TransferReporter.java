package com.qq.qcloud.service;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.report.ReportManager;

import java.util.List;

/**
 * Counts the transfers the user starts in the statistics: the kind of transfer is the action (4:
 * saved to the device) and the number of items goes with it.
 */
public final class TransferReporter {

    private TransferReporter() {
    }

    public static void report(List<ListItems.CommonItem> items, int transferType) {
        ReportManager.getInstance().reportItem(transferType, items.size(), 0);
    }
}
