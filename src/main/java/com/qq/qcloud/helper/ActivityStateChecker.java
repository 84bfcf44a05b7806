package com.qq.qcloud.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.detail.ViewInfoActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.model.recent.RecentCommonItem;
import com.qq.qcloud.utils.FileIntent;

/**
 * Opens things from a screen only while the screen is still alive.
 */
public final class ActivityStateChecker {

    private ActivityStateChecker() {
    }

    /** Opens an item from a list (the position and list type are the caller's). */
    public static void openItem(Activity activity, ListItems.CommonItem item, long position, int listType, int from) {
        RecentCommonItem data = new RecentCommonItem();
        data.setCommonItem(item);
        openFile(activity, data);
    }

    /**
     * Opens a feed's file: a file with a local copy opens in an app that can show it, any other
     * shows its details, from which it can be downloaded.
     */
    public static void openFile(Activity activity, RecentCommonItem data) {
        if (data == null || data.getCommonItem() == null || !ActivityHelper.isActivityAlive(activity)) {
            return;
        }
        ListItems.CommonItem item = data.getCommonItem();
        String path = item.getLocalPath();
        if (!TextUtils.isEmpty(path) && activity instanceof BaseFragmentActivity) {
            FileIntent.openFileWithSystemApp((BaseFragmentActivity) activity, path, item);
        } else {
            ViewInfoActivity.start(activity, item);
        }
    }
}
