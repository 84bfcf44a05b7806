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
}
