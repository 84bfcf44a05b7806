package com.qq.qcloud.helper;

import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.model.CloudFileItem;
import com.qq.qcloud.provider.FileSystemContract;

import java.io.File;

import app.callback.CallbackRegistry;

/**
 * Ties an older screen's cloud item to what the device keeps of it: its local copy, and its row
 * in the meta table, which goes when the server says the file is gone.
 */
public class FileIdJoiner {
    private final CloudFileItem item;

    private FileIdJoiner(CloudFileItem item) {
        this.item = item;
    }

    public static FileIdJoiner of(CloudFileItem item) {
        return new FileIdJoiner(item);
    }

    /** The downloaded copy of the item, or null when the device has none. */
    public File getLocalFile() {
        ListItems.CommonItem meta = item.cloudKey == null ? null : MetaItemQuery.getItemByKey(item.cloudKey);
        String path = meta == null ? null : meta.getLocalPath();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        return file.exists() ? file : null;
    }

    /** Drops the item's row from the meta table and tells the lists to load again. */
    public static void removeItem(CloudFileItem item) {
        if (item == null || item.cloudKey == null) {
            return;
        }
        VelneliaApplication.getInstance().getContentResolver().delete(FileSystemContract.BaseBasicMetas.contentUri,
                "cloud_key = ?", new String[] { item.cloudKey });
        CallbackRegistry.getInstance().notifyListeners();
    }

    /** The server no longer has the item: the device forgets it too. */
    public static void handleFileNotExist(CloudFileItem item) {
        removeItem(item);
    }

    /**
     * Opens the item from a list (its details when detail is set); the folder, list type and
     * source are the caller's.
     */
    public static void openFile(android.app.Activity activity, CloudFileItem item, boolean detail, long dirId, int listType, int from) {
        ListItems.CommonItem meta = item.item != null ? item.item : (item.cloudKey == null ? null : MetaItemQuery.getItemByKey(item.cloudKey));
        if (activity == null || meta == null) {
            return;
        }
        if (detail) {
            com.qq.qcloud.activity.detail.ViewInfoActivity.start(activity, meta);
        } else {
            ActivityStateChecker.openItem(activity, meta, dirId, listType, from);
        }
    }

    /** The row ids of the items, for the screens that take "file_ids". */
    public static long[] join(java.util.List<? extends CloudFileItem> items) {
        long[] ids = new long[items.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = items.get(i).id;
        }
        return ids;
    }

    /** The row ids of the items; null when there are none. */
    public static long[] toIdArray(java.util.List<? extends CloudFileItem> items) {
        return items == null || items.isEmpty() ? null : join(items);
    }

    /** The items that are files, not folders (type 7). */
    public static java.util.List<CloudFileItem> filterFiles(java.util.List<? extends CloudFileItem> items) {
        java.util.List<CloudFileItem> files = new java.util.ArrayList<CloudFileItem>();
        for (CloudFileItem item : items) {
            if (item.type != 7) {
                files.add(item);
            }
        }
        return files;
    }

    public static boolean containsDir(java.util.List<? extends CloudFileItem> items) {
        for (CloudFileItem item : items) {
            if (item.type == 7) {
                return true;
            }
        }
        return false;
    }

    /** True when every item is among the user's favorites (and there is at least one). */
    public static boolean allFavorite(java.util.List<? extends CloudFileItem> items) {
        if (items == null || items.isEmpty()) {
            return false;
        }
        for (CloudFileItem item : items) {
            ListItems.CommonItem meta = item.item != null ? item.item : MetaItemQuery.getItemById(item.id);
            if (meta == null || !meta.favorite) {
                return false;
            }
        }
        return true;
    }
}
