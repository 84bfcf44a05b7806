package com.qq.qcloud.helper;

import android.app.Activity;

import com.qq.qcloud.activity.detail.ViewDetailActivity;
import com.qq.qcloud.adapter.ListItems;

import java.util.List;

/**
 * Opens a cloud item on its detail screen, which previews it or offers to download and open it.
 */
public final class FileOpener {

    private FileOpener() {
    }

    /**
     * Opens the item's preview; the items given (or only this one when null) can be browsed from
     * it, and fromTaskManage tells the detail screen it was opened from the task list. The source
     * and fromGroup change nothing here.
     */
    public static void openPreview(Activity activity, ListItems.CommonItem item, String source,
            List<ListItems.CommonItem> items, boolean fromGroup, boolean fromTaskManage) {
        ViewDetailActivity.startActivityWithItemList(activity, item, items, fromTaskManage);
    }

    /** Opens the item's detail screen. */
    public static void openFile(Activity activity, ListItems.CommonItem item) {
        ViewDetailActivity.startActivityWithItemList(activity, item, null, false);
    }
}
