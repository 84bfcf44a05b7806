/*
 * Stores and reads per-directory auto-load settings for one user through a content provider. Each
 * DirSetting becomes one row keyed by dir_key, with load_type set to 1 or 0. Inserts and deletes
 * are sent together as one provider batch, and queryItems turns the rows back into DirSetting
 * objects.
 */
package com.qq.qcloud.provider.secret;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.database.Cursor;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.SafeBatchUtils;

import java.util.ArrayList;
import java.util.List;

import app.provider.ContentQueryHelper;

/**
 * 自动加载指定文件夹设置管理器。Dir Setting Manager。
 */
public class SecretDirManager {

    /**
     * One directory's setting; autoLoad is written as load_type 1 and is read back as true only
     * when load_type equals 1.
     */
    public static class DirSetting {
        public String dirKey;
        public boolean autoLoad;
    }

    public boolean deleteItems(List<String> list) {
        final ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        for (String dirKey : list) {
            // Each key gets its own delete aimed at that key's URI, so an empty list produces an
            // empty batch.
            ops.add(ContentProviderOperation.newDelete(SecretUriContract.DirSyncInfoContract.dirKeyUri(dirKey))
                    .build());
        }
        // The result is whatever safeApplyBatch reports for the whole batch of deletes.
        return SafeBatchUtils.safeApplyBatch("com.qq.qcloud.secret", ops,
                "SecretSyncProvider");
    }

    public boolean insertItems(long uin,  List<DirSetting> items) {
        final ArrayList<ContentProviderOperation> ops = new ArrayList<>(items.size());
        for (DirSetting item : items) {
            // Rows are sent to the uin's base URI and also carry uin as a column value.
            ops.add(ContentProviderOperation.newInsert(SecretUriContract.DirSyncInfoContract.baseIdUri(uin))
                    .withValue("dir_key", item.dirKey)
                    .withValue("uin", uin)
                    .withValue("load_type", item.autoLoad ? 1 : 0)
                    .build());
        }
        return SafeBatchUtils.safeApplyBatch("com.qq.qcloud.secret", ops,
                "SecretSyncProvider");
    }

    /**
     * Wraps the key in a one-element list so that single and bulk deletes share the same batch
     * path.
     */
    public boolean deleteItem(String dirKey) {
        List<String> list = new ArrayList<>();
        list.add(dirKey);
        return deleteItems(list);
    }

    public List<DirSetting> queryItems(long uin) {
        final VelneliaApplication application = VelneliaApplication.getInstance();
        final ContentResolver cr = application.getContentResolver();
        final String[] projection = {
                "dir_key",
                "load_type"
        };
        Cursor cursor = ContentQueryHelper.query(cr, SecretUriContract.DirSyncInfoContract.baseIdUri(uin),
                projection, null, null, null);

        ArrayList<DirSetting> items = new ArrayList<>();

        // A null cursor gives an empty list, the same result as a query that finds no rows.
        if (cursor == null) {
            return items;
        }

        while (cursor.moveToNext()) {
            DirSetting item = new DirSetting();
            item.dirKey = cursor.getString(0);
            // Any load_type other than 1, such as 0 or 2, is read as autoLoad false.
            item.autoLoad = cursor.getInt(1) == 1;
            items.add(item);
        }

        cursor.close();
        return items;
    }
}
