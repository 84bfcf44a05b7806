package com.qq.qcloud.cloud;

import android.content.Context;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.data.DatabaseHelper;
import com.qq.qcloud.meta.datasource.MetaItemQuery;

/**
 * Finds the signed-in user's cloud files by key for the older screens, in the current app's meta
 * table.
 */
public class CloudFileManager {
    private static CloudFileManager instance;

    private CloudFileManager() {
    }

    public static synchronized CloudFileManager getInstance(Context context) {
        if (instance == null) {
            instance = new CloudFileManager();
        }
        return instance;
    }

    /** The file or folder with this cloud key, or null when the user's table has none; the table is the signed-in user's. */
    public CloudFile getFile(long uin, String cloudKey) {
        ListItems.CommonItem item = cloudKey == null ? null : MetaItemQuery.getItemByKey(cloudKey);
        return item == null ? null : new CloudFile(item);
    }

    /** The same look-up by the file's id, which is its cloud key. */
    public CloudFile find(long uin, String fileId) {
        return getFile(uin, fileId);
    }

    /** The upload records of these task ids (the ids of the files they send) leave the user's file table. */
    public DeleteFilesRequest deleteFiles(long uin, java.util.Set<Long> ids) {
        int deleted = 0;
        for (Long id : ids) {
            deleted += DatabaseHelper.getInstance(com.qq.qcloud.VelneliaApplication.getInstance()).getWritableDatabase()
                    .delete("upload_download", "_id = ? AND uin = ?", new String[]{String.valueOf(id), String.valueOf(uin)});
        }
        return new DeleteFilesRequest(deleted);
    }
}
